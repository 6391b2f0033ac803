/*
 * Builds JSON request bodies and signed URLs for a cloud service's timeline, event, section, clip,
 * file, image and album endpoints, each sent to one of the path constants below. Most request
 * methods start from buildParamsJson, which seeds a token, preferring a non-empty cached token in
 * cacheStore over the one in paramStore. They then add client_id from product_key plus their own
 * fields, and store the value of decryptResponse or decryptPayload over the JSON text built so far
 * as sig or sign. The body then goes to requestTypedAt or requestInferredAsync. The album methods
 * and convertShareIdToToken start from an empty JSONObject and read the token straight from
 * paramStore, so the cached token does not reach them. The URL builders instead join a query
 * string, pass product_secret + "&" + that string to MD5Utils.md5, and embed the hash as sig;
 * checkFileExists fills cacheStore and so changes the token that later calls pick up.
 */
package app.cloud.api.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.cloud.manager.CloudManager;
import app.cloud.request.BaseRequestWrapper;
import app.cloud.request.RequestParams;
import app.cloud.api3.TimelineCloudApi;
import app.callback.ApiEnvironment;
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
import com.v2.clsdk.common.Logger;
import com.v2.clsdk.util.MD5Utils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseRequestWrapper, whose fields apiConfig, paramStore, cacheStore and baseUrl are read
 * and written here without being declared in this class; implementing TimelineCloudApi lets
 * callers hold instances only through that interface, since create returns that type.
 */
public class CdnApiImpl extends BaseRequestWrapper implements TimelineCloudApi {
    /**
     * Tag passed to every Logger call in this class, so all request-building errors and warnings
     * from here share one log tag.
     */
    private static final String logTag2 = "Cdn";
    /**
     * Endpoint paths that each method appends to a host when it calls requestTypedAt or
     * requestInferredAsync. Some are shared: v1EventDelPath is used by both operateFileList and
     * shareCloudFile. The v1 and v2 file get, rename and delete paths each back a pair of methods
     * that build identical bodies.
     */
    private final static String eventListV1Path = "/lecam/v1/event/list";
    private final static String eventListV4Path = "/lecam/v4/event/list";
    private final static String eventListV5Path = "/lecam/v5/event/list";
    private final static String sectionListV1Path = "/lecam/v1/section/list";
    private final static String sectionListV2Path = "/lecam/v2/section/list";
    private final static String sectionListV3Path = "/lecam/v3/section/list";
    private final static String clipMakeV1Path = "/lecam/v1/clip/make";
    private final static String clipMakeV2Path = "/lecam/v2/clip/make";
    private final static String clipStoragePath = "/lecam/v1/clip/storage";
    private final static String clipUsedTimePath = "/app/v1/clip/usedtime";
    private final static String clipSumPath = "/app/v1/clip/sum";
    private final static String fileDeleteV1Path = "/core/v1/file/delete";
    private final static String fileDeleteV2Path = "/core/v2/file/delete";
    private final static String fileRenameV1Path = "/core/v1/file/rename";
    private final static String fileRenameV2Path = "/core/v2/file/rename";
    private final static String regionListV2Path = "/app/v2/region/list";
    private final static String fileGetV1Path = "/core/v1/file/get";
    private final static String fileGetV2Path = "/core/v2/file/get";
    private final static String fileListPath = "/core/v1/file/list";
    private final static String clipIdxListPath = "/app/v1/clip/idx/list";
    private final static String eventDeleteBatchPath = "/lecam/v1/event/deleteEventBatch";
    private final static String sectionDeletePath = "/lecam/v1/section/delete";
    private final static String eventDeletePath = "/lecam/v1/event/delete";
    private final static String timelineSectionListPath = "/timeline/section/list";
    private final static String v1EventDelPath = "/v1/event/del";
    private final static String cdRegionListPath = "/cd/v1/region/list";
    private final static String v1SectionDelPath = "/v1/section/del";
    private final static String v1SectionListPath = "/v1/section/list";
    private final static String v1EventListPath = "/v1/event/list";
    private final static String hlAlbumListPath = "/core/v1/hl/album/list";
    private final static String hlAlbumPicPath = "/core/v1/hl/album/pic";
    private final static String hlAlbumNewPath = "/core/v1/hl/album/new";
    private final static String hlPicDeletePath = "/core/v1/hl/pic/delete";
    private final static String hlPicRenamePath = "/core/v1/hl/pic/rename";
    private final static String hlAlbumDeletePath = "/core/v1/hl/album/delete";
    private final static String hlAlbumCollectPath = "/core/v1/hl/album/collect";
    private final static String sharIdToTokenPath = "/oauth/sharIdToToken";
    private final static String eventSummaryPath = "/lecam/v1/event/summary";
    private final static String recentEventListPath = "/lecam/v1/event/recently/list";
    private final static String sectionSummaryV1Path = "/lecam/v1/section/summary";
    private final static String sectionSummaryV2Path = "/lecam/v2/section/summary";
    private final static String frSummaryPath = "/lecam/v1/fr/summary";
    private final static String imageListPath = "/core/v1/image/list";
    private final static String deviceEventListPath = "/v1/device/eventList";


    /**
     * Only stores the two collaborators in the inherited fields; being private, instances can only
     * come from create. cacheStore is left untouched, so it stays as the base class initialises it
     * until checkFileExists creates it.
     */
    private CdnApiImpl(ApiEnvironment apiConfig, RequestParams paramStore) {
        this.apiConfig = apiConfig;
        this.paramStore = paramStore;
    }

    public static TimelineCloudApi create(@NonNull ApiEnvironment apiConfig,
                                          RequestParams paramStore) {
        return new CdnApiImpl(apiConfig, paramStore);
    }

    /**
     * 获取FR汇总
     */
    @Override
    public GetFrSummaryResult getFrSummary(String baseUrl, String deviceId, int channleId, ResponseCallback<GetFrSummaryResult> callback) {

        // buildParamsJson first seeds token, preferring a non-empty cached token.
        JSONObject json = buildParamsJson(paramStore);
        try {
            // Overwrites the token seeded by buildParamsJson with paramStore's own token, so a
            // cached token set through checkFileExists is replaced by the default one for this
            // request only.
            json.put("token", paramStore.get("token"));
            json.put("client_id", paramStore.get("product_key"));
            json.put("device_id", deviceId);
            // channel_id is stored as a JSON number here, whereas several other methods send
            // channel_id as a string.
            json.put("channel_id", channleId);
            // sig is taken from json.toString() at this point, so its input covers token,
            // client_id, device_id and channel_id; any key put after this line would be sent but
            // not covered.
            json.put("sig", decryptResponse(json.toString()));
        } catch (JSONException e) {
            // A JSONException only prints the trace; execution falls through and the partly filled
            // json is still sent by the return below.
            e.printStackTrace();
        }
        // The typed result class tells requestTypedAt what to produce; whatever it returns is
        // passed straight back to the caller along with the callback's use.
        return requestTypedAt(baseUrl, frSummaryPath, json.toString(), GetFrSummaryResult.class, callback);
    }


    /**
     * 获取云录像时间范围
     */
    @Override
    public GetTimelineSectionListV3Result getTimelineSectionList(String baseUrl, String deviceId, long startTime, long endTime, ResponseCallback<GetTimelineSectionListV3Result> callback) {
        JSONObject json = buildParamsJson(paramStore);
        try {
            // uid comes from the CloudManager singleton's account info rather than from
            // paramStore, and is sent as a string. This body uses camelCase keys (deviceId,
            // startTime, endTime), unlike the snake_case keys used by the other endpoints.
            json.put("uid", String.valueOf(CloudManager.getInstance().getAccountInfo().getUid()));
            json.put("client_id", paramStore.get("product_key"));
            // Timestamp is wall-clock milliseconds sent as decimal text, for example
            // "1700000000000"; it is part of the input passed to decryptResponse on the following
            // lines.
            json.put("timestamp", String.valueOf(System.currentTimeMillis()));
            json.put("deviceId", deviceId);
            json.put("endTime", String.valueOf(endTime));
            json.put("startTime", String.valueOf(startTime));
            // The sig input includes the token seeded by buildParamsJson, because that key is
            // already in json when toString() runs.
            json.put("sig", decryptResponse(json.toString()));
            // 日志中不输出token
            JSONObject logJson = new JSONObject(json.toString());
            logJson.remove("token");
            Logger.debug(logTag2, String.format("smbForgetPassword: request is %s", logJson.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent to timelineSectionListPath on the caller's baseUrl; unlike
        // getTimelineSectionByDate, which uses sectionListV3Path, but both return
        // GetTimelineSectionListV3Result.
        return requestTypedAt(baseUrl, timelineSectionListPath, json.toString(),
                GetTimelineSectionListV3Result.class, callback);
    }


    /**
     * Returns an image download URL without making a request. The token is resolved like in
     * buildParamsJson, the query client_id=K&device_id=D&token=T is signed, and the URL is
     * assembled from baseUrl, the same three values, sig and file_id. file_id is appended after
     * sig and is not part of the signed string, so any fileId works with the same sig.
     */
    @Override
    public String resolveFileUrl(String baseUrl, String deviceId, String fileId) {
        // 缓存的token优先于默认token
        String streamInEffect = (String) this.paramStore.get("token");
        // Only a non-empty cached token replaces the default; a null or empty string in cacheStore
        // leaves paramStore's token in effect.
        if (this.cacheStore != null) {
            String extraStream = (String) this.cacheStore.get("token");
            if (!TextUtils.isEmpty(extraStream)) {
                streamInEffect = extraStream;
            }
        }
        // The signed string lists keys in the fixed order client_id, device_id, token; changing
        // that order or the separators changes the hash even with identical values.
        String params = String.format("client_id=%s&device_id=%s&token=%s", paramStore.get("product_key"),
                deviceId, streamInEffect);
        // Worked example: product_secret "S", product_key "K", device "D", token "T" gives md5
        // input "S&client_id=K&device_id=D&token=T".
        String sig = MD5Utils.md5(paramStore.get("product_secret") + "&" + params);

        // String.format writes the text "null" for any null argument, so a missing token or
        // product_key appears literally as "null" both in the signed string and in the URL.
        params = String.format("%s/core/v1/image/download?client_id=%s&device_id=%s&token=%s&sig=%s&file_id=%s", baseUrl,
                paramStore.get("product_key"), deviceId, streamInEffect, sig, fileId);
        return params;
    }

    /**
     * Requests one page of the v4 event list for a device channel. Optional fields are included
     * only when they carry a value, and the caller's token is sent as share_id.
     */
    @Override
    public GetTimelineDataListResult getTimelineData(
            String baseUrl,
            String token,
            int channelId,
            boolean filterResult,
            String deviceId,
            long startTime,
            long endTime,
            int pageSizde,
            long lastTime,
            ResponseCallback<GetTimelineDataListResult> callback) {

        JSONObject json = buildParamsJson(paramStore);
        try {
            json.put("client_id", paramStore.get("product_key"));
            json.put("channel_id", channelId);
            json.put("device_id", deviceId);
            // end_time is omitted when endTime is 0 or negative, while start_time below is always
            // sent, even when it is 0.
            if (endTime > 0) {
                json.put("end_time", String.valueOf(endTime));
            }
            json.put("start_time", String.valueOf(startTime));
            // page_size goes out as text, for example 20 becomes "20", and only when positive.
            if (pageSizde > 0) {
                json.put("page_size", String.valueOf(pageSizde));
            }
            // filter_result is sent as the text "true" or "false" here, while
            // getTimelineEventListV5 sends 0 or 1 for the same boolean.
            json.put("filter_result", String.valueOf(filterResult));
            // The token argument goes under share_id, not token; the token key keeps the value
            // seeded by buildParamsJson.
            if (!TextUtils.isEmpty(token)) {
                json.put("share_id", token);
            }
            // last_time is included only when positive, so passing 0 requests the page without it.
            if (lastTime > 0) {
                json.put("last_time", String.valueOf(lastTime));
            }
            // use_https is always the boolean true for this request, whatever the caller wants.
            json.put("use_https", true);
            json.put("sig", decryptResponse(json.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(logTag2, "getTimelineEventListV1V2V4 error", e);
        }

        // Posts to eventListV4Path; getTimelineDataPage builds an almost identical body but always
        // sends end_time and posts to eventListV1Path.
        return requestTypedAt(baseUrl, eventListV4Path, json.toString(), GetTimelineDataListResult.class, callback);
    }

    /**
     * Requests the v3 section list for a channel within a time window. shareId, gbFlag and
     * checkPayment are added only when non-empty, and end_time only when positive.
     */
    @Override
    public GetTimelineSectionListV3Result getTimelineSectionByDate(String baseUrl,
                                                                   String shareId,
                                                                   String timeZone,
                                                                   String channelId,
                                                                   String deviceId,
                                                                   long startTime,
                                                                   long endTime,
                                                                   String checkPayment,
                                                                   String gbFlag,
                                                                   ResponseCallback<GetTimelineSectionListV3Result> callback) {
        JSONObject json = buildParamsJson(paramStore);
        try {
            json.put("client_id", paramStore.get("product_key"));
            if (!TextUtils.isEmpty(shareId)) {
                json.put("share_id", shareId);
            }
            if (!TextUtils.isEmpty(gbFlag)) {
                json.put("gb_flag", gbFlag);
            }
            // channelId is a String here and is sent as given; a null value makes Android's
            // JSONObject.put drop the key instead of storing null.
            json.put("channel_id", channelId);
            json.put("device_id", deviceId);
            if (endTime > 0) {
                json.put("end_time", String.valueOf(endTime));
            }
            json.put("start_time", String.valueOf(startTime));
            // The timestamp is added before sign is computed, so every call gets a different sign
            // input even with identical arguments.
            json.put("timestamp", String.valueOf(System.currentTimeMillis()));
            if (!TextUtils.isEmpty(checkPayment)) {
                json.put("check_payment", checkPayment);
            }

            // This endpoint receives the value under the key sign rather than sig; the key name
            // differs per method and must stay as each method has it.
            json.put("sign", decryptResponse(json.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(logTag2, "getTimelineSectionListV3 error", e);
        }
        // Sent to sectionListV3Path on the caller's baseUrl.
        return requestTypedAt(baseUrl, sectionListV3Path, json.toString(),
                GetTimelineSectionListV3Result.class, callback);
    }

    /**
     * 获取短视频已使用空间
     */
    @Override
    public <T extends ClipStorageUsedTime> void getClipStorageUsed(String deviceId, ResponseCallback<T> callback) {
        // Host comes from apiConfig.getServiceHost() rather than from a caller URL; the method
        // returns nothing and hands the callback to requestInferredAsync, which works out the
        // result type from the callback's type parameter T.
        JSONObject json = buildParamsJson(paramStore);
        try {
            json.put("client_id", paramStore.get("product_key"));
            json.put("timestamp", String.valueOf(System.currentTimeMillis()));
            json.put("device_id", deviceId);
            // sign covers token, client_id, timestamp and device_id.
            json.put("sign", decryptResponse(json.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(logTag2, "timelineClipStorage error", e);
        }
        requestInferredAsync(apiConfig.getServiceHost(), clipUsedTimePath, json.toString(), callback);
    }

    @Override
    public CloudRequestResult operateFileList(String baseUrl, String deviceId, List<String> eventIds,
                                              ResponseCallback<CloudRequestResult> callback) {
        // Sends a comma-joined list of event ids to v1EventDelPath.
        JSONObject json = buildParamsJson(paramStore);
        try {
            // Both checks only log a warning; neither returns, so the method goes on to build and
            // send the request.
            if (eventIds == null) {
                Logger.warn(logTag2, "error: eventIds is null!");
            }
            if (eventIds.size() == 0) {
                Logger.warn(logTag2, "error: eventIds is empty!");
            }

            // Joins ids with commas, adding a comma only once eventIdStr is non-empty. For
            // ["a","b","c"] the steps give "a", "a,b", "a,b,c"; for ["","b"] the leading empty id
            // adds nothing and the result is "b"; for ["a","","c"] it is "a,,c". An empty list
            // leaves "".
            String eventIdStr = "";
            for (int i = 0; i < eventIds.size(); i++) {
                String curId = eventIds.get(i);
                // String concatenation in a loop builds a new string each pass; fine for short id
                // lists, since the cost grows with the square of the total length.
                eventIdStr = eventIdStr + (TextUtils.isEmpty(eventIdStr) ? "" : ",") + curId;
            }

            json.put("client_id", paramStore.get("product_key"));
            json.put("device_id", deviceId);
            // event_ids is a single comma-separated string, not a JSON array.
            json.put("event_ids", eventIdStr);
            json.put("timestamp", String.valueOf(System.currentTimeMillis()));

            // sign is computed after event_ids and timestamp are in, so it covers the joined id
            // string.
            json.put("sign", decryptResponse(json.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Same path as shareCloudFile, which receives the ids already joined and also sends
        // channel_id.
        return requestTypedAt(baseUrl, v1EventDelPath, json.toString(), CloudRequestResult.class, callback);
    }

    @Override
    public GetEventSummaryResult getEventSummary(String baseUrl,
                                                 String deviceId,
                                                 int channelId,
                                                 ResponseCallback<GetEventSummaryResult> callback) {
        // Asks for the event summary of one device channel; channel_id is sent as a number.
        JSONObject json = buildParamsJson(paramStore);
        try {
            json.put("client_id", paramStore.get("product_key"));
            json.put("device_id", deviceId);
            json.put("channel_id", channelId);
            // sig covers token, client_id, device_id and channel_id, the only keys in this body.
            json.put("sig", decryptResponse(json.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent to eventSummaryPath on the caller's baseUrl.
        return requestTypedAt(baseUrl, eventSummaryPath, json.toString(), GetEventSummaryResult.class, callback);
    }

    /**
     * 制作短视频
     */
    @Override
    public TimelineClipResult getTimelineClips(
            int channelId,
            String deviceId,
            long startTime,
            long endTime,
            boolean syncUpdate,
            String remark,
            boolean isSummary,
            String host,
            ResponseCallback<TimelineClipResult> callback) {
        // Builds a clip-making request and sends it to clipMakeV2Path on the host argument;
        // getFilteredTimelineClips builds the identical body but sends it to clipMakeV1Path.
        JSONObject json = buildParamsJson(paramStore);
        try {
            json.put("client_id", paramStore.get("product_key"));
            json.put("channel_id", channelId);
            json.put("device_id", deviceId);
            // Both times go out as decimal text; end_time is put before start_time, which does not
            // affect the JSON meaning.
            json.put("end_time", String.valueOf(endTime));
            json.put("start_time", String.valueOf(startTime));
            // The boolean is mapped to a number: true sends 1, false sends 0.
            json.put("is_sync", syncUpdate ? 1 : 0);
            // is_highlights is the string "1" when isSummary is true; when false the key is left
            // out entirely rather than sent as "0".
            if (isSummary) {
                json.put("is_highlights", "1");
            }
            // If remark is null, Android's JSONObject.put removes the title key, so the request
            // carries no title.
            json.put("title", remark);
            json.put("timestamp", String.valueOf(System.currentTimeMillis()));
            // sig is computed after title and timestamp, so both are covered.
            json.put("sig", decryptResponse(json.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(logTag2, "makeClip error", e);
        }
        return requestTypedAt(host, clipMakeV2Path, json.toString(), TimelineClipResult.class, callback);
    }

    @Override
    public <T extends CloudRequestResult> void renameAlbum(String fileId, String newName, String baseUrl, ResponseCallback<T> callback) {
        // Sends fileId and the new name to fileRenameV2Path; removeShare builds the same body for
        // fileRenameV1Path.
        JSONObject json = buildParamsJson(paramStore);
        try {
            json.put("client_id", paramStore.get("product_key"));
            json.put("fileId", fileId);
            json.put("name", newName);
            // sig is computed before the baseUrl fallback below; the host choice is not part of
            // the signed text.
            json.put("sig", decryptResponse(json.toString()));
            // An empty or null baseUrl falls back to the inherited baseUrl field, so callers may
            // omit the host.
            if (TextUtils.isEmpty(baseUrl)) {
                baseUrl = this.baseUrl;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(logTag2, "renameFile error", e);
        }
        // The callback's type parameter T decides how requestInferredAsync reads the response;
        // nothing is returned.
        requestInferredAsync(baseUrl, fileRenameV2Path, json.toString(), callback);
    }

    /**
     * 获取时间轴缩略图
     */
    @Override
    public TimelineRegionResult getTimelineRegionDetail(String deviceId, String token, ResponseCallback<TimelineRegionResult> callback) {
        // Requests timeline region data from apiConfig.getRegionHost() on cdRegionListPath;
        // getTimelineRegion builds the identical body for the service host and regionListV2Path.
        JSONObject json = buildParamsJson(paramStore);
        try {
            json.put("client_id", paramStore.get("product_key"));
            // A non-empty token argument overwrites the token seeded by buildParamsJson; an empty
            // one keeps the seeded value.
            if (!TextUtils.isEmpty(token)) {
                json.put("token", token);
            }
            json.put("device_id", deviceId);
            json.put("timestamp", String.valueOf(System.currentTimeMillis()));
            // sign covers client_id, token, device_id and timestamp.
            json.put("sign", decryptResponse(json.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(logTag2, "getTimelineEventSectionList error", e);
        }
        return requestTypedAt(apiConfig.getRegionHost(), cdRegionListPath,
                json.toString(), TimelineRegionResult.class, callback);
    }

    @Override
    public GetAlbumListResult getAlbumList(String baseUrl, String deviceId, ResponseCallback<GetAlbumListResult> callback) {
        // Starts from an empty JSONObject instead of buildParamsJson, so the token below always
        // comes from paramStore and a cached token is ignored.
        JSONObject json = new JSONObject();
        try {
            json.put("client_id", paramStore.get("product_key"));
            json.put("timestamp", String.valueOf(System.currentTimeMillis()));
            // If paramStore yields no token, put with a null value leaves no token key in the
            // body.
            json.put("token", paramStore.get("token"));
            json.put("device_id", deviceId);
            json.put("sign", decryptResponse(json.toString()));
        } catch (JSONException e) {
            // Unlike most methods, the catch only logs through Logger and does not print a stack
            // trace; the request is still sent.
            Logger.error(logTag2, "requestAlbumList error", e);
        }
        // Sent to hlAlbumListPath on the caller's baseUrl.
        return requestTypedAt(baseUrl, hlAlbumListPath, json.toString(), GetAlbumListResult.class, callback);
    }

    /**
     * 获取事件列表V5
     */
    @Override
    public GetTimelineEventListV5Result getTimelineEventListV5(String baseUrl,
                                                               String token,
                                                               int channelId,
                                                               boolean filterResult,
                                                               String eventType,
                                                               String deviceId,
                                                               long startTime,
                                                               long endTime,
                                                               int pageSizde,
                                                               String gbFlag,
                                                               String pid,
                                                               String pname,
                                                               String checkPayment,
                                                               ResponseCallback<GetTimelineEventListV5Result> callback) {
        // Requests the v5 event list; most filters are optional and are added only when they carry
        // a value, so unset filters send no key at all.
        JSONObject json = buildParamsJson(paramStore);
        try {
            json.put("client_id", paramStore.get("product_key"));
            // channel_id is converted to a string here, while getTimelineData and
            // getTimelineEventList send it as a number.
            json.put("channel_id", String.valueOf(channelId));
            json.put("device_id", deviceId);
            if (endTime > 0) {
                json.put("end_time", String.valueOf(endTime));
            }
            if (!TextUtils.isEmpty(eventType)) {
                json.put("event_type", eventType);
            }
            if (!TextUtils.isEmpty(gbFlag)) {
                json.put("gb_flag", gbFlag);
            }
            if (pageSizde > 0) {
                // page_size is a JSON number here, whereas getTimelineData sends it as text.
                json.put("page_size", pageSizde);
            }
            if (!TextUtils.isEmpty(token)) {
                // The token argument goes under share_id; the token key keeps buildParamsJson's
                // value.
                json.put("share_id", token);
            }
            if (!TextUtils.isEmpty(pid)) {
                // pid is sent as person_id and pname as person_relation, each only when non-empty.
                json.put("person_id", pid);
            }
            if (!TextUtils.isEmpty(pname)) {
                json.put("person_relation", pname);
            }
            json.put("start_time", String.valueOf(startTime));
            // The boolean maps to a number: true sends 0, false sends 1.
            json.put("filter_result", filterResult ? 0 : 1);
            json.put("timestamp", String.valueOf(System.currentTimeMillis()));
            if (!TextUtils.isEmpty(checkPayment)) {
                json.put("check_payment", checkPayment);
            }

            // sign covers every key above, including timestamp and check_payment when present.
            json.put("sign", decryptResponse(json.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(logTag2, "getTimelineEventListV5 error", e);
        }

        // Sent to eventListV5Path on the caller's baseUrl.
        return requestTypedAt(baseUrl, eventListV5Path, json.toString(), GetTimelineEventListV5Result.class, callback);
    }


    @Override
    public <T extends CloudFileInfo> void getCloudFileInfo(String fileId,
                                                           String extra,
                                                           long version,
                                                           boolean useHttps,
                                                           String host,
                                                           ResponseCallback<T> callback) {
        // Requests one cloud file's details from fileGetV1Path on the host argument;
        // queryCloudFiles builds the identical body for fileGetV2Path.
        JSONObject json = buildParamsJson(paramStore);
        try {
            json.put("client_id", paramStore.get("product_key"));
            json.put("fileId", fileId);
            // extra is included only when non-empty.
            if (!TextUtils.isEmpty(extra)) {
                json.put("extra", extra);
            }
            // version is sent as text when it is 0 or more, so 0 is sent while -1 leaves the key
            // out.
            if (version >= 0) {
                json.put("version", String.valueOf(version));
            }
            // use_https is the caller's boolean, stored as a JSON boolean rather than text.
            json.put("use_https", useHttps);
            json.put("sig", decryptResponse(json.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(logTag2, "getFileInfo error", e);
        }
        // Nothing is returned; the typed callback receives the result through
        // requestInferredAsync.
        requestInferredAsync(host, fileGetV1Path, json.toString(), callback);
    }

    /**
     * 生成录像下载地址(v6)
     */
    @Override
    public String composeRequestUrl(String baseUrl, String deviceId, String channelId, String token) {
        // 缓存的token优先于默认token
        String streamInEffect = (String) this.paramStore.get("token");
        // Same token precedence as buildParamsJson: a non-empty cached token replaces
        // paramStore's.
        if (this.cacheStore != null) {
            String extraStream = (String) this.cacheStore.get("token");
            if (!TextUtils.isEmpty(extraStream)) {
                streamInEffect = extraStream;
            }
        }

        // The signed string lists channel_id, client_id, device_id and token in that fixed order,
        // which differs from the order of parameters in the URL below.
        String params = String.format("channel_id=%s&client_id=%s&device_id=%s&token=%s",
                channelId,
                paramStore.get("product_key"), deviceId, streamInEffect);

        // Worked example: product_secret "S", channel "1", product_key "K", device "D", resolved
        // token "T" gives md5 input "S&channel_id=1&client_id=K&device_id=D&token=T".
        String sig = MD5Utils.md5(paramStore.get("product_secret") + "&" + params);

        params = String.format("ipcamera://%s/lecam/v6/section/download?client_id=%s&token=%s&device_id=%s&channel_id=%s&sig=%s",
                baseUrl, paramStore.get("product_key"), token, deviceId, channelId, sig);
        return params;
    }

    @Override
    public <T extends CloudRequestResult> void updateAlbumState(String fileId, long version, String baseUrl, ResponseCallback<T> callback) {
        // Sends fileId and version to fileDeleteV1Path; cancelShare builds the same body for
        // fileDeleteV2Path.
        JSONObject json = buildParamsJson(paramStore);
        try {
            json.put("client_id", paramStore.get("product_key"));
            json.put("fileId", fileId);
            // version is a JSON number here with no range check, unlike the file get methods,
            // which send it as text and skip negative values.
            json.put("version", version);
            json.put("sig", decryptResponse(json.toString()));
            // An empty baseUrl falls back to the inherited baseUrl field before sending.
            if (TextUtils.isEmpty(baseUrl)) {
                baseUrl = this.baseUrl;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(logTag2, "deleteFile error", e);
        }
        requestInferredAsync(baseUrl, fileDeleteV1Path, json.toString(), callback);
    }

    @Override
    public CloudRequestResult setFileStatus(String channelId,
                                            String deviceId,
                                            boolean deleteClip,
                                            long startTime,
                                            long endTime,
                                            String baseUrl,
                                            ResponseCallback<CloudRequestResult> callback) {
        // Sends a section request to sectionDeletePath with an if_delete_clip flag; markFilesRead
        // targets v1SectionDelPath with sign and a timestamp instead.
        JSONObject json = buildParamsJson(paramStore);
        try {
            json.put("client_id", paramStore.get("product_key"));
            json.put("channel_id", channelId);
            json.put("device_id", deviceId);
            // The boolean maps to 1 or 0.
            json.put("if_delete_clip", deleteClip ? 1 : 0);
            // start_time is omitted when startTime is 0 or negative, while end_time is always
            // sent.
            if (startTime > 0) {
                json.put("start_time", String.valueOf(startTime));
            }
            json.put("end_time", String.valueOf(endTime));
            // No timestamp is added here, so sig covers only the token, ids, flag and times.
            json.put("sig", decryptResponse(json.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(logTag2, "deleteTimelineSections error", e);
        }
        return requestTypedAt(baseUrl, sectionDeletePath, json.toString(),
                CloudRequestResult.class, callback);
    }

    @Override
    public GetTimelineDataListResult getTimelineDataByAlbum(String baseUrl,
                                                            String channelId,
                                                            String deviceId,
                                                            long startTime,
                                                            long endTime,
                                                            long lastTime,
                                                            int pageSize,
                                                            String shareId,
                                                            ResponseCallback<GetTimelineDataListResult> callback) {
        // Requests the v1 section list for a time window.
        JSONObject json = buildParamsJson(paramStore);
        try {
            json.put("client_id", paramStore.get("product_key"));
            json.put("channel_id", channelId);
            json.put("device_id", deviceId);
            // Both times are always sent as text, with no positivity check, unlike the event list
            // methods.
            json.put("start_time", String.valueOf(startTime));
            json.put("end_time", String.valueOf(endTime));
            // page_size is a JSON number and is only sent when positive.
            if (pageSize > 0) {
                json.put("page_size", pageSize);
            }
            if (lastTime > 0) {
                json.put("last_time", String.valueOf(lastTime));
            }
            // share_id is added only when non-empty; the token key keeps buildParamsJson's value.
            if (!TextUtils.isEmpty(shareId)) {
                json.put("share_id", shareId);
            }
            // use_https is always true for this request.
            json.put("use_https", true);
            json.put("sig", decryptResponse(json.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(logTag2, "getTimelineSectionListV1 error", e);
        }

        // getTimelineDataByTime builds this exact body but posts to sectionListV2Path.
        return requestTypedAt(baseUrl, sectionListV1Path, json.toString(), GetTimelineDataListResult.class, callback);
    }

    @Override
    public CloudRequestResult moveCloudFile(String channelId,
                                            String deviceId,
                                            String eventId,
                                            String eventType,
                                            long startTime,
                                            String baseUrl,
                                            ResponseCallback<CloudRequestResult> callback) {
        // Sends a single event_id with its type and start time to eventDeletePath on the caller's
        // baseUrl.
        JSONObject json = buildParamsJson(paramStore);
        try {
            json.put("client_id", paramStore.get("product_key"));
            json.put("channel_id", channelId);
            json.put("device_id", deviceId);
            json.put("event_id", eventId);
            json.put("event_type", eventType);
            // start_time is always sent as text, even when 0.
            json.put("start_time", String.valueOf(startTime));

            json.put("sig", decryptResponse(json.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request goes to eventDeletePath, which handles one event per call, unlike the
        // comma-joined batches sent by deleteFileList.
        return requestTypedAt(baseUrl, eventDeletePath, json.toString(),
                CloudRequestResult.class, callback);
    }

    /**
     * 获取时间轴时间分布
     */
    @Override
    public SummaryResult getSummary(String baseUrl,
                                    String deviceId,
                                    String timeZone,
                                    int channelId,
                                    ResponseCallback<SummaryResult> callback) {
        // Requests the section summary from sectionSummaryV2Path.
        JSONObject json = buildParamsJson(paramStore);
        try {
            json.put("client_id", paramStore.get("product_key"));
            json.put("device_id", deviceId);
            json.put("channel_id", channelId);
            // Both flags are always the fixed string "0"; callers cannot change them.
            json.put("invoke_flag", "0");
            json.put("force_dp_flag", "0");
            // This method uses decryptPayload rather than decryptResponse to produce sig;
            // getSmbEventList is the only other one that does.
            json.put("sig", decryptPayload(json.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(logTag2, "getSectionSummary error", e);
        }
        return requestTypedAt(baseUrl, sectionSummaryV2Path, json.toString(), SummaryResult.class, callback);
    }

    @Override
    public <T extends CloudRequestResult> void addFilesToAlbum(String baseUrl, String deviceId, List<String> picIds, String startTime, String endTime, ResponseCallback<T> callback) {
        // Starts from an empty JSONObject, so the token comes from paramStore directly and a
        // cached token is not applied.
        JSONObject json = new JSONObject();
        try {
            json.put("client_id", paramStore.get("product_key"));
            json.put("timestamp", String.valueOf(System.currentTimeMillis()));
            json.put("token", paramStore.get("token"));
            json.put("device_id", deviceId);
            // The ids are serialised into a JSON array and then stored as that array's text. For
            // ["p1","p2"] pic_ids holds the string ["p1","p2"], not a nested array. A null or
            // empty list leaves the key out.
            if (picIds != null) {
                JSONArray jsonArray = new JSONArray();
                for (String picId : picIds) {
                    jsonArray.put(picId);
                }
                if (jsonArray.length() > 0) {
                    json.put("pic_ids", jsonArray.toString());
                }
            }
            // The times arrive as strings and are sent as given, each only when non-empty.
            if (!TextUtils.isEmpty(startTime)) {
                json.put("start_time", startTime);
            }
            if (!TextUtils.isEmpty(endTime)) {
                json.put("end_time", endTime);
            }
            json.put("sign", decryptResponse(json.toString()));
        } catch (JSONException e) {
            Logger.error(logTag2, "deleteAlbumPicList error", e);
        }
        // Posts to hlPicDeletePath on the caller's baseUrl.
        requestInferredAsync(baseUrl, hlPicDeletePath, json.toString(), callback);
    }

    /**
     * 获取时间轴当日时间轴数据
     */
    @Override
    public GetTimelineSectionListV3Result getTimelineSections(String baseUrl, String token,
                                                              String timeZone, String channelId,
                                                              String deviceId,
                                                              long startTime, long endTime,
                                                              int pageSize,
                                                              ResponseCallback<GetTimelineSectionListV3Result> callback) {
        // Requests one day's sections from v1SectionListPath.
        JSONObject json = buildParamsJson(paramStore);
        try {
            json.put("client_id", paramStore.get("product_key"));
            // A non-empty token argument replaces the token seeded by buildParamsJson.
            if (!TextUtils.isEmpty(token)) {
                json.put("token", token);
            }
            // page_size is sent as text and only when positive.
            if (pageSize > 0) {
                json.put("page_size", String.valueOf(pageSize));
            }
            json.put("channel_id", channelId);
            json.put("device_id", deviceId);
            // end_time is included only when positive; start_time is always sent.
            if (endTime > 0) {
                json.put("end_time", String.valueOf(endTime));
            }
            json.put("start_time", String.valueOf(startTime));
            json.put("timestamp", String.valueOf(System.currentTimeMillis()));
            // sign covers every key above, including timestamp.
            json.put("sign", decryptResponse(json.toString()));

        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(logTag2, "getTimelineSectionListV4 error", e);
        }

        return requestTypedAt(baseUrl, v1SectionListPath, json.toString(),
                GetTimelineSectionListV3Result.class, callback);
    }

    @Override
    public GetTimelineEventListV5Result getTimelineEventList(
            String baseUrl,
            String token,
            int channelId,
            boolean filterResult,
            String deviceId,
            long startTime,
            long endTime,
            int pageSizde,
            long lastTime,
            ResponseCallback<GetTimelineEventListV5Result> callback) {
        // Requests the event list from v1EventListPath.
        JSONObject json = buildParamsJson(paramStore);
        try {
            json.put("client_id", paramStore.get("product_key"));
            json.put("channel_id", channelId);
            json.put("device_id", deviceId);
            if (endTime > 0) {
                json.put("end_time", String.valueOf(endTime));
            }
            json.put("start_time", String.valueOf(startTime));
            // page_size is sent as text and only when positive.
            if (pageSizde > 0) {
                json.put("page_size", String.valueOf(pageSizde));
            }
            json.put("timestamp", String.valueOf(System.currentTimeMillis()));
            // sign is computed over token, client_id, channel_id, device_id, the times, page_size
            // when present, and timestamp.
            json.put("sign", decryptResponse(json.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(logTag2, "getTimelineEventListV6 error", e);
        }
        // Returns GetTimelineEventListV5Result, the same type as getTimelineEventListV5, though
        // the body here carries fewer keys.
        return requestTypedAt(baseUrl, v1EventListPath,
                json.toString(), GetTimelineEventListV5Result.class, callback);
    }

    @Override
    public GetTimelineDataListResult getTimelineDataByTime(String baseUrl,
                                                           String channelId,
                                                           String deviceId,
                                                           long startTime,
                                                           long endTime,
                                                           long lastTime,
                                                           int pageSize,
                                                           String shareId,
                                                           ResponseCallback<GetTimelineDataListResult> callback) {
        // Identical body to getTimelineDataByAlbum; only the path differs, so the two must be
        // changed together to keep them in step.
        JSONObject json = buildParamsJson(paramStore);
        try {
            json.put("client_id", paramStore.get("product_key"));
            json.put("channel_id", channelId);
            json.put("device_id", deviceId);
            json.put("start_time", String.valueOf(startTime));
            json.put("end_time", String.valueOf(endTime));
            if (pageSize > 0) {
                json.put("page_size", pageSize);
            }
            if (lastTime > 0) {
                json.put("last_time", String.valueOf(lastTime));
            }
            if (!TextUtils.isEmpty(shareId)) {
                json.put("share_id", shareId);
            }
            json.put("use_https", true);
            json.put("sig", decryptResponse(json.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(logTag2, "getTimelineSectionListV1 error", e);
        }

        // Posts to sectionListV2Path.
        return requestTypedAt(baseUrl, sectionListV2Path, json.toString(), GetTimelineDataListResult.class, callback);
    }

    /**
     * 获取短视频统计值
     */
    @Override
    public <T extends ClipSumResult> void getClipSummary(String deviceId, ResponseCallback<T> callback) {
        // Clip summary request sent to the service host, not a caller URL.
        JSONObject json = buildParamsJson(paramStore);
        try {
            json.put("client_id", paramStore.get("product_key"));
            json.put("timestamp", String.valueOf(System.currentTimeMillis()));
            json.put("device_id", deviceId);
            // sign covers token, client_id, timestamp and device_id.
            json.put("sign", decryptResponse(json.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(logTag2, "get Clip sum error", e);
        }
        // Sent to clipSumPath via requestInferredAsync; nothing is returned.
        requestInferredAsync(apiConfig.getServiceHost(), clipSumPath, json.toString(), callback);
    }

    /**
     * 获取短视频存储信息
     */
    @Override
    public <T extends ClipStorageResult> void getClipStorage(String deviceId, ResponseCallback<T> callback) {
        // Clip storage request for the service host; unlike the two clip methods above it adds no
        // timestamp and uses the key sig.
        JSONObject json = buildParamsJson(paramStore);
        try {
            json.put("client_id", paramStore.get("product_key"));
            json.put("device_id", deviceId);
            json.put("sig", decryptResponse(json.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(logTag2, "getClipStorage error", e);
        }
        // Sent to clipStoragePath on apiConfig.getServiceHost().
        requestInferredAsync(apiConfig.getServiceHost(), clipStoragePath, json.toString(), callback);
    }

    /**
     * 制作短视频（V1版本），与V2相比只是路由不同
     */
    @Override
    public TimelineClipResult getFilteredTimelineClips(
            int channelId,
            String deviceId,
            long startTime,
            long endTime,
            boolean syncUpdate,
            String remark,
            boolean isSummary,
            String host,
            ResponseCallback<TimelineClipResult> callback) {
        // Body matches getTimelineClips key for key, so changes to one should be made to both.
        JSONObject json = buildParamsJson(paramStore);
        try {
            json.put("client_id", paramStore.get("product_key"));
            json.put("channel_id", channelId);
            json.put("device_id", deviceId);
            json.put("end_time", String.valueOf(endTime));
            json.put("start_time", String.valueOf(startTime));
            json.put("is_sync", syncUpdate ? 1 : 0);
            if (isSummary) {
                json.put("is_highlights", "1");
            }
            json.put("title", remark);
            json.put("timestamp", String.valueOf(System.currentTimeMillis()));
            json.put("sig", decryptResponse(json.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(logTag2, "makeClip error", e);
        }
        // Only the path differs: clipMakeV1Path.
        return requestTypedAt(host, clipMakeV1Path, json.toString(), TimelineClipResult.class, callback);
    }

    @Override
    public <T extends CloudRequestResult> void createAlbum(String baseUrl, String deviceId, String picId, String name, ResponseCallback<T> callback) {
        // Starts from an empty JSONObject, so the token comes from paramStore and a cached token
        // is ignored.
        JSONObject json = new JSONObject();
        try {

            json.put("client_id", paramStore.get("product_key"));
            json.put("timestamp", String.valueOf(System.currentTimeMillis()));
            json.put("token", paramStore.get("token"));
            json.put("device_id", deviceId);
            // pic_id and name are sent as given; a null value drops the key.
            json.put("pic_id", picId);
            json.put("name", name);
            json.put("sign", decryptResponse(json.toString()));
        } catch (JSONException e) {
            Logger.error(logTag2, "renameAlbumPic error", e);
        }
        // Posts to hlPicRenamePath on the caller's baseUrl.
        requestInferredAsync(baseUrl, hlPicRenamePath, json.toString(), callback);
    }

    /**
     * 获取缩略图URL
     */
    @Override
    public String buildPlaybackUrl(String baseUrl, String deviceId, String fileId) {
        // 缓存的token优先于默认token
        String streamInEffect = (String) this.paramStore.get("token");
        // Builds a thumbnail download URL exactly as resolveFileUrl does, with the same signed
        // string, but using the /core/v1/image/tn/download path.
        if (this.cacheStore != null) {
            String extraStream = (String) this.cacheStore.get("token");
            if (!TextUtils.isEmpty(extraStream)) {
                streamInEffect = extraStream;
            }
        }

        String params = String.format("client_id=%s&device_id=%s&token=%s", paramStore.get("product_key"),
                deviceId, streamInEffect);
        // The signed input is product_secret + "&" + client_id=K&device_id=D&token=T; fileId is
        // not part of it.
        String sig = MD5Utils.md5(paramStore.get("product_secret") + "&" + params);

        params = String.format("%s/core/v1/image/tn/download?client_id=%s&device_id=%s&token=%s&sig=%s&file_id=%s", baseUrl,
                paramStore.get("product_key"), deviceId, streamInEffect, sig, fileId);
        return params;
    }

    /**
     * 获取短视频列表
     */
    @Override
    public GetClipFileListResult getClipFileList(String deviceId, long lastClipTime,
                                                 int pageSize, ResponseCallback<GetClipFileListResult> callback) {
        // Requests a page of clips from clipIdxListPath on the service host.
        JSONObject json = buildParamsJson(paramStore);
        try {
            json.put("client_id", paramStore.get("product_key"));
            json.put("timestamp", String.valueOf(System.currentTimeMillis()));
            json.put("device_id", deviceId);
            // last_clip_time is always sent as text, even when 0.
            json.put("last_clip_time", String.valueOf(lastClipTime));
            // page_size is a JSON number and is sent even when 0 or negative.
            json.put("page_size", pageSize);
            json.put("sign", decryptResponse(json.toString()));
        } catch (JSONException e) {
            // The catch only logs; the request below still goes out.
            Logger.error(logTag2, "getClipFileList error", e);
        }
        return requestTypedAt(apiConfig.getServiceHost(), clipIdxListPath, json.toString(), GetClipFileListResult.class, callback);
    }

    /**
     * 一键生相册
     */
    @Override
    public <T extends CollectAlbumResult> void collectAlbum(String baseUrl, String deviceId, long startTime, long endTime, ResponseCallback<T> callback) {
        // Starts from an empty JSONObject, so the token comes from paramStore and a cached token
        // is ignored.
        JSONObject json = new JSONObject();
        try {
            json.put("client_id", paramStore.get("product_key"));
            json.put("timestamp", String.valueOf(System.currentTimeMillis()));
            json.put("token", paramStore.get("token"));
            json.put("device_id", deviceId);
            // Both times are always sent as text.
            json.put("start_time", String.valueOf(startTime));
            json.put("end_time", String.valueOf(endTime));
            json.put("sign", decryptResponse(json.toString()));
        } catch (JSONException e) {
            Logger.error(logTag2, "collectAlbum error", e);
        }
        // Posts to hlAlbumCollectPath on the caller's baseUrl.
        requestInferredAsync(baseUrl, hlAlbumCollectPath, json.toString(), callback);
    }

    @Override
    public GetTimelineDataListResult getTimelineDataPage(String baseUrl,
                                                         String token,
                                                         int channelId,
                                                         boolean filterResult,
                                                         String deviceId,
                                                         long startTime,
                                                         long endTime,
                                                         int pageSize,
                                                         long lastTime,
                                                         ResponseCallback<GetTimelineDataListResult> callback) {
        // Like getTimelineData, except that end_time is always sent here and the path is
        // eventListV1Path.
        JSONObject json = buildParamsJson(paramStore);
        try {
            json.put("client_id", paramStore.get("product_key"));
            json.put("channel_id", channelId);
            json.put("device_id", deviceId);
            json.put("end_time", String.valueOf(endTime));
            json.put("start_time", String.valueOf(startTime));
            if (pageSize > 0) {
                json.put("page_size", String.valueOf(pageSize));
            }
            // filter_result goes out as the text "true" or "false".
            json.put("filter_result", String.valueOf(filterResult));
            if (!TextUtils.isEmpty(token)) {
                json.put("share_id", token);
            }
            if (lastTime > 0) {
                json.put("last_time", String.valueOf(lastTime));
            }
            // use_https is always true.
            json.put("use_https", true);
            json.put("sig", decryptResponse(json.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(logTag2, "getTimelineEventListV1V2V4 error", e);
        }

        return requestTypedAt(baseUrl, eventListV1Path, json.toString(), GetTimelineDataListResult.class, callback);
    }

    /**
     * 检查新相册
     */
    @Override
    public <T extends CheckNewAlbumResult> void checkNewAlbum(ResponseCallback<T> callback) {
        // Body holds only client_id, timestamp and token, with the token read directly from
        // paramStore.
        JSONObject json = new JSONObject();
        try {
            json.put("client_id", paramStore.get("product_key"));
            json.put("timestamp", String.valueOf(System.currentTimeMillis()));
            json.put("token", paramStore.get("token"));
            json.put("sign", decryptResponse(json.toString()));
        } catch (JSONException e) {
            Logger.error(logTag2, "checkNewAlbum error", e);
        }
        // Sent to hlAlbumNewPath on the service host.
        requestInferredAsync(apiConfig.getServiceHost(), hlAlbumNewPath, json.toString(), callback);
    }

    /**
     * 获取SMB事件列表
     */
    @Override
    public <T extends SMBGetEventListResponse> void getSmbEventList(String storeId,
                                                                    int needChild,
                                                                    String eventType,
                                                                    String deviceId,
                                                                    long startTime,
                                                                    long endTime,
                                                                    int currentPage,
                                                                    int pageSize,
                                                                    String entryId,
                                                                    ResponseCallback<T> callback) {
        // Builds an event list query with camelCase keys and sends it to apiConfig.getEventHost()
        // on deviceEventListPath.
        JSONObject json = buildParamsJson(paramStore);
        try {
            if (!TextUtils.isEmpty(storeId)) {
                json.put("storeId", storeId);
            }
            // needChild is always sent as a number, even when 0.
            json.put("needChild", needChild);
            if (!TextUtils.isEmpty(eventType)) {
                json.put("eventType", eventType);
            }
            if (!TextUtils.isEmpty(deviceId)) {
                json.put("deviceId", deviceId);
            }
            // The numeric filters use != 0, so a negative startTime, endTime, currentPage or
            // pageSize is still sent, unlike the > 0 checks used elsewhere.
            if (startTime != 0) {
                json.put("startTime", String.valueOf(startTime));
            }
            if (endTime != 0) {
                json.put("endTime", String.valueOf(endTime));
            }
            if (currentPage != 0) {
                json.put("currentPage", currentPage);
            }
            if (pageSize != 0) {
                json.put("pageSize", pageSize);
            }
            if (!TextUtils.isEmpty(entryId)) {
                json.put("entryId", entryId);
            }
            // sig comes from decryptPayload here, as in getSummary.
            json.put("sig", decryptPayload(json.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getEventHost(), deviceEventListPath, json.toString(), callback);
    }

    @Override
    public <T extends CloudRequestResult> void removeAlbum(String baseUrl, String deviceId, long startTime, long endTime, ResponseCallback<T> callback) {
        // Starts from an empty JSONObject, so the token comes from paramStore.
        JSONObject json = new JSONObject();
        try {
            json.put("client_id", paramStore.get("product_key"));
            json.put("timestamp", String.valueOf(System.currentTimeMillis()));
            json.put("token", paramStore.get("token"));
            json.put("device_id", deviceId);
            json.put("start_time", String.valueOf(startTime));
            json.put("end_time", String.valueOf(endTime));
            json.put("sign", decryptResponse(json.toString()));
        } catch (JSONException e) {
            Logger.error(logTag2, "deleteAlbum error", e);
        }
        // Posts to hlAlbumDeletePath on the caller's baseUrl.
        requestInferredAsync(baseUrl, hlAlbumDeletePath, json.toString(), callback);
    }

    @Override
    public <T extends CloudFileInfo> void queryCloudFiles(String fileId, String extra,
                                                          long version, boolean useHttps,
                                                          String host, ResponseCallback<T> callback) {
        // Same body as getCloudFileInfo; a version of 0 is sent, while a negative one is left out.
        JSONObject json = buildParamsJson(paramStore);
        try {
            json.put("client_id", paramStore.get("product_key"));
            json.put("fileId", fileId);
            if (!TextUtils.isEmpty(extra)) {
                json.put("extra", extra);
            }
            if (version >= 0) {
                json.put("version", String.valueOf(version));
            }
            json.put("use_https", useHttps);
            json.put("sig", decryptResponse(json.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(logTag2, "getFileInfo error", e);
        }
        // Posts to fileGetV2Path on the host argument.
        requestInferredAsync(host, fileGetV2Path, json.toString(), callback);
    }

    @Override
    public <T extends GetAlbumPicListResult> void getAlbumPicList(String baseUrl, String deviceId, long startTime, long endTime, ResponseCallback<T> callback) {
        // Starts from an empty JSONObject, so the token comes from paramStore.
        JSONObject json = new JSONObject();
        try {
            json.put("client_id", paramStore.get("product_key"));
            json.put("timestamp", String.valueOf(System.currentTimeMillis()));
            json.put("token", paramStore.get("token"));
            json.put("device_id", deviceId);
            json.put("start_time", String.valueOf(startTime));
            json.put("end_time", String.valueOf(endTime));
            json.put("sign", decryptResponse(json.toString()));
        } catch (JSONException e) {
            Logger.error(logTag2, "requestAlbumPicList error", e);
        }
        // Posts to hlAlbumPicPath on the caller's baseUrl.
        requestInferredAsync(baseUrl, hlAlbumPicPath, json.toString(), callback);
    }

    @Override
    public boolean checkCredentials(String key, String value) {
        // Returns whatever the inherited putParam returns for this key and value; nothing here
        // touches cacheStore, unlike checkFileExists.
        return putParam(key, value);
    }


    /**
     * 删除时间轴片段
     */
    @Override
    public CloudRequestResult markFilesRead(String channelId,
                                            String deviceId,
                                            boolean deleteClip,
                                            long startTime,
                                            long endTime,
                                            String baseUrl,
                                            ResponseCallback<CloudRequestResult> callback) {
        // Sends a section time range to v1SectionDelPath.
        JSONObject json = buildParamsJson(paramStore);
        try {
            json.put("client_id", paramStore.get("product_key"));
            json.put("channel_id", channelId);
            json.put("device_id", deviceId);
            // start_time is left out when startTime is 0 or negative, while end_time is always
            // sent.
            if (startTime > 0) {
                json.put("start_time", String.valueOf(startTime));
            }
            json.put("end_time", String.valueOf(endTime));
            json.put("timestamp", String.valueOf(System.currentTimeMillis()));
            // sign covers token, client_id, channel_id, device_id, the times and timestamp.
            json.put("sign", decryptResponse(json.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(logTag2, "deleteTimelineSections error", e);
        }
        return requestTypedAt(baseUrl, v1SectionDelPath,
                json.toString(), CloudRequestResult.class, callback);
    }

    @Override
    public TimelineRegionResult getTimelineRegion(String deviceId, String token, ResponseCallback<TimelineRegionResult> callback) {
        // Same body as getTimelineRegionDetail; only the host and path differ.
        JSONObject json = buildParamsJson(paramStore);
        try {
            json.put("client_id", paramStore.get("product_key"));
            if (!TextUtils.isEmpty(token)) {
                json.put("token", token);
            }
            json.put("device_id", deviceId);
            json.put("timestamp", String.valueOf(System.currentTimeMillis()));
            json.put("sign", decryptResponse(json.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(logTag2, "getTimelineEventSectionList error", e);
        }
        // Uses apiConfig.getServiceHost() with regionListV2Path.
        return requestTypedAt(apiConfig.getServiceHost(), regionListV2Path,
                json.toString(), TimelineRegionResult.class, callback);
    }

    /**
     * 重命名文件
     */
    @Override
    public <T extends CloudRequestResult> void removeShare(String fileId, String newName,
                                                           String baseUrl, ResponseCallback<T> callback) {
        // Sends fileId and name to fileRenameV1Path.
        JSONObject json = buildParamsJson(paramStore);
        try {
            json.put("client_id", paramStore.get("product_key"));
            json.put("fileId", fileId);
            json.put("name", newName);
            json.put("sig", decryptResponse(json.toString()));
            // An empty baseUrl falls back to the inherited baseUrl field.
            if (TextUtils.isEmpty(baseUrl)) {
                baseUrl = this.baseUrl;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(logTag2, "renameFile error", e);
        }
        requestInferredAsync(baseUrl, fileRenameV1Path, json.toString(), callback);
    }

    /**
     * 根据分享ID获取分享token
     */
    @Override
    public ShareIdToTokenResult convertShareIdToToken(String shareId, ResponseCallback<ShareIdToTokenResult> callback) {
        // Starts from an empty JSONObject, so the token comes from paramStore.
        JSONObject json = new JSONObject();
        try {
            json.put("client_id", paramStore.get("product_key"));
            json.put("share_id", shareId);
            // The token goes under access_token here, and the body carries no token key.
            json.put("access_token", paramStore.get("token"));
            json.put("sig", decryptResponse(json.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(logTag2, "getSharedCameraToken error", e);
        }
        // Sent to sharIdToTokenPath on the service host.
        return requestTypedAt(apiConfig.getServiceHost(), sharIdToTokenPath, json.toString(), ShareIdToTokenResult.class, callback);
    }

    @Override
    public <T extends CloudRequestResult> void cancelShare(String fileId, long version,
                                                               String baseUrl, ResponseCallback<T> callback) {
        // Sends fileId and a numeric version to fileDeleteV2Path.
        JSONObject json = buildParamsJson(paramStore);
        try {
            json.put("client_id", paramStore.get("product_key"));
            json.put("fileId", fileId);
            json.put("version", version);
            json.put("sig", decryptResponse(json.toString()));
            // An empty baseUrl falls back to the inherited baseUrl field.
            if (TextUtils.isEmpty(baseUrl)) {
                baseUrl = this.baseUrl;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(logTag2, "deleteFile error", e);
        }
        requestInferredAsync(baseUrl, fileDeleteV2Path, json.toString(), callback);
    }

    /**
     * Stores the pair in cacheStore and always returns true. A "token" entry stored here overrides
     * paramStore's token in buildParamsJson and in the token-resolving URL builders. For example,
     * after checkFileExists("token", "T2") the next buildParamsJson call puts "T2" instead of the
     * default token.
     */
    @Override
    public boolean checkFileExists(String key, String value) {
        // 缓存的参数，优先级高于默认参数
        synchronized (this) {
            // Locking on this makes creation and the put happen together, so two first calls
            // cannot each create a separate store and lose a value.
            if (this.cacheStore == null) {
                this.cacheStore = new RequestParams();
                this.cacheStore.put(key, value);
            } else {
                this.cacheStore.put(key, value);
            }
        }
        return true;
    }

    /**
     * Returns a new JSONObject holding only token. The paramStore argument shadows the field, and
     * every caller here passes the field. A null argument yields an empty object, and the cached
     * token is checked against the field cacheStore regardless of the argument.
     */
    @Override
    public JSONObject buildParamsJson(RequestParams paramStore) {
        // A fresh object per call, so each request body starts independent of the others.
        JSONObject json = new JSONObject();
        // 获取参数
        if (paramStore != null) {
            try {
                // paramStore's token goes in first so that it remains when no cached token exists;
                // if the lookup returns null, Android's JSONObject.put leaves the key out.
                json.put("token", paramStore.get("token"));

                // 缓存的token优先级高于默认token
                if (this.cacheStore != null) {
                    String cacheToken = (String) this.cacheStore.get("token");
                    // Only a non-empty cached token overwrites; for example a cached "" keeps
                    // paramStore's token.
                    if (!TextUtils.isEmpty(cacheToken)) {
                        json.put("token", cacheToken);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.error(logTag2, "getCommonParams error", e);
            }
        }
        return json;
    }

    /**
     * 获取缩略图URL
     */
    @Override
    public String getDeviceCode(String baseUrl, String evtId) {
        // Builds an event thumbnail URL with no sig. The token comes from paramStore only, so a
        // cached token is not used, and String.format inserts every value as-is without URL
        // encoding.
        return String.format("%s/lecam/v1/event/thumbnail?client_id=%s&token=%s&event_id=%s",
                baseUrl, paramStore.get("product_key"), paramStore.get("token"), evtId);
    }

    @Override
    public CloudRequestResult deleteFileList(String baseUrl, String deviceId, List<String> eventIds,
                                             ResponseCallback<CloudRequestResult> callback) {

        // Sends a comma-joined list of event ids to eventDeleteBatchPath, using the same joining
        // rule as operateFileList.
        JSONObject json = buildParamsJson(paramStore);
        try {
            // Both checks only log a warning and do not stop the request.
            if (eventIds == null) {
                Logger.warn(logTag2, "error: eventIds is null!");
            }
            if (eventIds.size() == 0) {
                Logger.warn(logTag2, "error: eventIds is empty!");
            }

            // ["e1","e2"] becomes "e1,e2"; an empty list yields "".
            String eventIdStr = "";
            for (int i = 0; i < eventIds.size(); i++) {
                String curId = eventIds.get(i);
                eventIdStr = eventIdStr + (TextUtils.isEmpty(eventIdStr) ? "" : ",") + curId;
            }

            json.put("client_id", paramStore.get("product_key"));
            json.put("device_id", deviceId);
            json.put("event_ids", eventIdStr);
            // No timestamp is added here, and the value is stored under sig, not sign.
            json.put("sig", decryptResponse(json.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return requestTypedAt(baseUrl, eventDeleteBatchPath, json.toString(), CloudRequestResult.class, callback);
    }

    /**
     * 生成录像下载地址(v2)
     */
    @Override
    public String createSignature(String baseUrl, String deviceId, String channelId, String token) {
        // 缓存的token优先于默认token
        String streamInEffect = (String) this.paramStore.get("token");
        // Resolves the token the same way as composeRequestUrl.
        if (this.cacheStore != null) {
            String extraStream = (String) this.cacheStore.get("token");
            if (!TextUtils.isEmpty(extraStream)) {
                streamInEffect = extraStream;
            }
        }

        // The signed string has the same fixed key order as in composeRequestUrl.
        String params = String.format("channel_id=%s&client_id=%s&device_id=%s&token=%s",
                channelId,
                paramStore.get("product_key"), deviceId, streamInEffect);

        // The md5 input is product_secret + "&" + the query string above.
        String sig = MD5Utils.md5(paramStore.get("product_secret") + "&" + params);

        // Same layout as composeRequestUrl but with the v2 section download path; the token query
        // value is the argument, while the signed string used the resolved token.
        params = String.format("ipcamera://%s/lecam/v2/section/download?client_id=%s&token=%s&device_id=%s&channel_id=%s&sig=%s",
                baseUrl, paramStore.get("product_key"), token, deviceId, channelId, sig);
        return params;
    }

    @Override
    public GetImageListResult getImageList(String deviceId, long lastTime, long endTime, long startTime,
                                           String baseUrl, ResponseCallback<GetImageListResult> callback) {
        // Requests an image list from imageListPath on the caller's baseUrl.
        JSONObject json = buildParamsJson(paramStore);
        try {
            json.put("client_id", paramStore.get("product_key"));
            // Each of the three numeric arguments is sent as text and only when greater than zero;
            // device_id is always sent.
            if (lastTime > 0) {
                json.put("page_size", String.valueOf(lastTime));
            }
            json.put("device_id", deviceId);
            if (endTime > 0) {
                json.put("start_time", String.valueOf(endTime));
            }
            if (startTime > 0) {
                json.put("end_time", String.valueOf(startTime));
            }
            // sig covers whichever of the optional keys were added.
            json.put("sig", decryptResponse(json.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(logTag2, "getImageList error", e);
        }

        return requestTypedAt(baseUrl, imageListPath, json.toString(), GetImageListResult.class, callback);
    }

    /**
     * 获取录像时间范围
     */
    @Override
    public GetSectionSummaryResult getSectionSummary(String baseUrl,
                                                     String deviceId,
                                                     String channelId,
                                                     ResponseCallback<GetSectionSummaryResult> callback) {
        // Requests the section summary from sectionSummaryV1Path; channel_id is sent as the given
        // string.
        JSONObject json = buildParamsJson(paramStore);
        try {
            json.put("client_id", paramStore.get("product_key"));
            json.put("device_id", deviceId);
            json.put("channel_id", channelId);
            // sig covers token, client_id, device_id and channel_id.
            json.put("sig", decryptResponse(json.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestTypedAt(baseUrl, sectionSummaryV1Path, json.toString(),
                GetSectionSummaryResult.class, callback);
    }

    @Override
    public <T extends GetFileListParam.OutParam> void getFileList(String deviceId, String emeta, int fileType, String lastId, int order, String orderBy, int page, int pageSize, int recursion, String statusAll, boolean useHttps, String host, ResponseCallback<T> callback) {
        // Requests a file list from fileListPath on the host argument.
        JSONObject json = buildParamsJson(paramStore);
        try {
            json.put("client_id", paramStore.get("product_key"));
            json.put("device_id", deviceId);
            // extra and last_id are always put; a null value drops the key.
            json.put("extra", emeta);
            json.put("file_type", fileType);
            json.put("last_id", lastId);
            json.put("order", order);
            // parent is always the number 0; the caller cannot choose it.
            json.put("parent", 0);
            if (!TextUtils.isEmpty(orderBy)) {
                json.put("order_by", orderBy);
            }
            // page is sent only when positive, while page_size and recursion are always sent as
            // numbers.
            if (page > 0) {
                json.put("page", page);
            }
            json.put("page_size", pageSize);
            json.put("recursion", recursion);
            if (!TextUtils.isEmpty(statusAll)) {
                json.put("status_all", statusAll);
            }
            // use_https is sent as the text "true" or "false" here, not as a JSON boolean.
            json.put("use_https", String.valueOf(useHttps));
            json.put("sig", decryptResponse(json.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(logTag2, "getFileList error", e);
        }
        requestInferredAsync(host, fileListPath, json.toString(), callback);
    }

    /**
     * 删除事件
     */
    @Override
    public CloudRequestResult shareCloudFile(
            String channelId,
            String deviceId,
            String eventIds,
            String customData,
            long reserved,
            String baseUrl,
            ResponseCallback<CloudRequestResult> callback) {
        // Sends an already joined event_ids string to v1EventDelPath, the same path
        // operateFileList uses.
        JSONObject json = buildParamsJson(paramStore);
        try {
            json.put("client_id", paramStore.get("product_key"));
            json.put("channel_id", channelId);
            json.put("device_id", deviceId);
            // eventIds is put exactly as given, so the caller must supply any comma joining.
            json.put("event_ids", eventIds);
            json.put("timestamp", String.valueOf(System.currentTimeMillis()));

            // sign covers token, client_id, channel_id, device_id, event_ids and timestamp.
            json.put("sign", decryptResponse(json.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return requestTypedAt(baseUrl, v1EventDelPath, json.toString(),
                CloudRequestResult.class, callback);
    }

    @Override
    public GetRecentEventListResult getRecentEventList(String deviceId,
                                                       String channelId,
                                                       int limitNum, String eventTypes,
                                                       String baseUrl,
                                                       ResponseCallback<GetRecentEventListResult> callback) {
        // Requests recent events from recentEventListPath on the caller's baseUrl.
        JSONObject json = buildParamsJson(paramStore);
        try {
            json.put("client_id", paramStore.get("product_key"));
            json.put("channel_id", channelId);
            json.put("device_id", deviceId);
            // limit_num is a number sent only when positive; event_type is sent only when
            // non-empty.
            if (limitNum > 0) {
                json.put("limit_num", limitNum);
            }
            if (!TextUtils.isEmpty(eventTypes)) {
                json.put("event_type", eventTypes);
            }
            // sig covers token, client_id, channel_id, device_id and whichever optional keys were
            // added.
            json.put("sig", decryptResponse(json.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(logTag2, "getRecentEventList error", e);
        }
        return requestTypedAt(baseUrl, recentEventListPath, json.toString(),
                GetRecentEventListResult.class, callback);
    }
}
