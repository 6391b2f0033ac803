/*
 * Loads one camera's timeline data and pushes it to a delegate: cloud recording sections and
 * events for a day, or the sections stored on the device's SD card. The constructor puts the
 * camera's token on the shared CloudApi, and release clears it and drops the delegate. After
 * release, late callbacks still run but skip the UI. Each request first builds a
 * CLGPTimelineMessage, fetched under key "70014" and stamped with the current time. For
 * private-share cameras, a share token is fetched and swapped onto the CloudApi before the query
 * is sent. Results arrive through onTimelineLoaded and the end of each range through
 * onTimelineRequestDone; after completion the message is timed and sent to CLGPManager when
 * CLGPTimelineMessage.playId is non-empty.
 */
package com.privarex.industry.ui.live.timeline;

import android.text.TextUtils;

import app.cloud.api.TimeRegion;
import app.cloud.api2.CloudApi;
import app.callback.ResponseCallback;
import lib.analytics.event.EventTracker;
import com.arcsoft.privarex.PrivarexApiClient;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.business.fulllink.CLGPManager;
import com.privarex.industry.business.fulllink.model.CLGPDevice;
import com.privarex.industry.business.fulllink.model.CLGPTimelineMessage;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.util.TimeUtil;
import com.v2.clhttpclient.api.model.EventInfo;
import com.v2.clhttpclient.api.model.GetTimelineDataListResult;
import com.v2.clhttpclient.api.model.SectionInfo;
import com.v2.clhttpclient.api.model.ShareIdToTokenResult;
import com.v2.clsdk.CameraInfoAdapter;
import com.v2.clsdk.common.Logger;
import com.v2.clsdk.model.TimelineEventInfo;
import com.v2.clsdk.model.TimelineSectionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Every callback checks delegate for null because release can run while queries are still in
 * flight; the callbacks themselves are never cancelled from here.
 */
public class TimelineDataWorker {
    private static final String TAG = "CLTimelineDataWorker";
    /**
     * Starts empty and is changed only by setRequestId. The cloud paths read it when their
     * completion fires. The SD-card path copies it into the task when the task is built.
     */
    private String requestId = "";

    /**
     * The loaded list's element type follows the flags: TimelineEventInfo when isEvent is true,
     * TimelineSectionInfo when both flags are false, and SdCardSection when isSdCard is true. The
     * implementer must cast to match the flags.
     */
    public interface TimelineCallback {
        <T> void onTimelineLoaded(List<T> data, boolean isEvent, boolean isSdCard);
        /**
         * Fired once per finished range. It is also fired when a private-share token lookup fails,
         * so the UI can stop waiting even though nothing was loaded.
         */
        void onTimelineRequestDone(long start, long end, boolean isEvent);
    }

    private CloudApi deviceData;
    private CameraInfoAdapter deviceSession;
    private CameraDevice cameraInfo;
    private TimelineCallback delegate;

    /**
     * cameraInfo must be non-null here, because getToken is called on it straight away. The token
     * is applied to cloudApi at construction, so queries sent before any share-token swap use the
     * camera's own token.
     */
    public TimelineDataWorker(CloudApi cloudApi, CameraInfoAdapter deviceSession, CameraDevice cameraInfo, TimelineCallback delegate) {
        this.deviceData = cloudApi;
        this.deviceSession = deviceSession;
        this.cameraInfo = cameraInfo;
        this.delegate = delegate;
        cloudApi.checkAccess("token", cameraInfo.getToken());
    }

    private String getDeviceId() {
        return cameraInfo.getSrcId();
    }

    /**
     * Sets the CloudApi token to an empty string, so the instance is not meant for further
     * requests. Clearing delegate stops results from reaching the UI, but the SD-card completion
     * still sends its analytics message.
     */
    public void release() {
        this.deviceData.checkAccess("token", "");
        delegate = null;
    }

    /**
     * Sends two independent requests, so the delegate gets two done callbacks: sections with
     * isEvent false and events with isEvent true. Each range runs from the given start time to the
     * end of that start time's day, and the two start times may fall on different days.
     */
    public void requestTimelineData(final long mEventStartTime, final long mStartTime, final String token) {
        requestSections(mStartTime, TimeUtil.endOfDayMillis(mStartTime), token, false);
        requestEvents(mEventStartTime, TimeUtil.endOfDayMillis(mEventStartTime), token, false);
    }

    /**
     * The SD-card branch ignores mEventStartTime and token and loads sections only, so no event
     * callbacks follow in that mode.
     */
    public void requestTimelineByMode(final long mEventStartTime, final long mStartTime, final String token, final boolean isSdCard) {
            if (isSdCard) {
                requestSdCardSections(mStartTime, TimeUtil.endOfDayMillis(mStartTime));
            } else {
                requestTimelineData(mEventStartTime, mStartTime, token);
            }
    }

    void requestEvents(final long start, final long end, final String token, boolean isIncrement) {
        // A fresh analytics message is prepared for each request. This path uses sourcefrom 1 and
        // data type 1, while cloud sections use data type 2 and the SD-card path uses 2 for both.
        CLGPTimelineMessage msg = CLGPManager.getInstance().getEventMsg("70014", CLGPTimelineMessage.class);
        msg.setClackTime(System.currentTimeMillis());
        CLGPDevice clgpDevice = new CLGPDevice();
        clgpDevice.setDeviceId(getDeviceId());
        clgpDevice.setServiceStatus(cameraInfo.getServiceStatus());
        msg.setDevice(clgpDevice);
        msg.setSourcefrom(1);
        msg.setDataType(1);
        TimeRegion region;
        // With isIncrement the caller's start and end are ignored for the query. For example, at
        // 10:00:00 the region runs from 09:59:40 to the end of today. The failed-token callback
        // below still reports the caller's start and end, not this region.
        if (isIncrement) {
            // last 20 seconds up to the end of today
            region = new TimeRegion(System.currentTimeMillis() - 20000, TimeUtil.endOfDayMillis(System.currentTimeMillis()));
        } else {
            region = new TimeRegion(start, end);
        }
        // For a private share the query runs only after the asynchronous token lookup returns.
        // Region and msg are captured now, so a later call to this method cannot change them.
        if (cameraInfo.isPrivateShare()) {
            PrivarexApiClient.getInstance().getShareToken(cameraInfo.getShareId(), new ResponseCallback<ShareIdToTokenResult>() {
                @Override
                public void onResponse(ShareIdToTokenResult response) {
                    if (response != null && response.getCode() == 0) {
                        // The share-derived token replaces the constructor's token before the
                        // query runs. If the lookup returns null or a non-zero code, no query is
                        // sent and the delegate gets onTimelineRequestDone for this range at once.
                        deviceData.checkAccess("token", response.getToken());
                        requestEventData(msg, region);
                    } else if (delegate != null) {
                        delegate.onTimelineRequestDone(start, end, true);
                    }
                }
            });
        } else {
            requestEventData(msg, region);
        }

    }

    /**
     * Sends the detail query for events in the region. On completion, the done callback uses the
     * range the library passes back, not the range that was asked for.
     */
    private void requestEventData(final CLGPTimelineMessage msg, TimeRegion region) {
        com.v2.clsdk.common.Logger.info(String.format("requestTimelineEventData : start=[%s], end=[%s]",
                region.getStartTime(), region.getEndTime()));

        String isHasPackage = "";
        // Only GB devices send a package flag: "true" when the camera has a package and package
        // playback is not disabled, otherwise "false". Other devices send an empty string. This
        // differs from the section query, which sends an empty string for GB devices with package
        // playback disabled.
        if (cameraInfo.isGBDevice()) {
            isHasPackage = (cameraInfo.isHasPackage() && !cameraInfo.isNoUsePackagePlayBack()) ? "true" : "false";
        }
        String fileNamePostfix = "";

        deviceData.queryTimelineDetail(2, false, getDeviceId(), cameraInfo.getShareId(), region, 100, -1, false, fileNamePostfix, isHasPackage, "", "", "", new app.cloud.api.TimelineCallback<GetTimelineDataListResult>() {
            @Override
            public void onResult(GetTimelineDataListResult data) {
                // A null result or a null event list loads nothing into the UI for this result.
                // The range is still closed only through onComplete.
                if (data == null || data.getEvents() == null) {
                    com.v2.clsdk.common.Logger.info("requestTimelineEventData GetTimelineDataListResult is null");
                    return;
                } else {
                    com.v2.clsdk.common.Logger.info("requestTimelineEventData GetTimelineDataListResult is not null, size is " +data.getEvents().size());
                }
                // Each event is copied field by field into a new EventInfo. Only type, start and
                // end times, id, person ids, status and tag are kept, and the copies are then
                // wrapped with the result's download server.
                TimelineResponses.TimelineResponse response = new TimelineResponses.TimelineResponse();
                if (response.events == null) {
                    response.events = new ArrayList<>();
                }
                for (EventInfo info : data.getEvents()) {
                    EventInfo ei = new EventInfo();
                    ei.setEventType(info.getEventType());
                    ei.setStartTime(info.getStartTime());
                    ei.setEventId(info.getEventId());
                    ei.setEndTime(info.getEndTime());
                    ei.setPersonIds(info.getPersonIds());
                    ei.setStatus(info.getStatus());
                    ei.setTag(info.getTag());
                    response.events.add(ei);
                }

                List<TimelineEventInfo> list = new ArrayList<>();
                for (EventInfo info : response.events) {
                    list.add(new TimelineEventInfo(info, data.getDownloadServer()));
                }
                // Any non-empty event list sets HaveTodaySection in the GeneralInfo preferences,
                // whatever day the region covers. Nothing in this worker sets it back to false.
                if (data.getEvents() != null && data.getEvents().size() > 0) {
                   com.v2.clsdk.common.Logger.info( " Common.Preference_GeneralInfo save");
                    PreferenceStore.getInstance(IPCamApplication.getAppContext(), "GeneralInfo")
                            .putBoolean("HaveTodaySection", true)
                            .apply();
                }
                if (delegate != null) {
                    delegate.onTimelineLoaded(list, true, false);
                }
            }

            // Reports the tracker event on every completion, even after release. The analytics
            // message is stamped and sent only while a delegate is still set and playId is
            // non-empty.
            @Override
            public void onComplete(long start, long end) {
                EventTracker.getInstance().report(IPCamApplication.getAppContext(), "5_GET_TIMELINE_EVENT_DATA", "type", "1");
                if (delegate != null) {
                    delegate.onTimelineRequestDone(start, end, true);

                    if (!TextUtils.isEmpty(CLGPTimelineMessage.playId)) {
                        msg.setEndTime(System.currentTimeMillis());
                        CLGPManager.getInstance().onEvent(IPCamApplication.getAppContext(), "70014", msg,requestId);
                    }
                }
            }

            // Returns true unconditionally; release does not change this. Only the delegate null
            // checks keep results from reaching the UI after release.
            @Override
            public boolean shouldContinue() {
                return true;
            }

            // Errors are dropped here: the delegate hears only what onResult and onComplete
            // deliver.
            @Override
            public void onError(int error) {

            }
        });
    }

    /**
     * Must be called before a request is started if the SD-card task is to carry the id. The cloud
     * paths read the field later, at completion time.
     */
    public void setRequestId(String requestId) {
     this.requestId =requestId;
    }

    public void requestSdCardSections(final long start, final long end) {
        // Returns without any delegate callback, so a caller waiting for onTimelineRequestDone
        // gets none when the camera is missing.
        if (cameraInfo == null) {
            com.v2.clsdk.common.Logger.warn("mCameraInfo is null ");
            return;
        }
        CLGPTimelineMessage msg = CLGPManager.getInstance().getEventMsg("70014", CLGPTimelineMessage.class);
        msg.setClackTime(System.currentTimeMillis());

        CLGPDevice clgpDevice = new CLGPDevice();
        clgpDevice.setDeviceId(getDeviceId());
        clgpDevice.setServiceStatus(cameraInfo.getServiceStatus());
        msg.setDevice(clgpDevice);
        msg.setSourcefrom(2);
        msg.setDataType(2);
        com.v2.clsdk.common.Logger.warn("GetSDCardSectionListTask requestTimelineSDCardData start ,start: " + start + ",end:" + end);

        // The task takes the device session directly and does no share-token step. Its sections go
        // to the delegate with isSdCard true, and the requested start and end are echoed back in
        // the done callback.
        new SdCardSectionListTask(null, deviceSession, cameraInfo, start, end,
                -1, getSdCardTaskType(), new SdCardSectionListTask.SectionListCallback() {
            @Override
            public void onSectionsLoaded(List<SdCardSection> sections) {
                if (delegate != null) {
                    delegate.onTimelineLoaded(sections, false, true);
                }
            }

            @Override
            public boolean hasMore() {
                return true;
            }

            @Override
            public void onComplete(boolean timeout) {
                if (delegate != null) {
                    delegate.onTimelineRequestDone(start, end, false);
                }
                // Unlike the cloud paths, this check sits outside the delegate guard and calls
                // onEvent without requestId. The message is therefore sent even after release.
                if (!TextUtils.isEmpty(CLGPTimelineMessage.playId)) {
                    msg.setEndTime(System.currentTimeMillis());
                    CLGPManager.getInstance().onEvent(IPCamApplication.getAppContext(), "70014", msg);
                }
            }
        } ,requestId).execute(new Void[0]);
    }

    /**
     * The constant 2 is handed to SdCardSectionListTask as its task type.
     */
    private int getSdCardTaskType() {
            return 2;
    }

    /**
     * Mirrors requestEvents for recording sections, with data type 2. The token parameter is not
     * passed on; the CloudApi token set at construction or by the share lookup is used instead.
     */
    void requestSections(final long start, final long end, final String token, boolean isIncrement) {
        CLGPTimelineMessage msg = CLGPManager.getInstance().getEventMsg("70014", CLGPTimelineMessage.class);
        msg.setClackTime(System.currentTimeMillis());
        CLGPDevice clgpDevice = new CLGPDevice();
        clgpDevice.setDeviceId(getDeviceId());
        clgpDevice.setServiceStatus(cameraInfo.getServiceStatus());
        msg.setDevice(clgpDevice);
        msg.setSourcefrom(1);
        msg.setDataType(2);

        TimeRegion region;
        if (isIncrement) {
            // last 20 seconds up to the end of today
            region = new TimeRegion(System.currentTimeMillis() - 20000, TimeUtil.endOfDayMillis(System.currentTimeMillis()));
        } else {
            region = new TimeRegion(start, end);
        }
        Logger.debug(TAG, String.format("requestTimelineSectionData:start=%s,end=%s,isIncrement=%s", region.getStartTime(), region.getEndTime(), isIncrement));
        if (cameraInfo.isPrivateShare()) {
            PrivarexApiClient.getInstance().getShareToken(cameraInfo.getShareId(), new ResponseCallback<ShareIdToTokenResult>() {
                @Override
                public void onResponse(ShareIdToTokenResult response) {
                    if (response != null && response.getCode() == 0) {
                        // As with events, a failed share-token lookup sends no section query but
                        // still reports completion for the range.
                        deviceData.checkAccess("token", response.getToken());
                        requestSectionData(msg, region, start, end);
                    } else if (delegate != null) {
                        delegate.onTimelineRequestDone(start, end, false);
                    }
                }
            });
        } else {
            requestSectionData(msg, region, start, end);
        }
    }

    /**
     * Same as requestSections except the package flag comes from isSliceMode. Here a failed
     * share-token lookup sends no done callback, so the caller gets neither data nor completion
     * for that range.
     */
    void requestSectionsByMode(final long start, final long end, final String token, boolean isIncrement, final boolean isSliceMode) {
        CLGPTimelineMessage msg = CLGPManager.getInstance().getEventMsg("70014", CLGPTimelineMessage.class);
        msg.setClackTime(System.currentTimeMillis());
        CLGPDevice clgpDevice = new CLGPDevice();
        clgpDevice.setDeviceId(getDeviceId());
        clgpDevice.setServiceStatus(cameraInfo.getServiceStatus());
        msg.setDevice(clgpDevice);
        msg.setSourcefrom(1);
        msg.setDataType(2);

        TimeRegion region;
        if (isIncrement) {
            // last 20 seconds up to the end of today
            region = new TimeRegion(System.currentTimeMillis() - 20000, TimeUtil.endOfDayMillis(System.currentTimeMillis()));
        } else {
            region = new TimeRegion(start, end);
        }
        Logger.debug(TAG, String.format("requestTimelineSectionData:start=%s,end=%s,isIncrement=%s", region.getStartTime(), region.getEndTime(), isIncrement));
        if (cameraInfo.isPrivateShare()) {
            PrivarexApiClient.getInstance().getShareToken(cameraInfo.getShareId(), new ResponseCallback<ShareIdToTokenResult>() {
                @Override
                public void onResponse(ShareIdToTokenResult response) {
                    if (response != null && response.getCode() == 0) {
                        deviceData.checkAccess("token", response.getToken());
                        requestSectionDataByMode(msg, region, start, end, isSliceMode);
                    }
                }
            });
        } else {
            requestSectionDataByMode(msg, region, start, end, isSliceMode);
        }
    }

    /**
     * Sends the section query and reports completion with the requested start and end. It ignores
     * the range the library passes back.
     */
    private void requestSectionData(final CLGPTimelineMessage msg, TimeRegion region, final long start, final long end  ) {
        // NVR channel number with "2" appended, or just "2" for other devices. For example,
        // channel "3" gives "32".
        String mTokenCameraNo = cameraInfo.isNewNvrDevice() ? cameraInfo.getChannelNo(): "";
        mTokenCameraNo = mTokenCameraNo + "2";
        String isHasPackage = "";
        // Only GB devices with package playback allowed send "true" or "false". All others,
        // including GB devices with it disabled, send an empty string.
        if (cameraInfo.isGBDevice() && !cameraInfo.isNoUsePackagePlayBack()) {
            isHasPackage = cameraInfo.isHasPackage() ? "true" : "false";
        }

    deviceData.queryTimelineData(mTokenCameraNo, getDeviceId(), cameraInfo.getShareId(), region, -1, 1000, "", isHasPackage, new app.cloud.api.TimelineCallback<GetTimelineDataListResult>() {
        @Override
        public void onResult(GetTimelineDataListResult data) {
            com.v2.clsdk.common.Logger.info("AAAAAAAAAAAAA GetTimelineDataListResult size is " + (data.getSections() != null ? data.getSections().size() : 0) +", endtime: "+region.getEndTime());
            // A null section list returns before the delegate is called; completion still comes
            // through onComplete.
            if (data.getSections() == null) {
                com.v2.clsdk.common.Logger.info("requestTimelineSectionData GetTimelineDataListResult is null");
                return;
            } else {
                com.v2.clsdk.common.Logger.info("requestTimelineSectionData GetTimelineDataListResult is not null, size is " +data.getSections().size());
            }
            TimelineResponses.TimelineResponse response = new TimelineResponses.TimelineResponse();
            if (response.sections == null) {
                response.sections = new ArrayList<>();
            }
            // Only start time, end time and section id are copied; every other field of the
            // returned sections is dropped before wrapping.
            for (SectionInfo info : data.getSections()) {
                SectionInfo si = new SectionInfo();
                si.setStartTime(info.getStartTime());
                si.setEndTime(info.getEndTime());
                si.setSectionId(info.getSectionId());
                response.sections.add(si);
            }
            List<TimelineSectionInfo> list = new ArrayList<>();
            for (SectionInfo info : response.sections) {
                list.add(new TimelineSectionInfo(info, data.getDownloadServer()));
            }
            // Any non-empty section list also sets HaveTodaySection, on the same terms as the
            // event path.
            if (data.getSections() != null && data.getSections().size() > 0) {
                com.v2.clsdk.common.Logger.info( " Common.Preference_GeneralInfo save");
                PreferenceStore.getInstance(IPCamApplication.getAppContext(), "GeneralInfo")
                        .putBoolean("HaveTodaySection", true)
                        .apply();
            }
            if (delegate != null) {
                delegate.onTimelineLoaded(list, false, false);
            }
        }

        @Override
        public void onComplete(long resultStart, long resultEnd) {
            // Reports the caller's start and end, not resultStart and resultEnd. The UI can
            // therefore match the done callback to the range it asked for, even for incremental
            // regions.
            if (delegate != null) {
                delegate.onTimelineRequestDone(start, end, false);
                if (!TextUtils.isEmpty(CLGPTimelineMessage.playId)) {
                    msg.setEndTime(System.currentTimeMillis());
                    CLGPManager.getInstance().onEvent(IPCamApplication.getAppContext(), "70014", msg, requestId);
                }
            }
        }

        @Override
        public boolean shouldContinue() {
            return true;
        }

        @Override
        public void onError(int error) {

        }
    });
}

    /**
     * Same as requestSectionData except the package argument: slice mode sends "false" and any
     * other mode sends "true". GB and package settings play no part in it.
     */
    private void requestSectionDataByMode(final CLGPTimelineMessage msg, TimeRegion region, final long start, final long end, final boolean isSliceMode  ) {
        String mTokenCameraNo = cameraInfo.isNewNvrDevice() ? cameraInfo.getChannelNo(): "";
        mTokenCameraNo = mTokenCameraNo + "2";

        // The camera number is built as in requestSectionData. With no channel, for example, the
        // string is just "2".
        deviceData.queryTimelineData(mTokenCameraNo, getDeviceId(), cameraInfo.getShareId(), region, -1, 1000, "", isSliceMode ? "false" : "true", new app.cloud.api.TimelineCallback<GetTimelineDataListResult>() {
            @Override
            public void onResult(GetTimelineDataListResult data) {
                com.v2.clsdk.common.Logger.info("AAAAAAAAAAAAA GetTimelineDataListResult size is " + (data.getSections() != null ? data.getSections().size() : 0) + ", endtime: " + region.getEndTime());
                if (data.getSections() == null) {
                    com.v2.clsdk.common.Logger.info("requestTimelineSectionData GetTimelineDataListResult is null");
                    return;
                } else {
                    com.v2.clsdk.common.Logger.info("requestTimelineSectionData GetTimelineDataListResult is not null, size is " + data.getSections().size());
                }
                TimelineResponses.TimelineResponse response = new TimelineResponses.TimelineResponse();
                if (response.sections == null) {
                    response.sections = new ArrayList<>();
                }
                for (SectionInfo info : data.getSections()) {
                    SectionInfo si = new SectionInfo();
                    si.setStartTime(info.getStartTime());
                    si.setEndTime(info.getEndTime());
                    si.setSectionId(info.getSectionId());
                    response.sections.add(si);
                }
                List<TimelineSectionInfo> list = new ArrayList<>();
                for (SectionInfo info : response.sections) {
                    list.add(new TimelineSectionInfo(info, data.getDownloadServer()));
                }
                if (data.getSections() != null && data.getSections().size() > 0) {
                    com.v2.clsdk.common.Logger.info( " Common.Preference_GeneralInfo save");
                    PreferenceStore.getInstance(IPCamApplication.getAppContext(), "GeneralInfo")
                            .putBoolean("HaveTodaySection", true)
                            .apply();
                }
                if (delegate != null) {
                    delegate.onTimelineLoaded(list, false, false);
                }
            }

            @Override
            public void onComplete(long resultStart, long resultEnd) {
                // Completion reports the requested start and end. The analytics message is sent
                // only while a delegate is still set and playId is non-empty.
                if (delegate != null) {
                    delegate.onTimelineRequestDone(start, end, false);
                    if (!TextUtils.isEmpty(CLGPTimelineMessage.playId)) {
                        msg.setEndTime(System.currentTimeMillis());
                        CLGPManager.getInstance().onEvent(IPCamApplication.getAppContext(), "70014", msg, requestId);
                    }
                }
            }

            @Override
            public boolean shouldContinue() {
                return true;
            }

            @Override
            public void onError(int error) {

            }
        });
    }

}
