/*
 * Turns one fragment query into a single getEventList call and sends the result back through
 * NewsContract.NewsView. A requestType of 0 marks a first page, so the view replaces its rows; any
 * other value makes the view append. setTimeAndReload changes the day and then triggers a
 * first-page reload through the view.
 */
package com.privarex.industry.ui.news;

import android.util.Log;

import com.arcsoft.privarex.PrivarexApiClient;
import com.privarex.industry.event.EventType;
import com.v2.clhttpclient.api.model.SMBGetEventListResponse;

import app.callback.ResponseCallback;

/**
 * Sends the fragment's queries to PrivarexApiClient. It always asks for page 1 of PAGE_SIZE; paging
 * is done by the caller's end time.
 */
public class EventListPresenter implements NewsContract.AlarmView {

    NewsContract.NewsView view;
    public static final int PAGE_SIZE = 20;

    public EventListPresenter(NewsContract.NewsView mView) {
        view = mView;
    }

    public void setTimeAndReload(long timeInMillis) {
        view.showDuration(timeInMillis);
        view.onRefreshComplete();
    }

    @Override
    public void showAlarm(int requestType, final String storeId, final String dev_id, final String trigger, final int needchild, final long starttime,
                          final long endtime, final String entryId) {
        Log.d("TAG23", "needchild" + needchild);
        // Captured final for the callback, so the answer is applied with the mode of its own
        // request.
        final boolean clearBefore = requestType == 0;
        String eventTypeAll = String.valueOf(EventType.EVENT_ALL.getTypes()[0]);
        String trigger_copy = trigger;
        // A trigger equal to the first EVENT_ALL type is sent as an empty type filter.
        if (trigger.equals(eventTypeAll)) {
            trigger_copy = "";
        }

        // Motion events are queried together with transaction-detect events
        String motionType = String.valueOf(EventType.EVENT_MOTION.getTypes()[0]);
        String transDetectType = String.valueOf(EventType.EVENT_TRANSACTION_DETECT.getTypes()[0]);
        String type = trigger_copy;
        if(type.equals(String.valueOf(EventType.EVENT_MOTION.getTypes()[0])))
            type = motionType + "," + transDetectType;



        view.hideLoading();
        PrivarexApiClient.getInstance().getEventList(storeId, needchild, type, dev_id, starttime, endtime, 1, PAGE_SIZE, entryId, new ResponseCallback<SMBGetEventListResponse>() {
            @Override
            public void onResponse(SMBGetEventListResponse response) {
                view.showLoading();
                // A null answer, null data or non-zero code all go to showEmpty, which keeps
                // existing rows.
                if (response == null || response.getData() == null || response.getCode() != 0) {
                    view.showEmpty();
                    return;
                }
                view.showEvents(clearBefore, response.getData());
            }
        });
    }
}
