/*
 * Drives timeline-based recorded playback for one camera. It picks which TimelineRecord to play,
 * keeps a once-per-second clock running, and turns timeline and data events into messages handled
 * by a single Handler callback. Events from TimelineDataManager and NewTimeline are queued as
 * message types, and handlerCallback reacts by refreshing the player view, restarting the tick
 * chain or asking the view to play a record. currentRecord, startPlayTime and initialLoad are
 * shared between the public methods and the handler, so a record chosen in playRecord or on
 * section data is acted on when MSG_START_PLAY_TIMELINE is handled. initRecordPlayer creates a
 * TimelineWorker and releaseRecordPlayer drops it; the forwarding methods do nothing while none
 * exists.
 */
package com.privarex.industry.view.playerview;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import com.privarex.devicecomponents.CameraDevice;
import com.privarex.industry.R;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.playback.timeline.TimelineRecord;
import com.privarex.industry.roster.TimelineDataManager;
import com.privarex.industry.ui.live.timeline.TimelineWorker;
import com.privarex.industry.util2.SystemUtils;
import com.privarex.industry.util2.WeakCallbackHandler;
import com.privarex.industry.view.timeline.NewTimeline;
import com.v2.clsdk.CameraInfoAdapter;
import com.v2.clsdk.model.EventInfo;
import com.v2.clsdk.model.TimelineEventInfo;
import com.v2.clsdk.model.TimelineSectionInfo;

import app.cloud.api2.CloudApi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TimelinePlaybackController implements NewTimeline.TimelineDelegate, TimelineDataManager.TimelineListener {
    /**
     * This is the only public message type. Its handling calls playerView.playRecord with arg1 ==
     * 1 as the first argument, so messages sent through sendMessageNow pass false.
     */
    public static final int MSG_START_PLAY_TIMELINE = 11;
    private static final long RETRY_TIMEOUT_MS = 30000;
    /**
     * Outside the initial load, a record found by findLastBefore is dropped when its start lies at
     * least this many ms after startPlayTime.
     */
    private static final long PLAYBACK_TOLERANCE_MS = 10000;
    private static final int MSG_TIMELINE_UPDATE = 1;
    private static final int MSG_TIMELINE_REFRESH = 2;
    private static final int MSG_SECTION_DATA_COMPLETED = 3;
    private static final int MSG_SECTION_BREAK = 4;
    private static final int MSG_PLAY_TICK = 12;
    private final CloudApi device;
    private final CommPlayerView playerView;
    private final CameraDevice cameraInfo;
    private final CameraInfoAdapter deviceSession;
    /**
     * Each tick adds this many ms to elapsedMs, so after three ticks the view's clock reads 3000.
     */
    private final int tickIntervalMs = 1000;
    private int elapsedMs = 0;
    /**
     * True until the first section-data message is handled, which picks a record without the
     * tolerance check.
     */
    private boolean initialLoad = true;
    /**
     * The time in ms that playback should start from. It is -1 until set, and a value of 0 or less
     * disables the not-in-record branch of section handling.
     */
    private long startPlayTime = -1;
    /**
     * The sum of the gaps that updatePlayPosition has stepped over between sections;
     * resetPlaybackState clears it.
     */
    private long accumulatedOffset = 0;
    private TimelineWorker recordController;
    /**
     * The section updatePlayPosition moved onto after passing the current end. Once it is set,
     * later calls measure against it instead of currentRecord.
     */
    private TimelineRecord nextPeriodRecord = null;
    private TimelineRecord lastRecord = null;
    /**
     * The first section from another server found by getRecordEndTime.
     */
    private TimelineRecord nextRecord;
    /**
     * The record being played or about to be played. Null means nothing playable was found or the
     * chosen record was rejected.
     */
    private TimelineRecord currentRecord;

    private Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PLAY_TICK:
                    advancePlayTick();
                    break;
                case MSG_TIMELINE_UPDATE:
                    playerView.refreshTimelineView();
                    break;
                case MSG_TIMELINE_REFRESH:
                    playerView.refreshTimeline();
                    break;
                case MSG_SECTION_BREAK:
                    playerView.refreshTimeline();
                    // Pending ticks are removed before advancing because advancePlayTick schedules
                    // the next tick itself, and two chains would double the clock rate.
                    handler.removeMessages(MSG_PLAY_TICK);
                    advancePlayTick();
                    break;
                case MSG_SECTION_DATA_COMPLETED:
                    playerView.refreshTimelineView();
                    // A record is picked only for recorded playback with no record chosen yet;
                    // otherwise only initialLoad is cleared.
                    if (!playerView.isLive() && currentRecord == null) {
                        boolean startPlayTimeInSections = false;
                        // Only onSectionRangeChanged attaches a {start, end} range. From
                        // onSectionsUpdated, obj is null and the in-sections flag stays false, so
                        // only the initial load can pick a record.
                        if (msg.obj != null) {
                            long[] sectionTimeRange = (long[]) msg.obj;
                            //check if specified start play time is in sections range
                            startPlayTimeInSections = (startPlayTime >= sectionTimeRange[0] && startPlayTime <= sectionTimeRange[1]);
                            com.v2.clsdk.common.Logger.info(String.format("MSG_SECTION_DATA_COMPLETED: startPlayTime=[%s], start=[%s], end=[%s], inTime=[%s]",
                                    startPlayTime,
                                    sectionTimeRange[0],
                                    sectionTimeRange[1],
                                    startPlayTimeInSections
                            ));
                        }
                        //not found record after specified start play time
                        boolean startPlayTimeNotInRecord = !(initialLoad || currentRecord != null ||
                                startPlayTime <= 0 || !startPlayTimeInSections || TimelineDataManager.getInstance().findClosestBefore(startPlayTime) != null);
                        // startPlayTimeNotInRecord is true only when this is not the initial load,
                        // startPlayTime is positive and inside the range, and findClosestBefore
                        // finds nothing. In either case the start-play message is sent even if no
                        // record is found.
                        if (initialLoad || startPlayTimeNotInRecord) {
                            //try to find record covers current time;
                            currentRecord = TimelineDataManager.getInstance().findRecordAt(startPlayTime);
                            if (currentRecord == null) {
                                //try to find record before current time;
                                currentRecord = TimelineDataManager.getInstance().findLastBefore(startPlayTime);
                                //check if previous record is close enough other then reset
                                if (null != currentRecord && !initialLoad &&
                                        currentRecord.getStartTime() - startPlayTime >= PLAYBACK_TOLERANCE_MS) {
                                    // Example: with startPlayTime 100000, a record starting at
                                    // 115000 gives 15000 >= 10000 and is dropped, while one
                                    // starting at 105000 is kept.
                                    currentRecord = null;
                                }
                            }
                            //try to start playback
                            sendMessageNow(MSG_START_PLAY_TIMELINE);
                        }
                        // Cleared in both branches, so only the first section-data message gets
                        // the initial-load handling.
                        initialLoad = false;
                    } else {
                        initialLoad = false;
                        com.v2.clsdk.common.Logger.debug("MSG_SECTION_DATA_COMPLETED break , bLive:" + playerView.isLive());
                    }
                    break;
                case MSG_START_PLAY_TIMELINE:
                    playerView.playRecord(msg.arg1 == 1, false);
                    break;
            }
            return false;
        }
    };
    /**
     * Every message type goes through this one handler. The send helpers' removeMessages calls
     * therefore keep at most one pending copy of the type being sent.
     */
    private Handler handler = new WeakCallbackHandler(handlerCallback);

    public TimelinePlaybackController(CloudApi api, CameraDevice cameraInfo, CameraInfoAdapter deviceSession, CommPlayerView iCommPlayerView) {
        this.device = api;
        this.cameraInfo = cameraInfo;
        this.deviceSession = deviceSession;
        this.playerView = iCommPlayerView;
        // NVR channels are keyed as source id, underscore, channel number, so source X with
        // channel 2 gives X_2; other cameras use the bare source id.
        String currentId = cameraInfo.isNVRDevice() ? cameraInfo.getSrcId() + "_" + cameraInfo.getChannelNo() : cameraInfo.getSrcId();
        TimelineDataManager.getInstance().setCurrentId(currentId);
    }

    /**
     * Each send helper first removes pending messages of the same type, so repeated requests
     * collapse into the latest one.
     */
    public void sendMessageNow(int messageType) {
        handler.removeMessages(messageType);
        handler.sendEmptyMessage(messageType);
    }

    private void sendMessageWithArg(int messageType, int arg) {
        handler.removeMessages(messageType);
        // The arg travels in msg.arg1, which MSG_START_PLAY_TIMELINE handling compares with 1.
        Message message = handler.obtainMessage(messageType, arg, 0);
        handler.sendMessage(message);
    }

    private void sendMessageWithObj(int messageType, Object obj) {
        handler.removeMessages(messageType);
        Message message = handler.obtainMessage(messageType, 0, 0, obj);
        handler.sendMessage(message);
    }

    private void sendDelayedMessage(int messageType, long delayMs) {
        handler.removeMessages(messageType);
        handler.sendEmptyMessageDelayed(messageType, delayMs);
    }

    private void advancePlayTick() {
        // Each tick schedules the next one a second later. The chain therefore runs until
        // stopPlayTick removes it, and a section break restarts it.
        elapsedMs = elapsedMs + tickIntervalMs;
        handler.sendEmptyMessageDelayed(MSG_PLAY_TICK, tickIntervalMs);
        playerView.setClockTime(elapsedMs);
    }

    /**
     * Uses the same rule as the adapter's visible days: GB devices get 30, and other cameras get
     * their service days when positive, else 30.
     */
    public int getServiceDays() {
        if (cameraInfo.isGBDevice()) {
            return 30;
        } else {
            return cameraInfo.getServiceDays() > 0 ? cameraInfo.getServiceDays() : 30;
        }
    }

    public long getStartPlayTime() {
        return startPlayTime;
    }

    /**
     * Returns TimelineDataManager.isEmpty() unchanged, so true means the shared data holds
     * nothing.
     */
    public boolean isDataLoaded() {
        return TimelineDataManager.getInstance().isEmpty();
    }

    public boolean isInitialLoad() {
        return initialLoad;
    }

    /**
     * True for mode 2, or for mode 0 on an expired non-GB camera; mode 0 on a GB device is not
     * SD-card mode.
     */
    public boolean isSdCardRecordMode() {
        boolean b = cameraInfo.getPlayRecordMode() == 0 && !cameraInfo.isGBDevice() && cameraInfo.isExpired();
        return cameraInfo.getPlayRecordMode() == 2 || b;
    }

    public void onPlayTimelineNearEnd() {
        // Does nothing until getRecordEndTime has set nextRecord. nextRecord is cleared after
        // switching.
        if (nextRecord != null && currentRecord != null) {
            // This end time is used only in the log line.
            long curPlayEndTime =  currentRecord.getStartTime() + currentRecord.getDuration();
            com.v2.clsdk.common.Logger.info("onPlayTimelineNearEnd curPlayEndTime is " + new SimpleDateFormat("yy-MM-dd HH:mm:ss").format(new Date(curPlayEndTime)));
            currentRecord = nextRecord;
            nextRecord = null;
            // Playback restarts from the start of the promoted record.
            startPlayTime = currentRecord.getStartTime();
            sendMessageNow(MSG_START_PLAY_TIMELINE);
        }
    }


    public void pauseRecordPlayer() {
        if (null != recordController) {
            recordController.onPause();
        }
    }

    public void scheduleStartPlay() {
        // A pending start is never pushed back. When a start is already queued or the timeline is
        // hidden, nothing changes.
        if (!handler.hasMessages(TimelinePlaybackController.MSG_START_PLAY_TIMELINE) && playerView.isTimelineShown()) {
            startPlayTime = playerView.getCurrentPlayTime();
            // The start fires 5000 ms later, from the play time captured just above.
            sendDelayedMessage(TimelinePlaybackController.MSG_START_PLAY_TIMELINE, 5000);
            com.v2.clsdk.common.Logger.debug(String.format("has MSG_START_PLAY_TIMELINE %s, isShown:%s", handler.hasMessages(TimelinePlaybackController.MSG_START_PLAY_TIMELINE), playerView.isTimelineShown()));
        }
    }

    @Override
    public void onEventRangeChanged(long start, long end) {
        sendMessageNow(MSG_TIMELINE_REFRESH);
    }

    public void playRecord(TimelineRecord record, long playTime) {
        if (record == null) {
            //no record found
            currentRecord = null;
            startPlayTime = playTime;
            playerView.showStatusMessage(R.string.live_no_video_available, 0);
            playerView.setTimelineTime(startPlayTime, playerView.isLive());
            playerView.refreshTimelineView();
            playerView.pause();
            return;
        }
        TimelineRecord realRecord;
        // fromCurrent is true when playTime is at most AppConfig.retryLimit after the record
        // start. If the limit were 10000, a record starting at 0 with playTime 8000 would play
        // whole.
        boolean fromCurrent = (playTime - record.getStartTime() <= AppConfig.retryLimit);
        if (record.isEventRecord()) {
            // Otherwise an event record is trimmed to start retryLimit before playTime while
            // keeping its end. For example, a record from 0 to 60000 with playTime 40000 and a
            // limit of 10000 gives start 30000 and duration 30000.
            long startTime = fromCurrent ? record.getStartTime() : playTime - AppConfig.retryLimit;
            long duration = fromCurrent ? record.getDuration() : (record.getStartTime() + record.getDuration()) - (playTime - AppConfig.retryLimit);
            realRecord = new TimelineRecord(startTime, duration, record.getEventInfo(), record.getServer());
        } else {
            // Section records start exactly at playTime and run to the original end, so a record
            // from 0 to 60000 at playTime 40000 gets duration 20000.
            realRecord = new TimelineRecord(playTime, (record.getStartTime() + record.getDuration()) - playTime,
                    record.getSectionInfo(), record.getServer());
        }
        currentRecord = realRecord;
        startPlayTime = currentRecord.getStartTime();
        com.v2.clsdk.common.Logger.info("onTimelineRecordSelected startPlayTime: " + startPlayTime);
        // Updating, off-by-FR, manually or schedule-off, and deleted event records are rejected
        // with a status message and no start-play message. In those cases startPlayTime keeps the
        // trimmed start.
        if (currentRecord.isUpdating()) {
            currentRecord = null;
            playerView.showStatusMessage(R.string.live_no_video_update, 0);
        } else if (currentRecord.isOffByFr()) {
            currentRecord = null;
            playerView.showStatusMessage(R.string.live_no_video_recognized_person, 0);
        } else if (currentRecord.isOffByManual() || currentRecord.isOffBySchedule()) {
            currentRecord = null;
            playerView.showStatusMessage(R.string.live_no_video_schedule_off, 0);
        } else if (currentRecord.isEventRecord() && EventInfo.EventType.Deleted == currentRecord.getEventInfo().getEventType()) {
            currentRecord = null;
            playerView.showStatusMessage(R.string.live_recorded_video_deleted, 0);
        } else {
            sendMessageNow(MSG_START_PLAY_TIMELINE);
        }
        // Runs for accepted and rejected records alike, so the timeline moves to startPlayTime
        // either way.
        playerView.setTimelineTime(startPlayTime, playerView.isLive());
        playerView.refreshTimelineView();
    }

    public void cancelMessage(int type) {
        handler.removeMessages(type);
    }

    public void addDataListener(TimelineDataManager.TimelineListener listener) {
        TimelineDataManager.getInstance().addListener(listener);
    }

    public void resumeRecordPlayer() {
        if (null != recordController) {
            recordController.scheduleRefresh(true);
            recordController.releaseStreams();
        }
    }

    public void resetPlaybackState() {
        // Clears only the gap tracking used by updatePlayPosition; currentRecord and nextRecord
        // are left as they are.
        accumulatedOffset = 0;
        nextPeriodRecord = null;
        lastRecord = null;
    }

    public void stopRecordPlayer() {
        if (null != recordController) {
            recordController.onResume();
        }
    }

    public List<EventInfo.EventType> getRecordEventTypes(long time) {
        return TimelineDataManager.getInstance().getEventTypesAt(time);
    }

    public void setStartPlayTime(long relativePlayTime) {
        this.startPlayTime = relativePlayTime;
    }

    public void cancelRecordRequest(String requestId) {
        if (null != recordController) {
            recordController.cancelRequest(requestId);
        }
    }

    @Override
    public void onEventsUpdated(List<TimelineEventInfo> eventList) {
        // Updates are ignored while an online camera is off for an update.
        if (cameraInfo.isOffByUpdate() && cameraInfo.isOnline()) {
            return;
        }
        sendMessageNow(MSG_TIMELINE_UPDATE);
    }

    public void initRecordPlayer() {
        boolean b = cameraInfo.getPlayRecordMode() == 0 && !cameraInfo.isGBDevice() && cameraInfo.isExpired();
        // In SD-card mode, a private share gets its service days unless expired, and any other
        // share gets 30. Outside SD-card mode, the camera gets its service days unless expired,
        // and 30 once expired.
        if (isSdCardRecordMode() || b) {
            if (cameraInfo.isPrivateShare()) {
                recordController = new TimelineWorker(device, deviceSession, cameraInfo, !cameraInfo.isExpired() ? getServiceDays() : 30);
            } else {
                recordController = new TimelineWorker(device, deviceSession, cameraInfo, 30);
            }
        } else {
            recordController = new TimelineWorker(device, deviceSession, cameraInfo, !cameraInfo.isExpired() ? getServiceDays() : 30);
        }

        // The worker is created in every case but started only for non-private shares, or for
        // private shares with getPrivView() 2 or 3 that are not expired.
        if (!cameraInfo.isPrivateShare() || (cameraInfo.isPrivateShare() && (cameraInfo.getPrivView() == 2 ||
                cameraInfo.getPrivView() == 3) && !cameraInfo.isExpired())) {
            recordController.start();
        }
    }

    public void resumePlayTicks() {
        // Stopping first removes any pending tick, so the immediate tick below starts the only
        // chain.
        stopPlayTick();
        handler.sendEmptyMessage(MSG_PLAY_TICK);
    }

    @Override
    public void onSectionsUpdated(List<TimelineSectionInfo> sectionList) {

        if (cameraInfo.isOffByUpdate() && cameraInfo.isOnline()) {
            return;
        }
        // Sent without a range, so the data-completion handling treats startPlayTime as outside
        // the sections.
        sendMessageNow(MSG_SECTION_DATA_COMPLETED);
    }

    @Override
    public void onEdgeReached(boolean isOverRight) {
        playerView.scrollTimeline(isOverRight);
    }

    public void releaseRecordPlayer() {
        if (null != recordController) {
            recordController.stop();
            recordController = null;
        }
    }

    @Override
    public void onTimeSelected(long timeSeconds) {
        playerView.seekPlayTime(timeSeconds);
    }

    @Override
    public void onSectionRangeChanged(long start, long end) {
        // The {start, end} range travels as msg.obj to the section data completion, which checks
        // the start time against it.
        sendMessageWithObj(MSG_SECTION_BREAK, new long[]{start, end});
        // Queued after the break message, so the break's tick restart is handled before this range
        // check runs.
        sendMessageWithObj(MSG_SECTION_DATA_COMPLETED, new long[]{start, end});
    }

    public void stopPlayTick() {
        handler.removeMessages(MSG_PLAY_TICK);
        // The view receives -1 as the clock value once ticking stops.
        playerView.setClockTime(-1);
    }

    public void syncStartPlayTime() {
        startPlayTime = playerView.getCurrentPlayTime();
    }

    @Override
    public void onRecordSelected(TimelineRecord timelineBlock, long timeMillis, boolean byTouch) {
        playerView.playRecordIfNotLive(timelineBlock, timeMillis);
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (playerView != null)
            playerView.setPlayState(state);
    }

    public void removeDataListener(TimelineDataManager.TimelineListener listener) {
        TimelineDataManager.getInstance().removeListener(listener);
    }

    public void releaseDataListeners() {
        TimelineDataManager.getInstance().clear();
    }

    /**
     * A request of true asks the worker for history near the time through fetchHistoryNear; false
     * uses fetchHistory.
     */
    public void seekRecordPlayer(long time, boolean request) {
        if (null != recordController) {
            if (request) {
                recordController.fetchHistoryNear(time);
            } else {
                recordController.fetchHistory(time);
            }
        }
    }

    public long updatePlayPosition(long timeMillis) {
        // lastRecord always takes currentRecord, even when the gap check uses nextPeriodRecord.
        TimelineRecord targetRecord = getCurrentRecord();
        this.lastRecord = targetRecord;
        if (nextPeriodRecord != null) {
            targetRecord = nextPeriodRecord;
        }
        if (null != targetRecord) {
            long currentEnd = targetRecord.getStartTime() + targetRecord.getDuration();
            // The next section is looked up only once timeMillis passes the target's end. For
            // example, with an end of 100000, timeMillis 100500 and a next section at 130000, the
            // call returns 30000 and adds it to accumulatedOffset. Later calls return 0 until the
            // new target's end is passed.
            if (timeMillis > currentEnd) {
                nextPeriodRecord = findNextRecord(currentEnd);
                if (nextPeriodRecord != null) {
                    com.v2.clsdk.common.Logger.debug("updateViewPeriodically xxx next StartTime: " + SystemUtils.formatDateTIme(nextPeriodRecord.getStartTime()) + ", nextStartTime: " + nextPeriodRecord.getStartTime());
                    long gapTime = nextPeriodRecord.getStartTime() - currentEnd;
                    accumulatedOffset += gapTime;
                    return gapTime;
                }
            }
        }
        // Returns 0 when there is no target, the target has not ended, or no later section exists.
        return 0;
    }

    private TimelineRecord findNextRecord(long endTime) {
        // Returns the first section from getSectionsAfter whose start is strictly after endTime. A
        // section starting exactly at endTime is skipped, and null means none was found.
        synchronized (this) {
            List<TimelineRecord> sections = TimelineDataManager.getInstance().getSectionsAfter(endTime);
            for (TimelineRecord section : sections) {
                if (section.getStartTime() > endTime) {
                    return section;
                }
            }
        }
        return null;
    }

    public TimelineRecord getCurrentRecord() {
        return currentRecord;
    }

    public long getAccumulatedOffset() {
        return accumulatedOffset;
    }

    public boolean hasMessage(int msgType) {
        return handler.hasMessages(msgType);
    }

    public Long getNextRecordTime() {
        // Throws NullPointerException unless updatePlayPosition has set nextPeriodRecord.
        return nextPeriodRecord.getStartTime();
    }

    public long getRecordEndTime() {
        if (currentRecord == null){
            return 0;
        }
        // Extends the end across the following sections from the same server, compared ignoring
        // case, and stores the first section from another server in nextRecord. For example, with
        // current s1 from 0 to 60000, then s1 from 60000 to 120000, then s2, it returns 120000 and
        // nextRecord becomes the s2 section. If every section shares the server, nextRecord is
        // left unchanged.
        long currentEnd = currentRecord.getStartTime() + currentRecord.getDuration();
        List<TimelineRecord> sections = TimelineDataManager.getInstance().getSectionsAfter(currentEnd);
        TimelineRecord timelineRecord = currentRecord;
        for (int i = 0; i < sections.size(); i++) {
            if (currentRecord.getServer().equalsIgnoreCase(sections.get(i).getServer())) {
                timelineRecord = sections.get(i);
            } else {
                nextRecord = sections.get(i);
                break;
            }
        }
        return timelineRecord!= null ? timelineRecord.getStartTime() + timelineRecord.getDuration() : 0;
    }

    /**
     * The remaining timeline delegate callbacks have no handling here.
     */
    @Override
    public void onTouch(MotionEvent ev) {

    }

    @Override
    public void onSelectionChanged(NewTimeline.SelectionInfo selectionInfo) {

    }

    @Override
    public void onViewportChanged() {

    }

    @Override
    public void onRangeReset() {

    }

    @Override
    public void onFrameRefresh(boolean byFling) {

    }

}
