/*
 * Builds a signed image-download URL. It reads the current DNS environment and the CloudManager
 * session token, then hashes signKey plus a fixed-order query with MD5. The URL repeats that query
 * and adds the signature and the file ID.
 */
package com.v2.clhttpclient.api.model.util;

import app.cloud.manager.CloudManager;
import com.v2.clsdk.config.DnsHelper;
import com.v2.clsdk.util.MD5Utils;

public class FormatUtil {

	/**
	 * 图片下载
	 *
	 * @param clientId  客户端ID
	 * @param signKey   参与签名的前缀
	 * @param userId    设备ID
	 * @param serverUrl 服务基地址
	 * @param fileId    图片文件ID
	 * @return string
	 */
	public static String getDownloadPhotoUrl(String clientId, String signKey,
											String userId, String serverUrl, String fileId) {
		StringBuilder url = new StringBuilder();
		StringBuilder query = new StringBuilder();
		String signature = null;

		DnsHelper.Environment2 environment = DnsHelper.getEnvironment();
		if (environment == DnsHelper.Environment2.Stg || environment == DnsHelper.Environment2.StgInt) {
			serverUrl = serverUrl.replaceFirst("https", "http");
		}

		// The signed text starts with "&" and leaves out file_id. With signKey "k" it hashes
		// "k&client_id=...&device_id=...&token=...". The URL below repeats these three parameters
		// in the same order, then appends sig and file_id.
		query.append("&");
		query.append("client_id=");
		query.append(clientId);
		query.append("&");
		query.append("device_id=");
		query.append(userId);
		query.append("&");
		query.append("token=");
		query.append(CloudManager.getInstance().getToken());

		//生成签名
		signature = MD5Utils.md5(signKey + query.toString());

		//拼接URL
		url.setLength(0);
		url.append(serverUrl);
		url.append("/core/v1/image/download?");
		url.append("client_id=");
		url.append(clientId);
		url.append("&");
		url.append("device_id=");
		url.append(userId);
		url.append("&");
		url.append("token=");
		url.append(CloudManager.getInstance().getToken());
		url.append("&");
		url.append("sig=");
		url.append(signature);
		url.append("&");
		url.append("file_id=");
		url.append(fileId);
		return url.toString();
	}
}
