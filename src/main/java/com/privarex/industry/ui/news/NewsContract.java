/*
 * Groups the view interfaces of the news screen: AlarmView receives one alarm to show, with its
 * camera, thumbnail, type and time range, while NewsView receives loading, refresh, event-list,
 * duration and empty-state updates.
 */
package com.privarex.industry.ui.news;

import com.privarex.industry.base.Callback2;
import com.privarex.industry.base.PresenterView;
import com.v2.clhttpclient.api.model.SMBGetEventListResponse;

public class NewsContract {

    interface AlarmView extends Callback2 {
        void showAlarm(int mode, String cameraId, String cameraName, String thumbUrl, int alertType, long startTime, long endTime, String downloadServer);
    }

    interface NewsView extends PresenterView<Callback2> {

        void showLoading();

        void onRefreshComplete();

        void showEvents(boolean directly, SMBGetEventListResponse.DateBean date);

        void showDuration(long duration);

        void showEmpty();

        void hideLoading();
    }
}
