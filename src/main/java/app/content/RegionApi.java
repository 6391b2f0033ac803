package app.content;

import com.v2.clhttpclient.api.model.GetActiveResultInfo;
import com.v2.clhttpclient.api.model.GetBootStrapAdvertResult;
import com.v2.clhttpclient.api.model.GetCameraRegionResult;
import com.v2.clhttpclient.api.model.RegionConfigList;

import org.json.JSONObject;

import app.callback.CredentialChecker;
import app.callback.ResponseCallback;
import app.http2.HttpResult;

/**
 * Region 接口
 */
public interface RegionApi extends CredentialChecker {
    /**
     * 获取 Region 配置列表
     */
    <T extends RegionConfigList> void getRegionConfigList(ResponseCallback<T> callback);

    /**
     * 查询 Domain 信息
     *
     * @param wifiName 配置编号
     * @param callback 响应回调
     */
    <T extends HttpResult> void queryRegionInfo(
            String wifiName,
            String hostname,
            ResponseCallback<T> callback);

    /**
     * 查询注册状态
     *
     * @param wifiName 配置编号
     * @param callback 响应回调
     */
    <T extends HttpResult> void queryStatus(
            String wifiName,
            String hostname,
            ResponseCallback<T> callback);

    /**
     * 查询设备 Region
     *
     * @param deviceId  设备 Id
     * @param callback  回调
     */
    <T extends GetCameraRegionResult> void getCameraRegion(String deviceId, ResponseCallback<T> callback);

    /**
     * 查询开机广告信息
     *
     * @param type          类型
     * @param noticeId      编号
     * @param entity        实体
     * @param callback      回调
     */
    <T extends GetBootStrapAdvertResult> void getBootStrapAdvert(
            String type,
            String noticeId,
            JSONObject entity,
            ResponseCallback<T> callback);

    <T extends GetActiveResultInfo> void getActiveInfo(String wifiName, String hostname, long timeout, ResponseCallback<T> callback);
}
