/*
 * Serves the CloudApi operations for STATIC mode by forwarding them to a TimelineCloudApi from
 * CdnApiImpl.create, along with the request context from apiConfig. Several operations map onto
 * delegate methods with other names and a subset of their arguments. The album-collection, folder,
 * batch-delete and event-report operations throw NoSuchMethodException, and a few others do
 * nothing. Each of the two timeline queries starts a new thread that pages through results while
 * more exist and the callback agrees. The query then ends with onError(-1) or onComplete.
 * apiConfig and paramStore come from BaseRequestWrapper and are set once in the constructor.
 */
package app.cloud.api.proxy;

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

import app.cloud.api.TimeRegion;
import app.cloud.api.TimelineCallback;
import app.cloud.api.TimelineInterval;
import app.cloud.api2.CloudApi;
import app.cloud.request.BaseRequestWrapper;
import app.cloud.request.RequestParams;
import app.cloud.api3.TimelineCloudApi;
import app.callback.ApiEnvironment;
import app.callback.CredentialChecker;
import app.callback.ResponseCallback;
import app.cloud.api.impl.CdnApiImpl;

import com.v2.clsdk.common.Logger;

import java.util.List;

import org.json.JSONObject;

public class OldDeviceApi extends BaseRequestWrapper implements CloudApi, CredentialChecker {
    private static final String LOG_TAG = "OldDeviceData";
    /**
     * Built once in the constructor; every forwarding method goes through it.
     */
    private TimelineCloudApi delegate;

    public OldDeviceApi(ApiEnvironment apiConfig, RequestParams paramStore) {
        this.apiConfig = apiConfig;
        this.paramStore = paramStore;
        this.delegate = CdnApiImpl.create(apiConfig, paramStore);
    }

    /**
     * Adds the interval's length to startTime and caps the sum at the current clock time.
     * Timeline_Interval_Foward counts as 24 hours here, whereas TimeRegion leaves it open.
     * Example: startTime = now - 3,600,000 with Timeline_Interval_6H gives now + 18,000,000, which
     * is capped to now.
     */
    private long computeEndTime(long startTime, TimelineInterval interval) {
        long endTime = 0;
        switch (interval) {
            case Timeline_Interval_1H: {
                endTime = startTime + 3600 * 1000L;
                break;
            }
            case Timeline_Interval_6H: {
                endTime = startTime + 3600 * 6 * 1000L;
                break;
            }
            case Timeline_Interval_12H: {
                endTime = startTime + 3600 * 12 * 1000L;
                break;
            }
            case Timeline_Interval_24H: {
                endTime = startTime + 3600 * 24 * 1000L;
                break;
            }
            case Timeline_Interval_48H: {
                endTime = startTime + 3600 * 48 * 1000L;
                break;
            }
            case Timeline_Interval_7D: {
                endTime = startTime + 3600 * 24 * 7 * 1000L;
                break;
            }
            case Timeline_Interval_Foward: {
                endTime = startTime + 3600 * 24 * 1000L;
                break;
            }
        }

        long tmpTime = System.currentTimeMillis();
        return endTime > tmpTime ? tmpTime : endTime;
    }

    @Override
    public void shareAlbum(String deviceId, String port, boolean isOwner, long startTime, long endTime,
            ResponseCallback<CloudRequestResult> callback) {

    }

    /**
     * Only fileType, partitionKey, uploadFileSize and encrypt reach the delegate, together with
     * the request context. shareId and location are not passed on.
     */
    @Override
    public void uploadFile(String shareId, String fileType, String partitionKey, long uploadFileSize, boolean encrypt,
            String location, ResponseCallback<CloudFileInfo> callback) {
        delegate.getCloudFileInfo(fileType, partitionKey, uploadFileSize, encrypt, apiConfig.getRequestContext(), callback);
    }

    /**
     * Forwards objectID and expire to updateAlbumState; driveId and signature are not passed on.
     */
    @Override
    public void deleteFile(String driveId, String objectID, long expire, String signature,
            ResponseCallback<CloudRequestResult> callback) {
        delegate.updateAlbumState(objectID, expire, apiConfig.getRequestContext(), callback);
    }

    /**
     * The URL comes straight from the delegate's createSignature, with all four arguments in the
     * same order.
     */
    @Override
    public String getPlayUrl(String fileId, String port, String expire, String signature) {
        return delegate.createSignature(fileId, port, expire, signature);
    }

    @Override
    public void getImageList(String deviceId, int imageCount, long endTime, long duration,
            TimelineCallback<GetImageListResult> callback) {
    }

    @Override
    public void queryTimelineData(final String deviceId, final String port, final String region, final TimeRegion timeRegion,
            final long startTime, final int requestCount, final String order, final String eventTypes, final TimelineCallback<GetTimelineDataListResult> callback) {
        // With a null callback the call returns before any request, since results would have
        // nowhere to go.
        if (callback == null) {
            return;
        }

        // Each call starts its own thread, so callback methods run off the caller's thread and
        // concurrent queries page independently.
        new Thread(new Runnable() {
            @Override
            public void run() {
                GetTimelineDataListResult asyncResult = null;
                // Foward regions pass -1 as the end bound, matching what TimeRegion stores for
                // that interval; bounded regions pass their start and end. region, order and
                // eventTypes are not sent.
                if (timeRegion.getInterval() == TimelineInterval.Timeline_Interval_Foward) {
                    asyncResult = delegate.getTimelineDataByAlbum(apiConfig.getRequestContext(), deviceId, port, timeRegion.getStartTime(), -1L, startTime, requestCount, "", null);
                } else {
                    asyncResult = delegate.getTimelineDataByAlbum(apiConfig.getRequestContext(), deviceId, port, timeRegion.getStartTime(), timeRegion.getEndTime(), startTime, requestCount, "", null);
                }

                // A null first page ends the query with onError(-1) and no onComplete.
                if (asyncResult != null) {
                    callback.onResult(asyncResult);
                } else {
                    callback.onError(-1);
                    return;
                }

                // next page
                while (asyncResult.isHasMore() && callback.shouldContinue()) {
                    // shouldContinue is asked only after a page reports more data. A Foward query
                    // moves its start to the previous page's start time and keeps the end open. A
                    // bounded query keeps the region start and moves the end to the previous
                    // page's end time.
                    if (timeRegion.getInterval() == TimelineInterval.Timeline_Interval_Foward) {
                        asyncResult = delegate.getTimelineDataByAlbum(apiConfig.getRequestContext(), deviceId, port, asyncResult.getStartTime(), -1L, startTime, requestCount, "", null);
                    } else {
                        asyncResult = delegate.getTimelineDataByAlbum(apiConfig.getRequestContext(), deviceId, port, timeRegion.getStartTime(), asyncResult.getEndTime(), startTime, requestCount, "", null);
                    }

                    // A failed later page reports onError(-1) after earlier pages were already
                    // delivered, and onComplete is skipped.
                    if (asyncResult == null) {
                        callback.onError(-1);
                        return;
                    }

                    callback.onResult(asyncResult);
                }

                // Reports the region's bounds, not those of the last page; for Foward the end is
                // -1.
                callback.onComplete(timeRegion.getStartTime(), timeRegion.getEndTime());
            }
        }).start();
    }

    /**
     * Maps to the delegate's removeShare with fileId and newName; driveId and signature are not
     * passed on.
     */
    @Override
    public void renameFile(String driveId, String fileId, String newName, String signature,
            ResponseCallback<CloudRequestResult> callback) {
        delegate.removeShare(fileId, newName, apiConfig.getRequestContext(), callback);
    }

    /**
     * The delegate's single response becomes onResult followed by onComplete with the requested
     * start and end. There is no paging and shouldContinue is never asked. A null callback makes
     * the response be dropped.
     */
    @Override
    public void getTimelineClips(int clipType, String cameraId, long startTime, long endTime, boolean eventsOnly,
            String pageToken, boolean needProxy, final TimelineCallback<TimelineClipResult> callback) {
        delegate.getFilteredTimelineClips(clipType, cameraId, startTime, endTime, eventsOnly, pageToken, needProxy,
            apiConfig.getRequestContext(), new ResponseCallback<TimelineClipResult>() {
                @Override
                public void onResponse(TimelineClipResult timelineClipResult) {
                    if (null != callback) {
                        callback.onResult(timelineClipResult);
                        callback.onComplete(startTime, endTime);
                    }
                }
            });
    }

    @Override
    public String getAccessUrl(String driveId, String objectId, String signature) {
        return delegate.resolveFileUrl(driveId, objectId, signature);
    }

    /**
     * Throws instead of returning, and ApiInvocationHandler turns the throw into a normal return,
     * so the callback is never called.
     */
    @Override
    public void deleteFiles(String deviceId, String cookie, List<String> fileIds, String s, String flowId,
            ResponseCallback<CloudRequestResult> callback) throws NoSuchMethodException {
        throw new NoSuchMethodException("Old API not support CDS");
    }

    @Override
    public void reportEvents(String cookie, List<EventInfo> eventList,
            TimelineCallback<CloudRequestResult> callback)
            throws NoSuchMethodError, NoSuchMethodException {
        throw new NoSuchMethodException("Old API not support CDS");
    }

    @Override
    public void getClipSum(String cameraId, ResponseCallback<ClipSumResult> callback) {
        delegate.getClipSummary(cameraId, callback);
    }

    @Override
    public void getClipStorage(String cameraId, ResponseCallback<ClipStorageResult> callback) {
        delegate.getClipStorage(cameraId, callback);
    }

    /**
     * Left empty: the callback gets no result, error or completion.
     */
    @Override
    public void getEventSummary(String cameraId, int eventType, TimelineCallback<GetEventSummaryResult> callback) {

    }

    @Override
    public void getRecentEventList(String deviceId, String partitionKey, int imageCount, String pageToken,
            TimelineCallback<GetRecentEventListResult> callback) {

    }

    /**
     * Only logs an error; the callback receives nothing, so callers must not wait on it.
     */
    @Override
    public void getClipFileList(String cameraId, long sumSequence, int limit,
            TimelineCallback<GetClipFileListResult> callback) {
        Logger.error(LOG_TAG, "error: OldDeviceData not support getFileList");
    }

    @Override
    public void createFolder(String clDriveId, String parentFileId, String name, String checkType,
            ResponseCallback<CloudRequestResult> clDriveMakeFolderCreateCallBack) throws NoSuchMethodException {
        throw new NoSuchMethodException("Old API not support CDS");
    }

    @Override
    public void getAlbumList(String shareId, long minAlbumId, long maxAlbumId,
            TimelineCallback<GetAlbumListResult> invokeCallback) throws NoSuchMethodException {

        throw new NoSuchMethodException("Old API not support CDS");
    }

    /**
     * Passes domain, fileId and playSignature to the delegate's buildPlaybackUrl.
     */
    @Override
    public String getShareUrl(String domain, String fileId, String playSignature) {
        return delegate.buildPlaybackUrl(domain, fileId, playSignature);
    }

    @Override
    public void collectAlbum(String shareId, String userTag, long startTime, long endTime,
            ResponseCallback<CollectAlbumResult> callback) throws NoSuchMethodException {

        throw new NoSuchMethodException("Old API not support CDS");
    }

    @Override
    public void getFrSummary(String deviceId, int eventType, TimelineCallback<GetFrSummaryResult> callback) {

    }

    @Override
    public void checkNewAlbum(ResponseCallback<CheckNewAlbumResult> callback) throws NoSuchMethodException {
        throw new NoSuchMethodException("Old API not support CDS");
    }

    @Override
    public void getSectionSummary(String deviceId, String partitionKey,
            TimelineCallback<GetSectionSummaryResult> callback) {

    }

    /**
     * Pages like queryTimelineData but through getTimelineDataPage. pageSize, needVideo, region,
     * requestCount and sumSequence are sent. startTime, hasRetryRegion, queryType, sortOrder,
     * sumScope, cdnCookie and idType are not.
     */
    @Override
    public void queryTimelineDetail(int pageSize, boolean needVideo, final String region, final String startTime,
            final TimeRegion timeRegion,
            final int requestCount, final long sumSequence, final boolean hasRetryRegion, final String queryType,
            final String sortOrder, final String sumScope, final String cdnCookie, final String idType,
            final TimelineCallback<GetTimelineDataListResult> callback) {
        if (callback == null) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                GetTimelineDataListResult asyncResult = null;
                if (timeRegion.getInterval() == TimelineInterval.Timeline_Interval_Foward) {
                    asyncResult = delegate.getTimelineDataPage(apiConfig.getRequestContext(), "", pageSize, needVideo, region, timeRegion.getStartTime(), -1L, requestCount, sumSequence, null);
                } else {
                    asyncResult = delegate.getTimelineDataPage(apiConfig.getRequestContext(), "", pageSize, needVideo, region, timeRegion.getStartTime(), timeRegion.getEndTime(), requestCount, sumSequence, null);
                }
                
                // As in queryTimelineData, a null first page means onError(-1) and no onComplete.
                if (asyncResult != null) {
                    callback.onResult(asyncResult);
                } else {
                    if (callback != null) {
                        callback.onError(-1);
                    }
                    return;
                }

                while (asyncResult.isHasMore() && callback.shouldContinue()) {     //trigger next page
                    // For bounded regions the next end bound is the previous page's start time, so
                    // pages walk backward from the region end. Example: a region from 0 to
                    // 3,600,000 whose first page starts at 1,800,000 requests 0 to 1,800,000 next.
                    // Foward regions instead move the start forward and keep the end open.
                    if (timeRegion.getInterval() == TimelineInterval.Timeline_Interval_Foward) {
                        asyncResult = delegate.getTimelineDataPage(apiConfig.getRequestContext(), "", pageSize, needVideo, region, asyncResult.getStartTime(), -1L, requestCount, sumSequence, null);
                    } else {
                        asyncResult = delegate.getTimelineDataPage(apiConfig.getRequestContext(), "", pageSize, needVideo, region, timeRegion.getStartTime(), asyncResult.getStartTime(), requestCount, sumSequence, null);
                    }

                    if (asyncResult != null) {
                        if (callback != null) {
                            callback.onResult(asyncResult);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(-1);
                        }
                        return;
                    }
                }

                //complete
                if (callback != null) {
                    // Reports the region's bounds rather than the range actually fetched.
                    callback.onComplete(timeRegion.getStartTime(), timeRegion.getEndTime());
                }
            }
        }).start();

    }

    @Override
    public void addPicsToAlbum(String shareId, String userTag, long startTime, long endTime,
            ResponseCallback<CloudRequestResult> callback) throws NoSuchMethodException {

        throw new NoSuchMethodException("Old API not support CDS");
    }

    @Override
    public void getAlbumPicList(String shareId, String userTag, long startTime, long endTime,
            ResponseCallback<GetAlbumPicListResult> callback) throws NoSuchMethodException {
        throw new NoSuchMethodException("Old API not support CDS");
    }

    /**
     * ApiInvocationHandler.isAvailable reaches this in STATIC mode.
     */
    @Override
    public boolean checkCredentials(String key, String value) {
        return delegate.checkCredentials(key, value);
    }

    /**
     * Returns whatever the delegate returns; the callback is handed on to it and is not called
     * here.
     */
    @Override
    public TimelineRegionResult getTimelineRegion(String cookie, String shareId,
            ResponseCallback<TimelineRegionResult> callback) {
        return delegate.getTimelineRegion(cookie, shareId, callback);
    }

    /**
     * Maps to the delegate's checkFileExists with the same two arguments.
     */
    @Override
    public boolean checkAccess(String cookie, String shareId) {
        return delegate.checkFileExists(cookie, shareId);
    }

    @Override
    public void fetchStreamUrl(String shareId, String resourceId, int streamType, TimelineCallback<String> callback) {

    }

    /**
     * Returns null; the paramStore argument is not turned into JSON.
     */
    @Override
    public JSONObject buildParamsJson(RequestParams paramStore) {
        return null;
    }

    @Override
    public void createShare(String shareId, String fileId, String params, String s1, long expire,
            ResponseCallback<CloudRequestResult> callback) {

    }


    /**
     * No request is made and the callback is never called.
     */
    @Override
    public void fetchDownloadKey(String cdsFileId, String shareId, long version, ResponseCallback<String> callback) {

    }
}
