/*
 * Declares calls in three shapes: methods that return a result and also take a callback of that
 * same result type, void methods whose callback type the caller narrows, and methods such as
 * resolveFileUrl and checkFileExists that return a String or boolean with no callback. Many take a
 * baseUrl String, placed first in some and last in others, and channelId is an int in some
 * signatures and a String in others. Several pairs, such as getCloudFileInfo and queryCloudFiles,
 * share identical signatures, so only the name tells them apart.
 */
package app.cloud.api3;

import app.callback.CredentialChecker;
import app.callback.ResponseCallback;

import com.v2.clhttpclient.api.model.CheckNewAlbumResult;
import com.v2.clhttpclient.api.model.ClipStorageResult;
import com.v2.clhttpclient.api.model.ClipStorageUsedTime;
import com.v2.clhttpclient.api.model.ClipSumResult;
import com.privarex.industry.business.database.recordvideo.CloudFileInfo;
import com.v2.clhttpclient.api.model.CloudRequestResult;
import com.v2.clhttpclient.api.model.CollectAlbumResult;
import com.v2.clhttpclient.api.model.GetAlbumListResult;
import com.v2.clhttpclient.api.model.GetAlbumPicListResult;
import com.v2.clhttpclient.api.model.GetClipFileListResult;
import com.v2.clhttpclient.api.model.GetEventSummaryResult;
import com.v2.clhttpclient.api.model.GetFileListParam;
import com.v2.clhttpclient.api.model.GetFrSummaryResult;
import com.v2.clhttpclient.api.model.GetImageListResult;
import com.v2.clhttpclient.api.model.GetRecentEventListResult;
import com.v2.clhttpclient.api.model.GetSectionSummaryResult;
import com.v2.clhttpclient.api.model.GetTimelineDataListResult;
import com.v2.clhttpclient.api.model.GetTimelineEventListV5Result;
import com.v2.clhttpclient.api.model.GetTimelineSectionListV3Result;
import com.v2.clhttpclient.api.model.SMBGetEventListResponse;
import com.v2.clhttpclient.api.model.ShareIdToTokenResult;
import com.v2.clhttpclient.api.model.SummaryResult;
import com.v2.clhttpclient.api.model.TimelineClipResult;
import com.v2.clhttpclient.api.model.TimelineRegionResult;

import java.util.List;

public interface TimelineCloudApi extends CredentialChecker {
    /**
     * Declares both a GetFrSummaryResult return value and a callback of the same type; the
     * signature alone does not say which of the two carries the data. Its parameters match
     * getEventSummary exactly.
     */
    GetFrSummaryResult getFrSummary(String baseUrl, String deviceId, int channelId, ResponseCallback<GetFrSummaryResult> callback);

    /**
     * Uses long times and no channel, while the other two methods returning
     * GetTimelineSectionListV3Result take channelId as a String.
     */
    GetTimelineSectionListV3Result getTimelineSectionList(String baseUrl, String deviceId, long startTime, long endTime, ResponseCallback<GetTimelineSectionListV3Result> callback);

    /**
     * Returns a String at once with no callback; its three String parameters, in the same order,
     * are also the whole signature of buildPlaybackUrl.
     */
    String resolveFileUrl(String baseUrl, String deviceId, String fileId);

    /**
     * Same parameters as getTimelineDataPage and getTimelineEventList; only the result type
     * differs. pageSize comes before lastTime here, the reverse of getTimelineDataByTime.
     */
    GetTimelineDataListResult getTimelineData(String baseUrl, String token, int channelId, boolean filterResult, String deviceId, long startTime, long endTime, int pageSize, long lastTime, ResponseCallback<GetTimelineDataListResult> callback);

    /**
     * Nine parameters, seven of them Strings; baseUrl, shareId, timeZone, channelId and deviceId
     * sit side by side, as do checkPayment and gbFlag, so swaps among them still compile.
     */
    GetTimelineSectionListV3Result getTimelineSectionByDate(String baseUrl, String shareId, String timeZone, String channelId, String deviceId, long startTime, long endTime, String checkPayment, String gbFlag, ResponseCallback<GetTimelineSectionListV3Result> callback);

    <T extends ClipStorageUsedTime> void getClipStorageUsed(String deviceId, ResponseCallback<T> callback);

    /**
     * Signature identical to deleteFileList; eventIds is a List here but a single String in
     * shareCloudFile.
     */
    CloudRequestResult operateFileList(String baseUrl, String deviceId, List<String> eventIds, ResponseCallback<CloudRequestResult> callback);

    /**
     * channelId is an int here and in getFrSummary but a String in getSectionSummary.
     */
    GetEventSummaryResult getEventSummary(String baseUrl, String deviceId, int channelId, ResponseCallback<GetEventSummaryResult> callback);

    /**
     * Takes an int channelId first, not a String. The parameter list matches
     * getFilteredTimelineClips exactly.
     */
    TimelineClipResult getTimelineClips(int channelId, String deviceId, long startTime, long endTime, boolean syncUpdate, String remark, boolean isSummary, String host, ResponseCallback<TimelineClipResult> callback);

    <T extends CloudRequestResult> void renameAlbum(String fileId, String newName, String baseUrl, ResponseCallback<T> callback);

    /**
     * Same signature as getTimelineRegion, and it takes no baseUrl.
     */
    TimelineRegionResult getTimelineRegionDetail(String deviceId, String token, ResponseCallback<TimelineRegionResult> callback);

    GetAlbumListResult getAlbumList(String baseUrl, String deviceId, ResponseCallback<GetAlbumListResult> callback);

    /**
     * Thirteen parameters: unlike getTimelineEventList it has no lastTime, and after int pageSize
     * come four Strings in a row (gbFlag, pid, pname, checkPayment) whose order the compiler
     * cannot check.
     */
    GetTimelineEventListV5Result getTimelineEventListV5(String baseUrl, String token, int channelId, boolean filterResult, String eventType, String deviceId, long startTime, long endTime, int pageSize, String gbFlag, String pid, String pname, String checkPayment, ResponseCallback<GetTimelineEventListV5Result> callback);

    <T extends CloudFileInfo> void getCloudFileInfo(String fileId, String extra, long version, boolean useHttps, String host, ResponseCallback<T> callback);

    /**
     * All four parameters are Strings, and createSignature has exactly the same list and return
     * type.
     */
    String composeRequestUrl(String baseUrl, String deviceId, String channelId, String token);

    <T extends CloudRequestResult> void updateAlbumState(String fileId, long version, String baseUrl, ResponseCallback<T> callback);

    /**
     * Same signature as markFilesRead; channelId comes first and baseUrl last, while many methods
     * here put baseUrl first.
     */
    CloudRequestResult setFileStatus(String channelId, String deviceId, boolean deleteClip, long startTime, long endTime, String baseUrl, ResponseCallback<CloudRequestResult> callback);

    /**
     * Same signature as getTimelineDataByTime; startTime, endTime and lastTime are three longs in
     * a row, so a swap among them still compiles.
     */
    GetTimelineDataListResult getTimelineDataByAlbum(String baseUrl, String channelId, String deviceId, long startTime, long endTime, long lastTime, int pageSize, String shareId, ResponseCallback<GetTimelineDataListResult> callback);

    /**
     * Takes one startTime and no endTime; baseUrl comes last.
     */
    CloudRequestResult moveCloudFile(String channelId, String deviceId, String eventId, String eventType, long startTime, String baseUrl, ResponseCallback<CloudRequestResult> callback);

    /**
     * A timeZone String precedes an int channelId, whereas getTimelineSections takes timeZone
     * before a String channelId.
     */
    SummaryResult getSummary(String baseUrl, String deviceId, String timeZone, int channelId, ResponseCallback<SummaryResult> callback);

    <T extends CloudRequestResult> void addFilesToAlbum(String baseUrl, String deviceId, List<String> picIds, String startTime, String endTime, ResponseCallback<T> callback);

    GetTimelineSectionListV3Result getTimelineSections(String baseUrl, String token, String timeZone, String channelId, String deviceId, long startTime, long endTime, int pageSize, ResponseCallback<GetTimelineSectionListV3Result> callback);

    GetTimelineEventListV5Result getTimelineEventList(String baseUrl, String token, int channelId, boolean filterResult, String deviceId, long startTime, long endTime, int pageSize, long lastTime, ResponseCallback<GetTimelineEventListV5Result> callback);

    GetTimelineDataListResult getTimelineDataByTime(String baseUrl, String channelId, String deviceId, long startTime, long endTime, long lastTime, int pageSize, String shareId, ResponseCallback<GetTimelineDataListResult> callback);

    <T extends ClipSumResult> void getClipSummary(String deviceId, ResponseCallback<T> callback);

    <T extends ClipStorageResult> void getClipStorage(String deviceId, ResponseCallback<T> callback);

    TimelineClipResult getFilteredTimelineClips(int channelId, String deviceId, long startTime, long endTime, boolean syncUpdate, String remark, boolean isSummary, String host, ResponseCallback<TimelineClipResult> callback);

    <T extends CloudRequestResult> void createAlbum(String baseUrl, String deviceId, String picId, String name, ResponseCallback<T> callback);

    String buildPlaybackUrl(String baseUrl, String deviceId, String fileId);

    /**
     * lastClipTime comes before pageSize, and no baseUrl or channel is passed.
     */
    GetClipFileListResult getClipFileList(String deviceId, long lastClipTime, int pageSize, ResponseCallback<GetClipFileListResult> callback);

    <T extends CollectAlbumResult> void collectAlbum(String baseUrl, String deviceId, long startTime, long endTime, ResponseCallback<T> callback);

    GetTimelineDataListResult getTimelineDataPage(String baseUrl, String token, int channelId, boolean filterResult, String deviceId, long startTime, long endTime, int pageSize, long lastTime, ResponseCallback<GetTimelineDataListResult> callback);

    <T extends CheckNewAlbumResult> void checkNewAlbum(ResponseCallback<T> callback);

    <T extends SMBGetEventListResponse> void getSmbEventList(String storeId, int needChild, String eventType, String deviceId, long startTime, long endTime, int currentPage, int pageSize, String entryId, ResponseCallback<T> callback);

    <T extends CloudRequestResult> void removeAlbum(String baseUrl, String deviceId, long startTime, long endTime, ResponseCallback<T> callback);

    <T extends CloudFileInfo> void queryCloudFiles(String fileId, String extra, long version, boolean useHttps, String host, ResponseCallback<T> callback);

    <T extends GetAlbumPicListResult> void getAlbumPicList(String baseUrl, String deviceId, long startTime, long endTime, ResponseCallback<T> callback);

    CloudRequestResult markFilesRead(String channelId, String deviceId, boolean deleteClip, long startTime, long endTime, String baseUrl, ResponseCallback<CloudRequestResult> callback);

    TimelineRegionResult getTimelineRegion(String deviceId, String token, ResponseCallback<TimelineRegionResult> callback);

    <T extends CloudRequestResult> void removeShare(String fileId, String newName, String baseUrl, ResponseCallback<T> callback);

    /**
     * Returns and calls back with ShareIdToTokenResult, the same bound that
     * DeviceListApi.getShareToken places on its generic callback for the same shareId argument.
     */
    ShareIdToTokenResult convertShareIdToToken(String shareId, ResponseCallback<ShareIdToTokenResult> callback);

    <T extends CloudRequestResult> void cancelShare(String fileId, long version, String baseUrl, ResponseCallback<T> callback);

    /**
     * Synchronous check with no callback, with the same (key, value) shape as
     * ShareCloudApi.isFileShared.
     */
    boolean checkFileExists(String key, String value);

    /**
     * Returns a String directly, taking baseUrl and an event id rather than a device id.
     */
    String getDeviceCode(String baseUrl, String evtId);

    CloudRequestResult deleteFileList(String baseUrl, String deviceId, List<String> eventIds, ResponseCallback<CloudRequestResult> callback);

    String createSignature(String baseUrl, String deviceId, String channelId, String token);

    /**
     * The three longs arrive as lastTime, endTime, startTime, reversing the startTime-then-endTime
     * order used elsewhere; a call written in the usual order still compiles.
     */
    GetImageListResult getImageList(String deviceId, long lastTime, long endTime, long startTime, String baseUrl, ResponseCallback<GetImageListResult> callback);

    GetSectionSummaryResult getSectionSummary(String baseUrl, String deviceId, String channelId, ResponseCallback<GetSectionSummaryResult> callback);

    <T extends GetFileListParam.OutParam> void getFileList(String deviceId, String emeta, int fileType, String lastId, int order, String orderBy, int page, int pageSize, int recursion, String statusAll, boolean useHttps, String host, ResponseCallback<T> callback);

    /**
     * eventIds is one String here, not a List, and a long reserved precedes baseUrl.
     */
    CloudRequestResult shareCloudFile(String channelId, String deviceId, String eventIds, String customData, long reserved, String baseUrl, ResponseCallback<CloudRequestResult> callback);

    /**
     * channelId is a String, and limitNum is an int between it and eventTypes.
     */
    GetRecentEventListResult getRecentEventList(String deviceId, String channelId, int limitNum, String eventTypes, String baseUrl, ResponseCallback<GetRecentEventListResult> callback);
}
