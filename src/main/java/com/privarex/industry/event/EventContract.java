/*
 * Declares the contracts of an event list screen as four nested interfaces: a view that renders
 * cameras, event lists, empty, error and selection states; a presenter with start, refresh,
 * paging, type filtering and selection calls; a model that loads and deletes events for a camera;
 * and a data callback for the model. Model loads return nothing and deliver their lists through
 * the EventDataCallback passed to setDataCallback, while deleteEvents reports through its own
 * TimelineCallback. Event lists travel as EventInfo lists and filters as EventType values
 * throughout.
 */
package com.privarex.industry.event;

import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.InfoSource;
import com.privarex.industry.base.Callback2;
import com.privarex.industry.base.PresenterView;
import app.cloud.api.TimelineCallback;
import com.v2.clhttpclient.api.model.CloudRequestResult;
import com.v2.clhttpclient.api.model.EventInfo;

import java.util.ArrayList;
import java.util.List;

public interface EventContract {
    interface EventView extends PresenterView<EventPresenter> {
        void showCameraInfo(CameraDevice cameraInfo);

        void showEventType(EventType eventType);

        void showContent();

        void showEvents(List<EventInfo> events);

        void showNoNetwork();

        void showToast(String msg);

        void dismissDialog();

        void appendEvents(List<EventInfo> events);

        void showDeleteProgress(List<String> eventIds, boolean success, int msg);

        void showNoEvents();

        void showNoFilteredEvents();

        ArrayList<EventInfo> getSelectedEvents();

        void showEditButton();

        void hideEditButton();

        void showLoadingMore();

        void showRefreshing();

        void setRefreshEnabled(boolean refreshEnabled);

        void hideRefreshing();

        void showEmptyView();

        void hideEmptyView();

        void showLoadError();

        void showDeleteResult(List<String> eventIds, int success);

        void showErrorMessage(String msg);

        void showSelectionMode(boolean visible, int count);
    }

    /**
     * Extends Callback2, so any presenter must also implement that callback's methods.
     */
    interface EventPresenter extends Callback2 {
        void showDeviceInfo(String deviceName, String deviceId);

        void stopRefresh();

        void showCameras(List<CameraDevice> allCameras, InfoSource type);

        void start();

        void showLoading();

        void setItemChecked(int position, boolean checked);

        void clearSelection();

        void refreshEvents();

        void setStartTime(long timestamp);

        void setPageSize(int pageSize);

        void loadEventsFrom(long timestamp);

        void selectEventType(EventType eventType);

        void destroy();

        void selectPosition(int position);

        void loadMore();
    }

    interface EventModel {
        void loadEventsBefore(long timestamp);

        void loadEventsByType(int pageSize, EventType eventType);

        /**
         * Unlike the load methods, deletion reports its result through the passed callback rather
         * than through the EventDataCallback.
         */
        void deleteEvents(List<EventInfo> selectedEvents, TimelineCallback<CloudRequestResult> callback);

        void start();
        
        void loadEventsAfter(long latestTimestamp);

        void setCamera(CameraDevice camera);

        void setDataCallback(EventDataCallback dataCallback);
    }

    /**
     * Receives the results of model loads, with separate entries for a load starting, a load
     * failing, a refreshed list and an appended page.
     */
    interface EventDataCallback {
        void onEventDataLoadMore(List<EventInfo> events);

        void onLoadStarted();

        void onLoadFailed();

        void onEventDataRefreshed(List<EventInfo> events);
    }
}
