/*
 * Pairs one boolean check with three void calls that report through caller-narrowed callbacks and
 * each take a baseUrl String.
 */
package app.cloud.api3;

import app.callback.CredentialChecker;
import app.callback.ResponseCallback;

import com.v2.clhttpclient.api.model.CloudRequestResult;
import com.v2.clhttpclient.api.model.TimelineShareFileResult;

/**
 * deleteImage and renameImage share the fileId, deviceId, ..., baseUrl order, with renameImage
 * adding name before baseUrl; all are Strings, so misplaced arguments still compile.
 */
public interface ShareCloudApi extends CredentialChecker {
    /**
     * Returns at once with no callback, with the same (key, value) shape as
     * TimelineCloudApi.checkFileExists.
     */
    boolean isFileShared(String key, String value);

    <T extends TimelineShareFileResult> void createShareLink(String email, String fileId, String passcode, String baseUrl, String validation, ResponseCallback<T> callback);

    <T extends CloudRequestResult> void deleteImage(String fileId, String deviceId, String baseUrl, ResponseCallback<T> callback);

    <T extends CloudRequestResult> void renameImage(String fileId, String deviceId, String name, String baseUrl, ResponseCallback<T> callback);
}
