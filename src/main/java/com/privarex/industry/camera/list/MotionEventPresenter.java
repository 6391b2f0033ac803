/*
 * Presenter between the list screen and the cloud API; the view receives it through setPresenter
 * when it is built. startPlayback parses a motion event message from JSON, asks the cloud for the
 * device's timeline regions and, in the response callback, opens the message detail screen for the
 * region that covers the event start. Stopping playback resets the stored default group
 * preference. updateStatus hands a source ID to WebSocketReceiver to fetch camera info. Private
 * helpers build thumbnail URLs, pick the event nearest a time, order events newest first and
 * launch the live player.
 */
package com.privarex.industry.camera.list;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.arcsoft.privarex.PrivarexApiClient;
import com.v2.clsdk.common.Logger;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.industry.json.GsonUtils2;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.analytics.StatisticUtils;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.remote.SmbRequestManager;
import com.privarex.industry.devicelist.holder.CameraUpdateController;
import com.privarex.industry.module.upns.WebSocketReceiver;
import com.privarex.industry.ui.fragment.camera.bean.AbnormalMoveEventMessage;
import com.privarex.industry.ui.live.DHRefactorPlayerActivity;
import com.privarex.industry.ui.meassagedetail.MessageDetailActivity;
import com.privarex.industry.ui.tools.ScalePhotoActivity;
import com.privarex.industry.util2.SystemUtils;
import com.v2.clhttpclient.api.model.EventInfo;
import com.v2.clhttpclient.api.model.RegionInfo;
import com.v2.clhttpclient.api.model.SmbGroupListResult;
import com.v2.clhttpclient.api.model.TimelineRegionResult;

import app.cloud.api2.CloudApi;
import app.callback.ResponseCallback;

import java.util.Comparator;
import java.util.List;

public class MotionEventPresenter implements ListContract.Presenter {

    /**
     * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
     */
    public static final int TIME_WINDOW_MS = 5 * 60 * 1000;
    private final ListContract.View2 view;
    private CloudApi api;

    /**
     * Builds the cloud client first, then registers with the view before keeping the reference, so
     * the view already holds this presenter when construction ends.
     */
    public MotionEventPresenter(ListContract.View2 view) {
        api = PrivarexApiClient.getInstance().buildStats();
        view.setPresenter(this);
        this.view = view;
    }

    private static void openScalePhoto(Context context, String srcID, EventInfo event, CameraDevice camera) {

        // A large thumbnail is used only for a fish-eye camera whose image type is not 1; any
        // other camera, including a fish-eye of type 1, gets the small one. Both URLs combine the
        // event's download server and ID with the camera's source ID and token.
        boolean useLargeThumb = camera.isFishEyeCamera() && camera.getImageType() != 1;

        String url;
        if (useLargeThumb) {
            url = SystemUtils.buildLargeThumbnailUrl(event.getDownloadServer(), event.getEventId(),
                    camera.getSrcId(), camera.getToken());
        } else {
            url = SystemUtils.buildSmallThumbnailUrl(event.getDownloadServer(), event.getEventId(),
                    camera.getSrcId(), camera.getToken());
        }

        // The photo screen receives the srcID argument, not the camera's own source ID.
        ScalePhotoActivity.start(context, url, srcID);

    }

    @Override
    public void startPlayback(final Context context, String deviceid, final long start, String eventMessage, final CameraDevice cameraInfo) {

        Logger.info("websocketbroadcast" + "dealOverTimeMotionEvent" + deviceid + "cameraInfo " + cameraInfo.getSrcId());
        // This client is built per call and is the one used below; the api field plays no part
        // here.
        final CloudApi api = PrivarexApiClient.getInstance().buildStats();

        final AbnormalMoveEventMessage message = GsonUtils2.fromJson(eventMessage, AbnormalMoveEventMessage.class);
        // A message that does not parse to an object only logs a warning; no request is made.
        if (message == null) {

            Logger.warn("websocketbroadcast", "EventInfo are null");
        } else {
            // The camera token goes to the client before the region request is sent.
            api.checkAccess("token", cameraInfo.getToken());
            api.getTimelineRegion(deviceid, "", new ResponseCallback<TimelineRegionResult>() {
                @Override
                public void onResponse(TimelineRegionResult timelineRegionResult) {
                    // A null result or missing data ends the callback with no screen opened and
                    // nothing logged.
                    if (timelineRegionResult == null || timelineRegionResult.getData() == null) {
                        return;
                    }

                    String CDS_URL = "";

                    List<RegionInfo> regionlist = timelineRegionResult.getData().getRegionList();

                    // pick the region whose time span contains the event start; an end time of 0 means still open
                    for (int i = 0; i < regionlist.size(); i++) {

                        // Both bounds are strict, and a later match overwrites an earlier one, so
                        // the last matching region wins. Example: regions 1000–2000 and 1500–0
                        // with start 1800 both match, and the second URL is kept; start 1000
                        // matches neither, since it is not greater than 1000.
                        if (start > regionlist.get(i).getStart_time() && ((start < regionlist.get(i).getEnd_time()) || regionlist.get(i).getEnd_time() == 0)) {

                            CDS_URL = regionlist.get(i).getCds_url();
                            Logger.debug("Cds_URL" + CDS_URL);
                        }

                    }
                    // An empty or null URL, whether no region matched or the match had none, only
                    // logs.
                    if (!TextUtils.isEmpty(CDS_URL)) {
                        Intent intent = new Intent(context, MessageDetailActivity.class);
                        intent.putExtra(".src", cameraInfo.getSrcId());
                        intent.putExtra(".starttime", start);
                        intent.putExtra(".endtime", message.getEndTime());
                        intent.putExtra(".region", CDS_URL);
                        intent.putExtra("is_notification_movie_type", true);

                        // The detail screen opens from inside the callback, so it appears only
                        // after the region response arrives.
                        context.startActivity(intent);
                        Logger.info("websocketbroadcast" + "go to MessageDetail src:" + cameraInfo.getSrcId() + "Cds_URL" + CDS_URL + "  starttime" + start + "endtime" + message.getEndTime());

                    } else {

                        Logger.info("websocketbroadcast" + "no Found Cds_Url" + cameraInfo.getSrcId() + "Cds_URL" + CDS_URL + "  starttime" + start + "endtime" + message.getEndTime());

                    }

                }

            });

        }
    }

    /*
    check the distance from event.startTime to the point time
     */
    private static EventInfo findClosestEvent(long time, List<EventInfo> eventList) {
        // The -1 values mean no event seen yet; the minDistance == -1 check makes the first event
        // always replace them.
        long minDistance = -1;
        int pos = -1;
        for (int i = 0; i < eventList.size(); i++) {
            EventInfo event = eventList.get(i);
            long distance = Math.abs(event.getStartTime() - time);
            // Strict less-than keeps the earlier event on a tie. Example: time 100 with start
            // times 90 and 110 gives distances 10 and 10, so index 0 wins; with 90 and 105 index 1
            // wins.
            if (minDistance == -1 || distance < minDistance) {
                minDistance = distance;
                pos = i;
            }
        }

        EventInfo event = null;
        // An empty list leaves pos at -1, so null is returned.
        if (pos != -1 && eventList.size() > 0) {
            event = eventList.get(pos);
            if(event!=null){
                Logger.info(event.getStartTime() + "filterTypeEvent");
            }

        }
        return event;
    }

    /**
     * The argument is never read; the default group ID in the GeneralInfo preferences is set to
     * "-1" and committed.
     */
    private void resetDefaultGroup(SmbGroupListResult groupListResult) {

        final PreferenceStore preferences = PreferenceStore.getInstance(view.getCurrentActivity(), "GeneralInfo");
        preferences.putString(".app_default_select_group_id", "-1");
        preferences.commit();

    }

    /**
     * Orders events newest first: when rhs starts later it returns 1, placing lhs after it.
     * Example: lhs 5 and rhs 8 gives 1, so 8 sorts ahead of 5; equal starts give 0.
     */
    class EventTimeComparator implements Comparator<EventInfo> {
        @Override
        public int compare(EventInfo lhs, EventInfo rhs) {

            if ((rhs).getStartTime() == (lhs).getStartTime()) {
                return 0;
            } else if ((rhs).getStartTime() > (lhs).getStartTime()) {
                return 1;
            }
            return -1;
        }
    }

    /*
    prepare live stream and start a live preview
     */
    private void startLivePreview(final CameraDevice camera, final long startTime) {
        // To avoid the 'NullPointerException' from 'getCurrentActivity'.
        if (view.getCurrentActivity() == null) {
            return;
        }

        // A null camera also returns before any global state, statistics or navigation is touched.
        if (null == camera) {
            return;
        }
        // Stores the camera as the current source in global config and records the first live
        // preview statistics step before the player opens.
        AppConfig.sourceTag = camera.getSrcId();
        StatisticUtils.recordStep(StatisticUtils.StatisticType.LivePreview, StatisticUtils.StatisticStep.Step1);

        Intent intent = new Intent();
        intent.putExtra(".src", camera.getSrcId());
        intent.putExtra(".EventStartTime", startTime);

        intent.putExtra(".startresult", 1);
        intent.putExtra("common_notification_reply_type", intent.getStringExtra("common_notification_reply_type"));
        intent.setClass(view.getCurrentActivity(), DHRefactorPlayerActivity.class);

        view.getCurrentActivity().startActivity(intent);
        // The update flag is set only on this path, after the player was started; both early
        // returns leave it unchanged.
        CameraUpdateController.updateBlocked = true;

    }

    @Override
    public void stopPlayback() {
        // Null is enough because resetDefaultGroup ignores its argument.
        resetDefaultGroup(null);
    }

    @Override
    public void updateStatus(String srcId, SmbRequestManager.DeviceSuccessCallback callback) {
        // A null or empty source ID returns without fetching, so the callback is not invoked.
        if (TextUtils.isEmpty(srcId)) {
            return;
        }
        WebSocketReceiver.fetchCameraInfo(srcId, callback);
    }
}
