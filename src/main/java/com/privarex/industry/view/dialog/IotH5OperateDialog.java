/*
 * A paged control dialog for one IoT device, backed by H5PagerAdapter. Every page change is
 * written into DeviceRepository's per-device map so the next dialog for that device reopens on the
 * same page. A one-time tips view is hidden the first time the user changes page, tracked by a
 * stored preference. A toggle shows the matching gateway's defense state and forwards changes.
 * Closing is left to the listener.
 */
package com.privarex.industry.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import androidx.viewpager.widget.ViewPager;

import com.v2.clsdk.common.Logger;
import com.privarex.industry.R;
import com.privarex.industry.adapter.H5PagerAdapter;
import com.privarex.industry.devices.DeviceRepository;
import com.privarex.industry.prefs.PreferenceStore;
import com.v2.clsdk.iot.model.IOTGateWayInfo;

public class IotH5OperateDialog extends Dialog {

    private static final String TAG = "IOTH5LiveOperateDialog";

    private Context context;
    private ViewPager pager;
    private H5PagerAdapter adapter;
    private ImageView closeButton;
    private ToggleButton toggle;
    private OperateListener callback;
    private String deviceId;

    public IotH5OperateDialog(Context context, String deviceId, OperateListener callback) {
        super(context, R.style.ActionSheetDialogStyle);
        this.callback = callback;
        this.context = context;
        this.deviceId = deviceId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.dialog_iot_h5_operation, null);

        setContentView(view);
        initViews(view);
    }

    private void initViews(View parent) {
        pager = parent.findViewById(R.id.vp_dialog_iot_h5_content);
        pager.setVisibility(View.VISIBLE);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                PreferenceStore pref = PreferenceStore.getInstance(context, "GeneralInfo");
                boolean needTips = pref.getBoolean("DisplayH5PageTips", true);

                // The flag is committed as false before hiding the view, so the tips are hidden on
                // the first page change ever and never shown again in later dialogs.
                if (needTips) {
                    pref.putBoolean("DisplayH5PageTips", false).commit();
                    View tipsView = pager.findViewWithTag(H5PagerAdapter.TIPS_KEY);
                    tipsView.setVisibility(View.GONE);
                }

                // Storing the index per deviceId is what lets the block after setAdapter restore
                // the last page for this device.
                DeviceRepository.getInstance().getTypeCounts().put(deviceId, position);

                Logger.info(String.format("srcId = %s, h5 index = %s", deviceId, position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        adapter = new H5PagerAdapter(context, callback, deviceId);

        pager.setAdapter(adapter);

        // With no stored index the pager starts on page 0.
        if (DeviceRepository.getInstance().getTypeCounts().get(deviceId) != null) {
            Logger.info("h5 index = " + DeviceRepository.getInstance().getTypeCounts().get(deviceId));
            pager.setCurrentItem(DeviceRepository.getInstance().getTypeCounts().get(deviceId));
        } else {
            pager.setCurrentItem(0);
        }

        closeButton = parent.findViewById(R.id.iv_dialog_iot_h5_close);
        // The dialog does not dismiss itself; the listener's onClose decides what happens.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClose();
            }
        });

        toggle = parent.findViewById(R.id.tb_dialog_iot_h5_right);
        Logger.verbose("IOTManager.getLocalGateWayList() is " + DeviceRepository.getInstance().getGatewayList());
        for (IOTGateWayInfo gateWayInfo : DeviceRepository.getInstance().getGatewayList()) {
            Logger.info(String.format("gateWay mac = %s, defense status is %s ", gateWayInfo.getGwName(), gateWayInfo.getDefense()));
            // The deviceId with its first six characters dropped is compared to each gateway MAC.
            // deviceId must therefore have at least six characters. If nothing matches, the toggle
            // keeps its layout default.
            if (deviceId.substring(6).equals(gateWayInfo.getGwMac())) {
                // A defense value of 0 shows as checked.
                toggle.setChecked(gateWayInfo.getDefense() == 0);
                break;
            }
        }
        // The listener is attached after the initial setChecked, so setting the starting state
        // does not send a spurious onDefenseChanged.
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                callback.onDefenseChanged(checked);
            }
        });


    }

    public interface OperateListener {
        void onClose();
        void onDefenseChanged(boolean defense);
        void onTimeChanged(long time);
    }
}
