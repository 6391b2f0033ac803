/*
 * Face-management contract: apart from one String-returning helper, each method returns nothing
 * and delivers a result, typed by its bound model, to the given ResponseCallback. Several methods
 * take a deviceId and a faceId as plain Strings, and two take a List of face ids. Because those
 * ids are all Strings, the compiler cannot catch swapped string arguments.
 */
package face.manage;

import com.v2.clhttpclient.api.model.AttrGetResult;
import com.v2.clhttpclient.api.model.DeleteFaceInfoResult;
import com.v2.clhttpclient.api.model.FaceLabelList;
import com.v2.clhttpclient.api.model.FacePicList;
import com.v2.clhttpclient.api.model.GetDeviceFaceResult;
import com.v2.clhttpclient.api.model.GetFacePicResult;
import com.v2.clhttpclient.api.model.GetInternationalResult;
import com.v2.clhttpclient.api.model.MakeStrangeResult;
import com.v2.clhttpclient.api.model.PersonFaceInfoResult;
import com.v2.clhttpclient.api.model.ReqBaseResult;
import com.v2.clhttpclient.api.model.SaveFaceInfoResult;

import app.callback.CredentialChecker;
import app.callback.ResponseCallback;

import java.util.List;

/**
 * Each method declares its own T, so a caller may pass a callback typed to any subclass of that
 * method's result model. For example, one ResponseCallback<ReqBaseResult> serves both
 * requestFaceCommand and updateFaceRecord.
 */
public interface FaceManageApi extends CredentialChecker {
    /**
     * The only member that returns its value, a String built from content and secret, instead of
     * using a callback.
     */
    String getSignature(String content, String secret);

    <T extends ReqBaseResult> void requestFaceCommand(String deviceId, String command, ResponseCallback<T> callback);

    <T extends AttrGetResult> void getFaceAttributes(List<String> faceIds, long timestamp, ResponseCallback<T> callback);

    <T extends SaveFaceInfoResult> void saveFaceInfo(String deviceId, String faceId, String name, String label, String picture, ResponseCallback<T> callback);

    <T extends FaceLabelList> void getFaceLabelList(ResponseCallback<T> callback);

    <T extends PersonFaceInfoResult> void getPersonFaceInfo(String faceId, ResponseCallback<T> callback);

    <T extends MakeStrangeResult> void makeStrangeFace(String deviceId, String faceId, ResponseCallback<T> callback);

    <T extends GetDeviceFaceResult> void getDeviceFace(String deviceId, String faceId, int type, String label, ResponseCallback<T> callback);

    <T extends FacePicList> void getFacePicList(String deviceId, long time, String faceId, String label, ResponseCallback<T> callback);

    <T extends ReqBaseResult> void updateFaceRecord(String deviceId, String record, ResponseCallback<T> callback);

    <T extends GetFacePicResult> void getFacePic(String deviceId, String faceId, int type, ResponseCallback<T> callback);

    <T extends DeleteFaceInfoResult> void deleteFaceInfo(List<String> faceIds, ResponseCallback<T> callback);

    <T extends GetInternationalResult> void getInternationalFace(String deviceId, long time, ResponseCallback<T> callback);
}
