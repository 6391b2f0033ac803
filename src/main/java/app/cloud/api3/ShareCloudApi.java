package app.cloud.api3;

import app.callback.CredentialChecker;
import app.callback.ResponseCallback;

import com.v2.clhttpclient.api.model.CloudRequestResult;
import com.v2.clhttpclient.api.model.TimelineShareFileResult;

/**
 * Every share operation reports through a caller-typed callback, except the boolean check.
 */
public interface ShareCloudApi extends CredentialChecker {
    /**
     * Returns at once with no callback, with the same (text, file) shape as
     * TimelineCloudApi.checkFileExists.
     */
    boolean isFileShared(String text, String file);

    <T extends TimelineShareFileResult> void createShareLink(String userId, String param2, String param3, String param4, String param5, ResponseCallback<T> callback);

    <T extends CloudRequestResult> void updateShareStatus(String userId, String param2, String param3, ResponseCallback<T> callback);

    <T extends CloudRequestResult> void cancelShareLink(String userId, String param2, String param3, String param4, ResponseCallback<T> callback);
}
