/*
 * Screen for one camera's passenger-flow feature. It reads the camera profile once and keeps the
 * first region, the schedule list and the on/off status it finds in fields. From there the user
 * can toggle the feature or open the area, schedule and description screens. The toggle never
 * writes passengerFlowStatus itself: it sends sub-request 92 and, on success, posts a type-35
 * DataChangedEvent that this activity's own main-thread subscriber turns into the new status,
 * switch state and row enablement. Types 36 and 37 replace the schedules and region the same way.
 * Registration with EventBus happens in onCreate before the device lookup and is undone in
 * onDestroy.
 */
package com.privarex.industry.ui.passengerflowstatistics;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.privarex.common.bean.DataChangedEvent;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.R;
import com.privarex.industry.business.database.purchase.DeviceManager;
import com.privarex.industry.business.xmpp.bean.PersonRegionInfo;
import com.privarex.industry.business.xmpp.bean.ScheduleInfo;
import com.privarex.industry.network.NetworkManager;
import com.privarex.industry.remote.SmbRequestManager;
import com.privarex.industry.error.SaveSettingTask;
import com.privarex.industry.util2.DialogUtils;
import com.privarex.industry.util2.Navigator;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.util2.SystemUtils;
import com.privarex.industry.util2.UiUtils;
import com.privarex.industry.view.SettingItemView;
import com.v2.settings.bean.BaseStringValueObject;
import com.v2.settings.bean.General;
import com.v2.settings.bean.PersonRegion;
import com.v2.settings.bean.PersonSchedules;
import com.v2.settings.bean.Profile;
import com.v2.settings.bean.Regions;
import com.v2.settings.bean.ScheduleValue;
import com.v2.settings.bean.ScheduleValues;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PassengerFlowSettingActivity extends Activity {
    private static final String TAG = "PassengerFlowSetting";

    private SettingItemView switchView;
    private SettingItemView scheduleView;
    private SettingItemView serviceDescView;
    private SettingItemView statisticsView;

    private SettingItemView areaSettingView;

    private CameraDevice device;
    /**
     * First region from the loaded profile or from a type-37 event; it stays null until one
     * arrives and is passed to the area screen as it stands.
     */
    private PersonRegionInfo regionInfo;
    /**
     * Null until the profile supplies schedule values or a type-36 event arrives; handed to the
     * schedule screen as it stands.
     */
    private ArrayList<ScheduleInfo> schedules;
    private ProgressDialog progressDialog;
    private String srcId;

    /**
     * 1 means on and anything else off; it stays 0 until the profile or a type-35 event sets it,
     * so the switch starts unchecked.
     */
    private int passengerFlowStatus;

    private void hideLoading(){
        DialogUtils.dismissLoading();
    }

    /**
     * Fetches this device's profile and fills regionInfo, schedules and passengerFlowStatus from
     * its General section. Each is set only when its part is present, so a missing part keeps the
     * previous value.
     */
    private void loadSettings(){
        DialogUtils.showConnecting(this);
        SmbRequestManager.getInstance().getProfile(srcId, device.getDid(), -1, new SmbRequestManager.ResponseCallback() {
            @Override
            public void onResponse(Object object) {
                Profile profile = (Profile) object;
                // With a null profile or General part nothing is applied, and only the loading
                // indicator is hidden.
                if (profile != null && profile.getGeneral() != null){
                    General general = profile.getGeneral();
                    PersonRegion personRegion = general.getPersonRegion();
                    if (personRegion != null && personRegion.getRegions() != null
                            && personRegion.getRegions().getRegion().size() > 0) {
                        // Only the first region is used; any further regions in the list are
                        // ignored.
                        Regions regionsObj = personRegion.getRegions().getRegion().get(0);
                        PassengerFlowSettingActivity.this.regionInfo = PersonRegionInfo.fromRegions(regionsObj);
                    }

                    PersonSchedules personSchedules = general.getPersonSchedules();
                    if (personSchedules != null && personSchedules.getSchedules() != null){
                        ScheduleValues scheduleValues = personSchedules.getSchedules();
                        if (scheduleValues.getValues() != null){
                            List<ScheduleValue> list = scheduleValues.getValues();
                            ArrayList<ScheduleInfo> scheduleInfoList = new ArrayList<>();
                            for (ScheduleValue scheduleValue : list){
                                ScheduleInfo scheduleInfo = ScheduleInfo.fromScheduleValue(scheduleValue, device);
                                scheduleInfoList.add(scheduleInfo);
                            }
                            // The whole list is replaced; an empty values list yields an empty,
                            // non-null schedules list.
                            PassengerFlowSettingActivity.this.schedules = scheduleInfoList;
                        }
                    }
                    BaseStringValueObject status = general.getPersonStatus();
                    if (status != null){
                        // Only the exact string "On" counts as enabled, so for example
                        // "OffByManual" or a null value gives 0.
                        PassengerFlowSettingActivity.this.passengerFlowStatus = status.getValue() != null && status.getValue().equals("On") ? 1 : 0;
                    }

                    // Mirrors the loaded status onto the switch, and enables the schedule and area
                    // rows only when it is on.
                    switchView.applySwitchChecked(PassengerFlowSettingActivity.this.passengerFlowStatus == 1, false);
                    PassengerFlowSettingActivity.this.setOptionsEnabled(PassengerFlowSettingActivity.this.passengerFlowStatus == 1);
                }
                // Hidden whether or not the profile was usable, so a null response does not leave
                // the indicator up.
                hideLoading();
            }
        });
    }

    /**
     * Binds the rows and their click handlers. passengerFlowStatus here holds whatever has been
     * set so far, 0 by default, so the switch starts off and the dependent rows start disabled
     * until real values are applied.
     */
    private void initViews() {
        switchView = (SettingItemView) findViewById(R.id.passenger_flow_switch);
        scheduleView = (SettingItemView) findViewById(R.id.passenger_flow_schedule);
        serviceDescView = (SettingItemView) findViewById(R.id.passenger_flow_service_desc);
        statisticsView = (SettingItemView) findViewById(R.id.passenger_flow_statistics);
        areaSettingView = (SettingItemView) findViewById(R.id.passenger_flow_area_setting);
        switchView.applySwitchChecked(passengerFlowStatus == 1 , false);
        switchView.setOnSwitchCheckedChangedListener((buttonView, isChecked) -> onSwitchChanged(buttonView, isChecked));
        areaSettingView.setOnClickListener(v -> onAreaSettingClick(v));
        scheduleView.setOnClickListener(v -> onScheduleClick(v));
        serviceDescView.setOnClickListener(v -> onServiceDescClick(v));
        findViewById(com.privarex.qlsvms.R.id.tv_back).setOnClickListener(view -> onBackClick(view));
        setOptionsEnabled(passengerFlowStatus == 1);
    }



    /**
     * Sends the change only when connected. Otherwise it shows a toast and snaps the switch back
     * to the last confirmed status, because passengerFlowStatus changes only through the type-35
     * event.
     */
    private void onSwitchChanged(CompoundButton view, boolean checked){
        if (NetworkManager.isNetworkConnected()){
            setPassengerFlowEnabled(checked);
        }
        else{
            UiUtils.showToast(this, getString(R.string.network_connect_fail), Toast.LENGTH_SHORT);
            switchView.applySwitchChecked(passengerFlowStatus == 1, false);
        }
    }

    private void onAreaSettingClick(View view){
        Intent intent = new Intent(this, PassengerFlowAreaSettingActivity.class);
        intent.putExtra(".src", srcId);
        // regionInfo may still be null here if no region has loaded yet.
        intent.putExtra(".PassengerFlowRegion", regionInfo);
        startActivity(intent);
    }
    private void onScheduleClick(View view){
        // schedules may be null when neither the profile nor a type-36 event has supplied any.
        Navigator.openPassengerFlowSchedule(this, srcId, schedules);
    }
    private void onServiceDescClick(View view){
        Intent intent = Navigator.createPrivacyPolicyIntent(this);
        startActivity(intent);
    }

    private void onBackClick(View view){
        finish();
    }
    /**
     * The null checks keep this from failing if it runs before the rows are bound.
     */
    private void setOptionsEnabled(boolean enabled){
        if (scheduleView != null ){
            scheduleView.setEnabled(enabled);
        }
        if (areaSettingView != null){
            areaSettingView.setEnabled(enabled);
        }
    }

    private void showLoading(){
        DialogUtils.showConnecting(this);
    }

    /**
     * Maps the switch state to "On" or "OffByManual" and sends it as sub-request 92. The callback
     * acts only on results for this device with action 0x701 and request code 92.
     */
    private void setPassengerFlowEnabled(boolean enabled) {
        showLoading();

        String status;
        if (enabled) {
            status = "On";
        } else {
            status = "OffByManual";
        }
        DeviceManager.sendSubRequest(device.getSrcId(), 92, status, new SaveSettingTask.ResultCallback() {
            @Override
            public void onResult(String srcId, int action, int request_code, Object data, int result) {
                // Loading is hidden before any filtering, so even an unrelated result clears it.
                hideLoading();

                if (!isFinishing()) {
                    if ((!device.getSrcId().equalsIgnoreCase(srcId)) || action != 0x701 || request_code != 92) {
                        return;
                    }

                    if (result == 0) {
                        // The status echoed back in data decides the posted value: "On" gives 1
                        // and any other value gives 0.
                        int status = data.equals("On") ? 1 : 0;
                        // Posted rather than applied here; onEventMainThread applies it on the
                        // main thread.
                        EventBus.getDefault().post(new DataChangedEvent(35, status));
                    } else {
                        UiUtils.showToast(PassengerFlowSettingActivity.this, getString(R.string.common_fail_et), Toast.LENGTH_SHORT);
                        // On failure the switch is reverted to the last confirmed status.
                        switchView.applySwitchChecked(passengerFlowStatus == 1, false);
                    }
                }
            }
        });
    }



    /**
     * The status bar is made transparent before super.onCreate. Orientation is sensor landscape
     * when the feature check is false and portrait when it is true.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ScreenUtils.setTransparentStatusBarCompat(this);
        super.onCreate(savedInstanceState);
        if (!SystemUtils.isFeatureEnabled(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_passenger_flow_setting);
        // Registered before the device lookup. When the device is missing the activity finishes,
        // and onDestroy still unregisters.
        EventBus.getDefault().register(this);
        this.srcId = getIntent().getStringExtra(".src");
        device = DeviceListManager.getInstance().findBySrcId(srcId);
        // Without a matching device the screen closes before any profile request is sent or any
        // view is bound.
        if (device == null) {
            finish();
            return;
        }
        // loadSettings runs before initViews, so the request is already underway while the views
        // are bound.
        loadSettings();
        initViews();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. Type 35 carries the new status as an int, 37 a list of Regions of
     * which only the first is kept, and 36 a replacement schedule list; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final DataChangedEvent event) {
        switch (event.getEventType()) {
            case 35: {
                this.passengerFlowStatus = (int) event.getData();
                switchView.applySwitchChecked(this.passengerFlowStatus == 1, false);
                setOptionsEnabled(this.passengerFlowStatus == 1);
                break;
            }
            case 37: {
                ArrayList<Regions> list = (ArrayList<Regions>) event.getData();
                // A null or empty region list leaves regionInfo unchanged.
                if (list != null && list.size() > 0){
                    Regions region = list.get(0);
                    regionInfo = PersonRegionInfo.fromRegions(region);
                }
                break;
            }
            case 36:{
                // Assigned directly, so a null payload clears the list.
                schedules = (ArrayList<ScheduleInfo>) event.getData();
                break;
            }
        }

    }

}
