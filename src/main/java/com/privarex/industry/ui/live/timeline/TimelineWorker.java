/*
 * Decides, per camera state, where timeline data comes from: cloud events and sections, SD-card
 * sections through the device session, or nowhere, in which case a range is reported complete at
 * once. A list of half-day slots with request states lets fetchHistory and fetchHistoryNear
 * request only those slots around a viewed time that were not asked for yet. Results arrive
 * through the TimelineDataWorker callbacks, are merged into the TimelineDataManager singleton and
 * announced to its listeners. Each finished section range marks the slots it covers as fetched.
 */
package com.privarex.industry.ui.live.timeline;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.v2.clsdk.common.Logger;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.industry.roster.ObjectsRoster;
import com.privarex.industry.roster.TimelineDataManager;
import com.privarex.industry.util.TimeUtil;
import com.v2.clsdk.CameraInfoAdapter;
import app.cloud.api2.CloudApi;
import app.tcpbuffer.HolePunchManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives timeline loading for one camera. Data from TimelineDataWorker is posted to a private
 * HandlerThread, so merging into TimelineDataManager and the complete signals run on that
 * thread. Nothing is handled before start() or after stop().
 */
public class TimelineWorker implements TimelineDataWorker.TimelineCallback, Handler.Callback {

    /**
     * Slot states advance from 0 to 1 in fetchHistory and to 2 in markFetched; fetchHistoryNear
     * may set a slot already at 1 to 1 again and request it again.
     */
    public class TimeSlot {
        public long startTime;
        public long endTime;
        // 0: not requested, 1: requested, 2: fetched
        public int state;
    }

    private static final String TAG = "CLTimelineWorker";

    private Handler handler;

    private HandlerThread handlerThread;

    /**
     * Codes for handleMessage; MSG_DATA carries the list in obj and the events and SD-card flags
     * as 1 or 0 in arg1 and arg2.
     */
    private final int MSG_IDLE = 100;
    private final int MSG_REQUEST = 102;
    private final int MSG_DATA = 103;
    private final int MSG_COMPLETE = 104;

    private final long requestTimeout = 15000;

    private CameraDevice cameraInfo;

    private TimelineDataWorker sectionFetcher;

    /**
     * Days of history covered by the slot list. With the three-argument constructor it stays 0, so
     * the window runs only from now minus 3600 ms to now plus 10 s, which gives one short slot.
     */
    private int dayCount = 0;

    private final long HALF_DAY_MILLIS = 12 * 60 * 60 * 1000;
    private final long ONE_HOUR_MILLIS =  60 * 60 * 1000;

    /**
     * Ordered newest first, so index i+1 is older and i-1 is newer. Null until start(); until
     * then fetchHistory and fetchHistoryNear request nothing.
     */
    private ArrayList<TimelineWorker.TimeSlot> segments;

    /**
     * Guards the TimelineDataManager calls made from saveData and from both event-completion
     * paths.
     */
    private Object lock;

    public TimelineWorker(CloudApi mDeviceData, CameraInfoAdapter mDeviceSession, CameraDevice cameraInfo) {
        this.cameraInfo = cameraInfo;
        sectionFetcher = new TimelineDataWorker(mDeviceData, mDeviceSession, cameraInfo, this);
        lock = new Object();
    }

    public TimelineWorker(CloudApi mDeviceData, CameraInfoAdapter mDeviceSession, CameraDevice cameraInfo, int dayCount) {
        this.cameraInfo = cameraInfo;
        sectionFetcher = new TimelineDataWorker(mDeviceData, mDeviceSession, cameraInfo, this);
        lock = new Object();
        this.dayCount = dayCount;
    }

    private Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            scheduleRefresh(true);
        }
    };


    /**
     * Runs on the handler thread through MSG_REQUEST. The window comes from the manager's stored
     * events end and sections end, and a stored value of -1 falls back to twelve hours before now.
     * Example: events ending at E and a sections end of -1 give startTime E and endTime now minus
     * 12 h.
     */
    private void queryTimeline() {
        long startTime;
        long endTime;
        long requestStartTime;
        long requestEndTime;

        if (TimelineDataManager.getInstance().getEventsEnd() == -1) {
            startTime = System.currentTimeMillis() - HALF_DAY_MILLIS;
        } else {
            startTime = TimelineDataManager.getInstance().getEventsEnd();
        }
        if (TimelineDataManager.getInstance().getSectionsEnd() == -1) {
            endTime = System.currentTimeMillis() - HALF_DAY_MILLIS;
        } else {
            endTime = TimelineDataManager.getInstance().getSectionsEnd();
        }
        int sdCardState = cameraInfo.getPlayRecordMode();
        boolean isFreeUser = sdCardState == 0 && !cameraInfo.isGBDevice() && cameraInfo.isExpired();
        boolean isEventUser = cameraInfo.getPlayRecordMode() == 1 && !cameraInfo.isGBDevice();
        // Private shares with view level 1 or below, and offline cameras that record to SD card or
        // are free users, get no request. Instead, the range from endTime to the end of its day is
        // reported complete for sections and then for events.
        if ((cameraInfo.isPrivateShare() && cameraInfo.getPrivView() <= 1) || (!cameraInfo.isOnline() && (cameraInfo.isPlayRecordWithSDCard() || isFreeUser))) {
            requestStartTime = endTime;
            requestEndTime = TimeUtil.endOfDayMillis(endTime);
            TimelineDataManager.getInstance().notifyRange(requestStartTime, requestEndTime, false);
            TimelineDataManager.getInstance().notifyRange(requestStartTime, requestEndTime, true);
            return;
        }

        // cloud timeline
        if ((!(cameraInfo.isPlayRecordWithSDCard() || isFreeUser)) || cameraInfo.isPrivateShare()) {
            // Cloud cameras without playback rights that are neither private shares nor in event
            // mode are also reported complete without a request.
            if (!canPlayback() && !cameraInfo.isPrivateShare() && !isEventUser) {
                TimelineDataManager.getInstance().notifyRange(endTime, TimeUtil.endOfDayMillis(endTime), false);
                TimelineDataManager.getInstance().notifyRange(endTime, TimeUtil.endOfDayMillis(endTime), true);
                return;
            }
            // Cloud requests span from the events end to the sections end found above.
            sectionFetcher.requestTimelineByMode(startTime, endTime, cameraInfo.getRegion(), false);
            return;
        }

        // sdcard user
        requestStartTime = endTime;
        requestEndTime = TimeUtil.endOfDayMillis(endTime);

        // SD-card cameras are queried from the sections end to the end of that day.
        sectionFetcher.requestSdCardSections(requestStartTime, requestEndTime);
    }

    /**
     * Appends slots of at most twelve hours, newest first, from ten seconds after now back to
     * dayCount days plus 3600 ms before now, clipping the oldest slot to that start. Example with
     * dayCount 1: the window is 24 h 13.6 s, giving two 12 h slots and a last one of 13.6 s.
     */
    private void initRequestList() {
        Logger.debug("initRequestTime()");

        long reqStartTime = System.currentTimeMillis() - dayCount * 24L * 60 * 60 * 1000 - 3600;
        long reqEndTime = System.currentTimeMillis() + 10000;

        long startTime;
        long endTime;

        if (segments == null) {
            segments = new ArrayList<>();
        }

        long now = reqEndTime;

        // split the range into half-day slots, newest first
        while (now > reqStartTime) {

            TimelineWorker.TimeSlot timeSlot = new TimelineWorker.TimeSlot();

            startTime = now - HALF_DAY_MILLIS;
            if (startTime > reqStartTime) {
                timeSlot.startTime = startTime;
            } else {
                timeSlot.startTime = reqStartTime;
            }
            timeSlot.endTime = now;
            timeSlot.state = 0;

            segments.add(timeSlot);

            // The unclipped start is carried on, so the loop ends once it reaches reqStartTime.
            now = startTime;
        }
    }

    /**
     * True when the camera is not expired, is expired but allowed playback, or is on the
     * expired-recording white list; a null camera gives false.
     */
    private boolean canPlayback() {
        if (cameraInfo == null) {
            return false;
        }
        return !cameraInfo.isExpired()
                || (cameraInfo.isExpired() && cameraInfo.isExpireAllowPlayback())
                || cameraInfo.isExpireRecordingWhiteList();
    }

    /**
     * SD-card lists are merged and announced even when null or empty, and filed as events or
     * sections by isEventsList. Cloud lists are skipped when null or empty. Holding lock keeps
     * each merge and its listener notice together relative to the completions sent under the same
     * lock.
     */
    private <T> void saveData(List<T> list, boolean isEventsList, boolean isSdCardEventsList) {
        synchronized (lock) {
            if (isSdCardEventsList) {
                TimelineDataManager.getInstance().mergeRoster(new ObjectsRoster(list, false, true), isEventsList);
                TimelineDataManager.getInstance().notifyListeners(list, isEventsList);
            } else if (isEventsList && list != null && list.size() > 0) {
                TimelineDataManager.getInstance().mergeRoster(new ObjectsRoster(list, true, false), true);
                TimelineDataManager.getInstance().notifyListeners(list, true);
            } else if(list != null && list.size() > 0) {
                TimelineDataManager.getInstance().mergeRoster(new ObjectsRoster(list, false, false), false);
                TimelineDataManager.getInstance().notifyListeners(list, false);
            }
        }
    }

    /**
     * Timeline loaded.
     *
     * @param <T>                the type parameter
     * @param timeBlocks         the time blocks
     * @param isEventsList       true if the list holds events
     * @param isSdCardEventsList true if the list comes from the SD card
     */
    @Override
    public <T> void onTimelineLoaded(List<T> timeBlocks, boolean isEventsList, boolean isSdCardEventsList) {
        // A fresh Message carries the list and flags to handleMessage on the handler thread.
        Message msg = new Message();
        msg.what = MSG_DATA;
        msg.obj = timeBlocks;
        msg.arg1 = isEventsList?1:0;
        msg.arg2 = isSdCardEventsList?1:0;

        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    /**
     * On timeline request done.
     *
     * @param startTime A start time of time period.
     * @param endTime   An end time of time period.
     * @param isevent true if event, false if section only.
     */
    @Override
    public void onTimelineRequestDone(long startTime, long endTime, boolean isevent) {
        // Event completion is queued behind pending MSG_DATA messages, so it is signalled after
        // earlier event data is saved. With no handler it is signalled directly.
        if (isevent) {
            if (handler != null) {
                handler.sendEmptyMessage(MSG_COMPLETE);
                return;
            }
            synchronized (lock) {
                TimelineDataManager.getInstance().notifyRange(0, 0, true);
            }
            return;
        }
        // Section completion is queued the same way, behind the section data, so its range is
        // reported once those records are saved. With no handler it is reported directly.
        if (handler != null) {
            handler.post(() -> {
                TimelineDataManager.getInstance().notifyRange(startTime, endTime, false);
                markFetched(startTime, endTime);
            });
            return;
        }
        TimelineDataManager.getInstance().notifyRange(startTime, endTime, false);
        // mark this time slot fetched.
        markFetched(startTime, endTime);
    }

    /**
     * Finds the slot holding startTime, with inclusive bounds, and queues it if it is still
     * unrequested. Within the slot's first hour the older slot i+1 is queued too, and within its
     * last hour the newer slot i-1. Queued slots are marked requested at once, so a later call
     * skips them. Example: with slots [12 h, 24 h] at index 0 and [0, 12 h] at index 1, startTime
     * 12.5 h queues both.
     */
    public void fetchHistory(long startTime) {
        Logger.debug(String.format("fetchHistory, request list size:%s, startTime:%s", segments != null ? segments.size() : -1, startTime));
        ArrayList<TimeSlot> prepareRequestList = new ArrayList<>();
        for (int i = 0; segments != null && i < segments.size(); ++i) {
            long startTimeTmp = segments.get(i).startTime;
            long endTimeTmp = segments.get(i).endTime;
            int state = segments.get(i).state;
            if ((startTime >= startTimeTmp && startTime <= endTimeTmp)) {

                if (state == 0) {
                    segments.get(i).state = 1;
                    prepareRequestList.add(segments.get(i));
                }

                // within the first hour of this slot: also queue the next slot
                if (startTime >= startTimeTmp && (startTime < startTimeTmp + ONE_HOUR_MILLIS)) {
                    if (i + 1 < segments.size()) {
                        if (segments.get(i + 1).state == 0) {
                            segments.get(i + 1).state = 1;
                            prepareRequestList.add(segments.get(i + 1));
                        }
                    }
                }

                // within the last hour of this slot: also queue the previous slot
                if ((startTime <= endTimeTmp && startTime > endTimeTmp - ONE_HOUR_MILLIS)) {
                    if (i - 1 >= 0) {
                        if (segments.get(i - 1).state == 0) {
                            segments.get(i - 1).state = 1;
                            prepareRequestList.add((segments.get(i - 1)));
                        }
                        // The scan stops only when a newer neighbour exists; otherwise later slots
                        // are still checked, so a time on a shared boundary also reaches the older
                        // slot.
                        break;
                    }
                }
            }
        }
        // Nothing new to request, so the events completion is reported and callers still get a
        // completion.
        if (prepareRequestList.size() <= 0) {
            Logger.debug("fetchHistory size is 0, return ");
            onTimelineRequestDone(startTime, startTime, true);
            return;
        }
        // Each slot is requested over its own bounds, not from startTime.
        for (int i = 0; i < prepareRequestList.size(); i++) {
            Logger.debug("fetchHistory prepareRequestList size is " + prepareRequestList.size());
            requestRange(prepareRequestList.get(i).startTime, prepareRequestList.get(i).endTime);
        }
    }

    /**
     * Offline cameras are skipped; otherwise queryTimeline runs on the handler thread, and before
     * start() nothing is sent.
     */
    public void scheduleRefresh(final boolean repeat) {
        if (cameraInfo != null && !cameraInfo.isOnline()) {
            return;
        }
        if (handler != null) {
            handler.sendEmptyMessage(MSG_REQUEST);
        }
    }

    /**
     * Routes an explicit range the way queryTimeline routes its window. Cloud cameras get separate
     * event and section requests, GB devices in SD-card or free mode go through
     * requestSectionsByMode, and the rest read the SD card. Unlike queryTimeline, an offline free
     * user that does not record to SD card is not cut off by the first check.
     */
    public void requestRange(long startTime, long endTime) {
        if ((cameraInfo.isPrivateShare() && cameraInfo.getPrivView() <= 1) || (!cameraInfo.isOnline() && cameraInfo.isPlayRecordWithSDCard())) {
            // The no-request cases report the range from startTime to the end of endTime's day as
            // complete, sections first, then events.
            TimelineDataManager.getInstance().notifyRange(startTime, TimeUtil.endOfDayMillis(endTime), false);
            TimelineDataManager.getInstance().notifyRange(startTime, TimeUtil.endOfDayMillis(endTime), true);
            return;
        }

        int sdCardState = cameraInfo.getPlayRecordMode();
        boolean isFreeUser = sdCardState == 0 && !cameraInfo.isGBDevice() && cameraInfo.isExpired();
        boolean isEventUser = cameraInfo.getPlayRecordMode() == 1 && !cameraInfo.isGBDevice();
        if (!(cameraInfo.isPlayRecordWithSDCard() || isFreeUser) || cameraInfo.isPrivateShare()) {
            if (!canPlayback() && !cameraInfo.isPrivateShare() && !isEventUser) {
                TimelineDataManager.getInstance().notifyRange(startTime, TimeUtil.endOfDayMillis(endTime), false);
                TimelineDataManager.getInstance().notifyRange(startTime, TimeUtil.endOfDayMillis(endTime), true);
                return;
            }
            sectionFetcher.requestEvents(startTime, endTime, cameraInfo.getRegion(), false);
            sectionFetcher.requestSections(startTime, endTime, cameraInfo.getRegion(), false);
        } else if (cameraInfo.isGBDevice()) {
            sectionFetcher.requestSectionsByMode(startTime, endTime, cameraInfo.getRegion(), false, true);
        } else {
            sectionFetcher.requestSdCardSections(startTime, endTime);
        }
    }

    /**
     * Returning false lets Android also run the Handler's own handleMessage after this one.
     */
    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case MSG_REQUEST:
                queryTimeline();
                break;
            case MSG_DATA:
                boolean isEventsList = (message.arg1 == 1)?true:false;
                boolean isSdCardEventsList = (message.arg2 == 1)?true:false;
                if (isSdCardEventsList) {
                    saveData(((List) message.obj), false, true);
                } else if (isEventsList) {
                    saveData(((List) message.obj), true, false);
                } else {
                    saveData(((List) message.obj), false, false);
                }
                break;
            // The events completion carries a 0 to 0 range, the same as the direct path in
            // onTimelineRequestDone.
            case MSG_COMPLETE:
                synchronized (lock) {
                    TimelineDataManager.getInstance().notifyRange(0, 0, true);
                    Logger.debug("TimelineEventData TimelineEventDataCompleted");
                    Logger.debug("TimelineEventData TimelineEventDataCompleted time is " + System.currentTimeMillis());
                }
                break;
            default:
                break;
        }
        return false;
    }


    public void onPause() {
        Logger.debug("onPause(): " + handler);
    }

    public void onResume() {
        Logger.debug("onResume(): " + handler);
    }


    /**
     * For battery cameras that record to SD card or are in expired free mode, calls
     * HolePunchManager. New-P2P devices get preSetupChannel with the stream session, and other
     * devices get triggerIfOnline with the source id. isPaidAccount holds the same test that is
     * named isFreeUser elsewhere.
     */
    public void releaseStreams() {
        final boolean isPaidAccount = cameraInfo.getPlayRecordMode() == 0 && !cameraInfo.isGBDevice() && cameraInfo.isExpired();
        if ((cameraInfo.isPlayRecordWithSDCard() || isPaidAccount) && cameraInfo.isBatteryCamera()) {
            if (cameraInfo.isSupportNewP2P()) {
                HolePunchManager.getInstance().preSetupChannel(cameraInfo.getStreamSession(), "");
            } else {
                HolePunchManager.getInstance().triggerIfOnline(cameraInfo.getSrcId());
            }
        }
    }

    /**
     * Same scan as fetchHistory except for the slot holding startTime: it is requested again
     * unless already fetched, even when it is still in state 1. Neighbours are still queued only
     * from state 0.
     */
    public void fetchHistoryNear(long startTime) {
        ArrayList<TimeSlot> prepareRequestList = new ArrayList<>();
        for (int i = 0; segments != null && i < segments.size(); ++i) {

            long startTimeTmp = segments.get(i).startTime;
            long endTimeTmp = segments.get(i).endTime;
            int state = segments.get(i).state;
            if ((startTime >= startTimeTmp && startTime <= endTimeTmp)) {

                if (state != 2) {
                    segments.get(i).state = 1;
                    prepareRequestList.add(segments.get(i));
                }

                // within the first hour of this slot: also queue the next slot
                if (startTime >= startTimeTmp && (startTime < startTimeTmp + ONE_HOUR_MILLIS)) {
                    if (i + 1 < segments.size()) {
                        if (segments.get(i + 1).state == 0) {
                            segments.get(i + 1).state = 1;
                            prepareRequestList.add(segments.get(i + 1));
                        }
                    }
                }

                // within the last hour of this slot: also queue the previous slot
                if ((startTime <= endTimeTmp && startTime > endTimeTmp - ONE_HOUR_MILLIS)) {
                    if (i - 1 >= 0) {

                        if (segments.get(i - 1).state == 0) {
                            segments.get(i - 1).state = 1;
                            prepareRequestList.add((segments.get(i - 1)));
                        }

                        break;
                    }
                }
            }
        }
        // As in fetchHistory, an events completion is sent even when nothing is queued.
        if (prepareRequestList.size() <= 0) {
            Logger.debug("fetchHistory size is 0, return ");
            onTimelineRequestDone(startTime, startTime, true);
            return;
        }
        for (int i = 0; i < prepareRequestList.size(); i++) {
            Logger.debug("fetchHistory prepareRequestList size is " + prepareRequestList.size());
            requestRange(prepareRequestList.get(i).startTime, prepareRequestList.get(i).endTime);
        }
    }

    public void cancelRequest(String requestId) {
        sectionFetcher.setRequestId(requestId);
    }

    /**
     * A second start while running returns at once and keeps the current slots and their states.
     */
    public void start() {
        if (handler != null) {
            return;
        }
        handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), this);
        // stop() leaves segments untouched, so the old slots are cleared before a fresh set is
        // built.
        if (segments != null) {
            segments.clear();
        }
        // Slot times are fixed from the clock at this call, so a long-running worker keeps the
        // window it had when started.
        initRequestList();
    }


    /**
     * The handler is removed first, so data arriving during release is dropped and completions are
     * signalled directly. The fetcher is then released and the thread quit.
     */
    public void stop() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (sectionFetcher != null) {
            sectionFetcher.release();
        }
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
    }

    /**
     * Marks only slots lying wholly inside [start, end]; partial overlaps keep their state. A
     * zero-length range marks no full slot.
     */
    public void markFetched(long start, long end) {
        if (segments != null && segments.size() > 0) {
            for (int i = 0; i < segments.size(); i++) {
                // Example: slot [12 h, 24 h] is marked by the range [10 h, 24 h] but not by [13 h,
                // 24 h].
                if (segments.get(i).startTime >= start && segments.get(i).endTime <= end) {
                    segments.get(i).state = 2;
                }
            }
        }
    }

}
