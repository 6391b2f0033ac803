/*
 * Runs timeline, event, image, album and file requests against the cloud storage regions that hold
 * a device's data, using one client built from the environment and params. Most calls first get
 * the device's region list and narrow it to the regions that overlap the requested window. That
 * list comes from the static regionCache, which a synchronous getTimelineRegion call fills on a
 * miss; the descend "false" path fetches it fresh instead. Each call then runs one request per
 * region on a ThreadManager worker and streams results to a TimelineCallback through onResult,
 * paging while the server reports more and shouldContinue() allows, or sends one onResponse per
 * region to a ResponseCallback. The region helpers are synchronized on the instance, while
 * regionCache is static, shared by every instance and handed to CloudManager on construction;
 * several methods simply forward to the client without any region handling.
 */
package app.cloud.api.proxy;

import android.text.TextUtils;
import android.util.Log;

import com.v2.clhttpclient.api.model.CheckNewAlbumResult;
import com.v2.clhttpclient.api.model.ClipStorageResult;
import com.v2.clhttpclient.api.model.ClipStorageUsedTime;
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
import com.v2.clhttpclient.api.model.GetTimelineEventListV5Result;
import com.v2.clhttpclient.api.model.GetTimelineSectionListV3Result;
import com.v2.clhttpclient.api.model.RecentDeviceList;
import com.v2.clhttpclient.api.model.RegionInfo;
import com.v2.clhttpclient.api.model.SectionInfo;
import com.v2.clhttpclient.api.model.SummaryResult;
import com.v2.clhttpclient.api.model.TimelineClipResult;
import com.v2.clhttpclient.api.model.TimelineRegionResult;
import com.v2.clhttpclient.api.model.util.FormatUtil;
import com.v2.clhttpclient.api.model.util.SectionUtil;
import com.v2.clsdk.common.Logger;
import com.v2.clsdk.util.ThreadManager;

import app.cloud.api.TimelineCallback;
import app.cloud.api.TimeRegion;
import app.cloud.api.TimelineInterval;
import app.cloud.api2.CloudApi;
import app.cloud.manager.CloudManager;
import app.cloud.request.BaseRequestWrapper;
import app.cloud.request.RequestParams;
import app.cloud.api3.TimelineCloudApi;
import app.callback.ApiEnvironment;
import app.callback.CredentialChecker;
import app.callback.ResponseCallback;
import app.cloud.api.impl.CdnApiImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility methods for each api call, with cache
 */
public class CloudTimelineService extends BaseRequestWrapper implements CloudApi, CredentialChecker {
    /**
     * Tag for most of this class's log output; fetchStreamUrl also logs some lines under the plain
     * tag "TAG".
     */
    private static final String LOG_TAG = "NewDeviceData";

    /**
     * Built once in the constructor from the environment and params; every network request in this
     * class goes through it, with either a callback or, when null is passed, the returned value.
     */
    public TimelineCloudApi cloudClient;
    /**
     * Static and keyed by device id, so every instance reads and writes the same entries;
     * getCachedRegionList adds an entry only when the server returns a non-empty list, and
     * clearRegionCache or removeRegionCache drop them.
     */
    public static Map<String, List<RegionInfo>> regionCache = new ConcurrentHashMap<>();

    public CloudTimelineService(ApiEnvironment apiEnvironment, RequestParams params) {
        // The map object itself is registered with CloudManager, so entries added later are
        // visible there too; each new instance registers the same static map again.
        CloudManager.getInstance().setRegionMap(regionCache);
        cloudClient = CdnApiImpl.create(apiEnvironment, params);
        // apiConfig and paramStore are not declared here, so they come from BaseRequestWrapper;
        // paramStore is later read for product_key and product_secret when photo download URLs are
        // built.
        apiConfig = apiEnvironment;
        paramStore = params;
    }

    /**
     * clearRegionCache for all devices
     */
    public static void clearRegionCache() {
        // Empties the cache for every device, so the next region lookup for any device goes back
        // to the server.
        regionCache.clear();
    }

    public static void removeRegionCache(String deviceId) {
        // Evicts one device so its next cached lookup refetches; ConcurrentHashMap rejects a null
        // key with a NullPointerException.
        regionCache.remove(deviceId);
    }

    /**
     * select the device regions for a time range, using a region list fetched from the server
     *
     * @param deviceId
     */
    private synchronized List<RegionInfo> getRegionsForGbRange(String deviceId, long start, long end) {
        // An end of -1 means an open window that runs up to now; otherwise start must be strictly
        // before end, so start=100, end=100 is rejected with null.
        if (start >= end && end != -1L) {
            Logger.error(LOG_TAG, String.format("getGbSelectRegionList, input start end time illegal, start=[%s], end=[%s]", start, end));
            return null;
        }

        // Always asks the server through fetchRegionList, so this path neither reads nor fills
        // regionCache.
        List<RegionInfo> records = fetchRegionList(deviceId);
        if (records == null || records.isEmpty()) {
            Logger.error(LOG_TAG, "getGbSelectRegionList, region list is null");
            return null;
        } else {

            List<RegionInfo> targets = new ArrayList<>();
            // Open window: a clone of the first record is returned with the requested start and
            // the current time as end, leaving the list entry itself unchanged.
            if (end == -1L) {
                RegionInfo info = records.get(0).clone();
                info.setStart_time(start);
                info.setEnd_time(System.currentTimeMillis());
                targets.add(info);

                Logger.debug(LOG_TAG, String.format("getGbSelectRegionList, only one region = [%s], end = %s", info.toString(), end));
                return targets;
            }

            // With exactly one record, a clone gets the requested start unconditionally, and the
            // requested end only when it is not after the record's end, or when the record's end
            // is 0 or -1 (still open) and the requested end is positive and after the record's
            // start. Example: record 1000..5000 with request 2000..6000 gives 2000..5000; record
            // 1000..0 with the same request gives 2000..6000.
            int size = records.size();
            if (size == 1) {
                RegionInfo gb35Info = records.get(0);
                RegionInfo info = gb35Info.clone();
                info.setStart_time(start);

                if (end <= gb35Info.getEnd_time()) {
                    info.setEnd_time(end);
                }

                if ((gb35Info.getEnd_time() == 0 || gb35Info.getEnd_time() == -1) && end > 0 && end > gb35Info.getStart_time()) {
                    info.setEnd_time(end);
                }

                targets.add(info);

                Logger.debug(LOG_TAG, String.format("getGbSelectRegionList, only one region = [%s], end = %s", info.toString(), end));
                return targets;
            }

            // With several records, the one with the largest start time is chosen; ties keep the
            // lower index, and if no start exceeds 0 index 0 is used. Example: starts [100, 300,
            // 200] pick index 1.
            int index = 0;
            long latest = 0;
            for (int i = 0; i < records.size(); i++) {
                RegionInfo info = records.get(i);
                if (info.getStart_time() > latest) {
                    latest = info.getStart_time();
                    index = i;
                }
            }

            // The chosen record gets the requested start but keeps its own end time; the requested
            // end is not applied in this branch, and only this one record is returned.
            RegionInfo info = records.get(index);
            info.setStart_time(start);
            targets.add(info);
            return targets;
        }
    }

    private synchronized List<RegionInfo> getCachedRegionList(String deviceId) {
        // An empty or null device id yields null before the cache or server is touched.
        if (TextUtils.isEmpty(deviceId)) {
            Logger.debug(LOG_TAG, "getRegionListSync device is:" + deviceId);
            return null;
        }

        boolean containsKey = false;
        if (regionCache != null && regionCache.containsKey(deviceId)) {
            containsKey = true;
        }

        // A cache hit needs a non-null, non-empty list; an entry holding an empty list counts as a
        // miss and triggers a server call.
        boolean isEmpty = true;
        List<RegionInfo> regionList = null;
        if (containsKey) {
            regionList = regionCache.get(deviceId);
            if (regionList != null && !regionList.isEmpty()) {
                isEmpty = false;
            }
        }

        // The string form is built only for the debug log lines below.
        String regionsStr = "";
        if (!isEmpty) {
            regionsStr = regionsToString(regionList);
        }
        Logger.debug(LOG_TAG, String.format("getRegionListSync from cache:%s,contained:%s,isEmpty:%s,regionList:%s", deviceId, containsKey, isEmpty, regionsStr));
        if (isEmpty) {
            // Synchronous fetch: null is passed as the callback and the returned result is used
            // directly, on the calling worker thread while this instance's lock is held.
            TimelineRegionResult region = cloudClient.getTimelineRegion(deviceId, "", null);
            if (region != null && region.getData() != null) {
                regionList = region.getData().getRegionList();
                // Only non-empty lists are stored, so a device whose server answer is empty is
                // asked again on every lookup.
                if (regionList != null && !regionList.isEmpty()) {
                    regionCache.put(deviceId, regionList);
                }
                regionsStr = regionsToString(regionList);
            }

            Logger.debug(LOG_TAG, String.format("getRegionListSync from server:%s,isEmpty:%s,regionList:%s", deviceId, region == null || region.getData() == null, regionsStr));
        }

        // Returns the cached list, the server's list (possibly empty) or null when the server gave
        // no data; callers check both null and empty.
        return regionList;
    }

    private synchronized List<RegionInfo> fetchRegionList(String deviceId) {
        // Same empty-id guard as the cached lookup.
        if (TextUtils.isEmpty(deviceId)) {
            Logger.debug(LOG_TAG, "getRegionListSync device is:" + deviceId);
            return null;
        }

        List<RegionInfo> regionList = null;

        // Every call goes to the server with null callback and uses the returned value; nothing is
        // written to regionCache.
        TimelineRegionResult region = cloudClient.getTimelineRegion(deviceId, "", null);
        if (region != null && region.getData() != null) {
            regionList = region.getData().getRegionList();
        }

        return regionList;
    }

    /**
     * Returns the live shared map, so changes made through it affect every instance and
     * CloudManager.
     */
    public static Map<String, List<RegionInfo>> getRegionCache() {
        return regionCache;
    }

    // get region by nick name or abbreviation
    private RegionInfo findRegionByName(String deviceId, String byName, boolean includeAll) {
        // Both the device id and the name must be non-empty, otherwise null is returned.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(byName)) {
            Logger.error(LOG_TAG, "abbreviation is null");
            return null;
        }

        // Region records come through the cache, so a lookup by name can trigger one server fetch
        // on a miss.
        List<RegionInfo> allRegionRecord = getCachedRegionList(deviceId);
        if (allRegionRecord == null || allRegionRecord.isEmpty()) {
            Logger.debug(LOG_TAG, "getSelectRegionList, region list is null");
            return null;
        }

        for (RegionInfo info : allRegionRecord) {
            // A record matches when the name equals either its region or its CDS URL, ignoring
            // case; the first match in list order wins, and null is returned when nothing matches.
            if (byName.equalsIgnoreCase(info.getRegion()) || byName.equalsIgnoreCase(info.getCds_url())) {
                return info;
            }
        }

        return null;
    }

    //根据设备id,起始时间和结束时间获取所在的服务器区域
    private synchronized List<RegionInfo> getSelectedRegions(String deviceId, long start, long end) {
        // Same window rule as getRegionsForGbRange: end -1 is an open window, otherwise start must
        // be before end.
        if (start >= end && end != -1L) {
            Logger.error(LOG_TAG, String.format("getSelectRegionList, input start end time illegal, start=[%s], end=[%s]", start, end));
            return null;
        }

        List<RegionInfo> allRegionRecord = getCachedRegionList(deviceId);
        if (allRegionRecord == null || allRegionRecord.isEmpty()) {
            Logger.error(LOG_TAG, "getSelectRegionList, region list is null");
            return null;
        } else {
            // -2 marks an index that was not found; the check after both searches turns that into
            // a null result.
            int start_index = -2;
            int end_index = -2;
            List<RegionInfo> targetRecord = new ArrayList<>();

            // Open window: a clone of the first record with its end set to now; unlike
            // getRegionsForGbRange, the record's own start is kept and the requested start is not
            // applied.
            if (end == -1L) {
                RegionInfo info = allRegionRecord.get(0).clone();
                info.setEnd_time(System.currentTimeMillis());
                targetRecord.add(info);

                Logger.debug(LOG_TAG, String.format("getSelectRegionList, only one region = [%s], end = %s", info.toString(), end));
                return targetRecord;
            }

            // With one record the clone is clamped to the request: the start is raised only if the
            // request starts inside the record, and the end follows the same rules as in
            // getRegionsForGbRange. Example: record 1000..5000 with request 500..3000 gives
            // 1000..3000.
            if (allRegionRecord.size() == 1) {
                RegionInfo gb35Info = allRegionRecord.get(0);
                RegionInfo info = gb35Info.clone();
                if (start >= gb35Info.getStart_time()) {
                    info.setStart_time(start);
                }

                if (end <= gb35Info.getEnd_time()) {
                    info.setEnd_time(end);
                }

                if ((gb35Info.getEnd_time() == 0 || gb35Info.getEnd_time() == -1) && end > 0 && end > gb35Info.getStart_time()) {
                    info.setEnd_time(end);
                }

                targetRecord.add(info);

                Logger.debug(LOG_TAG, String.format("getSelectRegionList, only one region = [%s], end = %s", info.toString(), end));
                return targetRecord;
            }

            // The searches below treat the list as newest first, index 0 being the latest region
            // and the last entry the earliest, so this raises start to the earliest region's
            // start. Example: earliest start 1000 and request start 500 give start 1000.
            long latestRegionStart = allRegionRecord.get((allRegionRecord.size() - 1)).getStart_time();
            if (start < latestRegionStart) {
                start = latestRegionStart;
            }

            // Ends in the future are cut to now so the end search can land in an open region.
            long curTime = System.currentTimeMillis();
            if (end > curTime) {
                end = curTime;
            }

            // Forward scan for the first record whose span (start_time, end] contains end; an
            // end_time of 0 marks a region still open and is read as now.
            for (int i = 0; i < allRegionRecord.size(); i++) {
                RegionInfo info = allRegionRecord.get(i);
                long endTime = info.getEnd_time();
                if (endTime == 0) {
                    endTime = System.currentTimeMillis();
                }
                if (end > info.getStart_time() && end <= endTime) {
                    end_index = i;
                    break;
                }
            }

            //端点搜索
            for (int k = (allRegionRecord.size() - 1); k >= 0; k--) {
                // Backward scan from the last record for the first one whose span [start_time,
                // end) contains start, using the same open-end rule.
                RegionInfo info = allRegionRecord.get(k);
                long endTime = info.getEnd_time();
                if (endTime == 0) {
                    endTime = System.currentTimeMillis();
                }
                if (start >= info.getStart_time() && start < endTime) {
                    start_index = k;
                    break;
                }
            }

            //查找失败时,导致端点下标为负的情况
            if (start_index < 0 || end_index < 0) {
                return null;
            }

            // Both endpoints in one record: a single new RegionInfo carrying that record's region,
            // CDS URL, VIS gateway and traffic package, bounded by the requested start and end.
            if (start_index == end_index) {
                String serverHost = allRegionRecord.get(start_index).getCds_url();
                String region = allRegionRecord.get(start_index).getRegion();
                String vis_url = allRegionRecord.get(start_index).getVis_gateway();
                String traffic_package = allRegionRecord.get(start_index).getTraffic_package();
                RegionInfo info = new RegionInfo(region, serverHost, vis_url, traffic_package, start, end);
                targetRecord.add(info);
            } else if (start_index > end_index) {
                for (int i = end_index; i <= start_index; i++) {
                    if (i == start_index) {
                        long e_time = allRegionRecord.get(i).getEnd_time();
                        String serverHost = allRegionRecord.get(i).getCds_url();
                        String vis_url = allRegionRecord.get(i).getVis_gateway();
                        String region = allRegionRecord.get(i).getRegion();
                        String traffic_package = allRegionRecord.get(i).getTraffic_package();
                        RegionInfo info = new RegionInfo(region, serverHost, vis_url, traffic_package, start, e_time);
                        targetRecord.add(info);
                    } else if (i == end_index) {
                        long s_time = allRegionRecord.get(i).getStart_time();
                        String serverHost = allRegionRecord.get(i).getCds_url();
                        String vis_url = allRegionRecord.get(i).getVis_gateway();
                        String region = allRegionRecord.get(i).getRegion();
                        String traffic_package = allRegionRecord.get(i).getTraffic_package();
                        RegionInfo info = new RegionInfo(region, serverHost, vis_url, traffic_package, s_time, end);
                        targetRecord.add(info);
                    } else {
                        long s_time = allRegionRecord.get(i).getStart_time();
                        long e_time = allRegionRecord.get(i).getEnd_time();
                        String serverHost = allRegionRecord.get(i).getCds_url();
                        String vis_url = allRegionRecord.get(i).getVis_gateway();
                        String region = allRegionRecord.get(i).getRegion();
                        String traffic_package = allRegionRecord.get(i).getTraffic_package();
                        RegionInfo info = new RegionInfo(region, serverHost, vis_url, traffic_package, s_time, e_time);
                        targetRecord.add(info);
                    }
                }
            }
            // When start_index is below end_index neither branch runs and an empty list comes
            // back, which callers handle like null.
            return targetRecord;
        }
    }

    private String regionsToString(List<RegionInfo> regionList) {
        // Null in gives null out; entries are joined without a separator, for logging only.
        if (regionList == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (RegionInfo region : regionList) {
            sb.append(region.toString());
        }
        return sb.toString();
    }

    private GetImageListResult withDownloadServer(GetImageListResult rawInfo, String downloadUrl) {
        // A null response passes through as null so callers can still forward it.
        if (rawInfo == null) {
            return null;
        }

        // Builds a new result rather than changing the server's object, copying the status and
        // paging fields and adding the region URL as download server.
        GetImageListResult result = new GetImageListResult();
        result.setCode(rawInfo.getCode());
        result.setError(rawInfo.getError());
        result.setDescription(rawInfo.getDescription());
        result.setDeviceId(rawInfo.getDeviceId());
        result.setHasMore(rawInfo.isHasMore());
        result.setPageSize(rawInfo.getPageSize());
        result.setDownloadServer(downloadUrl);

        List<GetImageListResult.ImageInfo> rawList = rawInfo.getImages();
        List<GetImageListResult.ImageInfo> images = new ArrayList<>();
        // When the server page has no images, setImages is never called and the copy keeps
        // whatever image list GetImageListResult starts with.
        if (rawList != null && rawList.size() > 0) {
            for (GetImageListResult.ImageInfo rawSingle : rawList) {
                GetImageListResult.ImageInfo singleInfo = new GetImageListResult.ImageInfo();
                // Each image's download URL is composed from the product key and secret in
                // paramStore, the device id, the region URL and the image id.
                String photoUrl = FormatUtil.getDownloadPhotoUrl((String) paramStore.get("product_key"), (String) paramStore.get("product_secret"), rawInfo.getDeviceId(), downloadUrl, rawSingle.getId());
                singleInfo.setDownloadUrl(photoUrl);
                singleInfo.setFileTime(rawSingle.getFileTime());
                singleInfo.setId(rawSingle.getId());
                singleInfo.setName(rawSingle.getName());
                images.add(singleInfo);
            }
            result.setImages(images);
        }
        return result;
    }

    @Override
    public void shareAlbum(final String deviceId, final String albumId, final boolean shared, final long start, final long end, final ResponseCallback<CloudRequestResult> callback) {
        // Shared failure answer with code -1, sent when a region request returns null or no region
        // covers the window.
        final CloudRequestResult result = new CloudRequestResult();
        result.setCode(-1);
        // Needs a callback and start strictly before end; otherwise code 4097 is reported right
        // away on the calling thread.
        if ((callback != null) && (start < end)) {
            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    List<RegionInfo> allRegionInfo = getSelectedRegions(deviceId, start, end);
                    if ((allRegionInfo != null) && (allRegionInfo.size() > 0)) {
                        // Sends one setFileStatus per selected region and one onResponse per
                        // region, each with the full requested start and end rather than the
                        // region's own bounds.
                        for (RegionInfo region : allRegionInfo) {

                            CloudRequestResult info = cloudClient.setFileStatus(albumId, deviceId, shared, start, end, region.getCds_url(), null);
                            if (info == null) {
                                callback.onResponse(result);
                            } else {
                                callback.onResponse(info);
                            }
                        }
                    } else {
                        callback.onResponse(result);
                        Logger.error(LOG_TAG, "Selected time not in regions");
                    }

                }
            });
        } else {
            result.setCode(4097);
            if (callback != null) {
                callback.onResponse(result);
            }
            Logger.error(LOG_TAG, "deleteTimelineSection, Params error");
        }
    }

    @Override
    public void uploadFile(final String deviceId, final String channelId, final String filePath, final long fileTime, final boolean onlyQuery, final String regionName, final ResponseCallback<CloudFileInfo> callback) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The target region is looked up by name or CDS URL through the cache, on the
                // worker thread.
                RegionInfo region = findRegionByName(deviceId, regionName, false);
                if (region != null) {
                    // The callback goes straight to the client, so its response comes from there
                    // rather than from this worker.
                    cloudClient.queryCloudFiles(channelId, filePath, fileTime, onlyQuery, region.getCds_url(), callback);
                } else if (callback != null) {
                    // Without a matching region, a CloudFileInfo with code -1 is sent as the
                    // failure.
                    CloudFileInfo fileInfo = new CloudFileInfo();
                    fileInfo.setCode(-1);
                    fileInfo.setError("get region failed");
                    fileInfo.setDescription("get region failed");
                    callback.onResponse(fileInfo);
                }
            }
        });
    }

    @Override
    public void deleteFile(final String deviceId, final String cloudId, final long cloudVersion, final String regionName, final ResponseCallback<CloudRequestResult> callback) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Same lookup-by-name flow as uploadFile; the share is cancelled on the matched
                // region's CDS URL.
                RegionInfo region = findRegionByName(deviceId, regionName, false);
                if (region != null) {
                    cloudClient.cancelShare(cloudId, cloudVersion, region.getCds_url(), callback);
                } else if (callback != null) {
                    // Passing a CloudFileInfo to a ResponseCallback<CloudRequestResult> compiles
                    // only because CloudFileInfo is a subtype of CloudRequestResult.
                    CloudFileInfo fileInfo = new CloudFileInfo();
                    fileInfo.setCode(-1);
                    fileInfo.setError("get region failed");
                    fileInfo.setDescription("get region failed");
                    callback.onResponse(fileInfo);
                }
            }
        });
    }

    @Override
    public void getEventSummary(final String deviceId, final int type, final TimelineCallback<GetEventSummaryResult> callback) {
        // An empty device id or a null callback makes this a no-op with no callback at all.
        if (!TextUtils.isEmpty(deviceId) && callback != null) {
            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    List<RegionInfo> allRegionInfo = getCachedRegionList(deviceId);
                    if ((allRegionInfo != null) && (allRegionInfo.size() > 0)) {
                        // Keeps the first record per CDS URL so each server is asked once even if
                        // it hosts several region records. Example: three records on two URLs give
                        // two requests.
                        Map<String, RegionInfo> regionMap = new HashMap<>();
                        for (RegionInfo info : allRegionInfo) {
                            if (regionMap.get(info.getCds_url()) == null) {
                                regionMap.put(info.getCds_url(), info);
                            }
                        }
                        // HashMap key order decides which server answers first; each result, null
                        // included, goes to onResult before a single onComplete(0, 0).
                        for (String url : regionMap.keySet()) {
                            GetEventSummaryResult result = cloudClient.getEventSummary(url, deviceId, type, null);
                            callback.onResult(result);
                        }
                        callback.onComplete(0, 0);
                    } else {
                        callback.onError(-1);
                        callback.onComplete(-1, -1);
                        Logger.error(LOG_TAG, "Selected time not in regions");
                    }
                }
            });
        }
    }

    @Override
    public String getPlayUrl(String regionDomain, String deviceId, String itemId, String fileName) {
        // Pure pass-through to the client; no region lookup is made.
        return cloudClient.composeRequestUrl(regionDomain, deviceId, itemId, fileName);
    }

    @Override
    public void getImageList(final String deviceId, final int pagesize, final long start, final long end, final TimelineCallback<GetImageListResult> callback) {
        // An empty device id returns without any callback.
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<RegionInfo> filterRegionInfoList = getSelectedRegions(deviceId, start, end);
                if ((filterRegionInfoList != null) && (filterRegionInfoList.size() > 0)) {
                    if (filterRegionInfoList.size() == 0) {
                        if (callback != null) {
                            callback.onComplete(-1, -1);
                            Logger.error(LOG_TAG, "getImageList, filterRegionMap list size is 0");
                        }
                        return;
                    }
                    for (RegionInfo region : filterRegionInfoList) {
                        // The first page for each region uses the full requested window and the
                        // region's CDS URL.
                        GetImageListResult result = cloudClient.getImageList(deviceId, pagesize, start, end, region.getCds_url(), null);
                        // With a null callback the whole task stops after the first non-null
                        // response.
                        if (result != null) {
                            if (callback != null) {
                                if (result.getCode() == 0) {
                                    callback.onResult(withDownloadServer(result, region.getCds_url()));
                                } else {
                                    callback.onError(result.getCode());
                                }
                            } else {
                                return;
                            }
                        }
                        // Pages backward while the server reports more and the callback allows it:
                        // the last image's file time becomes the new end. Example: window
                        // 1000..9000 whose last image is at 7000 asks next for 1000..7000.
                        while ((result != null) && result.isHasMore() && callback.shouldContinue()) {
                            // Reads the raw page's images, not the converted copy, to find the
                            // paging point.
                            List<GetImageListResult.ImageInfo> infoList = result.images;
                            if (infoList == null || infoList.size() == 0) {
                                // An empty page or a null last entry ends the whole task here,
                                // without onComplete and without trying the remaining regions.
                                return;
                            }
                            GetImageListResult.ImageInfo temp = infoList.get(infoList.size() - 1);
                            if (temp == null) {
                                return;
                            }
                            long lastTime = Long.valueOf(temp.getFileTime());
                            result = cloudClient.getImageList(deviceId, pagesize, start, lastTime, region.getCds_url(), null);
                            if (result != null) {
                                if (result.getCode() == 0) {
                                    callback.onResult(withDownloadServer(result, region.getCds_url()));
                                } else {
                                    callback.onError(result.getCode());
                                }
                            }
                        }
                    }
                    // Sent once after all regions, with (0, 0) as the bounds.
                    if (callback != null) {
                        callback.onComplete(0, 0);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(-1);
                        callback.onComplete(-1, -1);
                    }
                    Logger.error(LOG_TAG, "getImageList, Selected time not in regions or region list is null");
                }
            }
        });

    }

    @Override
    public void queryTimelineData(String pageSize, String imageQuality, String deviceId, TimeRegion region, long timestamp, int pidType, String pidString, String descend, TimelineCallback<GetTimelineDataListResult> callback) {
        // Without a callback nothing is started.
        if (callback == null) {
            return;
        }
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<RegionInfo> allRegionInfo;
                // With descend "false" regions come from getRegionsForGbRange, which always
                // fetches from the server and returns only the latest region; otherwise the
                // cached, time-narrowed list is used.
                if ("false".equals(descend)) {
                    allRegionInfo = getRegionsForGbRange(imageQuality, region.getStartTime(), region.getEndTime());
                } else {
                    allRegionInfo = getSelectedRegions(imageQuality, region.getStartTime(), region.getEndTime());
                }

                if ((allRegionInfo != null) && (allRegionInfo.size() > 0)) {
                    for (RegionInfo regionInfo : allRegionInfo) {
                        GetTimelineDataListResult parsedData;
                        // A forward interval asks from the region's start with an open end (-1);
                        // any other interval uses the region's own start and end.
                        if (region.getInterval() == TimelineInterval.Timeline_Interval_Foward) {
                            String token;
                            // A "vis_" marker in imageQuality routes the request to the region's
                            // VIS gateway through getTimelineSectionList; otherwise the CDS URL
                            // and getTimelineSectionByDate are used, and the chosen host is
                            // stamped onto each section as its download server.
                            if (imageQuality.contains("vis_")) {
                                token = regionInfo.getVis_gateway();
                            } else {
                                token = regionInfo.getCds_url();
                            }
                            GetTimelineSectionListV3Result result = imageQuality.contains("vis_") ? cloudClient.getTimelineSectionList(regionInfo.getVis_gateway(), imageQuality, regionInfo.getStart_time(), -1, null) : cloudClient.getTimelineSectionByDate(regionInfo.getCds_url(), deviceId, "", pageSize, imageQuality, regionInfo.getStart_time(), -1, pidString, descend, null);
                            parsedData = convertSectionListResult(result, token);
                        } else {
                            GetTimelineSectionListV3Result result = imageQuality.contains("vis_") ? cloudClient.getTimelineSectionList(regionInfo.getVis_gateway(), imageQuality, regionInfo.getStart_time(), regionInfo.getEnd_time(), null) : cloudClient.getTimelineSectionByDate(regionInfo.getCds_url(), deviceId, "", pageSize, imageQuality, regionInfo.getStart_time(), regionInfo.getEnd_time(), pidString, descend, null);
                            String token;
                            if (imageQuality.contains("vis_")) {
                                token = regionInfo.getVis_gateway();
                            } else {
                                token = regionInfo.getCds_url();
                            }
                            parsedData = convertSectionListResult(result, token);
                        }
                        // A null response converts to null, which sends onError(-1) and ends the
                        // task without onComplete or the remaining regions.
                        if (parsedData != null) {
                            if (callback != null) {
                                callback.onResult(parsedData);
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(-1);
                            }
                            return;
                        }

                        // Further pages are fetched only when descend is "true", the last page
                        // reported more and the callback lets it continue.
                        while (("true".equals(descend))
                                && (parsedData.isHasMore())
                                && (callback.shouldContinue())) {
                            String token;
                            if (region.getInterval() == TimelineInterval.Timeline_Interval_Foward) {
                                if (imageQuality.contains("vis_")) {
                                    token = regionInfo.getVis_gateway();
                                } else {
                                    token = regionInfo.getCds_url();
                                }
                                // Forward paging: the next by-date request starts from the
                                // previous page's start time, still with an open end.
                                GetTimelineSectionListV3Result result = imageQuality.contains("vis_") ? cloudClient.getTimelineSectionList(regionInfo.getVis_gateway(), imageQuality, regionInfo.getStart_time(), -1, null) : cloudClient.getTimelineSectionByDate(regionInfo.getCds_url(), deviceId, "", pageSize, imageQuality, parsedData.getStartTime(), -1, pidString, descend, null);
                                parsedData = convertSectionListResult(result, token);
                            } else {
                                List<SectionInfo> infoList = parsedData.getSections();
                                // Backward paging: the next by-date request ends at the last
                                // section's start time; a page with no sections ends paging for
                                // this region and moves on.
                                if ((infoList != null) && (infoList.size() != 0)) {
                                    SectionInfo temp = infoList.get(infoList.size() - 1);
                                    GetTimelineSectionListV3Result result = imageQuality.contains("vis_") ? cloudClient.getTimelineSectionList(regionInfo.getVis_gateway(), imageQuality, regionInfo.getStart_time(), regionInfo.getEnd_time(), null) : cloudClient.getTimelineSectionByDate(regionInfo.getCds_url(), deviceId, "", pageSize, imageQuality, regionInfo.getStart_time(), temp.getStartTime(), pidString, descend, null);
                                    if (imageQuality.contains("vis_")) {
                                        token = regionInfo.getVis_gateway();
                                    } else {
                                        token = regionInfo.getCds_url();
                                    }
                                    parsedData = convertSectionListResult(result, token);
                                } else {
                                    break;
                                }
                            }
                            if (parsedData != null) {
                                if (callback != null) {
                                    callback.onResult(parsedData);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onError(-1);
                                }
                                return;
                            }
                        }
                    }
                    if (callback != null) {
                        // Completion reports the caller's requested window, not the regions'
                        // bounds.
                        callback.onComplete(region.getStartTime(), region.getEndTime());
                    }
                } else {
                    // On this path only onError is sent, with no onComplete.
                    callback.onError(-1);
                    Logger.error(LOG_TAG, "Selected time not in regions");
                }
            }
        });
    }

    @Override
    public void renameFile(final String deviceId, final String albumId, final String oldPath, final String newPath,
                           final ResponseCallback<CloudRequestResult> callback) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Only a non-empty new path is forwarded to renameAlbum; otherwise a CloudFileInfo
                // with code -1 is reported.
                if (!TextUtils.isEmpty(newPath)) {
                    cloudClient.renameAlbum(albumId, oldPath, newPath, callback);
                } else if (callback != null) {
                    CloudFileInfo fileInfo = new CloudFileInfo();
                    fileInfo.setCode(-1);
                    fileInfo.setError("get region failed");
                    fileInfo.setDescription("get region failed");
                    callback.onResponse(fileInfo);
                }
            }
        });
    }

    @Override
    public void getTimelineClips(final int sectionId, final String deviceId, final long start, final long end, final boolean isTimeline, final String key, final boolean official, final TimelineCallback<TimelineClipResult> callback) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Regions are chosen by the requested window through the cache.
                List<RegionInfo> allRegionInfo = getSelectedRegions(deviceId, start, end);
                if ((allRegionInfo != null) && (allRegionInfo.size() > 0)) {
                    for (RegionInfo region : allRegionInfo) {
                        // Each request is clipped to the overlap of the request and the region.
                        // Example: request 2000..4000 on region 3000..5000 asks for 3000..4000.
                        TimelineClipResult result = cloudClient.getTimelineClips(sectionId, deviceId, start > region.getStart_time() ? start : region.getStart_time(), end < region.getEnd_time() ? end : region.getEnd_time(), isTimeline, key, official, region.getCds_url(), null);
                        // A null result sends onError(-1) and ends the task, skipping later
                        // regions and onComplete.
                        if (result == null) {
                            if (callback != null) {
                                callback.onError(-1);
                            }
                            Logger.error(LOG_TAG, "result is null");
                            return;
                        } else if (callback != null) {
                            callback.onResult(result);
                        }
                    }
                    if (callback != null) {
                        // Completion carries the caller's original start and end.
                        callback.onComplete(start, end);
                    }
                } else {
                    // With a null callback nothing is reported for a window that hits no region.
                    if (callback != null) {
                        callback.onError(-1);
                        Logger.error(LOG_TAG, "Selected time not in regions");
                    }
                }
            }
        });

    }

    @Override
    public String getAccessUrl(String regionDomain, String deviceId, String itemId) {
        // Pure pass-through to the client.
        return cloudClient.resolveFileUrl(regionDomain, deviceId, itemId);
    }

    @Override
    public void deleteFiles(String deviceId, String albumId, List<String> picList, String oldPath, String newPath, ResponseCallback<CloudRequestResult> callback) {
        // Runs on the calling thread and hands the callback straight to the client; no region
        // lookup.
        cloudClient.addFilesToAlbum(deviceId, albumId, picList, oldPath, newPath, callback);
    }

    @Override
    public void reportEvents(final String deviceId, final List<EventInfo> eventInfos, final TimelineCallback<CloudRequestResult> callback) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // With no callback the task returns quietly before any request.
                if (callback == null) {
                    Logger.warn(LOG_TAG, "warning: callback is null, return!");
                    return;
                }

                // A null event list is reported with code 4097 followed by onComplete(-1, -1).
                if (eventInfos == null) {
                    Logger.error(LOG_TAG, "error: eventInfos is null!");
                    callback.onError(4097);
                    callback.onComplete(-1, -1);
                    return;
                }

                // An empty list is handled the same way as a null one.
                if (eventInfos.size() == 0) {
                    Logger.error(LOG_TAG, "error: eventInfos is empty!");
                    callback.onError(4097);
                    callback.onComplete(-1, -1);
                    return;
                }

                List<String> downloadIds;

                // One event: its id goes to its own download server asynchronously, and the
                // client's response triggers onResult and then onComplete with that event's start
                // and end.
                if (eventInfos.size() == 1) {
                    downloadIds = new ArrayList<>();
                    downloadIds.add(eventInfos.get(0).getEventId());

                    final long startTime = eventInfos.get(0).getStartTime();
                    final long endTime = eventInfos.get(0).getEndTime();
                    cloudClient.deleteFileList(eventInfos.get(0).getDownloadServer(), deviceId, downloadIds, new ResponseCallback<CloudRequestResult>() {
                        @Override
                        public void onResponse(CloudRequestResult cloudRequestResult) {
                            callback.onResult(cloudRequestResult);
                            callback.onComplete(startTime, endTime);
                        }
                    });
                    return;
                }

                // Several events: ids are grouped by download server, ignoring case, so each
                // server gets one request. Example: servers [A, B, a, B] send ids 0 and 2 to A,
                // then ids 1 and 3 to B, and indexes 2 and 3 are skipped.
                downloadIds = new ArrayList<>();
                String currentServer = "";
                for (int i = 0; i < eventInfos.size(); i++) {
                    // The id list is reused, so it is cleared before each event; the synchronous
                    // request below has already returned by the next clear.
                    downloadIds.clear();
                    // A server is handled only at its first occurrence: matching currentServer
                    // skips a run of the same server, and serverSeenBefore skips one seen earlier;
                    // every event must carry a non-null download server, since equalsIgnoreCase is
                    // called on each.
                    if (!currentServer.equalsIgnoreCase(eventInfos.get(i).getDownloadServer()) && !serverSeenBefore(eventInfos, i)) {
                        currentServer = eventInfos.get(i).getDownloadServer();
                        downloadIds.add(eventInfos.get(i).getEventId());
                        //将同服务器的其他完整文件id也放入此列表
                        for (int k = i + 1; k < eventInfos.size(); k++) {
                            if (eventInfos.get(k).getDownloadServer().equalsIgnoreCase(currentServer)) {
                                downloadIds.add(eventInfos.get(k).getEventId());
                            }
                        }
                        CloudRequestResult result = cloudClient.deleteFileList(currentServer, deviceId, downloadIds, null);
                        // A null answer sends onError(-1), and onResult still follows with that
                        // null.
                        if (result == null) {
                            callback.onError(-1);
                        }
                        callback.onResult(result);
                        // The callback is asked after each server batch; a stop request ends the
                        // task with onComplete(-1, -1).
                        if (!callback.shouldContinue()) {
                            Logger.warn(LOG_TAG, "warning: break by user, exit!");
                            callback.onComplete(-1, -1);
                            return;
                        }
                    } else {
                        continue;
                    }
                }
                // Completion after all batches uses (-1, -1), not event times.
                callback.onComplete(-1, -1);
            }
        });
    }

    static boolean serverSeenBefore(List<EventInfo> events, int index) {
        // Returns true when any earlier index has the same download server, ignoring case; each
        // call scans up to index, so the grouping loop is quadratic in the number of events.
        String server = events.get(index).getDownloadServer();
        for (int j = 0; j < index; j++) {
            if (events.get(j).getDownloadServer().equalsIgnoreCase(server)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void getClipSum(String deviceId, ResponseCallback<ClipSumResult> callback) {
        cloudClient.getClipSummary(deviceId, new ResponseCallback<ClipSumResult>() {
            @Override
            public void onResponse(ClipSumResult clipSumResult) {
                // A non-null summary is passed through unchanged, and a null one is forwarded as
                // null.
                if (clipSumResult != null) {
                    if (callback != null) {
                        callback.onResponse(clipSumResult);
                    }
                } else {
                    callback.onResponse(null);
                }
            }
        });
    }

    @Override
    public void getClipStorage(String deviceId, ResponseCallback<ClipStorageResult> callback) {
        cloudClient.getClipStorageUsed(deviceId, new ResponseCallback<ClipStorageUsedTime>() {
            @Override
            public void onResponse(ClipStorageUsedTime clipStorageUsedTime) {
                if (clipStorageUsedTime != null) {
                    if (callback != null) {
                        // The storage-used answer is converted with toClipStorageResult before it
                        // reaches the caller.
                        callback.onResponse(clipStorageUsedTime.toClipStorageResult());
                    }
                } else {
                    callback.onResponse(null);
                }
            }
        });
    }

    @Override
    public void getRecentEventList(final String deviceIds, final String official, final int pageSize, final String key, final TimelineCallback<GetRecentEventListResult> callback) {
        // An empty id string or a null callback makes this a no-op.
        if (TextUtils.isEmpty(deviceIds) || callback == null) {
            Logger.error(LOG_TAG, "getRecentEvents, params is error");
            return;
        }
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Regions are looked up for the first id of the comma-separated list only.
                // Example: "devA,devB" uses devA's regions.
                List<RegionInfo> allRegionInfo = getCachedRegionList(deviceIds.split(",")[0]);
                if ((allRegionInfo != null) && (allRegionInfo.size() > 0)) {
                    for (RegionInfo region : allRegionInfo) {
                        // Regions are tried in list order, each with the full id list; the first
                        // answer that has devices is stamped with that region's CDS URL,
                        // delivered, and ends the search.
                        GetRecentEventListResult result = cloudClient.getRecentEventList(deviceIds, official, pageSize, key, region.getCds_url(), null);
                        if (result != null && result.getDevices() != null && result.getDevices().size() > 0) {
                            for (RecentDeviceList old : result.getDevices()) {
                                old.setDownloadServer(region.getCds_url());
                            }
                            callback.onResult(result);
                            break;
                        }
                        continue;
                    }
                    // onComplete(0, 0) follows even when no region returned devices, in which case
                    // no onResult was sent.
                    callback.onComplete(0, 0);
                } else {
                    callback.onError(-1);
                    callback.onComplete(-1, -1);
                    Logger.error(LOG_TAG, "getRecentEvents, Selected time not in regions");
                }
            }
        });

    }

    @Override
    public void getClipFileList(final String deviceId, final long bTime, final int pageSize, final TimelineCallback<GetClipFileListResult> callback) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // No region lookup: the first page starts at bTime, and the request is made even
                // when the callback is null.
                GetClipFileListResult result = cloudClient.getClipFileList(deviceId, bTime, pageSize, null);
                if (callback != null) {
                    // A null or non-zero-code answer is still passed to onResult before
                    // onError(-1) and onComplete(-1, -1).
                    if (result == null || result.getCode() != 0) {
                        callback.onResult(result);
                        callback.onError(-1);
                        callback.onComplete(-1, -1);
                    } else {
                        callback.onResult(result);
                        boolean hasMore = false;
                        if (result.getData() != null) {
                            hasMore = result.getData().isHas_more();
                        }
                        if (hasMore) {
                            while ((hasMore == true) && callback.shouldContinue()) {
                                // Each next page starts at the previous page's last clip time;
                                // getData() is non-null here because hasMore can be true only when
                                // data was present.
                                result = cloudClient.getClipFileList(deviceId, result.getData().getLast_clip_time(), pageSize, null);
                                if (result == null || result.getCode() != 0) {
                                    callback.onResult(result);
                                    callback.onError(-1);
                                    callback.onComplete(-1, -1);
                                    return;
                                } else {
                                    callback.onResult(result);
                                }
                                hasMore = false;
                                if (result.getData() != null) {
                                    hasMore = result.getData().isHas_more();
                                }
                            }
                        }
                        // Completion after a successful run also uses (-1, -1).
                        callback.onComplete(-1, -1);
                    }
                }
            }
        });
    }

    @Override
    public void createFolder(String deviceId, String albumName, String oldPath, String newPath, ResponseCallback<CloudRequestResult> callback) {
        // Pure pass-through to the client on the calling thread.
        cloudClient.createAlbum(deviceId, albumName, oldPath, newPath, callback);
    }

    @Override
    public void getAlbumList(final String deviceId, final long start, final long end, final TimelineCallback<GetAlbumListResult> callback) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The window only selects which regions to ask; the album request itself carries
                // no time bounds.
                List<RegionInfo> allRegionInfo = getSelectedRegions(deviceId, start, end);
                if ((allRegionInfo != null) && (allRegionInfo.size() > 0)) {
                    for (RegionInfo region : allRegionInfo) {
                        // One request per selected region, without merging regions that share a
                        // URL as the summary methods do.
                        GetAlbumListResult result = cloudClient.getAlbumList(region.getCds_url(), deviceId, null);
                        if (result == null) {
                            if (callback != null) {
                                callback.onError(-1);
                            }
                            // A null result sends onError(-1) and ends the task without
                            // onComplete.
                            Logger.error(LOG_TAG, "result is null");
                            return;
                        } else if (callback != null) {
                            callback.onResult(result);
                        }
                    }
                    if (callback != null) {
                        callback.onComplete(start, end);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(-1);
                        Logger.error(LOG_TAG, "Selected time not in regions");
                    }
                }
            }
        });

    }

    @Override
    public String getShareUrl(String regionDomain, String deviceId, String itemId) {
        // Pure pass-through to the client.
        return cloudClient.buildPlaybackUrl(regionDomain, deviceId, itemId);
    }

    public GetTimelineDataListResult convertEventListResult(GetTimelineEventListV5Result info, String downloadServer) {
        // A null response becomes null so callers can report an error.
        if (info == null) {
            Logger.error(LOG_TAG, "data is null");
            return null;
        }

        GetTimelineDataListResult result = new GetTimelineDataListResult();
        // The server's msg and memo become error and description; without data only these three
        // fields are set.
        result.setCode(info.getCode());
        result.setError(info.getMsg());
        result.setDescription(info.getMemo());
        if (info.getData() != null) {
            result.setDeviceId(info.getData().getDevice_id());
            result.setStartTime(info.getData().getStart_time());
            result.setEndTime(info.getData().getEnd_time());
            result.setHasMore(info.getData().isHas_more());
            result.setPageSize(info.getData().getPage_size());
            List<EventInfo> eventInfoList = info.getData().getEvent_list();
            if (eventInfoList != null && eventInfoList.size() > 0) {
                // A start time of 0 is replaced by the last event's start. Example: event starts
                // [9000, 8000, 7000] give 7000.
                if (result.getStartTime() == 0) {
                    result.setStartTime(eventInfoList.get((eventInfoList.size() - 1)).getStartTime());
                }
                // Each event is stamped with the server it came from; reportEvents later groups
                // deletions by this value.
                for (int i = 0; i < eventInfoList.size(); i++) {
                    eventInfoList.get(i).setDownloadServer(downloadServer);
                }
            }
            result.setEvents(eventInfoList);
            result.setDownloadServer(downloadServer);
        }
        return result;
    }

    @Override
    public void collectAlbum(String deviceId, String collection, long startTime, long endTime, ResponseCallback<CollectAlbumResult> callback) {
        // Pure pass-through to the client.
        cloudClient.collectAlbum(deviceId, collection, startTime, endTime, callback);
    }

    @Override
    public void getFrSummary(final String deviceId, final int type, final TimelineCallback<GetFrSummaryResult> callback) {
        // Same guard as getEventSummary: an empty device id or null callback does nothing.
        if (TextUtils.isEmpty(deviceId) || callback == null) {
            return;
        }
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<RegionInfo> allRegionInfo = getCachedRegionList(deviceId);
                if ((allRegionInfo != null) && (allRegionInfo.size() > 0)) {
                    // Keeps the first record per CDS URL so each server is asked once.
                    Map<String, RegionInfo> regionMap = new HashMap<>();
                    for (RegionInfo info : allRegionInfo) {
                        if (regionMap.get(info.getCds_url()) == null) {
                            regionMap.put(info.getCds_url(), info);
                        }
                    }
                    // Each server's result, null included, goes to onResult before a single
                    // onComplete(0, 0).
                    for (String url : regionMap.keySet()) {
                        GetFrSummaryResult result = cloudClient.getFrSummary(url, deviceId, type, null);
                        callback.onResult(result);
                    }
                    callback.onComplete(0, 0);
                } else {
                    callback.onError(-1);
                    callback.onComplete(-1, -1);
                    Logger.error(LOG_TAG, "Selected time not in regions");
                }
            }
        });
    }

    public GetTimelineDataListResult convertSectionListResult(GetTimelineSectionListV3Result info, String downloadServer) {
        // A null response becomes null, which queryTimelineData treats as an error.
        if (info == null) {
            Logger.error(LOG_TAG, "data is null");
            return null;
        }

        GetTimelineDataListResult result = new GetTimelineDataListResult();
        result.setCode(info.getCode());
        result.setError(info.getMsg());
        result.setDescription(info.getMemo());
        // Unlike the event conversion, no device id is copied and a start time of 0 is left as it
        // is.
        if (info.getData() != null) {
            result.setStartTime(info.getData().getStart_time());
            result.setEndTime(info.getData().getEnd_time());
            result.setHasMore(info.getData().isHas_more());
            result.setPageSize(info.getData().getPage_size());
            result.setSections(info.getData().getSection_list());
            result.setDownloadServer(downloadServer);

            List<SectionInfo> temp = info.getData().getSection_list();
            if ((temp != null) && (temp.size() > 0)) {
                for (SectionInfo element : temp) {
                    // Each section's region field is set to the host it came from, which may be a
                    // CDS URL or a VIS gateway rather than a region name.
                    element.setRegion(downloadServer);
                }
            }
        }
        return result;
    }

    @Override
    public void checkNewAlbum(ResponseCallback<CheckNewAlbumResult> callback) {
        // Pure pass-through to the client.
        cloudClient.checkNewAlbum(callback);
    }

    @Override
    public void getSectionSummary(final String deviceId, final String products, final TimelineCallback<GetSectionSummaryResult> callback) {
        // An empty device id or null callback makes this a no-op.
        if (TextUtils.isEmpty(deviceId) || callback == null) {
            return;
        }
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<RegionInfo> allRegionInfo = getCachedRegionList(deviceId);
                if ((allRegionInfo != null) && (allRegionInfo.size() > 0)) {
                    // One request per distinct CDS URL, first record per URL kept.
                    Map<String, RegionInfo> regionMap = new HashMap<>();
                    for (RegionInfo info : allRegionInfo) {
                        if (regionMap.get(info.getCds_url()) == null) {
                            regionMap.put(info.getCds_url(), info);
                        }
                    }
                    for (String url : regionMap.keySet()) {
                        GetSectionSummaryResult result = cloudClient.getSectionSummary(url, deviceId, products, null);
                        callback.onResult(result);
                    }
                    // onComplete(0, 0) follows the per-server results.
                    callback.onComplete(0, 0);
                } else {
                    callback.onError(-1);
                    callback.onComplete(-1, -1);
                    Logger.error(LOG_TAG, "getSectionSummary, Selected time not in regions");
                }
            }
        });
    }

    @Override
    public void queryTimelineDetail(final int pageSize, final boolean isVideo,
                                    final String deviceId, final String pageId,
                                    final TimeRegion region, final int size,
                                    final long timestamp, final boolean useTime,
                                    final String tag, final String period, final String descend,
                                    final String date, final String type, final TimelineCallback<GetTimelineDataListResult> callback) {
        // Without a callback nothing is started.
        if (callback == null) {
            return;
        }

        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Regions are chosen from the cache by the requested window.
                List<RegionInfo> allRegionInfo = getSelectedRegions(deviceId, region.getStartTime(), region.getEndTime());
                if ((allRegionInfo != null) && (allRegionInfo.size() > 0)) {
                    for (RegionInfo regionInfo : allRegionInfo) {
                        GetTimelineDataListResult result;
                        // useTime selects getTimelineData, which already returns the timeline
                        // type; otherwise the event list is fetched and converted, with each event
                        // stamped with the region's CDS URL.
                        if (useTime) {
                            if (region.getInterval() == TimelineInterval.Timeline_Interval_Foward) {
                                // A forward interval asks from the region's start with an open end
                                // (-1).
                                result = cloudClient.getTimelineData(regionInfo.getCds_url(), pageId, pageSize, isVideo, deviceId, regionInfo.getStart_time(), -1, size, timestamp, null);
                            } else {
                                result = cloudClient.getTimelineData(regionInfo.getCds_url(), pageId, pageSize, isVideo, deviceId, regionInfo.getStart_time(), regionInfo.getEnd_time(), size, timestamp, null);
                            }
                        } else {
                            GetTimelineEventListV5Result info;
                            if (region.getInterval() == TimelineInterval.Timeline_Interval_Foward) {
                                info = cloudClient.getTimelineEventListV5(regionInfo.getCds_url(), pageId, pageSize, isVideo, tag, deviceId, regionInfo.getStart_time(), -1, size, period, descend, date, type, null);
                                result = convertEventListResult(info, regionInfo.getCds_url());
                            } else {
                                info = cloudClient.getTimelineEventListV5(regionInfo.getCds_url(), pageId, pageSize, isVideo, tag, deviceId, regionInfo.getStart_time(), regionInfo.getEnd_time(), size, period, descend, date, type, null);
                                result = convertEventListResult(info, regionInfo.getCds_url());
                            }
                        }
                        // A null page sends onError(-1) and onComplete(-1, -1) and ends the task.
                        if (result == null) {
                            callback.onError(-1);
                            callback.onComplete(-1, -1);
                            return;
                        } else {
                            if (callback != null) {
                                callback.onResult(result);
                            }
                        }
                        // Forward paging continues from the start time of the previous page.
                        // Backward paging ends at the previous page's end time for timeline data,
                        // or at the last event's start time for events. When shouldContinue() returns
                        // false, onComplete is sent with the region's end and the call stops.
                        while (result.isHasMore()) {
                            if (callback.shouldContinue()) {
                                if (useTime) {
                                    if (region.getInterval() == TimelineInterval.Timeline_Interval_Foward) {
                                        result = cloudClient.getTimelineData(regionInfo.getCds_url(), pageId, pageSize, isVideo, deviceId, result.getStartTime(), -1, size, timestamp, null);
                                    } else {
                                        result = cloudClient.getTimelineData(regionInfo.getCds_url(), pageId, pageSize, isVideo, deviceId, regionInfo.getStart_time(), result.getEndTime(), size, timestamp, null);
                                    }
                                } else {
                                    GetTimelineEventListV5Result info;
                                    if (region.getInterval() == TimelineInterval.Timeline_Interval_Foward) {
                                        info = cloudClient.getTimelineEventListV5(regionInfo.getCds_url(), pageId, pageSize, isVideo, tag, deviceId, result.getStartTime(), -1, size, period, descend, date, type, null);
                                        result = convertEventListResult(info, regionInfo.getCds_url());
                                    } else {
                                        // Backward event paging reads the last event of the
                                        // previous page, so a page that reports more must also
                                        // carry events.
                                        info = cloudClient.getTimelineEventListV5(regionInfo.getCds_url(), pageId, pageSize, isVideo, tag, deviceId, regionInfo.getStart_time(), result.getEvents().get(result.getEvents().size() - 1).getStartTime(), size, period, descend, date, type, null);
                                        result = convertEventListResult(info, regionInfo.getCds_url());
                                    }
                                }
                                if (result == null) {
                                    callback.onError(-1);
                                    callback.onComplete(-1, -1);
                                    return;
                                } else {
                                    if (callback != null) {
                                        callback.onResult(result);
                                    }
                                }
                            } else {
                                callback.onComplete(region.getStartTime(), regionInfo.getEnd_time());
                                return;
                            }
                        }
                    }
                    // After all regions, completion reports the caller's full requested window.
                    callback.onComplete(region.getStartTime(), region.getEndTime());
                } else {
                    // No region covers the window, or the lookup failed.
                    callback.onError(-1);
                    callback.onComplete(-1, -1);
                    Logger.error(LOG_TAG, "Selected time not in regions");
                }
            }
        });
    }

    @Override
    public void addPicsToAlbum(String deviceId, String albumId, long startTime, long endTime, ResponseCallback<CloudRequestResult> callback) {
        cloudClient.removeAlbum(deviceId, albumId, startTime, endTime, callback);
    }

    @Override
    public void getAlbumPicList(String deviceId, String albumId, long start, long end, ResponseCallback<GetAlbumPicListResult> callback) {
        cloudClient.getAlbumPicList(deviceId, albumId, start, end, callback);
    }

    @Override
    public boolean checkCredentials(String key, String value) {
        // Pure pass-through to the client.
        return cloudClient.checkCredentials(key, value);
    }

    @Override
    public TimelineRegionResult getTimelineRegion(String deviceId, String service, ResponseCallback<TimelineRegionResult> callback) {
        // Bypasses regionCache: the caller's service name and callback go straight to the client.
        return cloudClient.getTimelineRegion(deviceId, service, callback);
    }

    @Override
    public boolean checkAccess(String deviceId, String itemId) {
        // Pure pass-through to the client.
        return cloudClient.checkFileExists(deviceId, itemId);
    }

    @Override
    public void fetchStreamUrl(final String deviceId, final String eventId, final int deadline, final TimelineCallback<String> callback) {
        // CopyOnWriteArrayList lets each client callback add its answer from whichever thread runs
        // it while this worker later reads the list.
        final List<String> data = new CopyOnWriteArrayList<>();
        final List<RegionInfo> allRegionInfo = new ArrayList<>();
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<RegionInfo> temp = getCachedRegionList(deviceId);
                if ((temp != null) && (temp.size() > 0)) {
                    allRegionInfo.addAll(temp);
                    int count = allRegionInfo.size();
                    // The latch counts every region record, without merging shared URLs, and each
                    // response counts it down once.
                    CountDownLatch countDownLatch = new CountDownLatch(count);
                    Logger.debug("TAG", "getSetionSummaryV2 " + count);
                    for (int i = 0; i < allRegionInfo.size(); i++) {
                        RegionInfo info = allRegionInfo.get(i);
                        Logger.debug(LOG_TAG, allRegionInfo.size() + info.getCds_url());
                        final CountDownLatch latch = countDownLatch;
                        // Requests to all regions go out together; answers arrive through the
                        // callback, not a return value.
                        cloudClient.getSummary(info.getCds_url(), deviceId, eventId, deadline, new ResponseCallback<SummaryResult>() {
                            @Override
                            public void onResponse(SummaryResult summaryResult) {
                                Log.d("TAG", "countdown");
                                // Only code-0 answers with non-empty data are collected; failed
                                // ones are logged and still count down.
                                if (summaryResult != null && summaryResult.getCode() == 0 && !TextUtils.isEmpty(summaryResult.getData())) {
                                    String res = summaryResult.getData();
                                    data.add(res);
                                } else if (summaryResult != null) {
                                    Logger.error(LOG_TAG, summaryResult.getDescription());
                                }
                                // Counting down on every answer, failed or null, lets the wait end
                                // as soon as every region has answered.
                                latch.countDown();
                            }
                        });
                    }

                    try {
                        // Waits at most 10 seconds and ignores whether the wait timed out, so the
                        // merge uses whatever arrived. Example: 3 regions with 2 answers in time
                        // merge those 2.
                        countDownLatch.await(10, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        callback.onComplete(-1, -1);
                        callback.onError(-1);
                    }
                    // Combines the collected strings, in the order they arrived, into a single
                    // result through SectionUtil.
                    String realRet = SectionUtil.mergeList(data);
                    Logger.debug(LOG_TAG, "getSetionSummaryV2" + realRet);
                    if (callback != null) {
                        callback.onResult(realRet);
                        callback.onComplete(-1, -1);
                    }
                } else {
                    // No region records for the device: error and completion with -1.
                    callback.onError(-1);
                    callback.onComplete(-1, -1);
                    Logger.error(LOG_TAG, "Selected time not in regions");
                }
            }
        });
    }

    @Override
    public JSONObject buildParamsJson(RequestParams params) {
        // Null params give an empty object; org.json's put with a null value leaves the key
        // absent.
        JSONObject jsonObject = new JSONObject();
        try {
            if (params != null) {
                jsonObject.put("client_id", params.get("product_key"));
                jsonObject.put("token", params.get("token"));

                // a token from the remote store overrides the one from params
                if (remoteStore != null) {
                    // remoteStore is not declared here, so it comes from the base class; a
                    // non-empty token there replaces the one from params.
                    String token = (String) remoteStore.get("token");
                    if (!TextUtils.isEmpty(token)) {
                        jsonObject.put("token", token);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(LOG_TAG, "getCommonParams error", e);
        }
        return jsonObject;
    }

    @Override
    public void createShare(final String deviceId, final String serverHost, final String oldPath,
                            final String newPath, final long fileTime, final ResponseCallback<CloudRequestResult> callback) {
        // Shared failure answer with code -1 for null results and for a time with no region.
        final CloudRequestResult result = new CloudRequestResult();
        result.setCode(-1);
        // Without a callback nothing is started.
        if (callback == null) {
            Logger.error(LOG_TAG, "deleteTimelineEvent, callback is null");
            return;
        }

        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // A 1 ms window around fileTime selects the region holding that moment. Example:
                // fileTime 5000 gives 5000..5001.
                List<RegionInfo> allRegionInfo = getSelectedRegions(deviceId, fileTime, fileTime + 1);
                if ((allRegionInfo != null) && (allRegionInfo.size() > 0)) {
                    for (RegionInfo region : allRegionInfo) {
                        // Both the caller's serverHost and the region's CDS URL are passed to the
                        // move request.
                        CloudRequestResult info = cloudClient.moveCloudFile(serverHost, deviceId, oldPath, newPath, fileTime, region.getCds_url(), null);
                        // A null answer sends the -1 result and stops any further regions.
                        if (info == null) {
                            callback.onResponse(result);
                            return;
                        } else {
                            callback.onResponse(info);
                        }
                    }
                } else {
                    callback.onResponse(result);
                    Logger.error(LOG_TAG, "Selected time not in regions");
                }
            }
        });
    }

    @Override
    public void fetchDownloadKey(final String deviceId, final String eventId, final long timestamp, final ResponseCallback<String> callback) {
        // An empty event id, a timestamp of 0 or below, or a null callback returns without any
        // callback.
        if (TextUtils.isEmpty(eventId) || timestamp <= 0 || callback == null) {
            Logger.error(LOG_TAG, "getEventThumnailUrl, params is error");
            return;
        }
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // A 1 ms window at the timestamp picks the region holding that event time.
                List<RegionInfo> allRegionInfo = getSelectedRegions(deviceId, timestamp, timestamp + 1);
                if ((allRegionInfo != null) && (allRegionInfo.size() > 0)) {
                    // Only the first selected region is used, and the client's returned value is
                    // sent as the response.
                    String url = cloudClient.getDeviceCode(allRegionInfo.get(0).getCds_url(), eventId);
                    callback.onResponse(url);
                } else {
                    // Failure is reported as the string "-1" rather than null.
                    callback.onResponse(String.valueOf(-1));
                    Logger.error(LOG_TAG, "Selected time not in regions");
                }
            }
        });
    }
}
