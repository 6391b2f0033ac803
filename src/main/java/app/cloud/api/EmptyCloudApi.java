/*
 * Implements every CloudApi method as a no-op: void methods return without touching their
 * callbacks, and methods that return a value give back null or false. Nothing is stored, so an
 * instance has no state and calls may come in any order. Its class can be the apiInterface handed
 * to ApiInvocationHandler.createApi, because only the interfaces it implements (CloudApi) are used
 * to build the proxy.
 */
package app.cloud.api;

import com.v2.clhttpclient.api.model.CheckNewAlbumResult;
import com.v2.clhttpclient.api.model.ClipStorageResult;
import com.v2.clhttpclient.api.model.ClipSumResult;
import com.privarex.industry.business.database.recordvideo.CloudFileInfo;
import com.v2.clhttpclient.api.model.CloudRequestResult;
import com.v2.clhttpclient.api.model.CollectAlbumResult;
import com.v2.clhttpclient.api.model.EventInfo;
import com.v2.clhttpclient.api.model.GetAlbumListResult;
import com.v2.clhttpclient.api.model.GetAlbumPicListResult;
import com.v2.clhttpclient.api.model.GetClipFileListResult;
import com.v2.clhttpclient.api.model.GetEventSummaryResult;
import com.v2.clhttpclient.api.model.GetFrSummaryResult;
import com.v2.clhttpclient.api.model.GetImageListResult;
import com.v2.clhttpclient.api.model.GetRecentEventListResult;
import com.v2.clhttpclient.api.model.GetSectionSummaryResult;
import com.v2.clhttpclient.api.model.GetTimelineDataListResult;
import com.v2.clhttpclient.api.model.TimelineClipResult;
import com.v2.clhttpclient.api.model.TimelineRegionResult;

import app.cloud.api2.CloudApi;
import app.callback.ResponseCallback;

import java.util.List;

/**
 * No method here calls back, so a caller gets none of onResult, onError, onComplete or onResponse
 * from this instance.
 */
public class EmptyCloudApi implements CloudApi {


    /**
     * No request is made and the callback is left uncalled.
     */
    @Override
    public void shareAlbum(String deviceId, String port, boolean isOwner, long startTime, long endTime, ResponseCallback<CloudRequestResult> callback) {

    }

    @Override
    public void uploadFile(String shareId, String fileType, String partitionKey, long uploadFileSize, boolean encrypt, String location, ResponseCallback<CloudFileInfo> callback) {

    }

    @Override
    public void deleteFile(String driveId, String objectID, long expire, String signature, ResponseCallback<CloudRequestResult> callback) {

    }

    /**
     * No TimelineCallback method, not even shouldContinue, is called here, unlike the paging loops
     * in OldDeviceApi.
     */
    @Override
    public void getEventSummary(String cameraId, int eventType, TimelineCallback<GetEventSummaryResult> callback) {

    }

    /**
     * Returns null rather than an empty string, so callers must null-check the URL.
     */
    @Override
    public String getPlayUrl(String fileId, String port, String expire, String signature) {
        return null;
    }

    @Override
    public void getImageList(String deviceId, int imageCount, long endTime, long duration, TimelineCallback<GetImageListResult> callback) {

    }

    /**
     * No worker thread is started and no page is fetched. The TimeRegion argument is never
     * dereferenced, so a null one is accepted.
     */
    @Override
    public void queryTimelineData(String deviceId, String port, String region, TimeRegion timeRegion, long startTime, int requestCount, String order, String eventTypes, TimelineCallback<GetTimelineDataListResult> callback) {

    }

    @Override
    public void renameFile(String driveId, String fileId, String newName, String signature, ResponseCallback<CloudRequestResult> callback) {

    }

    @Override
    public void getTimelineClips(int clipType, String cameraId, long startTime, long endTime, boolean eventsOnly, String pageToken, boolean needProxy, TimelineCallback<TimelineClipResult> callback) {

    }

    @Override
    public String getAccessUrl(String driveId, String objectId, String signature) {
        return null;
    }

    /**
     * Declares NoSuchMethodException but returns normally, whereas OldDeviceApi throws it for this
     * operation.
     */
    @Override
    public void deleteFiles(String deviceId, String cookie, List<String> fileIds, String s, String flowId, ResponseCallback<CloudRequestResult> callback) throws NoSuchMethodException {

    }

    @Override
    public void reportEvents(String cameraId, List<EventInfo> events, TimelineCallback<CloudRequestResult> callback) throws NoSuchMethodException {

    }

    @Override
    public void getClipSum(String cameraId, ResponseCallback<ClipSumResult> callback) {

    }

    @Override
    public void getClipStorage(String cameraId, ResponseCallback<ClipStorageResult> callback) {

    }

    @Override
    public void getRecentEventList(String deviceId, String partitionKey, int imageCount, String pageToken, TimelineCallback<GetRecentEventListResult> callback) {

    }

    @Override
    public void getClipFileList(String cameraId, long sumSequence, int limit, TimelineCallback<GetClipFileListResult> callback) {

    }

    /**
     * Returns normally despite the declared exception, and the folder callback is never called.
     */
    @Override
    public void createFolder(String clDriveId, String parentFileId, String name, String checkType, ResponseCallback<CloudRequestResult> clDriveMakeFolderCreateCallBack) throws NoSuchMethodException {

    }

    @Override
    public void getAlbumList(String shareId, long minAlbumId, long maxAlbumId, TimelineCallback<GetAlbumListResult> invokeCallback) throws NoSuchMethodException {

    }

    @Override
    public String getShareUrl(String domain, String fileId, String playSignature) {
        return null;
    }

    @Override
    public void collectAlbum(String shareId, String userTag, long startTime, long endTime, ResponseCallback<CollectAlbumResult> callback) throws NoSuchMethodException {

    }

    @Override
    public void getFrSummary(String deviceId, int eventType, TimelineCallback<GetFrSummaryResult> callback) {

    }

    @Override
    public void checkNewAlbum(ResponseCallback<CheckNewAlbumResult> callback) {

    }

    @Override
    public void getSectionSummary(String deviceId, String partitionKey, TimelineCallback<GetSectionSummaryResult> callback) {

    }

    @Override
    public void queryTimelineDetail(int pageSize, boolean needVideo, String region, String startTime, TimeRegion timeRegion, int requestCount, long sumSequence, boolean hasRetryRegion, String queryType, String sortOrder, String sumScope, String cdnCookie, String idType, TimelineCallback<GetTimelineDataListResult> callback) {

    }

    @Override
    public void addPicsToAlbum(String shareId, String userTag, long startTime, long endTime, ResponseCallback<CloudRequestResult> callback) throws NoSuchMethodException {

    }

    @Override
    public void getAlbumPicList(String shareId, String userTag, long startTime, long endTime, ResponseCallback<GetAlbumPicListResult> callback) throws NoSuchMethodException {

    }


    /**
     * Returns false for every key and value, so any credential check made through this class
     * fails.
     */
    @Override
    public boolean checkCredentials(String key, String value) {
        return false;
    }

    /**
     * Returns null and never calls the callback, so neither the returned value nor the callback
     * yields a TimelineRegionResult.
     */
    @Override
    public TimelineRegionResult getTimelineRegion(String cameraId, String shareId, ResponseCallback<TimelineRegionResult> callback) {
        return null;
    }

    /**
     * Reports no access for any camera and share pair.
     */
    @Override
    public boolean checkAccess(String cameraId, String shareId) {
        return false;
    }

    @Override
    public void fetchStreamUrl(String shareId, String resourceId, int streamType, TimelineCallback<String> callback) {

    }

    @Override
    public void createShare(String shareId, String fileId, String params, String s1, long expire, ResponseCallback<CloudRequestResult> callback) {

    }

    /**
     * The download-key callback is never called, so no key is delivered.
     */
    @Override
    public void fetchDownloadKey(String cdsFileId, String shareId, long version, ResponseCallback<String> callback) {

    }
}
