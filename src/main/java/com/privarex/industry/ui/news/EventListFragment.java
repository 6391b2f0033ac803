/*
 * Shows a pull-to-refresh, paged list of events for one day, filtered by store or device and by
 * event type. Filters come from the organization tree activity (store, device, entry, child flag),
 * a calendar popup (day) and an event-type popup filled from the message-type API. Each filter
 * change ends in requestEvents, which asks EventListPresenter for the first page from the day's
 * start to its end or now. Scrolling to the bottom calls requestMoreEvents instead, which asks for
 * events before the last one received. Results come back through showEvents, which reposts itself
 * to the main thread, or through showEmpty.
 */
package com.privarex.industry.ui.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.arcsoft.privarex.PrivarexApiClient;
import com.v2.clsdk.common.Logger;
import com.privarex.industry.R;
import com.privarex.industry.business.manager.sdkmanager.bean.GetMessageTypeResult;
import com.privarex.industry.event.EventTag;
import com.privarex.industry.base.ActivityAwareFragment;
import com.privarex.industry.base.Callback2;
import com.privarex.industry.api.ApiManagerImpl;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.network.NetworkManager;
import com.privarex.industry.ui.organization.v2.OrganizationTreeActivity;
import com.privarex.industry.ui.organization.v2.StoreListSingleton;
import com.privarex.industry.util2.DialogUtils;
import com.privarex.industry.util2.SystemUtils;
import com.privarex.industry.util2.UiUtils;
import com.privarex.industry.view.EmptyRecyclerView;
import com.privarex.industry.view.calendar.bean.CalendarDate;
import com.privarex.industry.view.calendar.view.CLCalendar;
import com.privarex.industry.view.marquee.DHMarqueeView;
import com.privarex.industry.view.popup.ActivityPopupWindow;
import com.privarex.industry.view.popup.BaseListPopup;
import com.privarex.industry.view.popup.OnItemClickListener;
import com.tencent.mmkv.MMKV;
import com.v2.clhttpclient.api.model.RegionConfigList;
import com.v2.clhttpclient.api.model.SMBGetEventListResponse;

import app.cloud.manager.RegionConfigStore;
import app.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class EventListFragment extends ActivityAwareFragment implements NewsContract.NewsView, SwipeRefreshLayout.OnRefreshListener {

    public static final String KEY_SELECT_STOREID = "PARAM_SELECT_STOREID";
    public static final String KEY_SELECT_DEVICE = "PARAM_SELECT_DEVICE";
    public static final String KEY_SELECT_NAME = "PARAM_SELECT_NAME";
    public static final String KEY_ENTRY_ID = "PARAM_ENTRY_ID";
    public static final String KEY_NEED_CHILD = "PARAM_NEED_CHILD";
    private RelativeLayout deviceListLayout;
    private EmptyRecyclerView eventList;
    private TextView titleText;
    private TextView deviceListText;
    private RelativeLayout eventTypeLayout;
    private ImageView backButton;
    private TextView eventTypeText;
    private ImageView headerIcon;
    private ImageView networkIcon;
    private DHMarqueeView marqueeView;
    private BaseListPopup<EventTag> eventTypePopup;
    private NewsAdapter adapter;
    private ArrayList<EventTag> eventTypes = new ArrayList<>();

    private RelativeLayout timerLayout;
    private TextView timerText;
    private View divider;
    private CLCalendar calendar;
    private TextView emptyTipsText;
    private SwipeRefreshLayout swipeRefresh;
    private View placeholderView;
    private ActivityPopupWindow datePickerPopup;
    private EventListPresenter presenter;
    private EventTag selectedEventType;
    /**
     * Start of the selected day; every query, first page or later page, begins here.
     */
    private long startTime = SystemUtils.startOfDay(System.currentTimeMillis());
    private long endTime;
    /**
     * Upper bound for the next page. showEvents sets it to the last received item's start time
     * minus one millisecond, e.g. a last item at 5000 gives 4999, so that item is not fetched
     * again.
     */
    private long pageEndTime = SystemUtils.startOfDay(System.currentTimeMillis());
    private String storeId;
    /**
     * Entry, device and child flag are sent with every query as they are until the organization
     * tree returns a selection.
     */
    private String entryId = "";
    private String deviceId = "";
    private String deviceName = "";
    private int needChild = 1;
    private boolean hasMore = true;
    /**
     * The same list object is handed to NewsAdapter in initViews, so the screen changes only by
     * editing this list and then calling notifyDataSetChanged.
     */
    private List<SMBGetEventListResponse.DateBean.EntityListBean> entityList = new ArrayList<SMBGetEventListResponse.DateBean.EntityListBean>();

    private void onBackClicked(View v) {
        Activity activity = getActivity();
        activity.finish();
    }

    /**
     * The arrow icon flips with the popup state; dismissListener also resets it when the popup
     * closes some other way.
     */
    private void toggleEventTypePopup(View v) {
        if (eventTypePopup.isShowing()) {
            eventTypePopup.dismiss();
            eventTypeText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.news_down_arrow), null);
        } else {
            eventTypePopup.showAsDropDown(divider);
            eventTypeText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.news_down_p), null);
        }
    }

    private void onDateSelected(View view, CalendarDate date) {
        // Guards against a calendar choice before initViews has built the adapter.
        if (adapter == null) {
            return;
        }
        Logger.debug(String.format(Locale.getDefault(), "date[0] = %d, date[1] = %d, date[2] = %d", date.getDate()[0], date.getDate()[1], date.getDate()[2]));
        // Clears the old day's rows at once so they are not shown while the new day loads.
        entityList.clear();
        adapter.notifyDataSetChanged();
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, date.getDate()[0]);
        // The calendar gives a 1-based month while Calendar.MONTH is 0-based, so month 3 becomes
        // index 2.
        cal.set(Calendar.MONTH, date.getDate()[1] - 1);
        cal.set(Calendar.DAY_OF_MONTH, date.getDate()[2]);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        // The presenter calls showDuration and then onRefreshComplete, so startTime is updated
        // before requestEvents computes the new end time.
        presenter.setTimeAndReload(cal.getTimeInMillis());
        // The label shows month and day as two digits each, e.g. month 3 day 7 gives "03-07".
        timerText.setText(String.format(Locale.getDefault(), "%02d-%02d", date.getDate()[1], date.getDate()[2]));
        datePickerPopup.dismiss();
    }

    public static EventListFragment newInstance(Bundle arguments) {
        EventListFragment fragment = new EventListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }


    /**
     * Fetches the region list only when the shared store holds none, and saves it only when the
     * response code is "0".
     */
    private void loadRegionConfig() {
        List<RegionConfigList.RegionConfigDateBean> regionList = RegionConfigStore.getInstance().getRegionList();
        if (regionList == null || regionList.size() <= 0) {
            PrivarexApiClient.getInstance().getRegionConfigList(new ResponseCallback<RegionConfigList>() {
                @Override
                public void onResponse(RegionConfigList response) {
                    if (null != response && response.getCode().equals("0")) {
                        RegionConfigStore.getInstance().setRegionList(response.getData());
                    }
                }
            });
        }
    }

    private void requestMoreEvents() {
        // Type 1 makes the presenter append rather than replace, and pageEndTime in place of
        // endTime moves the window back past rows already shown.
        presenter.showAlarm(1, storeId, deviceId, getEventTypeParam(), needChild, startTime, pageEndTime, entryId);
    }

    private void requestEvents() {
        // Type 0 is a first page: the list is replaced, and the end is recomputed because
        // startTime or the clock may have changed.
        endTime = getEndTime();
        presenter.showAlarm(0, storeId, deviceId, getEventTypeParam(), needChild, startTime, endTime, entryId);

    }

    private String getEventTypeParam() {
        // Id 0 is the "all types" entry seeded in onCreateView. It is sent as every other loaded
        // id joined with commas, e.g. ids 0, 3 and 5 give "3,5,". Any other choice sends its
        // single id.
        if (selectedEventType.getId() == 0) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("");
            for (EventTag eventTag : eventTypes) {
                if (eventTag.getId() != 0) {
                    stringBuilder.append(eventTag.getId());
                    stringBuilder.append(",");
                }
            }
            return stringBuilder.toString();
        } else {
            return String.valueOf(selectedEventType.getId());
        }
    }

    private long getEndTime() {
        // Also stores the result in the endTime field, so callers that ignore the return value
        // still see the new bound.
        endTime = SystemUtils.endOfDay(startTime);
        // Never query past the current time
        if (endTime > System.currentTimeMillis()) {
            endTime = System.currentTimeMillis();
        }
        return endTime;
    }

    private void loadEventTypes() {
        ApiManagerImpl.getInstance().getMessageTypes(VirtualUserManager.getInstance().getRealUserToken(), new ResponseCallback<GetMessageTypeResult>() {
            @Override
            public void onResponse(GetMessageTypeResult response) {
                // the answer arrives on the client's thread; the lists and views belong to the main thread
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    hostActivity.runOnUiThread(() -> onResponse(response));
                    return;
                }
                // New types are appended after the "all" entry. Only a successful, non-empty
                // answer updates the adapter and popup and then calls onRefreshComplete. So the
                // screen's first event query waits for this answer.
                if (response != null && response.getCode().equals("0")) {
                    if (response.getData() != null && response.getData().getObject().size() > 0) {
                        for (GetMessageTypeResult.MessageTypeData.MessageTypeBean bean : response.getData().getObject()) {
                            eventTypes.add(new EventTag(bean.getAlarmName(), bean.getAlarmType()));
                        }
                        adapter.setTypeList(eventTypes);
                        eventTypePopup.setItems(eventTypes);
                        onRefreshComplete();
                    }
                }
            }
        });
    }

    private void initViews(View rootView) {
        timerText = rootView.findViewById(R.id.tv_timer);
        deviceListText = rootView.findViewById(R.id.tv_device_list);
        eventList = rootView.findViewById(R.id.rv_events);
        deviceListLayout = rootView.findViewById(R.id.rl_device_list);
        eventTypeLayout = rootView.findViewById(R.id.rl_event_type);
        timerLayout = rootView.findViewById(R.id.rl_timer);
        emptyTipsText = rootView.findViewById(R.id.tv_tips);
        eventTypeText = rootView.findViewById(R.id.tv_event_type);
        backButton = rootView.findViewById(R.id.iv_back);
        backButton.setVisibility(View.VISIBLE);
        divider = rootView.findViewById(R.id.divider);
        // The adapter is built here, so onDateSelected and the scroll listener see null until
        // initViews has run.
        adapter = new NewsAdapter(getActivity(), entityList);
        eventList.setAdapter(adapter);
        // EmptyRecyclerView shows this text when the adapter has no rows. onNetworkChanged later
        // swaps its text and icon.
        eventList.setEmptyView(emptyTipsText);
        emptyTipsText.setText(R.string.message_list_no_message);
        timerText.setText(SystemUtils.getMonthDay());

        final LinearLayoutManager linearLayout = new LinearLayoutManager(getContext());
        eventList.setLayoutManager(linearLayout);
        new ArrayList<>();

        deviceListLayout.setOnClickListener(this::openOrganizationTree);
        backButton.setOnClickListener(this::onBackClicked);

        // Works like toggleEventTypePopup, but for the date picker and the timer label.
        timerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (datePickerPopup.isShowing()) {
                    datePickerPopup.dismiss();
                    timerText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.news_down_arrow), null);
                } else {
                    datePickerPopup.showAsDropDown(divider);
                    timerText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.news_down_p), null);
                }
            }
        });

        // Load the next page once the list has been scrolled to its last item
        eventList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int lastVisibleItemPosition = linearLayout.findLastVisibleItemPosition();
                // Acts only when scrolling has stopped with the last adapter item in view.
                if (adapter != null && newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItemPosition + 1) == adapter.getItemCount()) {
                    // A pull refresh is already reloading the first page, so no further page is
                    // asked for.
                    if (swipeRefresh.isRefreshing()) {
                        return;
                    }
                    if (!adapter.isLoadEnd()) {
                        // Load state 2 is set before the request. showEvents and showEmpty set it
                        // back to 1.
                        adapter.setLoadState(2);
                        adapter.notifyDataSetChanged();
                        // The no-argument Handler uses the main looper, since scroll callbacks run
                        // there, so requestMoreEvents runs 500 ms later on the main thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestMoreEvents();
                            }
                        }, 500);
                    }
                }
            }
        });

        eventTypeLayout.setOnClickListener(v -> toggleEventTypePopup(v));
        // Gives endTime a value for today before any query runs.
        endTime = getEndTime();

        eventTypeText.setText(R.string.message_all_type);
        loadEventTypes();

        // Defaults to the root store. "-1" is sent as the store id when no root store is known.
        if (StoreListSingleton.getInstance().getRootStore() != null) {
            storeId = StoreListSingleton.getInstance().getRootStore().getStoreId();
            deviceName = StoreListSingleton.getInstance().getRootStore().getName();
            deviceListText.setText(deviceName);
        } else {
            storeId = "-1";
        }

    }

    private void openOrganizationTree(View view) {
        Intent intent = new Intent(getActivity(), OrganizationTreeActivity.class);
        // Request code 3 is not checked in onActivityResult, which looks only at the result code.
        intent.putExtra(OrganizationTreeActivity.EXTRA_TYPE, 4);
        startActivityForResult(intent, 3);
    }

    @Override
    public void setPresenter(Callback2 presenter) {

    }

    @Override
    public void showLoading() {
        if (!isAdded()) {
            return;
        }
        DialogUtils.dismissLoading();
    }


    @Override
    public void showDuration(long time) {
        // Called by the presenter before a reload so the next requestEvents covers the new day.
        startTime = time;
        endTime = getEndTime();
    }

    @Override
    public void onNetworkChanged(boolean networkConnected) {
        super.onNetworkChanged(networkConnected);
        // Offline, the empty-tips text replaces the list. Online, the list is shown and the text
        // goes back to the no-message wording.
        emptyTipsText.setVisibility(networkConnected ? View.INVISIBLE : View.VISIBLE);
        swipeRefresh.setVisibility(networkConnected ? View.VISIBLE : View.INVISIBLE);
        emptyTipsText.setCompoundDrawablesWithIntrinsicBounds(0, networkConnected ? 0 : R.drawable.img_no_network, 0, 0);
        emptyTipsText.setText(networkConnected ? R.string.message_list_no_message : R.string.network_connect_fail);
    }

    public void showConnectFailDialog() {
        // Activity.isDestroyed exists only from API 17, so older devices rely on isFinishing
        // alone.
        if (hostActivity == null || hostActivity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && hostActivity.isDestroyed())) {
            return;
        }
        Dialog alertDialog = UiUtils.createDialogBuilder(hostActivity).setTitle(getResources().getString(R.string.common_cant_connect))
                .setMessage(getString(R.string.common_wifi_3g_invalid, SystemUtils.getAppIdentity(hostActivity)))
                .setPositiveButton(getResources().getString(R.string.common_btn_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    @Override
    public void hideLoading() {
        if (!isAdded()) {
            return;
        }
        if (!getUserVisibleHint()) {
            return;
        }

        DialogUtils.showLoading(hostActivity, getString(R.string.common_connecting_msg));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 26 carries a selection. needChild falls back to 1 when the extra is
        // missing, and the first page is reloaded for the new target.
        if (resultCode == 26) {
            storeId = data.getStringExtra(KEY_SELECT_STOREID);
            deviceId = data.getStringExtra(KEY_SELECT_DEVICE);
            deviceName = data.getStringExtra(KEY_SELECT_NAME);
            entryId = data.getStringExtra(KEY_ENTRY_ID);
            needChild = data.getIntExtra(KEY_NEED_CHILD, 1);

            deviceListText.setText(deviceName);
            requestEvents();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set first because initViews, the popups and the dialogs all use hostActivity.
        hostActivity = getActivity();

        View root = inflater.inflate(R.layout.fragment_event_list, container, false);

        initViews(root);

        titleText = root.findViewById(com.privarex.qlsvms.R.id.tv_title);
        titleText.setText(R.string.videoAlert);

        swipeRefresh = root.findViewById(R.id.srl_events);
        // Created after initViews. The scroll listener and loadEventTypes reach the presenter only
        // from callbacks that run after onCreateView returns.
        presenter = new EventListPresenter(this);

        final View popupDatePickerLayout = inflater.inflate(R.layout.popupwindow_date_picker, null);
        calendar = popupDatePickerLayout.findViewById(R.id.calendar);
        calendar.setOnSingleChooseListener((view, date) -> onDateSelected(view, date));
        datePickerPopup = new ActivityPopupWindow(hostActivity);
        datePickerPopup.setContentView(popupDatePickerLayout);
        popupDatePickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerPopup.dismiss();
            }
        });
        datePickerPopup.setOnDismissListener(dismissListener);

        // The popup shares the eventTypes list, so entries added in loadEventTypes appear once
        // setItems is called.
        eventTypePopup = new BaseListPopup<EventTag>(hostActivity, eventTypes, R.layout.item_popwindow_list) {
            @Override
            public void onBindItem(BaseListPopup.ListAdapter.ViewHolder holder, int position) {
                TextView name = (TextView) holder.findView(R.id.tv_item);
                name.setText(eventTypes.get(position).getText());
            }
        };
        eventTypePopup.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Object object, int position) {
                eventTypePopup.dismiss();
                // Picking a type stores it for getEventTypeParam and reloads the first page with
                // the new filter.
                selectedEventType = eventTypes.get(position);
                eventTypeText.setText(eventTypes.get(position).getText());
                requestEvents();
            }
        });
        swipeRefresh.setOnRefreshListener(this);


        // Runs after initViews has started loadEventTypes. An answer from another thread is
        // reposted to the main thread, so it runs after this seeding and is appended after the
        // "all" entry.
        eventTypes.clear();
        selectedEventType = new EventTag(appContext.getString(R.string.all_event_types), 0);
        eventTypes.add(selectedEventType);

        eventTypePopup.setOnDismissListener(dismissListener);

        loadRegionConfig();

        return root;
    }

    @Override
    public void onDestroy() {
        MMKV.mmkvWithID("GeneralMMKV").encode("red_point_item_video", false);//删除红点信息
        super.onDestroy();
    }


    @Override
    public void onRefresh() {
        // Offline, the pull gesture shows a dialog and clears the spinner after 500 ms instead of
        // querying.
        if (NetworkManager.isNetworkConnected()) {
            requestEvents();
        } else {
            showConnectFailDialog();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(false);
                }
            }, 500);
        }
    }

    @Override
    public void onRefreshComplete() {
        // Reloads the first page. It is reached from loadEventTypes and from the presenter's
        // setTimeAndReload.
        requestEvents();
    }


    @Override
    public void showEvents(boolean clearbefore, final SMBGetEventListResponse.DateBean response) {
        // The API callback may run on another thread, and the list and views must be touched on
        // the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            hostActivity.runOnUiThread(() -> showEvents(clearbefore, response));
            return;
        }
        // Ends the paging state set by the scroll listener and any pull-refresh spinner before the
        // rows change.
        adapter.setLoadState(1);
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
        // True only for a first-page request, so later pages are appended to the rows already
        // shown.
        if (clearbefore) {
            entityList.clear();
        }
        if (response.getEntityList() != null) {
            entityList.addAll(response.getEntityList());
        }
        hasMore = response.isHasMore();
        if (response.getEntityList() != null && response.getEntityList().size() > 0) {
            // The next page will end just before the last row of this page. An empty page leaves
            // the bound unchanged.
            pageEndTime = response.getEntityList().get(response.getEntityList().size() - 1).getStartTime() - 1;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showEmpty() {
        // Leaves the current rows in place and only ends the loading states, so a failed later
        // page keeps what was shown.
        adapter.setLoadState(1);
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Shared by the date and event-type popups. Resetting all three arrows avoids tracking which
     * popup closed.
     */
    PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            deviceListText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.news_down_arrow), null);
            eventTypeText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.news_down_arrow), null);
            timerText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.news_down_arrow), null);
        }
    };



}
