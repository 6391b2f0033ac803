/*
 * Hosts a camera QR-code scanner for adding a device. onCreateView inflates the layout and calls
 * initScanner, which sizes a square preview frame, starts the CameraManager with this fragment as
 * its DecodeListener, and records in preferences that the current setup is a QR scan. Each decoded
 * text comes back through onDecode and, when non-empty, goes to the ScanResultCallback set by the
 * host. The camera is paused and resumed with the fragment, stopped when its view or activity
 * goes, and released in onDestroy. setViewSize and setScanCallback are meant to be called before
 * the view is created and before a result arrives.
 */
package com.privarex.industry.business.adddevice.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.v2.clsdk.common.Logger;
import com.privarex.industry.R;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.util.PermissionUtils;
import com.privarex.industry.util2.UiUtils;
import com.privarex.industry.view.ViewfinderView;
import com.google.zxing.Result;

import qr.scan.camera.CameraManager;
import qr.scan.decode.DecodeListener;

public class AddDeviceQrScanFragment extends Fragment implements DecodeListener {

    private static String TAG = "AddDeviceQRScanFragment";
    private CameraManager cameraManager;
    private Handler handler = new Handler();
    private View rootView;
    private ViewfinderView viewfinderView;
    private View autoScanView;
    private Dialog tipDialog;
    /**
     * Side length in pixels of the square preview frame; it stays 0 unless setViewSize runs before
     * onCreateView, which would give a zero-sized frame.
     */
    private int viewSize;
    /**
     * Receives every non-empty decoded text; onDecode calls it without a null check, so it must be
     * set before scanning yields a result.
     */
    private ScanResultCallback scanCallback;
    private TextureView textureView;

    /**
     * 二维码扫描界面结果回调接口
     */
    public interface ScanResultCallback {
        public void onScanResult(String result);
    }

    /**
     * 显示扫描Dialog
     */
    private void showTipDialog() {
        // The tip is shown only while the stored flag is unset or true; once the user taps close,
        // the flag is saved as false and later calls return here at once.
        final PreferenceStore pref = PreferenceStore.getInstance(getActivity(),
                "GeneralInfo");
        if (!pref.getBoolean(
                ".SmartConfigPageShowTipDialog", true)) {
            return;
        }
        // Dismisses any tip already on screen, so that at most one tip dialog is held in
        // tipDialog.
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View tipView = inflater.inflate(
                R.layout.fragment_add_camera_smart_config_find_qrcode_dialog,
                null);
        ImageView iv = (ImageView) tipView
                .findViewById(R.id.fragment_add_camera_smart_config_warn_dialog_iv);
        TextView tv = (TextView) tipView
                .findViewById(R.id.fragment_add_camera_smart_config_warn_dialog_tv);
        iv.setImageDrawable(getResources().getDrawable(
                R.drawable.add_camera_warn_find_qrcode));
        tv.setText(getResources().getString(R.string.add_camera_find_qr_code_ed));
        tipDialog = UiUtils.createDialogBuilder(getActivity())
                .setCustomView(tipView).setCancelable2(false).create();
        tipDialog.show();
        // 设置点击关闭按钮监听器
        TextView closeBtn = (TextView) tipView
                .findViewById(R.id.fragment_add_camera_smart_config_warn_dialog_btn_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pref.putBoolean(
                        ".SmartConfigPageShowTipDialog",
                        false).apply();
                tipDialog.dismiss();
            }
        });

    }

    /**
     * 设置回调接口
     */
    public void setScanCallback(ScanResultCallback callback) {
        this.scanCallback = callback;
    }

    /**
     * 设置取景框大小
     */
    public void setViewSize(int viewSize) {
        this.viewSize = viewSize;
    }

    /**
     * 扫描和界面初始化
     */
    public void initScanner() {
        // Looks up its views in rootView, so that field must already hold the inflated layout, as
        // onCreateView ensures by inflating before calling this.
        autoScanView = rootView
                .findViewById(R.id.fragment_add_camera_smart_config_rl_auto_scan);
        autoScanView.setVisibility(View.VISIBLE);
        cameraManager = new CameraManager(getActivity());
        Logger.debug("init CameraManager end!");
        // camera view finder
        viewfinderView = (ViewfinderView) rootView
                .findViewById(R.id.fragment_add_camera_smart_config_viewfinder_view);
        viewfinderView.clearResultBitmap();
        // preview view
        textureView = (TextureView) rootView.findViewById(R.id.fragment_add_camera_smart_config_center_tv);
        // The same small-margin dimension is used as both left and top margin, offsetting the
        // viewSize by viewSize frame from the top-left corner of its parent.
        int mClipRectLeft = (int) getResources().getDimension(R.dimen.camera_item_small_margin_left);
        FrameLayout center_sv = (FrameLayout) rootView.findViewById(R.id.fragment_add_camera_smart_config_center_sv);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(viewSize, viewSize);
        layoutParams.leftMargin = mClipRectLeft;
        layoutParams.topMargin = mClipRectLeft;
        center_sv.setLayoutParams(layoutParams);
        // Any exception from startScan is handled by showing the permission-denied toast and
        // logging the message; the method does not abort and still records the smart-config flag
        // and requests permissions.
        try {
            cameraManager.startScan(textureView, this);
        } catch (Exception e) {
            PermissionUtils.showPermissionDeniedToast(getActivity(), 2);
            Logger.debug("startScan fail!" + e.getMessage());
        }
        // 当前启动二维码扫描
        PreferenceStore.getInstance(getActivity(),
                "GeneralInfo")
                .putBoolean(
                        ".CurrentSetUpIsSmartConfig",
                        true).apply();
        boolean doAuto = AppConfig.isAutoTest;
        // Runs after the scan start attempt, so a start failure does not prevent the camera
        // permission request.
        PermissionUtils.requestPermissionsIfNeeded(getActivity(), PermissionUtils.CAMERA_PERMISSIONS, 2);
    }

    @Override
    public void onDecode(Result result, Bundle bundle) {
        String msg = result.getText();
        Logger.debug("result string is" + msg);
        // An empty decoded text is not forwarded; only a short toast is shown.
        if (msg.equals("")) {
            UiUtils.showToast(getActivity(), "Scan failed!", Toast.LENGTH_SHORT);
        } else {
            // A successful decode closes any tip dialog still open before the result goes to the
            // callback.
            if (tipDialog != null) {
                tipDialog.dismiss();
                tipDialog = null;
            }
            scanCallback.onScanResult(msg);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Switches the window to a translucent pixel format before the camera preview layout is
        // inflated.
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
        rootView = inflater.inflate(
                R.layout.fragment_add_camera_smart_config, container, false);
        // Scanner setup runs each time a view is created, so every new view gets a fresh
        // CameraManager.
        initScanner();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cameraManager is null only if no view was ever created; otherwise it is released when
        // the fragment is destroyed.
        if (cameraManager != null) {
            cameraManager.release();
        }
        // Clears every pending callback and message on handler, so nothing posted there runs after
        // destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the camera when the view goes away; onDetach stops it again if it still exists.
        cameraManager.stop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.debug("onDetach");
        if (cameraManager != null) {
            cameraManager.stop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (cameraManager != null) {
            // Pauses the camera while the fragment is not resumed; onResume resumes it.
            cameraManager.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cameraManager != null) {
            cameraManager.resume();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
