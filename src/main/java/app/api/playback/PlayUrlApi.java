/*
 * Declares one asynchronous play-address lookup for a device serial and channel, answered through
 * a typed callback, plus credential checking.
 */
package app.api.playback;

import com.v2.clhttpclient.api.model.VisPlayUrlResult;

import app.callback.CredentialChecker;
import app.callback.ResponseCallback;

public interface PlayUrlApi extends CredentialChecker {


    /**
     * 获取播放地址
     * @param callback 回调
     * @param <T>
     */
    <T extends VisPlayUrlResult> void fetchPlayUrl(String serial, String channel, ResponseCallback<T> callback);
}
