package app.valtezo;

import androidx.annotation.NonNull;

import com.v2.clhttpclient.api.model.UpnsMessageCountResult;
import com.v2.clhttpclient.api.model.UpnsRegisterResult;
import com.v2.clhttpclient.api.model.UpnsRequestResult;
import com.v2.clhttpclient.api.model.UpnsSubscriptionListResult;
import com.v2.clhttpclient.api.model.UpnsSwitchAlarmResult;

import app.callback.CredentialChecker;
import app.callback.ResponseCallback;

/**
 * 消息推送（UPNS）Api 接口
 */
public interface UpnsApi extends CredentialChecker {
    /**
     * 注册设备请求
     *
     * @param deviceId  设备 Id
     * @param callback  回调
     */
    <T extends UpnsRegisterResult> void registerDevice(
            String deviceId,
            ResponseCallback<T> callback);

    /**
     * 注册设备请求
     *
     * @param type          通道类型
     * @param deviceId      设备 Id
     * @param appId         应用 Id
     * @param differentId   设备 Token
     * @param userId        用户 ID
     * @param notifyTime    推送时长
     * @param brand         设备品牌
     * @param model         设备型号
     * @param os            系统版本
     * @param softVersion   应用版本
     * @param hardVersion   SDK 版本
     * @param subscribe     订阅
     * @param callback      回调
     */
    <T extends UpnsRegisterResult> void registerDeviceDetailed(
            String deviceId,
            int type,
            String appId,
            String differentId,
            String abandonPrice,
            boolean bub,
            String userId,
            int notifyTime,
            String brand,
            String model,
            String os,
            String softVersion,
            String hardVersion,
            String subscribe,
            ResponseCallback<T> callback);

    /**
     * 取消注册请求
     *
     * @param deviceId 设备 Id
     * @param callback 回调
     */
    <T extends UpnsRegisterResult> void cancelRegister(
            String deviceId,
            ResponseCallback<T> callback);

    /**
     * UPNS 请求
     *
     * @param url           请求地址
     * @param method        请求方式
     * @param entity        请求内容
     * @param contentType   内容类型
     * @param useEsd        ESD 选项
     * @param reserve       是否预留
     * @param callback      响应回调
     */
    <T extends UpnsRequestResult> void sendRequest(
            @NonNull String url,
            @NonNull String method,
            String entity,
            int contentType,
            String useEsd,
            boolean reserve,
            ResponseCallback<T> callback);

    /**
     * 设置布撤防
     *
     * @param deviceId      设备 Id
     * @param alarmFlag     普通区域防护
     * @param forceAlarm    强制防护
     * @param callback      回调
     */
    <T extends UpnsSwitchAlarmResult> void switchAlarm(
            String deviceId,
            int alarmFlag,
            int forceAlarm,
            ResponseCallback<T> callback);

    /**
     * 请求订阅列表
     *
     * @param callback 响应回调
     */
    <T extends UpnsSubscriptionListResult> void getSubscriptionList(
            String deviceId,
            ResponseCallback<T> callback);

    /**
     * 获取消息数量
     *
     * @param callback 响应回调
     */
    <T extends UpnsMessageCountResult> void getMessageCount(
            String deviceId,
            ResponseCallback<T> callback);

    /**
     * 获取订阅状态
     *
     * @param deviceId Id
     * @param topic    主题
     */
    boolean isSubscribed(String deviceId, String topic);

    <T extends UpnsRegisterResult> void registerPushTarget(String userId, String region, String token, int platform, String judgeFlag,
                                                           String appId, String msg, boolean isLogin, String judger, int notifyFlag,
                                                           String model, String isHighestVersion, String isPushHistory, String historyRowKey,
                                                           String token1, String registerID, ResponseCallback<T> callback);
}
