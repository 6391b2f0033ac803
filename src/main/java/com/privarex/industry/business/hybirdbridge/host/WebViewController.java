/*
 * Hosts a hybrid web page inside an Activity. createView inflates the layout, sets up a CLXWebView
 * with progress and file-chooser clients, wires a title bar and a HybridBridge, then loads the
 * page given earlier through setParams. Calls from page script arrive through HybridBridgeImpl and
 * the uiProtocol callbacks, which navigate the WebView, open other activities, show the scan UI,
 * adjust brightness and answer parameter requests. setParams must run before createView, and the
 * Context must be an Activity because many paths cast it. The host forwards onActivityResult,
 * onKeyDown, onResume and onDestroy so that picker, Wi-Fi and back-key events reach the page.
 */
package com.privarex.industry.business.hybirdbridge.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.privarex.cljsbridge.protocol.H5Protocol;
import com.privarex.cljsbridge.protocol.RequestData;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.R;
import com.privarex.industry.business.adddevice.DHWebActivity;
import com.privarex.industry.business.adddevice.helper.DeviceSetupReporter;
import com.privarex.industry.business.adddevice.fragment.AddDeviceQrScanFragment;
import com.privarex.industry.business.adddevice.fragment.CancelDialogFragment;
import com.privarex.industry.business.hybirdbridge.CLXWebView;
import com.privarex.industry.business.hybirdbridge.CLXWebViewClient;
import com.privarex.industry.business.hybirdbridge.adapter.TitleBarController;
import com.privarex.industry.business.hybirdbridge.aplink.AddWiredDeviceHandler;
import com.privarex.industry.business.hybirdbridge.protocol.HybridBridgeImpl;
import com.privarex.industry.business.hybirdbridge.protocol.HybridUiProtocol;
import com.privarex.industry.business.hybirdbridge.util.BridgeDataConverter;
import com.privarex.industry.business.hybirdbridge.util.HyBirdLog;
import com.privarex.industry.ui.h5.TitleBarListener;
import com.privarex.industry.ui.h5.picker.ImageChooser;
import com.privarex.industry.ui.h5.webview.FileChooserChromeClient;
import com.privarex.industry.util.PermissionUtils;
import com.privarex.industry.util2.Navigator;
import com.v2.clsdk.CloudConfig;
import com.v2.clsdk.util.FlowUtils;
import com.v2.clsdk.util.LocaleUtils;
import com.example.permissionlib.PermissionCallback;
import com.example.permissionlib.PermissionManager;
import app.cloud.manager.CloudManager;
import f.o.a.session.SessionDef;
import lanrenix.BridgeResponder;
import lanrenix.HybridBridge;
import lanrenix.HybridMessage;

import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewController extends AbstractWebController {
    private View rootView;
    private ImageChooser imageChooser;
    /**
     * Request code for the system Wi-Fi settings screen opened by goRootWIFI. When that result
     * returns, onActivityResult triggers the bridge's currentWIFI handler whatever the result code
     * is.
     */
    public static final int REQUEST_WIFI = 10;
    /**
     * Null until createView runs. Nearly every uiProtocol callback dereferences it, so those
     * callbacks are only valid after createView.
     */
    protected CLXWebView webView;
    /**
     * Set by setParams. createView reads pageInfo.bundle without a null check, so setParams must
     * come first.
     */
    private PageInfo pageInfo;
    private Context context;
    private HybridBridgeImpl hybridBridge;
    /**
     * Wraps webView and hybridBridge. It is built in createView and cleared in onDestroy, so
     * getBridge and onResume see null outside that window.
     */
    private HybridBridge bridge;
    private TitleBarController titleBarController;
    private FragmentManager fragmentManager;
    private ProgressBar progressBar;

    private FileChromeClient chromeClient;
    /**
     * Value from setSrcId. It is returned by getOperationSrcId and passed to the purchase screen.
     */
    private String srcId;
    /**
     * System brightness value saved by a "high" adjustScreen request. -1 means nothing has been
     * saved yet, so a "normal" request at that point leaves brightness alone.
     */
    private int savedBrightness = -1;
    /**
     * Both levels are compared case-insensitively in adjustScreen; any other luminanceLevel leaves
     * brightness unchanged.
     */
    private static final String LUMINANCE_HIGH = "high";
    private static final String LUMINANCE_NORMAL = "normal";

    public WebViewController(Context context, FragmentManager mFragmentManager) {
        this.context = context;
        this.fragmentManager = mFragmentManager;
    }


    /**
     * Enables DOM storage and Web SQL databases. Before KitKat the database path must be set by
     * hand. From KitKat on, LOAD_CACHE_ELSE_NETWORK makes the WebView use cached resources even
     * when expired, and go to the network only when nothing is cached.
     */
    private void configureWebSettings() {
        WebSettings ws = webView.getSettings();
        ws.setDomStorageEnabled(true);
        ws.setDatabaseEnabled(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            ws.setDatabasePath("/data/data/"
                    + context.getPackageName() + "/databases/");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
    }

    /**
     * Callbacks the bridge invokes for page script. Most take a JSON request string parsed by
     * H5Protocol and return silently when it does not parse.
     */
    HybridUiProtocol uiProtocol = new HybridUiProtocol() {
        @Override
        public HybridBridge getBridge() {
            return bridge;
        }

        // Loads the request into this same WebView. Type "post" posts getNextPostData as bytes in
        // the platform default charset, "get" loads the URL, and any other type loads nothing; a
        // theme in the request is applied in every case.
        @Override
        public void newPage(String json) {

            RequestData data = H5Protocol.parseRequest(json);
            if (data == null)
                return;
            if ("post".equalsIgnoreCase(data.getType())) {
                webView.postUrl(data.getUrl(), data.getNextPostData().getBytes());
            } else if ("get".equalsIgnoreCase(data.getType())) {
                webView.loadUrl(data.getUrl());
            }

            if (data.getTheme() != null) {
                titleBarController.applyTheme(data.getTheme(), false);
            }
        }

        @Override
        public void sendMsg(String json) {
            webView.send(json);
        }


        // Confirmation dialog before leaving the flow. OK dismisses it, flushes pending setup
        // reports and then finishes the Activity through closePage; Cancel only dismisses it.
        @Override
        public void showCancelAlert() {
            CancelDialogFragment.Builder fragmentBuilder = new CancelDialogFragment.Builder(fragmentManager);

            fragmentBuilder.setContent(context.getString(R.string.add_camera_exit_warning))
                    .setTitle(context.getString(R.string.common_uh_oh))
                    .setPositiveButton(context.getString(R.string.common_btn_ok), new CancelDialogFragment.ButtonClickListener() {
                        @Override
                        public void onClick(DialogFragment dialogFragment) {
                            dialogFragment.dismiss();
                            DeviceSetupReporter.flushPending();
                            closePage(null);
                        }
                    })
                    .setNegativeButton(context.getString(R.string.common_btn_cancel), new CancelDialogFragment.ButtonClickListener() {
                        @Override
                        public void onClick(DialogFragment dialogFragment) {
                            dialogFragment.dismiss();
                        }
                    })
                    .show();
        }

        // Sets the title bar text from data.title. A request without a data object is ignored, and
        // a data object without title gives an empty title because optString returns an empty
        // string.
        @Override
        public void setPageTitle(String json) {
            RequestData data = H5Protocol.parseRequest(json);
            if (data == null)
                return;

            JSONObject dataJson = data.getData();
            if (dataJson != null) {
                titleBarController.setTitle(dataJson.optString("title"));
            }
        }

        // A URL containing the add-mode-list path opens the native add-mode screen and stops
        // there. Any other URL opens in a new DHWebActivity, with the URL, the next post data and
        // the theme serialized as JSON text passed as extras.
        @Override
        public void openPage(String json) {
            RequestData data = H5Protocol.parseRequest(json);
            if (data == null)
                return;

            String url = data.getUrl();

            if (url.contains("rn/deviceAddV3/addModeList")) {
                //not use webview to load it, use the native page directly.
                Intent intent = Navigator.createAddModeListIntent(context);
                context.startActivity(intent);
                return;
            }

            String theme = (data.getTheme() == null) ? null : data.getTheme().toString();
            //use the DHWebActivity to open it.
            Intent intent = new Intent(context, DHWebActivity.class);
            intent.putExtra("..url", url);
            intent.putExtra("..WebViewPostData", data.getNextPostData());
            intent.putExtra("..WebViewThemeData", theme);
            context.startActivity(intent);
        }

        @Override
        public String getOperationSrcId() {
            return srcId;
        }

        // Steps back in WebView history when possible; on the first page it finishes the Activity
        // instead. The JSON argument is not read.
        @Override
        public void returnPage(String json) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                uiProtocol.closePage(null);
            }
        }

        // Opens the purchase screen for srcId only when the request carries a data object; the
        // object's contents are not read.
        @Override
        public void toPurchase(String json) {
            RequestData data = H5Protocol.parseRequest(json);
            if (json == null)
                return;

            JSONObject dataJson = data.getData();
            if (dataJson == null) {
                return;
            }

            Intent intent = Navigator.createPurchaseIntent(context, srcId, 0);
            context.startActivity(intent);
        }

        @Override
        public void goBuyServiceTrial(String json) {
        }

        // Finishes the hosting Activity, so context must be an Activity or the cast fails. The
        // argument is unused, which is why internal callers pass null.
        @Override
        public void closePage(String json) {
            Activity activity = (Activity) context;
            activity.finish();
        }

        // Sends the ".closeAllWeb" action through LocalBroadcastManager, which delivers only to
        // receivers registered with it in this app process. Nothing here closes this page
        // directly.
        @Override
        public void closeAllPages(String json) {
            Intent intent = new Intent(".closeAllWeb");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        @Override
        public void closeToPage(String json) {
            //Currently not supported.

        }

        // Requests the camera permission. On grant it places a scan fragment in lay_scan_content
        // with a top margin of the given fraction of screen height: 0.25 on a 2000-pixel-high
        // display gives 500 pixels. On denial it shows a toast.
        @Override
        public void setUpScanUI(AddWiredDeviceHandler.MacScanListener listener, float topMarginPercentage) {
            PermissionManager.getInstance().addCallback(new PermissionCallback() {
                @Override
                public void onPermissionResult(String permission, boolean isGranted, boolean shouldShowRequestPermissionRationale) {
                    // The callback handles a single outcome: after grant or denial it removes
                    // itself from the PermissionManager.
                    if (isGranted) {
                        DisplayMetrics dm = new DisplayMetrics();
                        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
                        int deskHeight = dm.heightPixels;
                        int width = dm.widthPixels;
                        View laySenCon = rootView.findViewById(R.id.lay_scan_content);
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) laySenCon.getLayoutParams();
                        params.topMargin = (int) (deskHeight * topMarginPercentage);
                        laySenCon.setLayoutParams(params);
                        AddDeviceQrScanFragment scanFragment = new AddDeviceQrScanFragment();
                        // The first scan result removes the fragment and then passes the code to
                        // the listener.
                        scanFragment.setScanCallback(new AddDeviceQrScanFragment.ScanResultCallback() {
                            @Override
                            public void onScanResult(String code) {
                                fragmentManager.beginTransaction().remove(scanFragment).commitAllowingStateLoss();
                                listener.onMacScanned(code);
                            }
                        });
                        // commitAllowingStateLoss lets the transaction proceed even after the
                        // Activity saved its state. The commit runs asynchronously, so setViewSize
                        // is called before the fragment is attached. The view size is 60% of
                        // screen width: 1080 pixels gives 648.
                        fragmentManager.beginTransaction().replace(R.id.lay_scan_content, scanFragment).commitAllowingStateLoss();
                        scanFragment.setViewSize((int) (width * 0.6f));
                    } else {
                        PermissionUtils.showPermissionDeniedToast(context, 2);
                    }
                    //release
                    PermissionManager.getInstance().removeCallback(this);
                }
            }).request((Activity) context, "android.permission.CAMERA");
        }

        @Override
        public String getScreenName() {
            return null;
        }

        @Override
        public boolean isChangeWiFiMode() {
            return false;
        }

        // Answers the page's parameter request by filling a map and handing it to the responder.
        // With no responder or no prior setParams it only logs. deviceId comes from ".src" and
        // token from ".cloudtoken" in the bundle; both are null when no bundle was given.
        @Override
        public void getPageParams(BridgeResponder methods) {
            if (methods == null || pageInfo == null) {
                HyBirdLog.log("getPageParams methods:" + methods + ",data:" + pageInfo);
                return;
            }

            HashMap<String, Object> param = new HashMap<>();
            param.put("deviceId", pageInfo.bundle == null ? null : pageInfo.bundle.getString(".src"));
            param.put("appName", IPCamApplication.getAppContext().getResources().getString(R.string.app_name));
            // API level 30, for example, gives "android_30".
            String osVersion = "android_" + Build.VERSION.SDK_INT;
            param.put("bundleId", "com.example.viewer");
            param.put("appVersion", "2.1000.7.184");
            param.put("productKey", CloudConfig.getProductKey());
            param.put("osVersion", osVersion);
            String token;
            if (pageInfo.bundle != null) {
                token = pageInfo.bundle.getString(".cloudtoken");
            } else {
                token = null;
            }
            param.put("token", token);
            param.put("lang", LocaleUtils.getLocale());
            param.put("username", CloudManager.getInstance().getAccount());
            param.put("hemuToken", null);
            param.put("protocolVersion", "9");
            param.put("fromResourceId", SessionDef.getDeviceUuid(IPCamApplication.getAppContext()));
            param.put("flowInfo", FlowUtils.buildFlowInfo(IPCamApplication.getAppContext()));
            // Zone ID of the device's default time zone, for example "America/New_York".
            String timezone = TimeZone.getDefault().getID();
            param.put("phoneTimeZone", timezone);
            // channelNo is sent only when a bundle exists and the value is not "-1". For example,
            // "2" is added, while "-1" leaves the key out of the map rather than setting it to
            // null.
            if (pageInfo.bundle != null && pageInfo.channelNo != null) {
                String channelNo = pageInfo.channelNo;
                String defaultChannelNo = "-1";
                if (!channelNo.equals(defaultChannelNo)) {
                    param.put("channelNo", channelNo);
                }
            }

            // A missing bundle makes this null even when pageInfo.parentDeviceId is set; the key
            // is put in either case.
            String parentDeviceId = null;
            if (pageInfo.bundle != null) {
                parentDeviceId = pageInfo.parentDeviceId;
            }
            param.put("parentDeviceId", parentDeviceId);

            // A JSONException from the responder is printed and swallowed, so the page receives no
            // parameters.
            try {
                methods.getPageParams(param);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Applies data.luminanceLevel and data.alwaysOn. "high" saves the system brightness
        // setting and sets the window to full brightness; "normal" restores the saved value if
        // there is one. The system setting is read rather than the window override, so a second
        // "high" still saves the original level.
        @Override
        public void adjustScreen(String json) {
            RequestData data = H5Protocol.parseRequest(json);
            if (data == null)
                return;

            JSONObject dataJson = data.getData();
            if (dataJson == null) {
                return;
            }
            String luminanceLevel = dataJson.optString("luminanceLevel");
            // optBoolean defaults to false, so any request without alwaysOn clears keep-screen-on.
            boolean alwaysOn = dataJson.optBoolean("alwaysOn");

            if (LUMINANCE_HIGH.equalsIgnoreCase(luminanceLevel)) {
                savedBrightness = getScreenBrightness();
                setScreenBrightness(255);
            } else if (LUMINANCE_NORMAL.equalsIgnoreCase(luminanceLevel)) {
                if (savedBrightness >= 0) {
                    setScreenBrightness(savedBrightness);
                }
            }
            setKeepScreenOn(alwaysOn);
        }

        // Applies the request's data object as the theme, passing false as the second argument,
        // unlike the initial theme in createView, which passes true.
        @Override
        public void setTheme(String json) {
            RequestData data = H5Protocol.parseRequest(json);
            if (data == null)
                return;
            titleBarController.applyTheme(data.getData(), false);
        }

        // Handled the same way as newPage: the URL loads into this WebView, whereas openPage
        // starts a new Activity.
        @Override
        public void pushPage(String json) {
            RequestData data = H5Protocol.parseRequest(json);
            if (data == null)
                return;

            if ("post".equalsIgnoreCase(data.getType())) {
                webView.postUrl(data.getUrl(), data.getNextPostData().getBytes());
            } else if ("get".equalsIgnoreCase(data.getType())) {
                webView.loadUrl(data.getUrl());
            }

            if (data.getTheme() != null) {
                titleBarController.applyTheme(data.getTheme(), false);
            }
        }
    };

    @Override
    public void setSrcId(String srcId) {
        this.srcId = srcId;
    }

    /**
     * Chrome client that drives the progress bar and answers file-input requests by launching
     * ImageChooser. The chosen result comes back through onActivityResult and is handed to
     * onFileChosen.
     */
    class FileChromeClient extends FileChooserChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setProgress(newProgress);
        }

        @Override
        public void openFileChooser() {
            super.openFileChooser();
            // Created on the first file request and reused afterwards, so onActivityResult reaches
            // the same instance that started the picker.
            if (imageChooser == null) {
                imageChooser = new ImageChooser((Activity) context);
            }
            imageChooser.pickImage();
        }
    }

    /**
     * The host must forward its results here. A picker result goes to the chrome client and
     * returns early; a REQUEST_WIFI result triggers the bridge's currentWIFI handler with no
     * message.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 16: result of the image picker started by the file chooser
        if (requestCode == ImageChooser.REQUEST_CODE_CHOOSE && imageChooser != null) {
            // chromeClient exists only after createView, so a picker result arriving earlier is
            // dropped.
            if (chromeClient != null) {
                chromeClient.onFileChosen(imageChooser.onActivityResult(requestCode, resultCode, data));
            }
            return;
        }
        if (requestCode == WebViewController.REQUEST_WIFI) {
            HybridMessage msg = new HybridMessage();
            msg.methodName = "currentWIFI";
            hybridBridge.currentWIFI(null);
        }
    }

    /**
     * Order matters here. Settings and clients are installed before any load. getBridge returns
     * null until bridge is built from webView and hybridBridge. The page loads last, once the
     * title bar and bridge are wired.
     */
    @Override
    public View createView(ViewGroup viewParent) {
        rootView = LayoutInflater.from(context).inflate(R.layout.activity_hybird, viewParent, false);
        webView = rootView.findViewById(com.privarex.qlsvms.R.id.js_webview_bwv_content);

        configureWebSettings();

        progressBar = rootView.findViewById(R.id.pb_loading);
        webView.setWebViewClient(new WebClient(progressBar, webView));

        chromeClient = new FileChromeClient();
        webView.setWebChromeClient(chromeClient);

        View topBarView = rootView.findViewById(R.id.rl_top_bar);
        View topBarViewAnchor = rootView.findViewById(R.id.layTitleAnchor);
        titleBarController = new TitleBarController(context, uiProtocol);
        titleBarController.bindViews(webView, topBarView, topBarViewAnchor);

        // Reads pageInfo.bundle directly, so setParams must precede createView. goRootWIFI opens
        // system Wi-Fi settings for the REQUEST_WIFI result. setPageTitle keeps the base behaviour
        // and also updates the title bar. setTheme replaces the base behaviour and only themes the
        // title bar.
        hybridBridge = new HybridBridgeImpl(context, pageInfo.bundle, uiProtocol, null) {
            @Override
            public void goRootWIFI(HybridMessage recievedMsg) {
                ((Activity) context).startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), REQUEST_WIFI);
            }

            @Override
            public void setPageTitle(HybridMessage recievedMsg) {
                super.setPageTitle(recievedMsg);
                JSONObject data = BridgeDataConverter.toJsonObject(recievedMsg);
                if (data != null) {
                    titleBarController.setTitle(data.optString("title"));
                }
            }

            @Override
            public void setTheme(HybridMessage recievedMsg) {
                JSONObject data = BridgeDataConverter.toJsonObject(recievedMsg);
                if (data != null) {
                    titleBarController.applyTheme(data, false);
                }
            }
        };
        bridge = new HybridBridge(webView, hybridBridge);
        // JSON events from the title bar go to the page and are logged. Back steps through history
        // or closes the page, and close always finishes the Activity.
        titleBarController.setListener(new TitleBarListener() {
            @Override
            public void onJsonEvent(String json) {
                webView.send(json);
                HyBirdLog.log(json);
            }

            @Override
            public void onBackPressed() {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    uiProtocol.closePage(null);
                }
            }

            @Override
            public void onCloseClicked() {
                uiProtocol.closePage(null);
            }
        });
        if (pageInfo != null) {
            // The second argument is DateUtils.DAY_IN_MILLIS, which is 86,400,000 ms.
            webView.enableCache(pageInfo.offlineCache, DateUtils.DAY_IN_MILLIS, pageInfo.postData);
            if (!TextUtils.isEmpty(pageInfo.url) && pageInfo.url.startsWith("file://")) {
                webView.loadUrl(pageInfo.url);
            } else {
                webView.postUrl(pageInfo.url,
                        TextUtils.isEmpty(pageInfo.postData) ? null : pageInfo.postData.getBytes());
            }

            titleBarController.setTitle(pageInfo.title);
            // Theme text must parse as a JSON object; malformed text is printed and skipped, so
            // the title bar gets no initial theme.
            if (!TextUtils.isEmpty(pageInfo.themeData)) {
                try {
                    titleBarController.applyTheme(new JSONObject(pageInfo.themeData), true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return rootView;
    }


    /**
     * Only stores the values, which take effect when createView runs; calling it again afterwards
     * does not reload the page.
     */
    @Override
    public void setParams(Bundle bundles, String url, String postData, String title, String theme, boolean bOfflineCache, String channelNo, String parentDeviceId) {
        pageInfo = new PageInfo(bundles, url, postData, title, theme, bOfflineCache, channelNo, parentDeviceId);
    }

    /**
     * Clearing bridge makes onResume and getBridge inert once the page is destroyed.
     */
    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        if (hybridBridge != null) {
            hybridBridge.onDestroy();
        }
        bridge = null;
    }

    /**
     * Back is consumed only after createView has built the title bar, and it is delegated to the
     * title bar controller. Other keys, and back before createView, return false so the host
     * handles them.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (titleBarController != null) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                titleBarController.onBackPressed();
                return true;
            }
        }
        return false;
    }

    /**
     * On every resume after createView, while the bridge has a responder, calls its reload with
     * "0". A JSONException is printed and ignored.
     */
    @Override
    public void onResume() {
        if (bridge != null && bridge.methods != null) {
            try {
                bridge.methods.reload("0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the system brightness setting, not this window's override, and falls back to 100 when
     * the setting is missing.
     */
    public int getScreenBrightness() {
        int screenBrightness = 100;
        try {
            screenBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return screenBrightness;
    }

    /**
     * Adds or clears FLAG_KEEP_SCREEN_ON on the Activity window, which affects the screen only
     * while that window is visible.
     */
    public void setKeepScreenOn(boolean alwaysOn) {
        if (alwaysOn) {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Maps a 0–255 value to the window's 0–1 brightness override. -1 removes the override, and
     * other values at or below 0 become 1. For example, 255 gives 1.0, 128 gives about 0.502, and
     * 0 gives about 0.0039.
     */
    public void setScreenBrightness(int value) {
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (value == -1) {
            layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            float brightness = value <= 0 ? 1 : value;
            layoutParams.screenBrightness = brightness / 255f;
        }
        window.setAttributes(layoutParams);
    }

    /**
     * Holds the setParams arguments until createView loads the page and getPageParams reports
     * them.
     */
    class PageInfo {
        public Bundle bundle;
        public String url;
        public String postData;
        public String title;
        public String themeData;
        public boolean offlineCache;
        public String channelNo;
        public String parentDeviceId;

        public PageInfo(Bundle bundle, String url, String postData, String title, String themeData, boolean bOfflineCache, String channelNo, String parentDeviceId) {
            this.bundle = bundle;
            this.url = url;
            this.postData = postData;
            this.title = title;
            this.themeData = themeData;
            this.offlineCache = bOfflineCache;
            this.channelNo = channelNo;
            this.parentDeviceId = parentDeviceId;
        }
    }

    /**
     * Shows the progress view when a page starts and hides it when a page finishes, after
     * CLXWebViewClient's own handling.
     */
    class WebClient extends CLXWebViewClient {
        View progressView;

        WebClient(View progressView, CLXWebView bridgeWebView) {
            super(bridgeWebView);
            this.progressView = progressView;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            progressView.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
            progressView.setVisibility(View.VISIBLE);
        }
    }
}
