package app.content;

import com.v2.clhttpclient.api.model.GetActivityListResult;
import com.v2.clhttpclient.api.model.GetH5ActivityListResult;

import app.callback.CredentialChecker;
import app.callback.ResponseCallback;

/**
 * 活动接口
 */
public interface ActivityApi extends CredentialChecker {
    /**
     * 获取活动列表
     *
     * @param type     活动类型
     * @param callback 响应回调
     */
    <T extends GetActivityListResult> void getActivityList(
            String type,
            ResponseCallback<T> callback);

    /**
     * 判断活动是否已经加入
     *
     * @param type   活动类型
     * @param id     活动 ID
     * @return 是否已经加入
     */
    boolean isActivityJoined(String type, String id);

    /**
     * 请求 H5 活动列表
     *
     * @param callback 响应回调
     */
    <T extends GetH5ActivityListResult> void getH5ActivityList(
            ResponseCallback<T> callback);
}
