/*
 * Device settings screen that shows the name and model of the camera whose source id arrives in
 * the ".src" extra. onCreate sets the layout and then initViews binds the views and looks up the
 * device. Only when the device is found does it fill in the details and attach the header
 * listeners. A missing intent or device leaves the labels at their layout text and the buttons
 * without handlers.
 */
package com.privarex.industry.ui.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.R;
import com.privarex.industry.base.BaseActivity;
import com.privarex.industry.util2.ScreenUtils;

/**
 * 设备设置页
 */
public class IpcSettingActivity extends BaseActivity {

    private ImageView headerLeftIcon;
    private TextView titleView;

    private TextView settingButton;

    private TextView nameView;
    private TextView modelView;

    private CameraDevice device;
    private String srcId;

    private void bindListeners(){
        headerLeftIcon.setOnClickListener(view -> onBackClick(view));
        settingButton.setOnClickListener(view -> {

        });
    }

    /**
     * Each label is set only when its value is non-empty, so an empty name or model keeps the
     * layout's text.
     */
    private void fillDeviceInfo(){
        if (!TextUtils.isEmpty(device.getName())){
            nameView.setText(device.getName());
        }
        if (!TextUtils.isEmpty(device.getCameraModelType())) {
            modelView.setText(device.getCameraModelType());
        }
    }

    private void onBackClick(View view){
        finish();
    }


    private void initViews(){
        headerLeftIcon = (ImageView) findViewById(R.id.header_action_left_iv);
        titleView = (TextView) findViewById(R.id.header_title_tv);
        settingButton = (TextView) findViewById(R.id.setting_btn_tv);
        nameView = (TextView) findViewById(R.id.setting_item_name_tv);
        modelView = (TextView) findViewById(R.id.setting_item_model_tv);

        // Returning early here also skips bindListeners, so the back icon does nothing when no
        // intent or device is present.
        if (getIntent() == null){
            return;
        }
        srcId = getIntent().getStringExtra(".src");
        device = DeviceListManager.getInstance().findBySrcId(srcId);
        if (device == null){
            return;
        }

        fillDeviceInfo();
        bindListeners();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ScreenUtils.setTransparentStatusBarCompat(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipc_setting);

        initViews();
    }
}
