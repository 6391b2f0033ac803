/*
 * Builds the update command message: the constructor stores a download URL, service type, new
 * version, checksum and channel under request code 4097. getMessage writes them into
 * msgContent.requestParams of the base JSON from XmppRequest.toJsonObject. No subRequest is ever
 * sent.
 */
package device.message;

import org.json.JSONObject;

import com.v2.clsdk.common.Logger;

/**
 * 设备更新命令请求
 */
public class XmppUpdateRequest extends XmppRequest {

    private final static String TAG = "XmppUpdateRequest";
    /**
     * Zero is passed to setResult for every update request.
     */
    private final static int DEFAULT_TIMEOUT = 0;

    private UpdateHeader header = new UpdateHeader();

    public XmppUpdateRequest(String url, int serviceType, String newServiceVersion, String checkSum, int channel) {
        super.setResult(DEFAULT_TIMEOUT);
        this.header.request = 4097;
        this.header.params.url = url;
        this.header.params.serviceType = serviceType;
        this.header.params.newServiceVersion = newServiceVersion;
        this.header.params.checksum = checkSum;
        this.header.msgChannelNo = channel;
    }

    @Override
    public String getMessage() {
        JSONObject message = super.toJsonObject();
        try {
            JSONObject mContent = new JSONObject();
            mContent.put("serviceType", this.header.params.serviceType);
            mContent.put("newServiceVersion", this.header.params.newServiceVersion);
            mContent.put("url", this.header.params.url);
            mContent.put("checkSum", this.header.params.checksum);
            // The same checksum is sent under both "checkSum" and "checksum", so either key can be
            // read on the receiving side.
            mContent.put("checksum", this.header.params.checksum);
            // This local JSONObject shadows the header field inside this method; the stored values
            // are read through this.header.
            JSONObject header = new JSONObject();
            header.put("request", this.header.request);
            header.put("requestParams", mContent);

            // A channel of -1 or above is sent; -2 or lower leaves msgChannelNo out.
            if (this.header.msgChannelNo >= -1) {
                header.put("msgChannelNo", this.header.msgChannelNo);
            }
            message.put("msgContent", header);
        } catch (Exception e) {
            Logger.error(TAG, e, "toJsonString error");
        }
        return message.toString();
    }

    @Override
    public int getRequest() {
        return header.request;
    }

    //请求内容头
    private class UpdateHeader {
        private int request = -1; //请求编码
        private int msgChannelNo = -2; //通道编号
        private UpdateParams params = new UpdateParams(); //请求参数
    }

    private class UpdateParams {
        private String url;
        private int serviceType; // 服务类型
        private String newServiceVersion; // 新版本号
        private String checksum; // 文件校验和
    }
}
