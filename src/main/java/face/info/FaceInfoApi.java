/*
 * Face-information contract whose void calls pass their typed result to a ResponseCallback. Three
 * of them share the EsdRequestResult bound, so a single ResponseCallback<EsdRequestResult> fits
 * each of them.
 */
package face.info;

import com.v2.clhttpclient.api.model.EsdRequestResult;
import com.v2.clhttpclient.api.model.GetFaceInfoListResult;
import com.v2.clhttpclient.api.model.GetFacePropertyListResult;

import app.callback.CredentialChecker;
import app.callback.ResponseCallback;

public interface FaceInfoApi extends CredentialChecker{
    <T extends GetFaceInfoListResult> void getFaceInfoList(String faceId , String msgin , ResponseCallback<T> callback);

    <T extends GetFacePropertyListResult> void getFaceProperties(String cameraAid, ResponseCallback<T> callback);

    <T extends EsdRequestResult> void sendEsdRequest(String sessionId, String commandId, String msgInput,
                                                     String encodeType, ResponseCallback<T> callback);

    <T extends EsdRequestResult> void sendEsdCommand(String cameraAid, String sessionId, ResponseCallback<T> callback);

    /**
     * The only member here that returns its answer, a boolean from two Strings, rather than
     * passing it to a callback.
     */
    boolean checkEsdStatus(String cameraAid, String commandId);

    <T extends EsdRequestResult> void queryEsdState(String sessionId, ResponseCallback<T> callback);
}
