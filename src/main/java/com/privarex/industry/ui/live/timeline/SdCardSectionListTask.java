/*
 * Pages through one camera's SD-card timeline sections on a background thread by calling the
 * device session's getTimelineSectionList. Paging goes on until the device or the callback says
 * stop, a call fails, or the task is cancelled. Each page's native sections become SdCardSection
 * objects carrying the channel id and that page's download server, and are handed to
 * onSectionsLoaded through publishProgress. The query is built once in the constructor, and
 * between pages only its llLastTime cursor changes. onComplete receives the final result unless
 * the task was cancelled.
 */
package com.privarex.industry.ui.live.timeline;

import android.content.Context;

import com.arcsoft.fullrelayjni.TimelineDef;
import com.v2.clsdk.CameraInfoAdapter;
import com.v2.clsdk.SdkAsyncTask;
import com.v2.clsdk.common.Logger;
import com.v2.clsdk.model.CameraInfo;

import java.util.ArrayList;
import java.util.List;

public class SdCardSectionListTask extends SdkAsyncTask<Void, List<SdCardSection>, Boolean> {

    private static final String TAG9 = "GetSDCardSectionListTask";

    /**
     * Used whenever the constructor gets a pageSize of zero or less; for example 0 and -5 both
     * become 1000.
     */
    private static final int DEFAULT_PAGE_SIZE = 1000;

    private CameraInfoAdapter deviceSession;
    private CameraInfo cameraInfo;

    private TimelineDef.InTimeLineParam inParam = null;

    /**
     * hasMore is polled from doInBackground after each page, and false ends paging with success.
     */
    public interface SectionListCallback {
        boolean hasMore();

        void onSectionsLoaded(List<SdCardSection> sectionList);

        void onComplete(boolean sucess);
    }

    private SectionListCallback callback;
    private Context context;
    private String requestId;

    public SdCardSectionListTask(Context context, CameraInfoAdapter deviceSession,
                                 final CameraInfo cameraInfo, long startTime, long endTime,
                                 int pageSize, long channelid,
                                 SectionListCallback callback, String requestId) {
        this.context = context;
        this.deviceSession = deviceSession;
        this.cameraInfo = cameraInfo;
        this.callback = callback;

        // The end time set here is also the first paging cursor read in doInBackground.
        inParam = new TimelineDef.InTimeLineParam();
        inParam.szDeviveID = cameraInfo.getSrcId();

        inParam.llStartTime = startTime;
        inParam.llEndTime = endTime;
        inParam.ulChannelID = channelid;
        if (pageSize > 0) {
            inParam.llPageSize = pageSize;
        } else {
            inParam.llPageSize = DEFAULT_PAGE_SIZE;
        }
        this.requestId = requestId;
    }

    /**
     * Builds one debug line with the page header and the section count; the count part is left out
     * when the array is null.
     */
    private void logResult(TimelineDef.OutTimeLineParam result) {
        if (result == null) {
            return;
        }

        StringBuilder strResult = new StringBuilder();
        strResult.append("GetTimelineSectionResult: ")
                .append(String.format("DeviceId=[%s], Start=[%s], End=[%s], Size=[%s], More=[%s]; ",
                        result.szDeviveID, result.llStartTime, result.llEndTime, result.llPageSize, result.bHasMore));

        TimelineDef.SectionInfo sectionItems[] = result.sectionInfo;

        if (sectionItems != null) {
            strResult.append(String.format("SectionInfoSize=[%s]; ", sectionItems.length));
        }

        Logger.debug(TAG9, strResult.toString());
    }

    @Override
    protected void onPostExecute(Boolean success) {
        Logger.debug(TAG9, String.format("onPostExecute, srcId=[%s]", cameraInfo.getSrcId()));
        if (isCancelled()) {
            Logger.debug(TAG9, String.format("onPostExecute, task is cancelled, srcId=[%s]", cameraInfo.getSrcId()));
            return;
        }
        if (callback != null) {
            // A null result counts as failure.
            callback.onComplete(success != null && success);
        }
    }

    @Override
    protected void onProgressUpdate(List<SdCardSection>... requests) {
        callback.onSectionsLoaded(requests[0]);
    }

    @Override
    protected void onCancelled() {
        Logger.debug(TAG9, String.format("onCancelled, srcId=[%s]", cameraInfo.getSrcId()));
        callback = null;
    }

    @Override
    protected void onPreExecute() {
        Logger.debug(TAG9, String.format("onPreExecute, srcId=[%s]", cameraInfo.getSrcId()));
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Logger.debug(TAG9, String.format("doInBackground start, srcId=[%s]", cameraInfo.getSrcId()));
        // Without a callback no page could be delivered and hasMore could not be asked, so no SDK
        // call is made.
        if (callback == null) {
            Logger.debug(TAG9, "No callback to receive data.");
            return false;
        }

        // The first request uses the range end as its llLastTime cursor.
        long lastSectionId = inParam.llEndTime;

        while (true) {
            // Cancellation is checked before and after the blocking SDK call, so a result that
            // arrives after a cancel is dropped unpublished.
            if (this.isCancelled()) {
                break;
            }

            Logger.debug(TAG9, String.format("LastSectionId=[%s]", lastSectionId));
            inParam.llLastTime = lastSectionId;

            TimelineDef.OutTimeLineParam outParam = new TimelineDef.OutTimeLineParam();
            int sdkRetCode = deviceSession.getTimelineSectionList(inParam, outParam);

            if (this.isCancelled()) {
                break;
            }

            // Any non-zero return code ends paging and the task returns false.
            if (sdkRetCode != 0) {
                break;
            }

            List<SdCardSection> dataList = new ArrayList<>();
            // A null section array counts as an empty page, and the empty list is still published.
            int count = (outParam.sectionInfo == null) ? 0 : outParam.sectionInfo.length;
            for (int i = 0; i < count; i++) {
                dataList.add(new SdCardSection(outParam.sectionInfo[i], inParam.ulChannelID, outParam.szDownloadServer));
            }

            publishProgress(dataList);
            logResult(outParam);

            // Both stop conditions count as success: the device has no more pages, or the callback
            // wants no more.
            if (!outParam.bHasMore || !callback.hasMore()) {
                return true;
            }

            // An empty page ends paging even if bHasMore is set, since there is no last section to
            // take the next cursor from.
            if (outParam.sectionInfo == null || outParam.sectionInfo.length == 0) {
                return true;
            }

            // The next page starts from the start time of this page's last section.
            TimelineDef.SectionInfo lastSection = outParam.sectionInfo[outParam.sectionInfo.length - 1];
            lastSectionId = lastSection.llStartTime;
        }

        // Reached only after a cancel or a non-zero SDK code.
        Logger.debug(TAG9, String.format("doInBackground end, srcId=[%s]", cameraInfo.getSrcId()));
        return false;
    }
}
