/*
 * Shows a swipeable row of camera players above an embedded React Native page. It keeps the two in
 * step through EventBus DataChangedEvent messages, each told apart by a numeric type. A presenter
 * fills the device list, either by parsing the deviceList extra or by fetching a store, and
 * reports back through onCameraListChanged, which feeds both the pager adapter and the device
 * popup. currentIndex, the selected page, is shared by the page listener, the lifecycle callbacks
 * and the snapshot handler. A store change arrives as an event, sets storeSwitched, and triggers a
 * reload that restarts playback from the first device.
 */
package com.privarex.industry.ui.live2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.arcsoft.privarex.PrivarexApiClient;
import com.privarex.cljsbridge.protocol.H5Protocol;
import com.privarex.common.bean.DataChangedEvent;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.industry.R;
import com.privarex.industry.adapter.DebouncedClickListener;
import com.privarex.industry.base.BaseActivity;
import com.privarex.industry.json.GsonUtils2;
import com.privarex.industry.rn.CLXRNBusinessBean;
import com.privarex.industry.rn.CLXReactNativeFragment;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.ui.live2.adapter.PlayerPagerAdapter;
import com.privarex.industry.ui.store.CityStoreActivity;
import com.privarex.industry.util2.Navigator;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.util2.SystemUtils;
import com.privarex.industry.view.playerview.CommPlayerView;
import com.privarex.industry.view.popup.BaseListPopup;
import com.privarex.industry.view.viewpage.NoScrollViewPager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.v2.clhttpclient.api.model.CityShopResponse;
import com.v2.clsdk.model.ICameraInfo;
import com.v2.clsdk.util.LocaleUtils;

import lanrenix.HybridBridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoTourActivity extends BaseActivity implements DefaultHardwareBackBtnHandler, VideoTourContract.View2 {

    private NoScrollViewPager viewPager;
    private FrameLayout rnContainer;
    private PlayerPagerAdapter pageAdapter;
    /**
     * Index of the page being shown. It is updated in onPageSelected and reset to 0 after a store
     * switch, and it is read by the pager's touch range, pause/resume and snapshot handling.
     */
    private int currentIndex = 0;
    private FragmentManager fragmentManager;

    private ImageView backButton;
    private TextView titleView;
    private TextView stencilView;
    private TextView submitView;
    private TextView moreDeviceView;

    private TourPopupAdapter devicePopup;
    /**
     * Names shown in the device popup. TourPopupAdapter binds rows from this field, not from the
     * list passed to its constructor, so reassigning it in onCameraListChanged changes what the
     * rows display.
     */
    private List<String> popupItems = new ArrayList<>();
    private RelativeLayout headerContainer;
    private VideoTourContract.Presenter presenter;

    private ImageView leftArrow;
    private ImageView rightArrow;

    private String storeId;
    private String storeName = "";
    /**
     * Set when a store change event arrives and cleared by the next onCameraListChanged, which
     * then releases the old players and restarts playback from page 0.
     */
    private Boolean storeSwitched = false;

    /**
     * Runs whenever the popup closes, including taps outside it. It restores the down-arrow icon
     * and the submit button that is hidden while the popup is open.
     */
    PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener(){

        @Override
        public void onDismiss() {
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.img_nvr_arrow_bottom), null);
            submitView.setVisibility(View.VISIBLE);
        }
    };

    private void initPager() {
        pageAdapter = new PlayerPagerAdapter(this);
        // The pager's touch range comes from the height of the player on the current page, so it
        // follows currentIndex rather than a fixed size.
        viewPager.setRangeProvider(true, new NoScrollViewPager.RangeProvider() {

            @Override
            public int[] getRange() {
                return pageAdapter.getPlayerHeight(currentIndex);
            }
        });

        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        // Starting height of 200dp, kept until the adapter reports a player height through the
        // listener below.
        layoutParams.height = ScreenUtils.dpToPx(this, 200.0F);
        viewPager.setLayoutParams(layoutParams);

        viewPager.setScroll(true);
        viewPager.setAdapter(pageAdapter);

        // The pager starts empty; devices are supplied later by onCameraListChanged.
        List<CameraDevice> devices = new ArrayList<>();
        pageAdapter.setDevices(devices);
        pageAdapter.setHeightListener(new PlayerPagerAdapter.PlayerHeightChangeListener() {

            @Override
            public void onHeightChanged(int height) {
                ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
                layoutParams.height = height;
                viewPager.setLayoutParams(layoutParams);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {
                pageAdapter.toggleTopMargin();
            }

            @Override
            public void onPageSelected(int index) {
                // currentIndex is updated first because the range provider, pause/resume and the
                // snapshot handler all read it.
                currentIndex = index;
                // Players are restarted before the newly selected page starts playing.
                // updateArrows then also tells the React Native page which index is shown.
                pageAdapter.restartPlayers();
                pageAdapter.playAt(index, true);
                updateArrows(index);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void bindClicks() {
        stencilView.setOnClickListener(view -> {
            CLXRNBusinessBean clxrnSubmitBean = new CLXRNBusinessBean();
            clxrnSubmitBean.setSubmitType("select_stencil");
            // Event type 87 carries a JSON bean whose submitType names the requested action, here
            // select_stencil.
            EventBus.getDefault().post(new DataChangedEvent(87, GsonUtils2.toJson(clxrnSubmitBean)));
        });
        moreDeviceView.setOnClickListener(this::onMoreDeviceClick);

        // Back and submit are not handled here. Each posts type 70 with a string payload, and
        // subscribers decide what follows.
        backButton.setOnClickListener(view -> EventBus.getDefault().post(new DataChangedEvent(70, "back")));

        submitView.setOnClickListener(view -> EventBus.getDefault().post(new DataChangedEvent(70, "submit")));

        titleView.setOnClickListener(this::openCityStore);

        devicePopup.setOnItemClickListener((item, i) -> onPopupItemSelected(item,i));

        leftArrow.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onDebouncedClick(View view) {
                // The arrows are debounced and step one page at a time. ViewPager clamps an index
                // below 0 or past the last page, and updateArrows hides the arrow at either end.
                int toIndex = viewPager.getCurrentItem() - 1;
                viewPager.setCurrentItem(toIndex, true);

            }
        });
        rightArrow.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onDebouncedClick(View view) {
                int toIndex = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(toIndex, true);
            }
        });

    }

    private void toggleDevicePopup() {
        // Marks the current page in the list before showing or hiding, so the highlighted row
        // matches the visible player.
        devicePopup.setSelectedPosition(currentIndex);
        if(devicePopup.isShowing()) {
            devicePopup.dismiss();
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.img_tour_more_un_selected), null);
            submitView.setVisibility(View.VISIBLE);
        } else {
            devicePopup.showAsDropDown(headerContainer);
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.img_tour_more_selected), null);
            submitView.setVisibility(View.GONE);
        }
    }

    private void initRnFragment() {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The language is set before the fragment is created, so the hybrid page starts with the
        // app's locale.
        H5Protocol.setLang(LocaleUtils.getLocale());
        CLXReactNativeFragment rnFragment = new CLXReactNativeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("MODULE_CODE", "APP_SmartStore");
        bundle.putString("INTENT_KEY_SCREEN_NAME", "shopTourSettingPage");
        Intent intent = getIntent();
        // Intent extras are forwarded as fragment arguments; an absent extra is stored as null.
        if (intent != null) {
            bundle.putString("storeId", intent.getStringExtra("storeId"));
            bundle.putString("storeName", intent.getStringExtra("storeName"));
            bundle.putString("id", intent.getStringExtra("id"));
            bundle.putString("pageType", intent.getStringExtra("pageType"));
            bundle.putString("problemCount", intent.getStringExtra("problemCount"));
            bundle.putString("selectEvaluationListResult", intent.getStringExtra("selectEvaluationListResult"));
            bundle.putString("deviceList", intent.getStringExtra("deviceList"));
        }
        rnFragment.setArguments(bundle);
        HybridBridge.setLanreNixLog(true);
        // The fragment fills the video_tour_rn_content_fl container.
        fragmentTransaction.add(R.id.video_tour_rn_content_fl, rnFragment).commit();
    }

    private void updateArrows(int position) {
        // Example with 3 pages: position 0 hides the left arrow and shows the right one, 1 shows
        // both, and 2 shows only the left. With one page or none, both arrows are hidden at
        // position 0.
        if (position == 0) {
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(pageAdapter.getCount() <= 1?View.GONE:View.VISIBLE);
        }else if (position == pageAdapter.getCount() - 1) {
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.GONE);
        } else {
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
        }
        // Each arrow update also sends the selected index to the React Native page.
        sendDeviceSwitch("onPageSelected", position);
    }

    private void loadStoreData() {
        Intent intent = getIntent();
        storeId = intent.getStringExtra("storeId");
        // With no storeId in the intent, a fixed store id is used.
        if (TextUtils.isEmpty(storeId)) {
            storeId = "704379398742937600";
        }

        String deviceListStr = intent.getStringExtra("deviceList");
        storeName = intent.getStringExtra("storeName");
        // A non-empty deviceList extra takes precedence, and the presenter parses it instead of
        // loading the store.
        if (!TextUtils.isEmpty(deviceListStr)) {
            presenter.loadDeviceList(deviceListStr);
        } else {
            presenter.loadStore(storeId);
        }
    }

    private void onMoreDeviceClick(View view) {
        // The device list is posted as type 88 before the select_device request, so the receiver
        // already holds the list when it handles the request.
        sendDeviceList();
        CLXRNBusinessBean clxrnSubmitBean = new CLXRNBusinessBean();
        clxrnSubmitBean.setSubmitType("select_device");
        EventBus.getDefault().post(new DataChangedEvent(87, GsonUtils2.toJson(clxrnSubmitBean)));
    }

    private void openCityStore(View view) {
        Intent intent = new Intent(activity, CityStoreActivity.class);
        intent.putExtra("param_code", 1);
        // The store picker gets a one-item list holding only the current store's id and name,
        // serialized as JSON.
        List<CLXRNBusinessBean.DeviceInfosBean> deviceInfosBeans = new ArrayList<>();
        CLXRNBusinessBean.DeviceInfosBean deviceInfosBean = new CLXRNBusinessBean.DeviceInfosBean();
        deviceInfosBean.setStoreId(storeId);
        deviceInfosBean.setStoreName(storeName);
        deviceInfosBeans.add(deviceInfosBean);
        intent.putExtra("param_showAll", "false");
        intent.putExtra("fromVideoInspection", true);
        intent.putExtra("fromSelectStore", true);
        intent.putExtra("citystoreDetailForCapturePlan", GsonUtils2.toJsonDeviceInfoList(deviceInfosBeans));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void onPopupItemSelected(Object item, int i) {
        // Popup row i is taken as pager page i, so popup names and adapter devices must be in the
        // same order.
        CameraDevice device = pageAdapter.getDevices().get(i);
        titleView.setText(device.getName());

        // Changing the page fires onPageSelected, which updates currentIndex, restarts the players
        // and refreshes the arrows.
        viewPager.setCurrentItem(i, true);

        devicePopup.dismiss();
    }


    class TourPopupAdapter extends BaseListPopup<String> {

        public TourPopupAdapter(Activity activity, List<String> items, int itemLayout) {
            super(activity, items, itemLayout);
        }

        @Override
        public void onBindItem(BaseListPopup<String>.ListAdapter.ViewHolder holder, int position) {
            // Rows are bound from the outer popupItems field by position.
            TextView textView = (TextView) holder.findView(R.id.tv_item);
            textView.setText(popupItems.get(position));
        }
    }

    private void initViews() {
        viewPager = (NoScrollViewPager) findViewById(R.id.video_tour_vp);
        rnContainer = (FrameLayout) findViewById(R.id.video_tour_rn_content_fl);

        backButton = (ImageView) findViewById(R.id.left_action_iv);
        titleView = (TextView) findViewById(R.id.center_title_tv);
        headerContainer = (RelativeLayout) findViewById(R.id.header_container_rl);

        submitView = (TextView) findViewById(R.id.right_title_tv);
        stencilView = (TextView) findViewById(R.id.stencil_tv);

        moreDeviceView = (TextView) findViewById(R.id.more_device_tv);

        leftArrow = (ImageView) findViewById(R.id.common_arrow_left_iv);
        rightArrow = (ImageView) findViewById(R.id.common_arrow_right_iv);

        // The title carries a down-arrow icon, which the dismiss listener restores.
        Drawable moreDrawable = getResources().getDrawable(R.drawable.img_nvr_arrow_bottom);
        titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, moreDrawable, null);
        submitView.setText(getString(R.string.new_issue_submit));

        // The popup has to exist before bindClicks attaches its item listener.
        devicePopup = new TourPopupAdapter(activity, this.popupItems, R.layout.item_popwindow_list);
        devicePopup.setSelectedPosition(0);
        devicePopup.setOnDismissListener(dismissListener);

        // The instance is not stored here. presenter is assigned only through setPresenter, and
        // loadStoreData on the next line calls it, so this construction has to come first.
        new DeviceListPresenter(this);

        // Loading starts before initPager runs, so pageAdapter is still null at this point;
        // onCameraListChanged checks it for null before several adapter calls.
        loadStoreData();
        initPager();
        initRnFragment();
        bindClicks();
    }

    @Override
    public void setPresenter(VideoTourContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Called when invoking super.onBackPressed() from React Native
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar setting is applied before super.onCreate and setContentView attach the
        // layout.
        ScreenUtils.setTransparentStatusBarCompat(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_tour);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pageAdapter != null) {
            // The players are held by the adapter, so they are released here when the screen is
            // destroyed.
            pageAdapter.releasePlayers();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed and turned into the same type 70 "back" event that the
            // header button sends.
            EventBus.getDefault().post(new DataChangedEvent(70, "back"));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DataChangedEvent event) {
        switch (event.getEventType()) {
            case 67: {
                // Snapshot requests repeated in quick succession are ignored.
                if (SystemUtils.isRapidRepeat()) {
                    return;
                }
                // The callback is attached to the page current now. onSuccess uses the index
                // captured here, so the device fields describe the page the snapshot came from.
                // If that index is out of range, only the file path is sent.
                final int snapshotIndex = currentIndex;
                pageAdapter.setPlayerCallback(snapshotIndex, new CommPlayerView.SnapshotCallback() {

                    @Override
                    public void onSuccess(String path) {
                        CLXRNBusinessBean clxrnSubmitBean = new CLXRNBusinessBean();
                        List<CameraDevice> devices = pageAdapter.getDevices();
                        if (devices != null && devices.size() > snapshotIndex) {
                            CameraDevice currentDevice = devices.get(snapshotIndex);
                            clxrnSubmitBean.setStoreId(storeId);
                            clxrnSubmitBean.setDeviceId(currentDevice.getSrcId());
                            clxrnSubmitBean.setDeviceName(currentDevice.getName());
                            clxrnSubmitBean.setChannelNo(currentDevice.getChannelNo());
                        }
                        // The path is sent with a file: prefix, so /x/a.jpg becomes file:/x/a.jpg,
                        // in a type 68 event.
                        clxrnSubmitBean.setFilePath(String.format("file:%s", path));
                        EventBus.getDefault().post(new DataChangedEvent(68, GsonUtils2.toJson(clxrnSubmitBean)));
                    }
                });
            }
            break;
            case 98: {
                if (event.getData() instanceof CityShopResponse.DateBean) {
                    // The flag is set before loadStore, so the following onCameraListChanged
                    // releases the old store's players and starts from page 0.
                    storeSwitched = true;
                    CityShopResponse.DateBean storeBean = (CityShopResponse.DateBean) event.getData();
                    storeId = storeBean.getStoreId();
                    storeName = storeBean.getStoreName();
                    titleView.setText(storeName);
                    presenter.loadStore(storeId);
                    // The chosen store bean is posted again as JSON under type 99.
                    EventBus.getDefault().post(new DataChangedEvent(99, GsonUtils2.toJson(event.getData())));
                }
            }
            break;
            case 96: {
                if (event.getData() instanceof CLXRNBusinessBean) {
                    CLXRNBusinessBean clxrnSubmitBean = (CLXRNBusinessBean) event.getData();
                    if (viewPager != null) {
                        // The React Native page picks a device by index, and the pager clamps any
                        // index that is out of range.
                        viewPager.setCurrentItem(clxrnSubmitBean.getDeviceIndex(), true);
                    }
                }
            }
            break;
            case 89:
                // Type 89 asks for the device list to be posted again as type 88.
                sendDeviceList();
                break;
            case 101: {
                if (event.getData() instanceof CLXRNBusinessBean) {
                    CLXRNBusinessBean clxrnSubmitBean = (CLXRNBusinessBean) event.getData();
                    int deviceIndex = viewPager.getCurrentItem();
                    // The request is skipped when the current page has no matching device.
                    if (deviceIndex >= pageAdapter.getDevices().size()) {
                        break;
                    }
                    ICameraInfo iCamaraInfo = pageAdapter.getDevices().get(deviceIndex);

                    // Sends the preset id from the event for the device on the current page, using
                    // the real user's token.
                    PrivarexApiClient.getInstance().getQuickLocation(
                            VirtualUserManager.getInstance().getRealUserToken(),
                            iCamaraInfo.getSrcId(),
                            clxrnSubmitBean.getPresetId(),
                            null,
                            null,
                            "2",
                            null);
                }
            }
            break;
            case 71: {
                Bundle bundle = new Bundle();
                // The event data must be a string HashMap or null, otherwise the cast fails.
                HashMap<String, String> hashMap = (HashMap<String, String>) event.getData();
                // The target screen defaults to cloudShopHome when there is no map or no state.
                // Otherwise the state is used, and the state and data are also passed along as
                // arguments.
                String backData = "cloudShopHome";
                if (hashMap != null) {
                    backData = hashMap.get("state");
                    bundle.putString("state", hashMap.get("state"));
                    bundle.putString("data", hashMap.get("data"));
                    if (TextUtils.isEmpty(backData)) {
                        backData = "cloudShopHome";
                    }
                }
                // Returns to the APP_SmartStore module with FLAG_ACTIVITY_CLEAR_TOP and closes
                // this screen.
                Navigator.startReactNativeWithFlags(activity, "APP_SmartStore", backData, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finish();
            }
            break;
            case 69: {
                // A payload of "0" enables the submit button and colours it color_2F8EFF. Any
                // other value, including null, disables it.
                boolean buttonState = "0".equals(event.getData());
                submitView.setEnabled(buttonState);
                submitView.setTextColor(activity.getResources().getColor(buttonState ? R.color.color_2F8EFF : R.color.color_12303C42));
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (pageAdapter != null) {
            // Only the player on the current page is paused here and resumed in onResume.
            pageAdapter.pauseAt(this.currentIndex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pageAdapter != null) {
            pageAdapter.playAt(this.currentIndex, false);
        }
    }

    /**
     * Maps every adapter device to a DeviceInfosBean tagged with the current storeId and posts the
     * list as JSON under type 88. With no devices, the list handed to the serializer is empty.
     */
    public synchronized void sendDeviceList() {
        if (pageAdapter != null) {
            List<CameraDevice> sendDevices = pageAdapter.getDevices();
            List<CLXRNBusinessBean.DeviceInfosBean> deviceList = new ArrayList<>();
            for (CameraDevice device: sendDevices) {
                CLXRNBusinessBean.DeviceInfosBean deviceInfosBean = new CLXRNBusinessBean.DeviceInfosBean();
                deviceInfosBean.setDeviceId(device.getSrcId());
                deviceInfosBean.setChannelNo(device.getChannelNo());
                deviceInfosBean.setDeviceName(device.getName());
                deviceInfosBean.setStoreId(storeId);
                deviceList.add(deviceInfosBean);
            }
            EventBus.getDefault().post(new DataChangedEvent(88, GsonUtils2.toJsonDeviceInfoList(deviceList)));
        }
    }

    public void sendDeviceSwitch(String messge, int deviceIndex) {
        CLXRNBusinessBean clxrnSubmitBean = new CLXRNBusinessBean();
        clxrnSubmitBean.setSubmitType("switch_device");
        clxrnSubmitBean.setMessage(messge);
        clxrnSubmitBean.setDeviceIndex(deviceIndex);
        clxrnSubmitBean.setState("close");
        // The same bean is posted twice. One copy is a sticky type 100 event, which EventBus keeps
        // and hands to subscribers that register later; the other is a plain type 87 event.
        EventBus.getDefault().postSticky(new DataChangedEvent(100, GsonUtils2.toJson(clxrnSubmitBean)));
        EventBus.getDefault().post(new DataChangedEvent(87, GsonUtils2.toJson(clxrnSubmitBean)));
    }

    @Override
    public void onCameraListChanged(List<CameraDevice> cameraInfoList, ArrayList<String> cameraNameList, boolean forwardSwitch) {
        List<CameraDevice> datas = cameraInfoList;
        List<String> names = cameraNameList;
        if (forwardSwitch) {
            // With forwardSwitch, the new cameras and names are appended to the lists returned by
            // the adapter and the popup instead of replacing them. The current player is paused
            // while the list changes.
            datas = pageAdapter.getDevices();
            datas.addAll(cameraInfoList);

            names = devicePopup.getItems();
            names.addAll(cameraNameList);
            if (pageAdapter != null) {
                pageAdapter.pauseAt(this.currentIndex);
            }
        } else {
            // Otherwise the popup names are replaced and the incoming device list is used as
            // given.
            devicePopup.setItems(cameraNameList);
        }

        // In both branches popupItems now holds the names the popup binds.
        this.popupItems = names;
        titleView.setText(storeName);
        // The more-devices entry appears only with two or more devices.
        moreDeviceView.setVisibility(datas.size() > 1?View.VISIBLE:View.GONE);
        // After a store switch, the old players are released before the new devices are set.
        // Example: switching to a store with 3 cameras releases the players, sets 3 devices, shows
        // page 0 with only the right arrow, and posts the new list.
        if (pageAdapter != null && storeSwitched) {
            pageAdapter.releasePlayers();
            pageAdapter.setForceRefresh(true);
        }
        if (pageAdapter != null) {
            pageAdapter.setDevices(datas);
        }
        if (pageAdapter != null && storeSwitched) {
            storeSwitched = false;
            pageAdapter.setForceRefresh(true);
            currentIndex = 0;
            viewPager.setCurrentItem(0, false);
            pageAdapter.playAt(0, true);
            updateArrows(0);
            sendDeviceList();
        }
        // Playback of the current page resumes once the appended devices are in place.
        if (forwardSwitch && pageAdapter != null) {
            pageAdapter.playAt(this.currentIndex, false);
        }

        // Shows the right arrow when there is more than one device; hiding it at the last page is
        // left to updateArrows.
        if (datas.size() > 1) {
            rightArrow.setVisibility(View.VISIBLE);
        }
    }
}
