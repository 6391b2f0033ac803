/*
 * Fetches timeline events for one camera from the cloud API, keeps those inside the current time
 * window with an accepted type code, and returns them to a data callback through a handler.
 * loadEventsByType builds a time region, reports the request, and issues the query. Its callback
 * collects accepted events in onResult, then posts them in onComplete with the action as the
 * message code, which the Handler.Callback routes to the listener. setCamera and setDataCallback
 * must be called before loading. The presenter moves the load-more bound forward through
 * loadEventsAfter after each delivered page.
 */
package com.privarex.industry.event;

import android.os.Handler;
import android.os.Message;

import com.arcsoft.privarex.PrivarexApiClient;
import com.v2.clsdk.common.Logger;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.business.fulllink.CLGPManager;
import com.privarex.industry.business.fulllink.model.CLGPDevice;
import com.privarex.industry.business.fulllink.model.CLGPNotificationMessage;
import com.privarex.industry.util2.SystemUtils;
import com.privarex.industry.util2.WeakCallbackHandler;
import com.v2.clhttpclient.api.model.CloudRequestResult;
import com.v2.clhttpclient.api.model.EventInfo;
import com.v2.clhttpclient.api.model.GetTimelineDataListResult;
import com.v2.clsdk.elk.ProtoLogManager;

import lib.analytics.event.EventTracker;
import app.cloud.api.TimeRegion;
import app.cloud.api.TimelineCallback;
import app.cloud.api2.CloudApi;

import java.util.ArrayList;
import java.util.List;

public class TimelineModel implements EventContract.EventModel {
	public static final int LOAD_TYPE_REFRESH = 0;
	public static final int LOAD_TYPE_MORE = 1;
	private static final int EVENT_TYPE_2_PRIVATE = 2;
	private static final int EVENT_TYPE_3_PRIVATE = 3;

	/**
	 * Values 0 to 3 serve three roles: load actions (0 refresh, 1 load more), handler message
	 * codes (2 routes to onLoadFailed, 3 to onLoadStarted), and, for 1 to 3, accepted event type
	 * codes in isValidEvent.
	 */
	public static final int EVENT_TYPE_0_ALT = 0;
	public static final int EVENT_TYPE_1_ALT = 1;
	public static final int EVENT_TYPE_2_ALT = 2;
	public static final int EVENT_TYPE_3_ALT = 3;
	public static final int EVENT_TYPE_4 = 4;
	public static final int EVENT_TYPE_13 = 13;
	public static final int EVENT_TYPE_15 = 15;
	public static final int EVENT_TYPE_18 = 18;
	public static final int EVENT_TYPE_19 = 19;
	public static final int EVENT_TYPE_1502 = 1502;
	public static final int EVENT_TYPE_1506 = 1506;
	public static final int EVENT_TYPE_1503 = 1503;
	public static final int EVENT_TYPE_1508 = 1508;
	public static final int EVENT_TYPE_1504 = 1504;
	public static final int EVENT_TYPE_1505 = 1505;
	public static final int EVENT_TYPE_1511 = 1511;
	public static final int EVENT_TYPE_1501 = 1501;
	public static final int EVENT_TYPE_66 = 66;
	public static final int EVENT_TYPE_67 = 67;
	public static final int EVENT_TYPE_68 = 68;
	public static final int EVENT_TYPE_69 = 69;
	public static final int EVENT_TYPE_1411 = 1411;
	public static final int EVENT_TYPE_1414 = 1414;
	public static final int EVENT_TYPE_9000 = 9000;
	public static final int EVENT_TYPE_9001 = 9001;
	public static final int EVENT_TYPE_9002 = 9002;
	public static final int EVENT_TYPE_9003 = 9003;
	public static final int EVENT_TYPE_9004 = 9004;
	public static final int EVENT_TYPE_9005 = 9005;

	/**
	 * Set by setCamera; loadEventsByType returns without doing anything while it is null.
	 */
	private CameraDevice cameraInfo;
	/**
	 * Lower bound of every query and of isValidEvent; starts at the beginning of today and is
	 * replaced by loadEventsBefore.
	 */
	private long startTime;
	private long endTime;
	/**
	 * Upper bound for load-more queries, set by loadEventsAfter from the last delivered event.
	 */
	private long loadMoreEndTime;
	private CloudApi apiClient;
	protected int pageSize;
	/**
	 * Copied from the last result that had an event list; a load-more request is only sent while
	 * it is true.
	 */
	private boolean hasMore;
	private static final String TAG = "MessageModel";

	/**
	 * Routes posted messages to the listener, which is used without a null check, so
	 * setDataCallback must run before any load. Returning false lets the Handler's own
	 * handleMessage run too.
	 */
	private Handler.Callback callback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message message) {
			switch (message.what) {
				case 0: {
					listener.onEventDataRefreshed((List<EventInfo>) message
                            .obj);
					break;
				}
				case 1: {
					listener.onEventDataLoadMore((List<EventInfo>) message
                            .obj);
					break;
				}
				case EVENT_TYPE_2_ALT: {
					listener.onLoadFailed();
					break;
				}
                case EVENT_TYPE_3_ALT: {
                    listener.onLoadStarted();
                    break;
                }
				default: {

				}
			}
			return false;
		}

	};
	private EventContract.EventDataCallback
			listener;
	private WeakCallbackHandler handler;

	/**
	 * Starts with a window from the beginning of today up to now and a page size of 50.
	 */
	public TimelineModel() {
		startTime = SystemUtils.startOfDay(System.currentTimeMillis());
		apiClient = PrivarexApiClient.getInstance().buildStats();
		pageSize = 50;
		handler = new WeakCallbackHandler(callback);

		calculateEndTime();
	}

	/**
	 * Clamps the window end to the present, so today's window never reaches the future. For a past
	 * day the end is that day's end of day; for today it is the current time.
	 */
	private long calculateEndTime() {
		endTime = SystemUtils.endOfDay(startTime);
		if (endTime > System.currentTimeMillis()) {
			endTime = System.currentTimeMillis();
		}

		return endTime;
	}

	/**
	 * Both window bounds are inclusive. endTime is only recomputed on refresh, so a load-more page
	 * is filtered against the end from the last refresh. Type 0 is not in the accepted list.
	 */
	private boolean isValidEvent(final EventInfo info) {
		return info.getStartTime() >= startTime && info.getStartTime() <= endTime && (EVENT_TYPE_1_ALT == info.getEventType()
				|| EVENT_TYPE_2_ALT == info.getEventType() || EVENT_TYPE_3_ALT == info.getEventType() || EVENT_TYPE_4 == info.getEventType()
				|| EVENT_TYPE_13 == info.getEventType() || EVENT_TYPE_1506 == info.getEventType()
				|| EVENT_TYPE_18 == info.getEventType() || EVENT_TYPE_15 == info.getEventType()
				|| EVENT_TYPE_19 == info.getEventType() || EVENT_TYPE_1502 == info.getEventType()
				|| EVENT_TYPE_1503 == info.getEventType() || EVENT_TYPE_1504 == info.getEventType()
				|| EVENT_TYPE_1505 == info.getEventType() || EVENT_TYPE_1508 == info.getEventType()
				|| EVENT_TYPE_1511 == info.getEventType() || EVENT_TYPE_1501 == info.getEventType()
				|| EVENT_TYPE_66 == info.getEventType() || EVENT_TYPE_67 == info.getEventType()
				|| EVENT_TYPE_68 == info.getEventType() || EVENT_TYPE_69 == info.getEventType()
				|| EVENT_TYPE_1411 == info.getEventType() || EVENT_TYPE_1414 == info.getEventType()
				|| EVENT_TYPE_9000 == info.getEventType() || EVENT_TYPE_9001 == info.getEventType()
				|| EVENT_TYPE_9002 == info.getEventType() || EVENT_TYPE_9003 == info.getEventType()
				|| EVENT_TYPE_9004 == info.getEventType() || EVENT_TYPE_9005 == info.getEventType()
		);
	}

	/**
	 * Only stores the new start; the next loadEventsByType call uses it.
	 */
	@Override
	public void loadEventsBefore(long startTime) {
		this.startTime = startTime;
	}

	/**
	 * Subtracting 1 ms keeps the last delivered event out of the next page. For example, a last
	 * event at 1000 gives a next region ending at 999.
	 */
	@Override
	public void loadEventsAfter(long end) {
		loadMoreEndTime = end - 1;
	}

    /**
     * A refresh always queries. A load more queries only when the previous result reported more
     * data; otherwise message 2 is posted and the listener gets onLoadFailed.
     */
    @Override
    public void loadEventsByType(final int action, EventType type) {
        if (cameraInfo == null) {
            return;
        }
        apiClient.checkAccess("token",
                cameraInfo.getToken());
		// A new list for each call, captured by the callback: onResult fills it and onComplete
		// delivers it, so pages from separate calls never mix.
		final List<EventInfo> events = new ArrayList<>();
        if (action == EVENT_TYPE_0_ALT || (action == EVENT_TYPE_1_ALT && hasMore)) {
            // request
            TimeRegion timeRegion = action == EVENT_TYPE_0_ALT ? new TimeRegion(
                    startTime, calculateEndTime()) : new TimeRegion(startTime,
                    loadMoreEndTime);
            // Runs before the query so the shared request id is set before reportEventStatus sends
            // the status under it.
            reportEventRequest(cameraInfo.getSrcId());
            apiClient.queryTimelineDetail(
                    2,
                    false,
                    cameraInfo.getSrcId(),
                    "",
                    timeRegion,
                    pageSize,
                    -1,
                    false,
                    type == EventType.EVENT_ALL || type == EventType.EVENT_TYPE_VISITOR ? "" : String.valueOf(type.getTypes()[0]),
                    cameraInfo.isGBDevice() ? cameraInfo.isHasPackage() ? "true" : "false" : "",
                    "",
                    "",
                    "",
                    new TimelineCallback<GetTimelineDataListResult>() {
                        @Override
                        public void onError(int code) {
                            Logger.log( "onDataError code = " + code);
                        }

                        @Override
                        public void onResult(GetTimelineDataListResult result) {
                            // A null result is reported with status -1.
                            int code = result == null ? -1 : result.getCode();
                            reportEventStatus(code);
                            EventTracker.getInstance().trackEvent(
                                    IPCamApplication.getAppContext(),
                                    "5_GET_TIMELINE_EVENT_DATA",
                                    "type",
                                    "1");
                            if (result != null
                                    && result.getEvents() != null) {
                                for(EventInfo info: result.getEvents()){
                                    if(isValidEvent(info)){
                                        events.add(info);
                                    }
                                }
                                // hasMore changes only when an event list arrives; a missing
                                // result or list leaves it as it was and posts message 2.
                                hasMore = result.isHasMore();
                            } else {
                                handler.sendEmptyMessage(2);
                            }
                        }

                        @Override
                        public void onComplete(long start, long end) {
                            // Message code equals the action, so 0 reaches onEventDataRefreshed
                            // and 1 reaches onEventDataLoadMore; message 2 is queued after it.
                            Message msg = handler.obtainMessage();
                            msg.what = action;
                            msg.obj = events;
                            handler.sendMessage(msg);
                            handler.sendEmptyMessage(2);
                        }

                        @Override
                        public boolean shouldContinue() {
                            return true;
                        }
                    });
        } else {
            handler.sendEmptyMessage(2);
        }
    }

	@Override
	public void setCamera(CameraDevice cameraInfo) {
		this.cameraInfo = cameraInfo;
	}

    /**
     * Passes the events and the caller's callback to reportEvents. If NoSuchMethodException is
     * thrown, only the stack trace is printed and the callback is not invoked. cameraInfo must
     * already be set.
     */
    @Override
    public void deleteEvents(List<EventInfo> infoList, TimelineCallback<CloudRequestResult> callback) {
        try {
            apiClient.checkAccess("token",
                    cameraInfo.getToken());
            apiClient.reportEvents(cameraInfo.getSrcId(), infoList,
                  callback);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

	@Override
	public void setDataCallback(EventContract.EventDataCallback listener) {
		this.listener = listener;
	}

	/**
	 * Fetches the 70020 message, stamps end time and status code, and sends it with the static
	 * request id set in reportEventRequest.
	 */
	public void reportEventStatus(int code) {
		CLGPNotificationMessage msg =
				CLGPManager.getInstance().getEventMsg("70020",
						CLGPNotificationMessage.class);
		msg.setEndTime(System.currentTimeMillis());
		msg.setStatusCode(code);
		CLGPManager.getInstance()
				.onEvent(IPCamApplication.getAppContext(), "70020",
						msg, CLGPNotificationMessage.requestId);
	}

	/**
	 * Creates a new static request id, then stamps the same 70020 message with click time, request
	 * id and device.
	 */
	public void reportEventRequest(String srcId) {
		CLGPNotificationMessage msg = CLGPManager.getInstance()
				.getEventMsg("70020",
						CLGPNotificationMessage.class);
		CLGPNotificationMessage.requestId = ProtoLogManager.generateRequestId();
		msg.setClackTime(System.currentTimeMillis());
		CLGPDevice device = new CLGPDevice();
		device.setDeviceId(srcId);
		SystemUtils.fillServiceStatus(device, srcId);
		msg.setRequestID(CLGPManager.REQUEST_ID);
		msg.setDevice(device);
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

    /**
     * Uses the first non-private camera and refreshes all event types; with no such camera it does
     * nothing.
     */
    @Override
    public void start() {
        if (DeviceListManager.getInstance().getNonPrivateCameras() == null
				|| DeviceListManager.getInstance().getNonPrivateCameras().size() <= 0) {
            return;
        }
        setCamera(DeviceListManager.getInstance().getNonPrivateCameras().get(0));
        loadEventsByType(EVENT_TYPE_0_ALT, EventType.EVENT_ALL);
    }
}
