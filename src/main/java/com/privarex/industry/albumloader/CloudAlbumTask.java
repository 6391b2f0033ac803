/*
 * Loads one device's cloud clip list and turns it into album rows. start stores the download
 * client, device id and listener, then fetchClipList asks the cloud API for clips and gathers
 * every result batch into one list. Its onComplete passes that list to execute, so doInBackground
 * runs groupByDate on the whole list at once. A CLGPCloudAlbumMessage is built for each fetch and
 * sent with the response code when a result arrives, using a request id kept in a static field
 * that all instances share.
 */
package com.privarex.industry.albumloader;

import com.v2.clsdk.common.Logger;
import com.privarex.constant.BackgroundTask;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.business.download.DownloadClient;
import com.privarex.industry.business.fulllink.CLGPManager;
import com.privarex.industry.business.fulllink.model.CLGPCloudAlbumMessage;
import com.privarex.industry.business.fulllink.model.CLGPDevice;
import com.privarex.industry.ui.cloudalbum.AlbumCache;
import com.privarex.industry.ui.cloudalbum.AlbumItem;
import com.privarex.industry.ui.cloudalbum.ClipFileItem;
import com.privarex.industry.util2.SystemUtils;
import com.privarex.industry.util2.TimeFormatter;
import com.v2.clhttpclient.api.model.GetClipFileList;
import com.v2.clhttpclient.api.model.GetClipFileListResult;
import com.v2.clsdk.elk.ProtoLogManager;
import com.v2.clsdk.esdrequest.ApiManager;
import com.v2.clsdk.model.CameraInfo;
import app.cloud.api.TimelineCallback;
import app.cloud.api2.CloudApi;
import app.cloud.manager.CloudManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Fetches the cloud clip list for one device. The background step then sorts it newest first and
 * turns it into dated headers and clip items for the album and AlbumCache. Results reach the
 * listener through onPostExecute.
 */
public class CloudAlbumTask extends BackgroundTask<List<GetClipFileList.ClipFileInfo>, Void, List<AlbumItem>> {
    /**
     * Formats clip times into the day key used by headers, items and AlbumCache alike, so changing
     * the pattern changes where groups split as well as the label shown.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
    /**
     * listener, downloadHelper and deviceId are set only by start, and groupByDate reads
     * downloadHelper and deviceId, so start must run before the background step.
     */
    private ResultListener listener;
    private DownloadClient downloadHelper;
    private String deviceId;
    public CloudApi deviceData;

    public CloudAlbumTask(CloudApi deviceData) {
        this.deviceData = deviceData;
    }

    /**
     * The URL is the item's download base plus the file path, the thumbnail endpoint when isPlay
     * is false and the download endpoint plus the item's version when true. The token comes from
     * the device found by deviceId, or from the CloudManager session when no device matches. With
     * base B, fileId F and version 1, isPlay true gives
     * B/core/v1/file/download?client_id=K&token=T&fileId=F&version=1.
     */
    public static String buildMediaUrl(ClipFileItem sectionItem, boolean isPlay, String deviceId) {

        if (sectionItem == null) {
            return "";
        }
        StringBuilder path = new StringBuilder();
        CameraInfo d = DeviceListManager.getInstance().findBySrcId(deviceId);
        path.append(sectionItem.getDownUrl());
        path.append("/core/v1/file/");
        path.append(isPlay ? "download" : "thumbnail");
        path.append("?client_id=" + ApiManager.getInstance().getRequestClient().get("product_key"));
        path.append("&token=" + (d != null ? d.getToken() : CloudManager.getInstance().getToken()));
        path.append("&fileId=" + sectionItem.getFile_id());
        path.append(isPlay ? ("&version=" + sectionItem.version) : "");
        return path.toString();
    }

    /**
     * The send uses the static requestId, which holds whatever id the most recent
     * createEventMessage call generated on any instance.
     */
    private void reportResult(CLGPCloudAlbumMessage msg, int code) {
        msg.setEndTime(System.currentTimeMillis());
        msg.setStatusCode(code);
        msg.send(CLGPCloudAlbumMessage.requestId);
    }

    private CLGPCloudAlbumMessage createEventMessage(String deviceId) {
        // A fresh id goes into the shared static field before the event is built, so the id
        // reportResult later sends belongs to this fetch only if no other fetch started in
        // between.
        CLGPCloudAlbumMessage.requestId = ProtoLogManager.generateRequestId();
        CLGPCloudAlbumMessage mMsg = CLGPManager.getInstance().getEventMsg("70018", CLGPCloudAlbumMessage.class);
        mMsg.setRequestID(CLGPManager.REQUEST_ID);
        mMsg.setClackTime(System.currentTimeMillis());
        CLGPDevice device = new CLGPDevice();
        device.setDeviceId(deviceId);
        SystemUtils.fillServiceStatus(device, deviceId);
        mMsg.setDevice(device);
        mMsg.setType(1);
        return mMsg;
    }

    /**
     * 获取所有存储的视频片段列表
     */
    public void fetchClipList(final String deviceId) {
        Logger.log("DownloadService2getList");
        final List<GetClipFileList.ClipFileInfo> clipList = new ArrayList<>();
        final CLGPCloudAlbumMessage message = createEventMessage(deviceId);
        // Results are only collected in clipList here. Grouping waits for onComplete, so any
        // number of onResult batches are sorted and grouped as one list.
        deviceData.getClipFileList(deviceId, System.currentTimeMillis(), 1000, new TimelineCallback<GetClipFileListResult>() {
            @Override
            public boolean shouldContinue() {
                return true;
            }

            @Override
            public void onError(int error) {
            }

            @Override
            public void onResult(GetClipFileListResult data) {
                // The status is reported before the data is inspected: a null result reports -1,
                // otherwise the server's code.
                reportResult(message, data == null ? -1 : data.getCode());
                if (data != null) {
                    GetClipFileList fileList = data.getData();
                    // A missing or empty list adds nothing, so if onComplete still follows, the
                    // album comes out empty and the cloud cache ends up cleared.
                    if (fileList != null && fileList.getData_list() != null && fileList.getData_list().size() > 0) {

                        clipList.addAll(fileList.getData_list());
                    }
                }
                Logger.log("DownloadService2onDataChanged");
            }

            @Override
            public void onComplete(long error, long dataVersion) {
                Logger.log("DownloadService2onDataComplete");
                // Starts the background step with the gathered list; doInBackground groups it and
                // onPostExecute then delivers the rows.
                CloudAlbumTask.this.execute(clipList);
            }
        });
    }

    @Override
    protected void onPostExecute(List<AlbumItem> cloudAlbumInfos) {
        super.onPostExecute(cloudAlbumInfos);
        if (listener != null) {
            listener.onLoaded(cloudAlbumInfos);
        }
    }

    /**
     * Sorting reorders the caller's list in place. The download client is reloaded before any
     * isDownloaded check below.
     */
    public List<AlbumItem> groupByDate(List<GetClipFileList.ClipFileInfo> datas) {
        Logger.log("DownloadService2setGroup");
        if (downloadHelper != null) {
            downloadHelper.reload();
        }
        Collections.sort(datas, new Comparator<GetClipFileList.ClipFileInfo>() {
            @Override
            public int compare(GetClipFileList.ClipFileInfo lhs, GetClipFileList.ClipFileInfo rhs) {
                long left = lhs.getFile_time();
                long right = rhs.getFile_time();
                // Descending by file time: for times 300 and 100 this returns -1, so 300 comes
                // first. Comparing with > and < avoids the overflow that subtracting longs and
                // casting to int could cause.
                return left > right ? -1
                        : left < right ? 1 : 0;
            }
        });
        List<AlbumItem> listData = new ArrayList<>();
        // The cloud cache is cleared before refilling, so afterwards it holds exactly the clips of
        // this list.
        AlbumCache.getInstance().clearCloud();
        int length = datas.size();
        for (int i = 0; i < length; i++) {
            GetClipFileList.ClipFileInfo item = datas.get(i);
            // format on a long value treats it as epoch milliseconds in the default time zone.
            String currentDate = dateFormat.format(item.getFile_time());
            String headerDate = null;
            if (i > 0) {
                headerDate = dateFormat.format(datas.get(i - 1).getFile_time());
            }
            // A header goes in before the first clip and whenever a clip's day differs from the
            // previous clip's. Because the list is sorted, each day gets one header: clips on days
            // A, A, B give header A, clip, clip, header B, clip.
            if (i == 0 || !currentDate.equals(headerDate)) {
                ClipFileItem header = new ClipFileItem();
                header.groupHeader = true;
                header.groupDate = currentDate;
                header.setFile_id("");
                listData.add(header);
            }
            ClipFileItem clipFileInfo = new ClipFileItem();
            clipFileInfo.groupDate = currentDate;
            clipFileInfo.deviceId = deviceId;
            clipFileInfo.tag = "ArcSoftCloud";
            clipFileInfo.setDownUrl(item.getDownUrl());
            clipFileInfo.setDuration(item.getDuration());
            clipFileInfo.setFile_id(item.getFile_id());
            clipFileInfo.setFile_name(item.getFile_name());
            clipFileInfo.setFile_size(item.getFile_size());
            clipFileInfo.setFile_time(item.getFile_time());
            clipFileInfo.setFile_type(item.getFile_type());
            clipFileInfo.setRegion(item.getRegion());
            clipFileInfo.startTimeText = TimeFormatter.formatElapsedMinutesSeconds(IPCamApplication.getAppContext(), item.getDuration());
            // version is set before the URLs are built because the URL built with isPlay true
            // appends it.
            clipFileInfo.version = 1;
            clipFileInfo.localPath = buildMediaUrl(clipFileInfo, false, deviceId);
            clipFileInfo.thumbnailUrl = buildMediaUrl(clipFileInfo, true, deviceId);
            // The downloaded flag is looked up with the URL built with isPlay true.
            clipFileInfo.downloaded = downloadHelper.isDownloaded(clipFileInfo.thumbnailUrl);
            listData.add(clipFileInfo);
            AlbumCache.getInstance().addCloudItem(currentDate, clipFileInfo);
        }
        return listData;
    }

    /**
     * Fields are assigned before fetching because the callback chain later reads them on the
     * background thread.
     */
    public void start(DownloadClient downloadHelper, String deviceId, ResultListener listener) {
        this.downloadHelper = downloadHelper;
        this.listener = listener;
        this.deviceId = deviceId;
        fetchClipList(deviceId);
    }

    @Override
    protected List<AlbumItem> doInBackground(List<GetClipFileList.ClipFileInfo>... params) {
        // Only the first argument is used; fetchClipList always passes exactly one list.
        return groupByDate(params[0]);
    }

    /**
     * LocalMediaLoader also uses this interface, so both loaders deliver rows through the same
     * callback.
     */
    public interface ResultListener {
        void onLoaded(List<AlbumItem> localMediaInfoList);
    }
}
