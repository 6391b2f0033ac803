/*
 * Runs the web-based add-device flow and links the page to DeviceAddController. Each JS call
 * reaches handleJsCall and is dispatched by the controller, which answers through the
 * AddDeviceListener methods here: it can open the QR scan overlay, select a device, show the
 * cancel alert or finish. Network availability changes from NetworkManager are passed on to the
 * controller. onCreate builds the controller that handleJsCall, onActivityResult and onDestroy
 * use, and onPostCreate then binds the web view. The location prompt is split across calls:
 * onRetry raises a flag, onResume shows the dialog, and the settings screen's result (request code
 * 10) goes back to the controller.
 */
package com.privarex.industry.business.adddevice;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.privarex.cljsbridge.BridgeFunction;
import com.privarex.industry.R;
import com.privarex.industry.business.adddevice.contract.AddDeviceListener;
import com.privarex.industry.business.adddevice.helper.CheckIdManager;
import com.privarex.industry.business.adddevice.helper.DeviceSetupReporter;
import com.privarex.industry.business.adddevice.fragment.AddDeviceQrScanFragment;
import com.privarex.industry.business.adddevice.fragment.CancelDialogFragment;
import com.privarex.industry.util.PermissionUtils;
import com.privarex.industry.network.NetworkManager;
import com.privarex.industry.ui.h5.BaseH5Activity;
import com.privarex.industry.ui.h5.webview.JSCLBridgeWebView;
import com.privarex.industry.util2.Navigator;
import com.privarex.industry.util2.UiUtils;

import java.util.List;

import org.json.JSONObject;

public class DHWebActivity extends BaseH5Activity implements AddDeviceListener, NetworkManager.NetworkListener {

    /**
     * Null until onPostCreate finds it in the layout, so appendUserAgentVersion and onDeviceId
     * need onPostCreate to have run.
     */
    private JSCLBridgeWebView webView;
    /**
     * Read once from the launch intent; the controller reads it through isChangeWiFiMode when it
     * reports the start of a setup.
     */
    private boolean changeWifiMode;
    /**
     * Starts as the launch intent's ".src" extra and is replaced by onDeviceSelected when a QR
     * scan yields a single MAC.
     */
    private String srcId;
    private DeviceAddController deviceAddController;
    /**
     * When set, onDestroy sends the ".showLoginFragmentAfterAds" local broadcast after this screen
     * closes.
     */
    private boolean showLoginAfterAds;
    private boolean locationPromptPending;

    /**
     * Extends the web view's user agent with an app-type tag and the installed version name. The
     * new string is set only after the whole concatenation succeeds, so if the version lookup
     * throws, the user agent stays unchanged and the exception is only printed.
     */
    public void appendUserAgentVersion() {
        String userAgent = null;
        try {
            userAgent = webView.getSettings().getUserAgentString();
            userAgent += ";AppType/PrivarexVmsAndroid AppVersion/" + getAppVersion();
            webView.getSettings().setUserAgentString(userAgent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getAppVersion() throws Exception {
        return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
    }

    @Override
    public boolean openPage(String url, String themeData, String postData) {
        // Each page opens in a new activity built by Navigator; this method always reports true.
        startActivity(Navigator.createWebIntent(this, url, themeData, postData));
        return true;
    }

    @Override
    public void onDeviceId(String id) {
        webView.send(id);
    }

    @Override
    public void onNetworkChanged(boolean available) {
        // The controller is absent until onCreate builds it, hence the null check; it passes
        // availability on to the current add-way presenter.
        if (deviceAddController != null) {
            deviceAddController.notifyConnected(available);
        }
    }

    @Override
    public void onRetry() {
        // the location prompt is shown on the next onResume
        locationPromptPending = true;
    }

    @Override
    public String getOperationSrcId() {
        return srcId;
    }

    @Override
    public void onFinish() {
        // Pending setup reports are flushed before closing, the same as the exit dialog's OK
        // button does.
        DeviceSetupReporter.flushPending();
        finish();
    }

    @Override
    public boolean isChangeWiFiMode() {
        return changeWifiMode;
    }

    @Override
    public void onDeviceSelected(String srcId) {
        this.srcId = srcId;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The controller only reacts to request code 10, the location settings screen opened from
        // onResume.
        if (deviceAddController != null) {
            deviceAddController.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        // Every finish, from either exit path, returns RESULT_OK to the caller with an intent
        // carrying this action string.
        setResult(RESULT_OK, new Intent(".ResultActionPrivarexService"));
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void showExitConfirmDialog() {
        new CancelDialogFragment.Builder(getSupportFragmentManager())
                .setContent(getString(R.string.add_camera_exit_warning))
                .setTitle(getString(R.string.common_uh_oh))
                .setPositiveButton(getString(R.string.common_btn_ok), new CancelDialogFragment.ButtonClickListener() {
                    @Override
                    public void onClick(DialogFragment dialog) {
                        dialog.dismissAllowingStateLoss();
                        DeviceSetupReporter.flushPending();
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.common_btn_cancel), new CancelDialogFragment.ButtonClickListener() {
                    @Override
                    public void onClick(DialogFragment dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    protected boolean handleJsCall(JSONObject userData, BridgeFunction retCall) {
        // The base handler runs first, but its result is discarded; the return value is the
        // controller's, which is true only when the current add-way presenter consumed the call.
        super.handleJsCall(userData, retCall);
        return deviceAddController.handleUserData(userData, retCall);
    }

    @Override
    public void showCancelAlert() {
        showExitConfirmDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // All three extras are read before the controller is created, so isChangeWiFiMode and
        // getOperationSrcId already hold launch values when the first JS call arrives.
        changeWifiMode = getIntent().getBooleanExtra(".IS_CAMERA_CHANGE_WIFI", false);
        showLoginAfterAds = getIntent().getBooleanExtra(".showLoginFragmentAfterAds", false);
        srcId = getIntent().getStringExtra(".src");
        NetworkManager.addListener(this);
        CheckIdManager.getInstance().fetchCheckId();
        deviceAddController = new DeviceAddController(this, this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with addListener in onCreate; release then destroys presenters and
        // cancels the gateway fetch and network checker.
        NetworkManager.removeListener(this);
        deviceAddController.release();
        if (showLoginAfterAds) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(".showLoginFragmentAfterAds"));
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The view is looked up here rather than in onCreate because it exists only once the base
        // class has set the content.
        webView = (JSCLBridgeWebView) findViewById(com.privarex.qlsvms.R.id.js_webview_bwv_content);
        appendUserAgentVersion();
    }

    /**
     * Positions the scan container and, once camera permission is granted, shows the QR scan
     * fragment in it. offset is a fraction of screen height: on a 2000-pixel-tall screen, 0.5
     * gives a 1000-pixel top margin. The fragment's view size is 60% of screen width, e.g. 648 on
     * a 1080-pixel-wide screen.
     */
    @Override
    public void onProgress(final BridgeFunction retCall, float offset) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;
        View fragContainer = findViewById(R.id.lay_scan_content);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) fragContainer.getLayoutParams();
        final int sWidth = (int) (0.6f * screenWidth);
        params.topMargin = (int) (screenHeight * offset);
        fragContainer.setLayoutParams(params);
        checkPermissions(new String[]{Manifest.permission.CAMERA}, new BaseH5Activity.PermissionListener2() {
            @Override
            public void onPermissionsDenied(List<String> denied) {
                // On denial no fragment is shown and nothing is sent back to the page.
                PermissionUtils.showPermissionDeniedToast(DHWebActivity.this, 2);
            }

            @Override
            public void onPermissionsGranted() {
                final AddDeviceQrScanFragment scanFragment = new AddDeviceQrScanFragment();
                scanFragment.setScanCallback(new AddDeviceQrScanFragment.ScanResultCallback() {
                    @Override
                    public void onScanResult(String srcID) {
                        // The fragment is removed before its result is handed on; the controller
                        // then answers the page through retCall.
                        getSupportFragmentManager().beginTransaction().remove(scanFragment).commitAllowingStateLoss();
                        deviceAddController.handleQrcodeResult(srcID, retCall);
                    }
                });

                getSupportFragmentManager().beginTransaction().replace(R.id.lay_scan_content, scanFragment).commitAllowingStateLoss();
                // The width computed above is applied to the fragment after its transaction is
                // queued.
                scanFragment.setViewSize(sWidth);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the dialog is built, so returning from the settings screen
        // does not show it again.
        if (locationPromptPending) {
            locationPromptPending = false;
            UiUtils.createDialogBuilder(this)
                    .setMessage(getResources().getString(R.string.location_open_tip))
                    .setPositiveButtonRes(R.string.common_btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // Request code 10 must match the one
                            // DeviceAddController.handleActivityResult checks, which then offers a
                            // "currentWIFI" request to the add-way presenter.
                            startActivityForResult(intent, 10);
                        }
                    })
                    .setNegativeButtonRes(R.string.common_btn_cancel, null)
                    .create()
                    .show();
        }
    }
}
