package app.service;

import com.v2.clhttpclient.api.model.CheckTrialAllowResult;
import com.v2.clhttpclient.api.model.CurrentServiceResult;
import com.v2.clhttpclient.api.model.EsdRequestResult;
import com.v2.clhttpclient.api.model.GetPurchaseInfoListResult;
import com.v2.clhttpclient.api.model.GetServiceInfoListResult;

import app.callback.CredentialChecker;
import app.callback.ResponseCallback;

/**
 * 服务接口
 */
public interface ServiceApi extends CredentialChecker {
    /**
     * 查询 ESD
     *
     * @param param         参数
     * @param entityId      实体编号
     * @param ownerId       所属编号
     * @param type          类型
     * @param callback      响应回调
     */
    <T extends EsdRequestResult> void requestEsd(
            String param,
            String entityId,
            double ownerId,
            String type,
            String value,
            int responseType,
            ResponseCallback<T> callback);

    /**
     * 查询ESD
     *
     * @param deviceId  设备 Id
     * @param value     值
     * @param callback  回调
     */
    <T extends EsdRequestResult> void requestEsdOrder(String deviceId, String value, String extra, String userId, int ownerId, String name, ResponseCallback<T> callback);

    <T extends EsdRequestResult> void requestEsdByType(String param, String entityId, int value, ResponseCallback<T> callback);

    /**
     * 请求购买列表
     *
     * @param callback 回调
     */
    <T extends GetPurchaseInfoListResult> void getPurchaseInfoList(String param, String entityId, ResponseCallback<T> callback);

    /**
     * 匹配已开通服务列表
     *
     * @param userId        用户 Id
     */
    boolean isServiceOpened(
            String userId,
            String deviceId);

    /**
     * 请求服务列表
     *
     * @param serviceIds 服务 Id
     * @param callback 响应回调
     */
    <T extends GetServiceInfoListResult> void getServiceInfoList(int serviceIds, ResponseCallback<T> callback);

    /**
     * 获取用户服务
     *
     * @param userId 用户 Id
     * @param type   类型
     */
    <T extends CurrentServiceResult> void getCurrentService(String userId, int type, ResponseCallback<T> callback);

    /**
     * 获取试用服务
     */
    <T extends CheckTrialAllowResult> void checkTrialAllow(String[] serviceIds, ResponseCallback<T> callback);
}
