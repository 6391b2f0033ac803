/*
 * Shows a camera's events as a two-column grid with pull-to-refresh and paging when the list is
 * scrolled to its end, filtered by device, event type and day, each picked from a drop-down popup
 * anchored under a divider. It is the view half of an EventContract pair: onCreateView reads the
 * arguments, constructs a TimelinePresenter whose reference is discarded, then runs initViews. The
 * presenter field is filled only through setPresenter, and initViews calls the presenter when
 * opened from the player, so the presenter must have registered itself by then. User actions go to
 * the presenter, which calls back into the show/hide methods here to redraw. A checkbox switches
 * the grid into edit mode for choosing events to delete behind a confirmation dialog.
 */
package com.privarex.industry.event;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.privarex.common.dialog.CustomDialog;
import com.v2.clsdk.common.Logger;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceActionCallback;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.devicecomponents.InfoSource;
import com.privarex.industry.R;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.advert.AdvertManager;
import com.privarex.industry.cameraorder.CameraOrderManager;
import com.privarex.industry.network.NetworkManager;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.base.ActivityAwareFragment;
import com.privarex.industry.ui.home.MainActivity;
import com.privarex.industry.util2.DialogUtils;
import com.privarex.industry.util2.Navigator;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.util2.SystemUtils;
import com.privarex.industry.util2.UiUtils;
import com.privarex.industry.util2.WeakCallbackHandler;
import com.privarex.industry.view.calendar.bean.CalendarDate;
import com.privarex.industry.view.calendar.view.CLCalendar;
import com.privarex.industry.view.marquee.DHMarqueeView;
import com.privarex.industry.view.calendar.listener.OnMonthChangeListener;
import com.privarex.industry.view.popup.ActivityPopupWindow;
import com.privarex.industry.view.popup.BaseListPopup;
import com.privarex.industry.view.popup.OnItemClickListener;
import com.squareup.picasso.Picasso;
import com.v2.clhttpclient.api.model.EventInfo;
import com.v2.clhttpclient.api.model.GetBootStrapAdvertResult;

import device.message.XmppUpdateResponse;
import relay.client.protocol.RelayCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the event view, the adapter's listener, the pull-to-refresh listener and a device-list
 * callback, so both the presenter and the device list drive it.
 */
public class MessageFragment extends ActivityAwareFragment implements EventContract.EventView, EventListListener, SwipeRefreshLayout.OnRefreshListener, DeviceActionCallback {
    private static final String TAG = "MessageFragment";
    /**
     * Handler message codes read by messageCallback: MSG_REFRESH_ADAPTER redraws the grid, and
     * MSG_LOAD_FIRST_PAGE, sent by showSelectionMode after a successful delete, tells the adapter
     * to drop the selected events.
     */
    private static final int MSG_REFRESH_ADAPTER = 0;
    private static final int MSG_LOAD_FIRST_PAGE = 1;

    private View adsLayout;
    private ImageView adsImage;
    private TextView tipsText;
    private ImageView closeAdsButton;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView eventList;
    private EventListAdapter eventAdapter;
    private DHMarqueeView serviceExpiredMarquee;
    private CLCalendar calendar;
    private ActivityPopupWindow datePickerPopup;
    private PopupListAdapter deviceListPopup;
    private PopupListAdapter eventTypePopup;
    private ImageView backButton;
    private CheckBox editCheckBox;
    private ImageView deleteEventButton;
    private TextView deviceListText;
    private TextView eventTypeText;
    private TextView timerText;
    private RelativeLayout deviceListLayout;
    private RelativeLayout eventTypeLayout;
    private RelativeLayout timerLayout;
    private View divider;
    /**
     * Set once the user closes the ad banner; showLoadError reads it so the banner stays hidden
     * for the rest of this fragment's life.
     */
    boolean adsDismissed;

    private FragmentActivity hostActivity;
    private PreferenceStore eventTracker;
    /**
     * Runs on uiHandler; returning true marks every message as consumed, including unknown codes
     * that fall to the default branch.
     */
    Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_ADAPTER:
                    eventAdapter.notifyDataSetChanged();
                    break;
                case MSG_LOAD_FIRST_PAGE:
                    eventAdapter.removeSelectedEvents();
                    break;
                default:
                    break;
            }
            return true;
        }
    };
    /**
     * Kept index-aligned with eventTypeNames: showCameraInfo adds to both lists in the same order,
     * and the type popup uses the clicked position to index this list.
     */
    private ArrayList<EventType> eventTypes = new ArrayList<>();

    /**
     * Shared by the date, device and event-type popups: showing any of them flips its arrow and
     * disables the edit checkbox, and this puts all three arrows back and re-enables the checkbox
     * however the popup closes.
     */
    PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            deviceListText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.news_down_arrow), null);
            eventTypeText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.news_down_arrow), null);
            timerText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.news_down_arrow), null);
            editCheckBox.setEnabled(true);
        }
    };
    private EventContract.EventPresenter presenter;
    /**
     * Camera to preselect when opened from the player; with channelNo it picks a single channel of
     * a new NVR device.
     */
    private String srcId;
    private String channelNo;
    private boolean isPullingUp;
    /**
     * Labels for the event-type popup; entry 0 is always the "all types" label after
     * showCameraInfo runs.
     */
    private List<String> eventTypeNames = new ArrayList<>();
    /**
     * Starts true, but onCreateView overwrites it from the arguments with a false default, so it
     * stays true only when the fragment has no arguments bundle.
     */
    private boolean fromPlayer = true;
    private boolean fromRn = false;
    /** Whether the shown camera has paid cloud service (status 2, days left), as showCameraInfo found. */
    private boolean paidService;
    /**
     * Holds messageCallback through a weak-callback handler; it also runs the delayed load-more
     * and refresh-spinner stops.
     */
    private WeakCallbackHandler uiHandler = new WeakCallbackHandler(messageCallback);
    /**
     * Registered in initViews and unregistered in onDestroy; a camera-deleted broadcast takes the
     * same path as onUserAction and passes the source id and name to the presenter.
     */
    private final BroadcastReceiver deleteCameraReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            // Intents without an action are ignored before the action is compared.
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (action.equalsIgnoreCase(".DeleteCamera")) {
                Logger.info("receive Common.DELETECAMERA");
                String srcId = intent.getStringExtra(".src");
                String deviceName = intent.getStringExtra(".devicename");
                presenter.showDeviceInfo(srcId, deviceName);
            }
        }
    };

    /**
     * Wires every widget and popup; it needs hostActivity and the argument flags set first and,
     * when fromPlayer is true, a presenter already attached.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews(View rootView) {
        // Preference store used here only to record the day the expiry marquee was closed.
        eventTracker = PreferenceStore.getInstance(hostActivity, "GeneralInfo");

        backButton = (ImageView) rootView.findViewById(R.id.iv_back);
        tipsText = (TextView) rootView.findViewById(R.id.tv_tips);
        closeAdsButton = (ImageView) rootView.findViewById(R.id.iv_close_ads);
        closeAdsButton.setOnClickListener(this::onCloseAdsClick);
        adsImage = (ImageView) rootView.findViewById(R.id.siv_ads);
        serviceExpiredMarquee = (DHMarqueeView) rootView.findViewById(R.id.dh_service_expired_soon);
        serviceExpiredMarquee.setOnCloseListener(this::onServiceExpiredClose);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_events);
        refreshLayout.setColorSchemeResources(R.color.app_base, R.color.theme_icon_red, R.color.theme_icon_tip, R.color.theme_icon_sub);
        refreshLayout.setOnRefreshListener(this);
        // Inflater for the date-picker popup content, which is not part of the fragment layout.
        LayoutInflater inflate = (LayoutInflater) hostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        divider = rootView.findViewById(R.id.divider);
        editCheckBox = (CheckBox) rootView.findViewById(R.id.iv_edit);
        editCheckBox.setOnCheckedChangeListener(this::onEditCheckedChanged);

        deleteEventButton = (ImageView) rootView.findViewById(R.id.iv_delete_event);
        deleteEventButton.setOnClickListener(this::onDeleteClick);
        // Stays disabled until the adapter reports selected events through onEditModeChanged.
        deleteEventButton.setEnabled(false);

        deviceListLayout = (RelativeLayout) rootView.findViewById(R.id.rl_device_list);
        deviceListText = (TextView) rootView.findViewById(R.id.tv_device_list);
        deviceListLayout.setOnClickListener(this::toggleDeviceList);
        eventTypeLayout = rootView.findViewById(R.id.rl_event_type);
        eventTypeText = (TextView) rootView.findViewById(R.id.tv_event_type);
        eventTypeLayout.setOnClickListener(this::toggleEventTypeList);

        timerLayout = (RelativeLayout) rootView.findViewById(R.id.rl_timer);
        timerText = (TextView) rootView.findViewById(R.id.tv_timer);
        // Starts on today's month-day; onDateSelected and showCameraInfo later rewrite it.
        timerText.setText(SystemUtils.getMonthDay());
        View dateView = inflate.inflate(R.layout.popupwindow_date_picker, null);
        calendar = dateView.findViewById(R.id.calendar);
        // Month paging only logs the shown year, month and day; events load only when a single day
        // is chosen.
        calendar.setPagerChangeListener(new OnMonthChangeListener() {
            @Override
            public void onMonthChange(int[] date) {
                Logger.debug(String.format(Locale.getDefault(), "date[0] = %d, date[1] = %d, date[2] = %d", date[0], date[1], date[2]));
            }
        });
        calendar.setOnSingleChooseListener(this::onDateSelected);
        datePickerPopup = new ActivityPopupWindow(hostActivity);
        datePickerPopup.setContentView(dateView);
        // A tap on the popup content outside the calendar's own handled clicks closes the picker.
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerPopup.dismiss();
            }
        });
        // Toggles the date popup; while it is open the edit checkbox is disabled, and
        // dismissListener re-enables it.
        timerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (datePickerPopup.isShowing()) {
                    datePickerPopup.dismiss();
                    timerText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
                            .getDrawable(R.drawable.news_down_arrow), null);
                } else {
                    editCheckBox.setEnabled(false);
                    datePickerPopup.showAsDropDown(divider);
                    timerText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
                            .getDrawable(R.drawable.news_down_p), null);
                }
            }
        });
        datePickerPopup.setOnDismissListener(dismissListener);
        eventList = (RecyclerView) rootView.findViewById(R.id.rv_events);
        // 触摸检查、判断是否上拉
        eventList.setOnTouchListener(new View.OnTouchListener() {
            float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (downY - event.getY() > ViewConfiguration.get(hostActivity).getScaledTouchSlop()) {
                            isPullingUp = true;
                        } else {
                            isPullingUp = false;
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // Grid of two columns despite the variable name; the scroll listener below reads its last
        // visible position.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(getContext(), 2);
        eventList.setLayoutManager(linearLayoutManager);
        eventList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 上拉后滚动停止且最后一项可见时加载更多
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                if (eventAdapter != null) {
                    if (isPullingUp && newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (lastVisibleItem + 1 == eventAdapter.getItemCount()) {
                            if (refreshLayout.isRefreshing()) {
                                return;
                            }
                            if (!eventAdapter.isLoadingMore()) {
                                // Load state 2 goes to the adapter before the request so the
                                // footer redraws at once; presenter.loadMore then runs 500 ms
                                // later on uiHandler.
                                eventAdapter.setLoadState(2);
                                eventAdapter.notifyDataSetChanged();

                                uiHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        presenter.loadMore();
                                    }
                                }, 500);
                            }
                        }
                    }
                }
            }

        });

        adsLayout = rootView.findViewById(R.id.rl_ads);

        // Initial device popup; fromRn picks the map name list, otherwise the non-private names,
        // and showDeleteProgress later replaces this popup.
        deviceListPopup = new PopupListAdapter(hostActivity,
                fromRn ? DeviceListManager.getInstance().getMapNames() : DeviceListManager.getInstance().getNonPrivateNames(), R.layout.item_popwindow_list);
        // Opened from the player, the screen finds the camera that was playing, selects it, locks
        // the device selector and shows a back button that closes the activity.
        if (fromPlayer) {
            List<CameraDevice> cameras = CameraOrderManager.getInstance().applyOrder(
                    fromRn ? DeviceListManager.getInstance().getNonPrivateMapCameras() :
                            DeviceListManager.getInstance().getNonPrivateCameras());
            // Falls back to index 0 when srcId is empty or no camera matches; the labelled break
            // leaves the search at the first match.
            int position = 0;
            outer:
            if (!TextUtils.isEmpty(srcId)) {
                int cameraSize = cameras.size();
                for (int i = 0; i < cameraSize; i++) {
                    // 有通道号时根据srcId和channelNo找对应通道的设备
                    if (!TextUtils.isEmpty(channelNo) ? srcId.equals(cameras.get(i).getSrcId())
                            && channelNo.equals(cameras.get(i).getChannelNo()) && cameras.get(i).isNewNvrDevice() : srcId.equals(cameras.get(i).getSrcId())) {
                        position = i;
                        break outer;
                    }
                }
            }
            // The match is searched in the ordered list from CameraOrderManager, so the position
            // handed to the presenter is an index into that order.
            presenter.selectPosition(position);
            deviceListLayout.setEnabled(false);
            deviceListText.setEnabled(false);
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hostActivity.finish();
                }
            });
        } else {
            // Not opened from the player, the top bar is padded down by the status bar height.
            rootView.findViewById(R.id.rl_top_bar).setPadding(0, ScreenUtils.getStatusBarHeight(getActivity()), 0, 0);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(".DeleteCamera");
        LocalBroadcastManager.getInstance(hostActivity).registerReceiver(deleteCameraReceiver, filter);

    }

    /**
     * Hides the ad banner and remembers the choice in adsDismissed.
     */
    private void onCloseAdsClick(View view) {
        adsLayout.setVisibility(View.GONE);
        adsDismissed = true;
    }

    /**
     * Hides the marquee and stores today's date under ".messageServiceExpiredSoon"; apply writes
     * it in the background.
     */
    private void onServiceExpiredClose(View view) {
        serviceExpiredMarquee.setVisibility(View.GONE);
        eventTracker.putString(".messageServiceExpiredSoon", SystemUtils.getCurrentDate()).apply();
    }

    /**
     * Does nothing until showEditButton has created the adapter. Entering edit mode shows the
     * delete button, and on a MainActivity host hides its loading mask and turns off
     * pull-to-refresh; leaving edit mode does the reverse. Programmatic setChecked(false) calls
     * elsewhere also end up here.
     */
    private void onEditCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (eventAdapter == null) return;
        eventAdapter.setEditMode(isChecked);
        deleteEventButton.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        if (hostActivity instanceof MainActivity) {
            if (isChecked) {
                ((MainActivity) hostActivity).hideLoadingMask();
                refreshLayout.setEnabled(false);
            } else {
                ((MainActivity) hostActivity).showLoadingMask();
                refreshLayout.setEnabled(true);
            }
        }

        // In player mode the back button is hidden while editing so only the edit controls remain.
        if (fromPlayer) {
            backButton.setVisibility(isChecked ? View.GONE : View.VISIBLE);
        }
    }

    private void onDeleteClick(View view) {
        showDeleteDialog();
    }

    /**
     * Opens the device popup under the divider and disables editing, or closes it; the arrow icon
     * follows the popup's state.
     */
    private void toggleDeviceList(View v) {
        if (deviceListPopup.isShowing()) {
            deviceListPopup.dismiss();
            deviceListText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
                    .getDrawable(R.drawable.news_down_arrow), null);
        } else {
            editCheckBox.setEnabled(false);
            deviceListPopup.showAsDropDown(divider);
            deviceListText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
                    .getDrawable(R.drawable.news_down_p), null);
        }
    }

    /**
     * eventTypePopup is built only in showCameraInfo, so this toggle relies on a camera having
     * been shown first.
     */
    private void toggleEventTypeList(View v) {
        if (eventTypePopup.isShowing()) {
            eventTypePopup.dismiss();
            eventTypeText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
                    .getDrawable(R.drawable.news_down_arrow), null);
        } else {
            editCheckBox.setEnabled(false);
            eventTypePopup.showAsDropDown(divider);
            eventTypeText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
                    .getDrawable(R.drawable.news_down_p), null);
        }
    }

    /**
     * Reloads the list from the start of the chosen day: the events are cleared, the date array
     * (year, 1-based month, day) becomes local midnight in milliseconds, and the presenter loads
     * from there. Clearing isPullingUp keeps a stale upward gesture from starting load-more on the
     * emptied list.
     */
    private void onDateSelected(View view, CalendarDate date) {
        if (eventAdapter == null) return;
        // 选择时间时重置上拉标识
        isPullingUp = false;
        Logger.debug(String.format(Locale.getDefault(), "date[0] = %d, date[1] = %d, date[2] = %d", date.getDate()[0], date
                .getDate()[1], date.getDate()[2]));
        eventAdapter.clearEvents();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, date.getDate()[0]);
        // Calendar months count from 0, so a picked month of 1 becomes Calendar.MONTH 0.
        calendar.set(Calendar.MONTH, date.getDate()[1] - 1);
        calendar.set(Calendar.DAY_OF_MONTH, date.getDate()[2]);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        presenter.loadEventsFrom(calendar.getTimeInMillis());
        // Month and day are each zero-padded to two digits for the filter label.
        timerText.setText(String.format(Locale.getDefault(), "%02d-%02d", date.getDate()[1], date.getDate()[2]));
        datePickerPopup.dismiss();
        eventAdapter.setEditMode(false);
        // Unchecking the box also runs onEditCheckedChanged, which hides the delete button and
        // restores the mask and refresh state.
        editCheckBox.setChecked(false);
    }

    /**
     * Arguments can carry ".fromplayer", ".src", ".device_channel_no" and "is_from_rn", which
     * onCreateView reads.
     */
    public static MessageFragment newInstance(Bundle args) {
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Ignored until the adapter exists; isManual tells the presenter whether the user picked the
     * device or the code chose it.
     */
    private void selectDevice(int position, boolean isManual) {
        if (eventAdapter == null) return;
        presenter.setItemChecked(position, isManual);
    }

    /**
     * Puts the selected-event count into the message and colours the first place that count
     * appears; with 3 events selected, the first "3" in the text is coloured. The button labelled
     * delete dismisses and calls presenter.refreshEvents, and the one labelled cancel only
     * dismisses.
     */
    private void showDeleteDialog() {
        CustomDialog.Builder builder = UiUtils.createDialogBuilder(hostActivity);
        String message = getString(R.string.message_delete_dialog_message);
        message = String.format(Locale.getDefault(), message, getSelectedEvents().size() + "");
        String count = String.valueOf(getSelectedEvents().size());
        int fromIndex = message.indexOf(count);
        SpannableString spannableString = new SpannableString(message);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_btn)), fromIndex, fromIndex + count.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setMessage(spannableString);
        builder.setNegativeButtonRes(R.string.common_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                presenter.refreshEvents();
            }
        });
        builder.setPositiveButtonRes(R.string.common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });
        builder.create().show();
    }

    /**
     * Called with the outcome of a delete: the loading indicator always goes away, success queues
     * MSG_LOAD_FIRST_PAGE so the adapter drops the selected events on the handler, and failure
     * shows a toast ending in the result code.
     */
    @Override
    public void showSelectionMode(boolean success, int result) {
        showEmptyView();
        if (success) {
            uiHandler.sendEmptyMessage(MSG_LOAD_FIRST_PAGE);
        } else {
            UiUtils.showToast(hostActivity, getString(R.string.group_delete_failed_et) + result, 0);
        }
    }

    /**
     * Lets a host start the presenter directly, the same call setUserVisibleHint makes.
     */
    public void startLoading() {
        presenter.start();
    }

    /**
     * Creates the adapter, bound to the first camera of the current list (map cameras when
     * fromRn), and attaches it to the grid; it calls get(0), so the list must hold at least one
     * camera. Until this runs, eventAdapter is null and the guarded handlers return early.
     */
    @Override
    public void showEditButton() {
        CameraDevice camera = (fromRn ? DeviceListManager.getInstance().getNonPrivateMapCameras() :
                DeviceListManager.getInstance().getNonPrivateCameras()).get(0);
        eventAdapter = new EventListAdapter(hostActivity, camera, this);
        eventList.setAdapter(eventAdapter);
    }

    /**
     * Ends a load: the adapter recomputes its empty state, takes load state 1 and redraws, and the
     * pull-to-refresh spinner stops.
     */
    @Override
    public void hideEditButton() {
        eventAdapter.updateEmptyState();
        eventAdapter.setLoadState(1);
        eventAdapter.notifyDataSetChanged();
        refreshLayout.setRefreshing(false);
    }

    /**
     * The adapter reports whether any events are selected, and the delete button follows that.
     */
    @Override
    public void onEditModeChanged(boolean enable) {
        deleteEventButton.setEnabled(enable);
    }

    /**
     * Shows the no-messages tip and blocks edit mode, since there is nothing to select.
     */
    @Override
    public void showLoadingMore() {
        tipsText.setVisibility(View.VISIBLE);
        tipsText.setText(R.string.message_list_no_message);
        tipsText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.message_no_event, 0, 0);
        editCheckBox.setEnabled(false);
    }

    /**
     * Reads the adapter's selection, so showEditButton must have run.
     */
    @Override
    public ArrayList<EventInfo> getSelectedEvents() {
        return eventAdapter.getSelectedEvents();
    }

    /**
     * Hides the tip and the marquee and re-enables the filter controls.
     */
    @Override
    public void showRefreshing() {
        tipsText.setVisibility(View.GONE);
        serviceExpiredMarquee.setVisibility(View.GONE);
        setRefreshEnabled(true);
    }

    /**
     * Leaves deviceListLayout alone, so a device selector locked in player mode stays locked when
     * the filters are re-enabled.
     */
    @Override
    public void setRefreshEnabled(boolean enable) {
        deviceListText.setEnabled(enable);
        eventTypeLayout.setEnabled(enable);
        eventTypeText.setEnabled(enable);
        timerLayout.setEnabled(enable);
        timerText.setEnabled(enable);
    }

    /**
     * Device-list updates are forwarded only once a presenter is attached.
     */
    @Override
    public void onDevicesLoaded(List<CameraDevice> cameraInfos, InfoSource dataSource) {
        if (presenter != null) {
            presenter.showCameras(cameraInfos, dataSource);
        }
    }

    @Override
    public void hideRefreshing() {
        adsLayout.setVisibility(View.GONE);
    }

    /**
     * The device popup takes the new names; the label changes only when the position is inside a
     * non-empty list.
     */
    @Override
    public void showDeleteResult(List<String> names, int position) {
        deviceListPopup.setItems(names);
        if (names != null && names.size() > 0 && position < names.size()) {
            deviceListText.setText(names.get(position));
        }
    }

    /**
     * Shows a modal dialog only while the activity is alive; the destroyed check exists only from
     * API 17. The subscribe button opens the purchase screen for the given srcId with argument 8,
     * and the dialog cannot be cancelled with back.
     */
    @Override
    public void showErrorMessage(final String srcId) {
        if (hostActivity!=null &&!hostActivity.isFinishing()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (hostActivity.isDestroyed()) {
                    return;
                }
            }
            Dialog dialog = UiUtils.createDialogBuilder(hostActivity)
                    .setMessage(String.format(getString(R.string.record_page_new_dvr_ed), SystemUtils.getAppIdentity(hostActivity)))
                    .setPositiveButtonRes(R.string.common_btn_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButtonRes(R.string.record_page_dvr_subscribe_ed, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = Navigator.createPurchaseIntent(hostActivity, srcId, 8);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    })
                    .create();
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Only dismisses the shared loading indicator; showSelectionMode calls it before handling the
     * delete result.
     */
    @Override
    public void showEmptyView() {
        DialogUtils.dismissLoading();
    }

    /**
     * Per-device lifecycle callbacks from DeviceActionCallback that this screen leaves empty;
     * device changes reach it through onDevicesLoaded, onUserAction and the delete broadcast
     * instead.
     */
    @Override
    public void onDeviceBound(CameraDevice cameraInfo) {

    }

    @Override
    public void onDeviceUnbound(CameraDevice cameraInfo) {

    }

    @Override
    public void onDeviceDeleted(CameraDevice cameraInfo) {

    }

    @Override
    public void onDeviceError(CameraDevice cameraInfo, XmppUpdateResponse response) {

    }

    @Override
    public void onDeviceOffline(CameraDevice cameraInfo) {

    }

    @Override
    public void onDeviceReady(CameraDevice cameraInfo) {

    }

    @Override
    public void onDeviceProgress(CameraDevice cameraInfo, int value) {

    }

    @Override
    public void onDeviceRefresh(CameraDevice cameraInfo) {

    }

    @Override
    public void onJsonMessage(JSONObject jsonObject) {

    }

    /**
     * Shows the connecting indicator only when the fragment is attached and visible to the user: a
     * dialog-style loader in player mode, the plain loader otherwise.
     */
    @Override
    public void hideEmptyView() {
        if (!isAdded()) return;
        if (getUserVisibleHint()) {
            if (fromPlayer) {
                DialogUtils.showLoadingDialog(hostActivity, getString(R.string.common_connecting_msg), true);
            } else {
                DialogUtils.showLoading(hostActivity, getString(R.string.common_connecting_msg));
            }
        }
    }

    /**
     * Offline hides the list and shows the network-failure tip; online hides the tip (INVISIBLE
     * keeps its space) and shows the list again.
     */
    @Override
    public void onNetworkChanged(boolean connectedFlag) {
        super.onNetworkChanged(connectedFlag);
        tipsText.setVisibility(connectedFlag ? View.INVISIBLE : View.VISIBLE);
        refreshLayout.setVisibility(connectedFlag ? View.VISIBLE : View.INVISIBLE);
        tipsText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.img_no_network, 0, 0);
        tipsText.setText(R.string.network_connect_fail);
    }

    @Override
    public void sendRequest(RelayCallback.EventType type, Object arg, Map<String, String> extraMap) {
    }

    @Override
    public void setDeviceStatus(CameraDevice cameraInfo, boolean isRelayOfflineMessage) {

    }

    /**
     * Forwarded to presenter.showDeviceInfo, the same call the delete broadcast makes.
     */
    @Override
    public void onUserAction(String srcId, String deviceName, boolean isPrivateShare) {
        presenter.showDeviceInfo(srcId, deviceName);
    }

    /**
     * Shows a non-cancellable "can't connect" dialog while the activity is alive; onRefresh also
     * uses it when there is no network.
     */
    @Override
    public void onLoginRequired() {
        if (hostActivity!=null&&!hostActivity.isFinishing()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (hostActivity.isDestroyed()) {
                    return;
                }
            }
            Dialog dialog = UiUtils.createDialogBuilder(hostActivity)
                    .setTitle(getResources().getString(R.string.common_cant_connect))
                    .setMessage(getString(R.string.common_wifi_3g_invalid, SystemUtils.getAppIdentity(hostActivity)))
                    .setNegativeButton(getResources().getString(R.string.common_btn_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Resets the screen for a newly chosen camera. It leaves edit mode, rebuilds the index-aligned
     * type lists and popup, closes the device popup, resets the calendar and date label, clears
     * the events, decides the marquee from the service state, and sets the start time to today's
     * midnight. Returns early when the fragment is detached, and needs the adapter already
     * created.
     */
    @Override
    public void showCameraInfo(CameraDevice cameraInfo) {
        if (!isAdded()) return;
        eventAdapter.setEditMode(false);
        editCheckBox.setChecked(false);
        eventTypeNames.clear();
        eventTypeNames.add(getString(R.string.message_all_type));
        eventTypes.clear();
        eventTypes.add(EventType.EVENT_ALL);

        // Battery cameras get a fixed set of three types; other cameras get one entry for each
        // capability they report, and GB devices add a fixed GB list after those.
        if (cameraInfo.isBatteryCamera()) {
            eventTypes.add(EventType.EVENT_TYPE_VISITOR);
            eventTypeNames.add(getString(R.string.tk_ring_event_visitor));
            eventTypes.add(EventType.EVENT_TYPE_PIR);
            eventTypeNames.add(getString(R.string.tk_ring_event_detect));
            eventTypes.add(EventType.EVENT_TK_RING_LIVING);
            eventTypeNames.add(getString(R.string.tk_ring_event_living));
        } else {
            if (cameraInfo.isSupportMotionDetection()) {
                eventTypeNames.add(getString(R.string.industry_motion_detection));
                eventTypes.add(EventType.EVENT_MOTION);
            }
            if (cameraInfo.isSupportFaceDetection()) {
                eventTypeNames.add(getString(R.string.industry_person_detection));
                eventTypes.add(EventType.EVENT_FACE);
            }
            if (cameraInfo.isSupportSoundDetection()) {
                eventTypeNames.add(getString(R.string.industry_sound_detection));
                eventTypes.add(EventType.EVENT_SOUND);
            }

            if (cameraInfo.isSupportPeopleDetection()) {
                eventTypeNames.add(getString(R.string.setting_human_shape_notification));
                eventTypes.add(EventType.EVENT_PEOPLE_DETECTION);
            }

            if (cameraInfo.isGBDevice()) {
                // The transaction type reuses the motion-detection label, as showEventType does,
                // so a GB camera that also supports motion detection lists that label twice.
                eventTypeNames.add(getString(R.string.industry_motion_detection));
                eventTypes.add(EventType.EVENT_TRANSACTION_DETECT);

                eventTypeNames.add(getString(R.string.industry_Items_left_over));
                eventTypes.add(EventType.EVENT_GB_REMNANT);

                eventTypeNames.add(getString(R.string.industry_Item_retrieval));
                eventTypes.add(EventType.EVENT_GB_TAKE);

                eventTypeNames.add(getString(R.string.industry_intrusion_detection));
                eventTypes.add(EventType.EVENT_INTRUSION_DETECTION);

                eventTypeNames.add(getString(R.string.industry_Crossline_detection));
                eventTypes.add(EventType.EVENT_GB_CROSSLINE);

                eventTypeNames.add(getString(R.string.industry_Video_abnormal));
                eventTypes.add(EventType.EVENT_GB_VIDEOANOMALY);

                eventTypeNames.add(getString(R.string.industry_Stay_detection));
                eventTypes.add(EventType.EVENT_GB_LINGER);

                eventTypeNames.add(getString(R.string.industry_Manual_video_alarm));
                eventTypes.add(EventType.EVENT_GB_MANUALVA);

                eventTypeNames.add(getString(R.string.industry_Mask_detection));
                eventTypes.add(EventType.EVENT_GB_MASK_DETECTION);

                eventTypeNames.add(getString(R.string.industry_Helmet_detection));
                eventTypes.add(EventType.EVENT_GB_HELMET_DETECTION);

                eventTypeNames.add(getString(R.string.industry_Floating_object_detection));
                eventTypes.add(EventType.EVENT_GB_FLOATING_OBJECT_DETECTION);

                eventTypeNames.add(getString(R.string.industry_Water_level_detection));
                eventTypes.add(EventType.EVENT_GB_WATER_LEVEL_DETECTION);

                // 人员身份识别
                eventTypeNames.add(getString(R.string.gb_event_person_identification));
                eventTypes.add(EventType.EVENT_TYPE_GB_PERSON_IDENTIFICATION);

                // 人形检测
                eventTypeNames.add(getString(R.string.gb_event_humanoid));
                eventTypes.add(EventType.EVENT_TYPE_GB_HUMANOID);

                // 消防通道占用检测
                eventTypeNames.add(getString(R.string.gb_event_occupation_fire_passage));
                eventTypes.add(EventType.EVENT_TYPE_GB_OCCUPATION_FIRE_PASSAGE);

                // 非机动车驾驶识别
                eventTypeNames.add(getString(R.string.gb_event_non_motor_vehicle_detection));
                eventTypes.add(EventType.EVENT_TYPE_GB_NON_MOTOR_VEHICLE_DETECTION);

                // 物品遗留检测
                eventTypeNames.add(getString(R.string.gb_event_items_left_over2));
                eventTypes.add(EventType.EVENT_TYPE_GB_ITEMS_LEFT_OVER2);

                // 占用道路检测
                eventTypeNames.add(getString(R.string.gb_event_occupy_road));
                eventTypes.add(EventType.EVENT_TYPE_GB_OCCUPY_ROAD);

                // 异常停车检测
                eventTypeNames.add(getString(R.string.gb_event_abnormal_parking));
                eventTypes.add(EventType.EVENT_TYPE_GB_ABNORMAL_PARKING);

                // 生活垃圾检测
                eventTypeNames.add(getString(R.string.gb_event_garbage_detection));
                eventTypes.add(EventType.EVENT_TYPE_GB_GARBAGE_DETECTION);
            }
        }

        // The label resets to "all types", entry 0, since the previous camera's choice may not
        // exist on this one.
        eventTypeText.setText(eventTypeNames.get(0));
        eventTypePopup = new PopupListAdapter(hostActivity, eventTypeNames, R.layout.item_popwindow_list);
        eventTypePopup.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Object model, int position) {
                eventTypePopup.dismiss();
                presenter.selectEventType(eventTypes.get(position));
                eventAdapter.setEditMode(false);
                editCheckBox.setChecked(false);
            }
        });
        eventTypePopup.setOnDismissListener(dismissListener);

        deviceListPopup.dismiss();
        calendar.reset();
        timerText.setText(SystemUtils.getMonthDay());
        eventAdapter.clearEvents();
        eventAdapter.notifyDataSetChanged();
        deviceListText.setText(cameraInfo.getName());
        // True when the service status is 2 and the remaining day count is zero or more.
        paidService = cameraInfo.getServiceStatus() == 2 && cameraInfo.getRemainingDaysToBeExpire() >= 0;
        if (paidService) {
            // 功能判定
            serviceExpiredMarquee.setVisibility(AppConfig.isFeatureOn ? View.GONE : View.VISIBLE);
            if (AdvertManager.getInstance().hasAdType("23")) {
                GetBootStrapAdvertResult.AdsBean ad = AdvertManager.getInstance()
                        .getFirstAd("23");
                if (ad != null) {
                    serviceExpiredMarquee.setMarqueeText(ad.getDocuments());
                    Intent intent = Navigator.createAdIntent(hostActivity, ad);
                    serviceExpiredMarquee.setOnContentClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (intent != null) {
                                hostActivity.startActivity(intent);
                            }
                        }
                    });
                }
            } else {
                // Remaining days are shown plus one, so a camera with 0 remaining days reads 1.
                serviceExpiredMarquee.setMarqueeText(String.format(Locale.getDefault(), getString(R.string.message_service_expired_soon), "" + (cameraInfo.getRemainingDaysToBeExpire() + 1)));
                serviceExpiredMarquee.setOnContentClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.setPageSize(3);
                    }
                });
            }
        } else {
            // Without paid service, both the marquee and the edit checkbox are hidden;
            // showEventList reads paidService before showing the checkbox again.
            serviceExpiredMarquee.setVisibility(View.GONE);
            editCheckBox.setVisibility(View.GONE);
        }
        presenter.setStartTime(SystemUtils.startOfDay(System.currentTimeMillis()));
        eventAdapter.setCameraInfo(cameraInfo);
    }

    @Override
    public void onEventsExpired() {
        showLoadError();
    }

    /**
     * Sets the filter label for a type; a type not listed here keeps the old label, but the
     * adapter still receives it.
     */
    @Override
    public void showEventType(EventType type) {
        if (type == EventType.EVENT_ALL) {
            eventTypeText.setText(getString(R.string.message_all_type));
        } else if (type == EventType.EVENT_MOTION) {
            eventTypeText.setText(getString(R.string.industry_motion_detection));
        } else if (type == EventType.EVENT_FACE) {
            eventTypeText.setText(getString(R.string.industry_person_detection));
        } else if (type == EventType.EVENT_SOUND) {
            eventTypeText.setText(getString(R.string.industry_sound_detection));
        } else if(type == EventType.EVENT_PEOPLE_DETECTION){
            eventTypeText.setText(getString(R.string.setting_human_shape_notification));
        } else if (type == EventType.EVENT_TYPE_VISITOR) {
            eventTypeText.setText(getString(R.string.tk_ring_event_visitor));
        } else if (type == EventType.EVENT_TK_RING_LIVING) {
            eventTypeText.setText(getString(R.string.tk_ring_event_living));
        } else if (type == EventType.EVENT_TYPE_PIR) {
            eventTypeText.setText(getString(R.string.tk_ring_event_detect));
        } else if (type == EventType.EVENT_TRANSACTION_DETECT) {
            eventTypeText.setText(getString(R.string.industry_motion_detection));
        } else if (type == EventType.EVENT_INTRUSION_DETECTION) {
            eventTypeText.setText(getString(R.string.industry_intrusion_detection));
        } else if (type == EventType.EVENT_GB_MANUALVA) {
            eventTypeText.setText(getString(R.string.industry_Manual_video_alarm));
        } else if (type == EventType.EVENT_GB_TAKE) {
            eventTypeText.setText(getString(R.string.industry_Item_retrieval));
        } else if (type == EventType.EVENT_GB_REMNANT) {
            eventTypeText.setText(getString(R.string.industry_Items_left_over));
        } else if (type == EventType.EVENT_GB_CROSSLINE) {
            eventTypeText.setText(getString(R.string.industry_Crossline_detection));
        } else if (type == EventType.EVENT_GB_VIDEOANOMALY) {
            eventTypeText.setText(getString(R.string.industry_Video_abnormal));
        } else if (type == EventType.EVENT_GB_MASK_DETECTION) {
            eventTypeText.setText(getString(R.string.industry_Mask_detection));
        } else if (type == EventType.EVENT_GB_LINGER) {
            eventTypeText.setText(getString(R.string.industry_Stay_detection));
        } else if (type == EventType.EVENT_GB_HELMET_DETECTION) {
            eventTypeText.setText(getString(R.string.industry_Helmet_detection));
        } else if (type == EventType.EVENT_GB_FLOATING_OBJECT_DETECTION) {
            eventTypeText.setText(getString(R.string.industry_Floating_object_detection));
        } else if (type == EventType.EVENT_GB_WATER_LEVEL_DETECTION) {
            eventTypeText.setText(getString(R.string.industry_Water_level_detection));
        } else if (type == EventType.EVENT_TYPE_GB_PERSON_IDENTIFICATION) {
            eventTypeText.setText(getString(R.string.gb_event_person_identification));
        } else if (type == EventType.EVENT_TYPE_GB_HUMANOID) {
            eventTypeText.setText(getString(R.string.gb_event_humanoid));
        } else if (type == EventType.EVENT_TYPE_GB_OCCUPATION_FIRE_PASSAGE) {
            eventTypeText.setText(getString(R.string.gb_event_occupation_fire_passage));
        } else if (type == EventType.EVENT_TYPE_GB_NON_MOTOR_VEHICLE_DETECTION) {
            eventTypeText.setText(getString(R.string.gb_event_non_motor_vehicle_detection));
        } else if (type == EventType.EVENT_TYPE_GB_ITEMS_LEFT_OVER2) {
            eventTypeText.setText(getString(R.string.gb_event_items_left_over2));
        } else if (type == EventType.EVENT_TYPE_GB_OCCUPY_ROAD) {
            eventTypeText.setText(getString(R.string.gb_event_occupy_road));
        } else if (type == EventType.EVENT_TYPE_GB_ABNORMAL_PARKING) {
            eventTypeText.setText(getString(R.string.gb_event_abnormal_parking));
        } else if (type == EventType.EVENT_TYPE_GB_GARBAGE_DETECTION) {
            eventTypeText.setText(getString(R.string.gb_event_garbage_detection));
        }
        eventAdapter.setEventType(type);
    }

    /**
     * Delegates straight to presenter.showLoading.
     */
    @Override
    public void showContent() {
        presenter.showLoading();
    }

    /**
     * Appends a page to the adapter and returns it to load state 1; the caller redraws.
     */
    @Override
    public void showEvents(List<EventInfo> list) {
        eventAdapter.addEvents(list);
        eventAdapter.setLoadState(1);
    }

    @Override
    public void showEventList() {
        tipsText.setVisibility(View.GONE);
        // Events on a camera with paid service show the edit checkbox again (a day without events hid it).
        if (paidService) {
            editCheckBox.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a short generic failure toast.
     */
    @Override
    public void showNoNetwork() {
        UiUtils.showToast(hostActivity, getResources().getString(R.string.common_fail_et), 0);
    }

    /**
     * When visible, a non-cancellable dialog names the deleted device. When hidden, the screen
     * either shows the no-device state if the camera list is now empty or selects the first camera
     * without a manual pick.
     */
    @Override
    public void showToast(String deviceName) {
        if (getUserVisibleHint()) {
            if (hostActivity!=null&&!hostActivity.isFinishing()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (hostActivity.isDestroyed()) {
                        return;
                    }
                }
                Dialog dialog = UiUtils.createDialogBuilder(hostActivity)
                        .setMessage(String.format(Locale.getDefault(), getString(R.string.message_device_deleted), deviceName))
                        .setNegativeButton(getResources().getString(R.string.common_btn_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                dialog.setCancelable(false);
                dialog.show();
            }
        } else {
            if ((fromRn ? DeviceListManager.getInstance().getNonPrivateMapCameras() :
                    DeviceListManager.getInstance().getNonPrivateCameras()).size() == 0) {
                showNoEvents();
            } else {
                selectDevice(0, false);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        hostActivity = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_event_list, container, false);
        if (getArguments() != null) {
            fromPlayer = getArguments().getBoolean(".fromplayer");
            srcId = getArguments().getString(".src", "");
            channelNo = getArguments().getString(".device_channel_no");
            fromRn = getArguments().getBoolean("is_from_rn", false);
        }
        new TimelinePresenter(this, new TimelineModel(), fromPlayer, fromRn);
        initViews(rootView);

        return rootView;
    }

    @Override
    public void onDeviceUpdate(CameraDevice cameraInfo) {

    }

    /**
     * Unregisters the receiver from the same activity's broadcast manager that initViews used,
     * then lets the presenter release its work.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(hostActivity).unregisterReceiver(deleteCameraReceiver);
        if (presenter != null) {
            presenter.destroy();
        }
    }

    /**
     * With a network, the request goes to presenter.stopRefresh; without one, the connection
     * dialog shows and the spinner stops after 500 ms so it does not spin forever.
     */
    @Override
    public void onRefresh() {
        if (NetworkManager.isNetworkConnected()) {
            presenter.stopRefresh();
        } else {
            onLoginRequired();
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 500);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("DeviceComponents : MessageFragment onResume");
    }

    /**
     * The only place the presenter field is set.
     */
    @Override
    public void setPresenter(EventContract.EventPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Shows the network-failure state: the edit checkbox hides, the tip shows and the filter
     * controls are disabled.
     */
    @Override
    public void dismissDialog() {
        editCheckBox.setVisibility(View.GONE);
        tipsText.setVisibility(View.VISIBLE);
        tipsText.setText(R.string.network_connect_fail);
        tipsText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.news_nonetwork_n, 0, 0);
        setRefreshEnabled(false);
    }

    /**
     * Reuses the no-messages tip from showLoadingMore.
     */
    @Override
    public void onNoFilteredEvents() {
        showLoadingMore();
    }

    /**
     * Each time the fragment becomes visible to the user, the presenter is started again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            presenter.start();
        }
    }

    /**
     * Replaces the list rather than adding to it: the events are cleared, the new ones are added,
     * the spinner stops and the grid scrolls to the top.
     */
    @Override
    public void appendEvents(List<EventInfo> list) {
        eventAdapter.clearEvents();
        eventAdapter.addEvents(list);
        refreshLayout.setRefreshing(false);
        eventList.scrollToPosition(0);
    }

    /**
     * Rebuilds the device popup with the given names and selection. Clicks past the current camera
     * count are ignored, and the label updates only when refresh is false and the list is
     * non-empty.
     */
    @Override
    public void showDeleteProgress(List<String> names, boolean refresh, int position) {
        if (hostActivity == null) {
            return;
        }
        deviceListPopup = new PopupListAdapter(hostActivity, names, R.layout.item_popwindow_list);
        deviceListPopup.setSelectedPosition(position);
        deviceListPopup.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Object model, int position) {
                if (position < (fromRn ? DeviceListManager.getInstance().getNonPrivateMapCameras() :
                        DeviceListManager.getInstance().getNonPrivateCameras()).size()) {
                    selectDevice(position, true);
                }
            }
        });
        deviceListPopup.setOnDismissListener(dismissListener);
        if (!refresh && names != null && names.size() > 0) {
            deviceListText.setText(names.get(position));
        }
    }

    /**
     * No-device state: the tip shows, the marquee and edit checkbox hide, the device label shows
     * two dashes and the filters are disabled.
     */
    @Override
    public void showNoEvents() {
        eventTypeText.setText(R.string.message_all_type);
        tipsText.setVisibility(View.VISIBLE);
        tipsText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.news_nofacility_n, 0, 0);
        tipsText.setText(R.string.message_no_device);
        serviceExpiredMarquee.setVisibility(View.GONE);
        editCheckBox.setVisibility(View.GONE);

        deviceListText.setText("\u2014\u2014");
        setRefreshEnabled(false);
    }

    /**
     * Same state as showNoEvents, plus an emptied grid and edit mode switched off.
     */
    @Override
    public void showNoFilteredEvents() {
        showNoEvents();
        eventAdapter.clearEvents();
        eventAdapter.setEditMode(false);
        editCheckBox.setChecked(false);
    }

    /**
     * Passes the device id nowhere and only clears the presenter's selection.
     */
    @Override
    public void onMessage2(String deviceId) {
        presenter.clearSelection();
    }

    /**
     * Shows the no-messages tip and hides the edit checkbox; showEventList shows it again for paid
     * cameras.
     */
    @Override
    public void onNoEvents() {
        tipsText.setVisibility(View.VISIBLE);
        tipsText.setText(R.string.message_list_no_message);
        tipsText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.message_no_event, 0, 0);
        editCheckBox.setVisibility(View.GONE);
    }

    /**
     * Without the feature flag, the tip says the service expired and the ad banner shows unless
     * the user closed it; with the flag, the plain no-messages tip shows. An ad of type "22" with
     * an image loads into the banner and opens its redirect when one is set; with no such ad, a
     * tap on the banner sets the presenter page size to 2.
     */
    @Override
    public void showLoadError() {
        tipsText.setVisibility(View.VISIBLE);
        // 功能判定
        if (!AppConfig.isFeatureOn) {
            tipsText.setText(R.string.message_service_expired);
            tipsText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.news_noserve_n, 0, 0);
        } else {
            tipsText.setText(R.string.message_list_no_message);
            tipsText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.message_no_event, 0, 0);
        }
        // 功能判定
        if (!AppConfig.isFeatureOn) {
            adsLayout.setVisibility(adsDismissed ? View.GONE : View.VISIBLE);
        }
        if (AdvertManager.getInstance().hasAdType("22")) {
            GetBootStrapAdvertResult.AdsBean ads = AdvertManager.getInstance()
                    .getFirstAd("22");
            if (ads != null) {
                if (!TextUtils.isEmpty(ads.getImageUrl())) {
                    Picasso.get().load(ads.getImageUrl()).into(adsImage);
                    if (!TextUtils.isEmpty(ads.getRedirectUrl())) {
                        adsImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = Navigator.createAdWithDeviceIntent(hostActivity, ads, "", 2);
                                if (intent != null) {
                                    hostActivity.startActivity(intent);
                                }
                            }
                        });
                    }
                }
            }
        } else {
            adsImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.setPageSize(2);
                }
            });
        }
    }

    /**
     * Drop-down list of plain strings; each row shows the string at its position in tv_item.
     */
    public static class PopupListAdapter extends BaseListPopup<String> {

        public PopupListAdapter(Activity activity, List<String> list, int resId) {
            super(activity, list, resId);
        }

        @Override
        public void onBindItem(BaseListPopup<String>.ListAdapter.ViewHolder holder, int position) {
            TextView itemText = (TextView) holder.findView(R.id.tv_item);
            itemText.setText(items.get(position));
        }

    }
}
