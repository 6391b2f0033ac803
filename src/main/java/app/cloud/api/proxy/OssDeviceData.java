/*
 * Serves a device's cloud timeline and file operations by region. Each request first maps its time
 * span onto the device's regions, each of which carries its own cds_url host. It then calls
 * cloudClient once per selected region on a ThreadManager worker and reports to the caller's
 * callback. Region lists come from regionCache, which is filled from getTimelineRegion when a
 * serial has no non-empty entry. getSelectedRegions clips the requested span to the regions it
 * overlaps, and the two query methods page through results while the result says more is
 * available. reportEvents hands its list to an EventDownloadTask.
 */
package app.cloud.api.proxy;

import android.text.TextUtils;

import com.v2.clhttpclient.api.model.CloudRequestResult;
import com.v2.clhttpclient.api.model.EventInfo;
import com.v2.clhttpclient.api.model.GetTimelineDataListResult;
import com.v2.clhttpclient.api.model.GetTimelineEventListV5Result;
import com.v2.clhttpclient.api.model.GetTimelineSectionListV3Result;
import com.v2.clhttpclient.api.model.RegionInfo;
import com.v2.clhttpclient.api.model.SectionInfo;
import com.v2.clhttpclient.api.model.TimelineRegionResult;
import com.v2.clsdk.common.Logger;
import com.v2.clsdk.util.ThreadManager;

import app.cloud.api.TimeRegion;
import app.cloud.api.TimelineCallback;
import app.cloud.api.TimelineInterval;
import app.callback.ApiEnvironment;
import app.callback.ResponseCallback;
import app.cloud.request.RequestParams;

import java.util.ArrayList;
import java.util.List;

// SDK中使用的是请求OSS获取云存储数据
public class OssDeviceData extends CloudTimelineService {
    private static final String TAG = "OssDeviceData";

    public OssDeviceData(ApiEnvironment environment, RequestParams requestParams) {
        super(environment,requestParams);
    }

    /**
     * 获取设备的区域列表，优先读取缓存，缓存为空时从服务器获取
     *
     * @param deviceSerial 设备序列号
     */
    synchronized private List<RegionInfo> getCachedRegionList(String deviceSerial) {
        // An empty or null serial returns null before the cache or the server is touched.
        if (TextUtils.isEmpty(deviceSerial)) {
          Logger.i(TAG, "getRegionListSync device is:"+deviceSerial);
          return null;
        }
        List<RegionInfo> regionlist = null;
        // contained only says the key exists; isEmpty stays true unless the cached list has at
        // least one entry, so a cached null or empty list still leads to a server request.
        boolean contained = regionCache != null && regionCache.containsKey(deviceSerial);
        boolean isEmpty = true;
        if (contained) {
            regionlist = regionCache.get(deviceSerial);
            if (regionlist != null && !regionlist.isEmpty()){
                isEmpty = false;
            }
        }
        // The region text is built only for the log line.
        String regionText = isEmpty ? "" : regionsToString(regionlist);
        Logger.i(TAG, String.format("getRegionListSync from cache:%s,contained:%s,isEmpty:%s,regionList:%s",deviceSerial,contained,isEmpty, regionText));

        if (isEmpty) {
            // Only non-empty lists are stored, so an empty server answer is requested again on the
            // next call. When the response or its data is null, regionlist keeps its earlier null
            // or empty value and that is returned.
            TimelineRegionResult response = cloudClient.getTimelineRegion(deviceSerial, "", null);
            if (response != null && response.getData() != null) {
                regionlist = response.getData().getRegionList();
                if (regionlist != null && ! regionlist.isEmpty()){
                    regionCache.put(deviceSerial, regionlist);
                }
                regionText = regionsToString(regionlist);
            }
            Logger.i(TAG, String.format("getRegionListSync from server:%s,isEmpty:%s,regionList:%s",deviceSerial,(response == null || response.getData() == null),regionText));
        }
        return regionlist;
    }

    /**
     * Concatenates each region's toString with no separator, for logging only; null input gives
     * null.
     */
    private String regionsToString(List<RegionInfo> regionList) {
        if(regionList == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for(RegionInfo region : regionList) {
            sb.append(region.toString());
        }
        return sb.toString();
    }

    /**
     * Returns the regions covering startTime to endTime, or null when the span is invalid, no
     * region list exists or either end falls outside every region. The code treats index 0 as the
     * newest region and the last index as the oldest: start is clamped to the last region's start
     * and searched from the end, while end is searched from the front. An endTime of -1 skips the
     * order check and all clipping.
     */
    synchronized private List<RegionInfo> getSelectedRegions(String deviceSerial, long startTime, long endTime) {
        if (startTime >= endTime && endTime != -1) {
            Logger.e(TAG, String.format("getSelectRegionList, input start end time illegal, start=[%s], end=[%s]",
                    startTime, endTime));
            return null;
        }

        List<RegionInfo> regionList = getCachedRegionList(deviceSerial);
        if (null == regionList || regionList.isEmpty()) {
            Logger.e(TAG, "getSelectRegionList, region list is null");
            return null;
        }

        /**
         * 由于事件接口和TimeLine接口不一定返回当前最新的区域段，需要结束时间为当前时间的处理，如果结束时间大于当前时间则需要修正
         */
        List<RegionInfo> selectRegionList = new ArrayList<RegionInfo>();
        // With an open end (-1) or only one region, the newest region is returned unclipped,
        // whatever the requested times are.
        if(endTime ==-1||regionList.size()==1){
            selectRegionList.add(regionList.get(0));
            Logger.i(TAG, String.format("getSelectRegionList, only one region = [%s], end = %s",regionList.get(0).toString(),endTime));
            return selectRegionList;
        }
        // A start earlier than the oldest region moves to that region's start, and a future end
        // becomes the current time, so both ends can land inside a region.
        if(startTime < regionList.get(regionList.size() - 1).getStart_time()) {
            startTime = regionList.get(regionList.size() - 1).getStart_time();
        }
        if(endTime>System.currentTimeMillis()){
            endTime = System.currentTimeMillis();
        }

        // Both indices start negative so a failed search is caught below. Start matches on
        // [regionStart, regionEnd) and end on (regionStart, regionEnd], so a start on a boundary
        // picks the newer region and an end on a boundary picks the older one, and no zero-length
        // piece results.
        int startRegionIndex = -1;
        int endRegionIndex = -2;
        for (int i = regionList.size() - 1; i >= 0; i--) {
            RegionInfo tmpRegion = regionList.get(i);
            long regionStart = tmpRegion.getStart_time();
            long regionEnd = tmpRegion.getEnd_time();
            // An end_time of 0 is read as the current time here too, so a start inside the newest
            // region is found.
            if(regionEnd==0){
                regionEnd = System.currentTimeMillis();
            }
            if (startTime >= regionStart && startTime < regionEnd) {
                startRegionIndex = i;
                break;
            }
        }

        for (int i = 0; i < regionList.size(); i++) {
            RegionInfo tmpRegion = regionList.get(i);
            long regionStart = tmpRegion.getStart_time();
            long regionEnd = tmpRegion.getEnd_time();
            if(regionEnd==0){
                /**
                 * 由于录制传0才表示还在传，区域信息未更新，这里当做最后的区域段
                 */
                regionEnd = System.currentTimeMillis();
            }
            if (endTime > regionStart && endTime <= regionEnd) {
                endRegionIndex = i;
                break;
            }
        }

        if (startRegionIndex < 0 || endRegionIndex < 0) {
            return null;
        }

        // Start and end lie in the same region: one copy with its region, cds_url and traffic
        // package, but with the clipped start and end.
        if (startRegionIndex == endRegionIndex) {
            selectRegionList.add(
                    new RegionInfo(regionList.get(startRegionIndex).getRegion(),
                            regionList.get(startRegionIndex).getCds_url(),
                            regionList.get(startRegionIndex).getTraffic_package(), startTime,
                            endTime));
        } else if (startRegionIndex > endRegionIndex) {
            // Start lies in an older region than end. Example: index 0 covers 2000 to now and
            // index 1 covers 1000 to 2000; a span of 1500 to 2500 gives endRegionIndex 0 and
            // startRegionIndex 1, producing 2000 to 2500 and then 1500 to 2000, newest first.
            // Regions in between keep their own bounds.
            for (int i = endRegionIndex; i <= startRegionIndex; i++) {
                long regionStart, regionEnd;
                if (i == startRegionIndex) {
                    regionStart = startTime;
                    regionEnd = regionList.get(i).getEnd_time();
                } else if (i == endRegionIndex) {
                    regionStart = regionList.get(i).getStart_time();
                    regionEnd = endTime;
                } else {
                    regionStart = regionList.get(i).getStart_time();
                    regionEnd = regionList.get(i).getEnd_time();
                }

                selectRegionList.add(new RegionInfo(regionList.get(i).getRegion(),
                        regionList.get(i).getCds_url(), regionList.get(i).getTraffic_package(),
                        regionStart, regionEnd));
            }
        }
        // If start falls in a newer region than end, neither branch runs, and the empty list sends
        // callers to their error path.
        return selectRegionList;
    }

    /**
     * Calls moveCloudFile on the cds_url of the region holding occurTime and reports from a worker
     * thread. Code -1 is reported for a null response or when no region matches.
     */
    @Override
    public void createShare(String deviceSerial,String apiHost,String appKey,String shareCode, long occurTime, ResponseCallback<CloudRequestResult> callback){
        final CloudRequestResult errorResult = new CloudRequestResult();
        errorResult.setCode(-1);

        // A null callback returns before any work is scheduled.
        if (callback == null) {
            Logger.e(TAG, "deleteTimelineEvent, callback is null");
            return;
        }
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The span occurTime to occurTime + 1 passes the order check, and because end is
                // matched on (start, end], it selects the region that contains occurTime.
                List<RegionInfo> regionList = getSelectedRegions(deviceSerial, occurTime, occurTime + 1);
                if (regionList != null && regionList.size() > 0) {
                    for (RegionInfo tmpRegion : regionList) {
                        CloudRequestResult response =  cloudClient.moveCloudFile(apiHost,deviceSerial,appKey,shareCode, occurTime,tmpRegion.getCds_url(), null);
                        // A null response reports errorResult and returns, so any later regions
                        // are not tried.
                        if(response == null){
                            callback.onResponse(errorResult);
                            return;
                        }
                        callback.onResponse(response);
                    }
                } else {
                    callback.onResponse(errorResult);
                    Logger.e(TAG, "Selected time not in regions");
                }
            }
        });
    }

    /**
     * Fetches the event list for each selected region on a worker thread and passes every page to
     * onResult. A null converted page or no matching region ends with onError(-1) and
     * onComplete(-1, -1); otherwise onComplete gets the requested start and end.
     */
    @Override
    public void queryTimelineDetail(final int recordType, final boolean isRecordPlan, String deviceSerial, String apiHost,
                                    final TimeRegion timeRegion, final int maxReport, final long scope, final boolean containReason,
                                    final String appKey, final String deviceKey, final String corpId,  String alarmTypes, String searchWords,final TimelineCallback<GetTimelineDataListResult> callback){
        if (callback == null) {
            return;
        }
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // getSelectedRegions runs here on the worker, so its synchronized cache lookup and
                // any region request stay off the caller's thread.
                List<RegionInfo> regionList = getSelectedRegions(deviceSerial, timeRegion.getStartTime(),timeRegion.getEndTime());
                if (regionList != null && regionList.size() > 0) {
                    for (RegionInfo tmpRegion : regionList) {
                        String host = tmpRegion.getCds_url();
                        GetTimelineEventListV5Result response;
                        GetTimelineDataListResult result;
                        // A forward interval asks from the start with an open end of -1; any other
                        // interval uses the requested end.
                        if( timeRegion.getInterval() == TimelineInterval.Timeline_Interval_Foward){
                            response = cloudClient.getTimelineEventList(host, "",recordType, isRecordPlan,deviceSerial, timeRegion.getStartTime(), -1L, maxReport, scope, null);
                            result = convertEventListResult(response, host);
                        }else{
                            response = cloudClient.getTimelineEventList(host, "",recordType, isRecordPlan,deviceSerial, timeRegion.getStartTime(), timeRegion.getEndTime(), maxReport, scope, null);
                            result = convertEventListResult(response, host);
                        }
                        if (result == null) {
                            callback.onError(-1);
                            callback.onComplete(-1L, -1L);
                            return;
                        }
                        callback.onResult(result);
                        // shouldContinue is checked before each further page. Forward paging
                        // continues from result.getStartTime() with an open end; other intervals
                        // keep the requested start and use result.getStartTime() as the new end.
                        while (result.isHasMore()) {
                            if(!callback.shouldContinue()){
                                // Stopping early reports the requested start and this region's
                                // end_time as the covered span.
                                callback.onComplete(timeRegion.getStartTime(), tmpRegion.getEnd_time());
                                return;
                            }
                            if( timeRegion.getInterval() == TimelineInterval.Timeline_Interval_Foward){
                                response = cloudClient.getTimelineEventList(host, "",recordType, isRecordPlan,deviceSerial, result.getStartTime(), -1L, maxReport, scope, null);
                                result = convertEventListResult(response, host);
                            }else{
                                response = cloudClient.getTimelineEventList(host, "",recordType, isRecordPlan,deviceSerial, timeRegion.getStartTime(), result.getStartTime(), maxReport, scope, null);
                                result = convertEventListResult(response, host);
                            }
                            if (result == null) {
                                callback.onError(-1);
                                callback.onComplete(-1L, -1L);
                                return;
                            }
                            callback.onResult(result);
                        }
                    }
                    callback.onComplete(timeRegion.getStartTime(), timeRegion.getEndTime());
                } else {
                    callback.onError(-1);
                    callback.onComplete(-1L, -1L);
                    Logger.e(TAG, "Selected time not in regions");
                }
            }
        });
    }

    /**
     * @param deviceSerial 设备序列号
     * @param albumId      相册ID
     * @param startTime    删除事件开始时间，毫秒值
     * @param endTime      删除事件结束时间，毫秒值
     * @param callback     回调
     */
    @Override
    public void shareAlbum(String deviceSerial, String albumId, boolean singleFlag, long startTime,long endTime, ResponseCallback<CloudRequestResult> callback){

        // Calls setFileStatus with albumId, singleFlag and the full span on each selected region's
        // cds_url, giving one onResponse per region. errorResult (code -1) is reported for a null
        // response, and the loop goes on to the next region.
        final  CloudRequestResult errorResult = new CloudRequestResult();
        errorResult.setCode(-1);

        // A null callback, or a start that is not before the end, reports code 4097 when a
        // callback exists and schedules no work.
        if (callback == null || startTime >= endTime) {
            errorResult.setCode(4097);
            if (callback != null) {
                callback.onResponse(errorResult);
            }
            Logger.e(TAG, "deleteTimelineSection, Params error");
            return;
        }
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<RegionInfo> regionList = getSelectedRegions(deviceSerial, startTime, endTime);
                if (regionList != null && regionList.size() > 0) {
                    for (RegionInfo tmpRegion : regionList) {
                        CloudRequestResult response = cloudClient.setFileStatus(albumId, deviceSerial, singleFlag,startTime, endTime, tmpRegion.getCds_url(), null);
                        if (response == null) {
                            callback.onResponse(errorResult);
                        } else {
                            callback.onResponse(response);
                        }
                    }
                } else {
                    callback.onResponse(errorResult);
                    Logger.e(TAG, "Selected time not in regions");
                }
            }
        });
    }

    /**
     * Walks the regions the same way as queryTimelineDetail, but for section lists. A null page or
     * no matching region reports only onError(-1), with no onComplete.
     */
    @Override
    public void queryTimelineData(String apiHost, String deviceSerial, String devLang, final TimeRegion timeRegion, long scope, int translate,String alarmTypes, String searchWords, final TimelineCallback<GetTimelineDataListResult> callback) {
        if (callback == null) {
            return;
        }

        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<RegionInfo> regionList = getSelectedRegions(deviceSerial, timeRegion.getStartTime(),timeRegion.getEndTime());
                if (regionList != null && regionList.size() > 0) {
                    for (RegionInfo tmpRegion : regionList) {
                        String host = tmpRegion.getCds_url();
                        GetTimelineSectionListV3Result response;
                        GetTimelineDataListResult result;
                        if( timeRegion.getInterval() == TimelineInterval.Timeline_Interval_Foward){
                            response = cloudClient.getTimelineSections(host, "", "", apiHost, deviceSerial, timeRegion.getStartTime(), -1L, translate, null);
                            result = convertSectionListResult(response, host);
                        }else{
                            response = cloudClient.getTimelineSections(host, "", "", apiHost, deviceSerial, timeRegion.getStartTime(),timeRegion.getEndTime(), translate, null);
                            result = convertSectionListResult(response, host);
                        }
                        if (result == null) {
                            callback.onError(-1);
                            return;
                        }
                        callback.onResult(result);
                        // When shouldContinue returns false, only this region's paging stops: the
                        // following regions still get their first page, and onComplete is still
                        // called at the end.
                        while (result.isHasMore() && callback.shouldContinue()) {
                            if( timeRegion.getInterval() == TimelineInterval.Timeline_Interval_Foward){
                                response = cloudClient.getTimelineSections(host, "", "", apiHost, deviceSerial, result.getStartTime(), -1L, translate, null);
                                result = convertSectionListResult(response, host);
                            }else{
                                // For a non-forward interval, the next page ends at the start time
                                // of the last section in the current page; an empty page ends
                                // paging for this region.
                                List<SectionInfo> items = result.getSections();
                                if (items == null || items.size() == 0) {
                                    break;
                                }
                                SectionInfo lastItem = items.get(items.size() - 1);
                                response = cloudClient.getTimelineSections(host, "", "", apiHost, deviceSerial, timeRegion.getStartTime(), lastItem.getStartTime() , translate, null);
                                result = convertSectionListResult(response, host);
                            }
                            if (result == null) {
                                callback.onError(-1);
                                return;
                            }
                            callback.onResult(result);
                        }
                    }
                    callback.onComplete(timeRegion.getStartTime(), timeRegion.getEndTime());
                } else {
                    callback.onError(-1);
                    Logger.e(TAG, "Selected time not in regions");
                }
            }
        });
    }

    /**
     * Runs the submission on a ThreadManager worker; devLang becomes the task's deviceSerial and
     * is passed as the device argument to deleteFileList.
     */
    @Override
    public void reportEvents(String devLang, List<EventInfo> eventInfos, TimelineCallback<CloudRequestResult> callback) {
        ThreadManager.getInstance().execute(new EventDownloadTask(this,callback,eventInfos,devLang));
    }
}
