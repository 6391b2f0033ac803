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

/**
 * Generic methods return void and report only through the callback. The others also return the
 * same type their callback carries. Several methods share an identical parameter list, so calling
 * the wrong one of a pair still compiles.
 */
public interface TimelineCloudApi extends CredentialChecker {
    GetFrSummaryResult getFrSummary(String userId, String param2, int param3, ResponseCallback<GetFrSummaryResult> callback);

    GetTimelineSectionListV3Result getTimelineSectionList(String userId, String param2, long param3, long param4, ResponseCallback<GetTimelineSectionListV3Result> callback);

    /**
     * Takes no callback, so the string has to be ready when the call returns.
     */
    String resolveFileUrl(String param1, String param2, String param3);

    /**
     * Same parameter list as getTimelineDataPage and getTimelineEventList, so only the name tells
     * them apart at a call site.
     */
    GetTimelineDataListResult getTimelineData(String userId, String method, int param2, boolean param3, String param4, long param5, long param6, int param7, long param8, ResponseCallback<GetTimelineDataListResult> callback);

    /**
     * Four Strings, two longs, then two more Strings; swapping arguments within any of these runs
     * still compiles.
     */
    GetTimelineSectionListV3Result getTimelineSectionByDate(String userId, String param2, String param3, String param4, String param5, long param6, long param7, String param8, String param9, ResponseCallback<GetTimelineSectionListV3Result> callback);

    <T extends ClipStorageUsedTime> void getClipStorageUsed(String userId, ResponseCallback<T> callback);

    CloudRequestResult operateFileList(String userId, String method, List<String> uploadTags, ResponseCallback<CloudRequestResult> callback);

    GetEventSummaryResult getEventSummary(String userId, String param2, int param3, ResponseCallback<GetEventSummaryResult> callback);

    /**
     * Takes an int position first, not a userId. The parameter list matches
     * getFilteredTimelineClips exactly.
     */
    TimelineClipResult getTimelineClips(int position, String param2, long param3, long param4, boolean param5, String param6, boolean param7, String param8, ResponseCallback<TimelineClipResult> callback);

    <T extends CloudRequestResult> void renameAlbum(String userId, String param2, String param3, ResponseCallback<T> callback);

    /**
     * Same parameters as getTimelineRegion.
     */
    TimelineRegionResult getTimelineRegionDetail(String userId, String param2, ResponseCallback<TimelineRegionResult> callback);

    GetAlbumListResult getAlbumList(String userId, String method, ResponseCallback<GetAlbumListResult> callback);

    /**
     * Thirteen arguments before the callback, mostly adjacent Strings and longs, so a misordered
     * call compiles without warning.
     */
    GetTimelineEventListV5Result getTimelineEventListV5(String userId, String method, int param2, boolean param3, String param4, String param5, long param6, long param7, int param8, String param9, String param10, String param11, String param12, ResponseCallback<GetTimelineEventListV5Result> callback);

    <T extends CloudFileInfo> void getCloudFileInfo(String userId, String param2, long param3, boolean param4, String param5, ResponseCallback<T> callback);

    /**
     * Takes no callback; the URL string is produced within the call itself.
     */
    String composeRequestUrl(String userId, String param2, String param3, String param4);

    <T extends CloudRequestResult> void updateAlbumState(String userId, long param2, String param3, ResponseCallback<T> callback);

    /**
     * Same parameter list as markFilesRead.
     */
    CloudRequestResult setFileStatus(String userId, String param2, boolean param3, long param4, long param5, String param6, ResponseCallback<CloudRequestResult> callback);

    /**
     * Same parameter list as getTimelineDataByTime.
     */
    GetTimelineDataListResult getTimelineDataByAlbum(String userId, String method, String param2, long param3, long param4, long param5, int param6, String param7, ResponseCallback<GetTimelineDataListResult> callback);

    /**
     * Same parameter list as shareCloudFile.
     */
    CloudRequestResult moveCloudFile(String userId, String param2, String param3, String param4, long param5, String param6, ResponseCallback<CloudRequestResult> callback);

    SummaryResult getSummary(String userId, String param2, String param3, int param4, ResponseCallback<SummaryResult> callback);

    <T extends CloudRequestResult> void addFilesToAlbum(String userId, String method, List<String> uploadTags, String param3, String param4, ResponseCallback<T> callback);

    GetTimelineSectionListV3Result getTimelineSections(String userId, String param2, String param3, String param4, String param5, long param6, long param7, int param8, ResponseCallback<GetTimelineSectionListV3Result> callback);

    /**
     * Same parameter list as getTimelineData and getTimelineDataPage, but the result type is the
     * event list.
     */
    GetTimelineEventListV5Result getTimelineEventList(String userId, String method, int param2, boolean param3, String param4, long param5, long param6, int param7, long param8, ResponseCallback<GetTimelineEventListV5Result> callback);

    GetTimelineDataListResult getTimelineDataByTime(String userId, String method, String param2, long param3, long param4, long param5, int param6, String param7, ResponseCallback<GetTimelineDataListResult> callback);

    <T extends ClipSumResult> void getClipSummary(String userId, ResponseCallback<T> callback);

    <T extends ClipStorageResult> void getClipStorage(String userId, ResponseCallback<T> callback);

    /**
     * Same parameter list as getTimelineClips.
     */
    TimelineClipResult getFilteredTimelineClips(int position, String param2, long param3, long param4, boolean param5, String param6, boolean param7, String param8, ResponseCallback<TimelineClipResult> callback);

    <T extends CloudRequestResult> void createAlbum(String userId, String param2, String param3, String param4, ResponseCallback<T> callback);

    /**
     * Takes no callback; the playback URL is returned directly.
     */
    String buildPlaybackUrl(String userId, String param2, String param3);

    GetClipFileListResult getClipFileList(String userId, long param2, int param3, ResponseCallback<GetClipFileListResult> callback);

    <T extends CollectAlbumResult> void collectAlbum(String userId, String param2, long param3, long param4, ResponseCallback<T> callback);

    /**
     * Same parameter list as getTimelineData.
     */
    GetTimelineDataListResult getTimelineDataPage(String userId, String method, int param2, boolean param3, String param4, long param5, long param6, int param7, long param8, ResponseCallback<GetTimelineDataListResult> callback);

    <T extends CheckNewAlbumResult> void checkNewAlbum(ResponseCallback<T> callback);

    <T extends SMBGetEventListResponse> void getSmbEventList(String userId, int position, String param2, String param3, long param4, long param5, int param6, int param7, String param8, ResponseCallback<T> callback);

    <T extends CloudRequestResult> void removeAlbum(String userId, String param2, long param3, long param4, ResponseCallback<T> callback);

    <T extends CloudFileInfo> void queryCloudFiles(String userId, String param2, long param3, boolean param4, String param5, ResponseCallback<T> callback);

    <T extends GetAlbumPicListResult> void getAlbumPicList(String userId, String param2, long param3, long param4, ResponseCallback<T> callback);

    /**
     * Same parameter list as setFileStatus.
     */
    CloudRequestResult markFilesRead(String userId, String param2, boolean param3, long param4, long param5, String param6, ResponseCallback<CloudRequestResult> callback);

    /**
     * Same parameters as getTimelineRegionDetail.
     */
    TimelineRegionResult getTimelineRegion(String userId, String param2, ResponseCallback<TimelineRegionResult> callback);

    <T extends CloudRequestResult> void removeShare(String userId, String param2, String param3, ResponseCallback<T> callback);

    /**
     * Takes a shareId and has a fixed result type, unlike DeviceListApi.getShareToken, which is
     * generic and returns void.
     */
    ShareIdToTokenResult convertShareIdToToken(String shareId, ResponseCallback<ShareIdToTokenResult> callback);

    <T extends CloudRequestResult> void cancelShare(String userId, long param2, String param3, ResponseCallback<T> callback);

    /**
     * Synchronous check with no callback, with the same (text, file) shape as
     * ShareCloudApi.isFileShared.
     */
    boolean checkFileExists(String text, String file);

    String getDeviceCode(String userId, String param2);

    CloudRequestResult deleteFileList(String userId, String param2, List<String> uploadTags, ResponseCallback<CloudRequestResult> callback);

    /**
     * All four arguments are Strings, so a swapped order compiles. The result comes back directly,
     * not through a callback.
     */
    String createSignature(String userId, String path, String qID, String activity);

    GetImageListResult getImageList(String userId, long param2, long param3, long param4, String param5, ResponseCallback<GetImageListResult> callback);

    GetSectionSummaryResult getSectionSummary(String userId, String param2, String param3, ResponseCallback<GetSectionSummaryResult> callback);

    <T extends GetFileListParam.OutParam> void getFileList(String userId, String method, int position, String param3, int param4, String param5, int param6, int param7, int param8, String param9, boolean param10, String param11, ResponseCallback<T> callback);

    /**
     * Same parameter list as moveCloudFile.
     */
    CloudRequestResult shareCloudFile(String userId, String param2, String param3, String param4, long param5, String param6, ResponseCallback<CloudRequestResult> callback);

    GetRecentEventListResult getRecentEventList(String userId, String param2, int position, String param4, String param5, ResponseCallback<GetRecentEventListResult> callback);
}
