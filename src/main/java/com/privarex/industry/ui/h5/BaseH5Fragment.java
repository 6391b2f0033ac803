/*
 * Shows a web page in a JSCLBridgeWebView under a title bar, taking its url, post data, load type,
 * title, theme and flags from the fragment arguments in onCreateView. Each message from the page
 * goes through a PageMessageHandler: the purchase presenter sees it first, then it either starts
 * the purchase flow or goes to the host activity's handleJsCall, and only when that returns false
 * to the ScreenController. Host behaviour comes from BaseH5Activity hooks through instanceof
 * checks, and any other host gets fixed defaults. Inner web and chrome clients drive the progress
 * bar, title, error and share states and image picking, and onDestroy releases the presenter's
 * receiver and the web view.
 */
package com.privarex.industry.ui.h5;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.privarex.cljsbridge.BridgeFunction;
import com.privarex.cljsbridge.protocol.H5Protocol;
import com.privarex.cljsbridge.protocol.PayResult;
import com.v2.clsdk.common.Logger;
import com.privarex.industry.R;
import com.privarex.industry.network.NetworkManager;
import com.privarex.industry.remote.SmbRequestManager;
import com.privarex.industry.ui.content.ContentActivity;
import com.privarex.industry.ui.h5.picker.ImageChooser;
import com.privarex.industry.ui.h5.purchase.PurchaseH5Presenter;
import com.privarex.industry.ui.h5.purchase.PurchaseView;
import com.privarex.industry.ui.h5.webview.BridgeWebViewClient;
import com.privarex.industry.ui.h5.webview.FileChooserChromeClient;
import com.privarex.industry.ui.h5.webview.JSCLBridgeWebView;
import com.privarex.industry.ui.h5.webview.PageMessageHandler;
import com.privarex.industry.ui.home.MainActivity;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.util2.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseH5Fragment extends Fragment {

    private static final String TAG = "BaseH5Fragment";
    /**
     * Assigned in onCreateView only when shouldUseH5Layout is true; otherwise it stays null, which
     * is why sendToWeb and reloadPage check it.
     */
    protected JSCLBridgeWebView webView;
    /**
     * The inflated layout; findViewInLayout returns null until it is set.
     */
    private View container;
    /**
     * Kept so onActivityResult can hand the picked file to the client that asked for it.
     */
    private H5WebChromeClient chromeClient;
    private ProgressBar progressBar;
    /**
     * Read by H5WebViewClient.onPageFinished and set from the arguments in onCreateView after
     * loading has started.
     */
    private boolean showShareButton;

    private Dialog mDialog;
    private ImageChooser mFileChooser;
    private ScreenController mScreenController;
    private TitleBar mTitleBar;
    /**
     * Created by startPurchaseFlow; while non-null it sees every bridge message and gets the first
     * say on URL loads.
     */
    private PurchaseH5Presenter mPageLoader;

    /**
     * A bridge message whose "activity" field equals this value starts the purchase flow.
     */
    private static final String PURCHASE_START_ACTIVITY = "purchaseStart";

    /**
     * The purchase presenter uses this callback to push messages and page requests into the web
     * view and to show a pay-result dialog from onWeixinMissing.
     */
    PurchaseView pageLoaderCallback = new PurchaseView() {

        @Override
        public void setTheme(int theme) {

        }

        @Override
        public void sendMessage(String content) {
            webView.send(content);
        }

        @Override
        public void postUrl(String url, String requestType, String data) {
            Logger.info(TAG,String.format("loadPage:class=[%s],url=[%s]", this, url));
            webView.loadRequest(url,requestType,data);
        }

        @Override
        public void onWeixinMissing() {
            showPayResultDialog(getResources().getString(R.string.dvr_plan_weixin_not_install_et));
        }
    };


    /**
     * Replaces the H5WebViewClient installed by loadWebContent, so progress, error, share and
     * purchase URL handling stop for this web view. Afterwards the title is blank while the
     * history can go back, and titleStr otherwise.
     */
    public void reloadPage(final String url, final String titleStr, final SmbRequestManager.FailCallback failCallback){
        if (webView == null) {
            Logger.error("reloadPage Error");
            return;
        }
        webView.loadUrl(url);
        mTitleBar.setTitle(titleStr);
        TextView tvCancel = findViewInLayout(com.privarex.qlsvms.R.id.iv_jsbridge_activity_close);
        tvCancel.setVisibility(View.GONE);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.info("onPageFinished"+url);
                mTitleBar.setTitle(view.canGoBack()?"":titleStr);

                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Logger.info("onReceivedError");
                // Called on every error the web view reports, including errors for sub-resources
                // of the page.
                failCallback.onFail();
            }
        });
    }

    /**
     * The device id comes from the ".src" argument, so this needs the arguments bundle to be
     * non-null.
     */
    private void startPurchaseFlow() {
        mPageLoader = new PurchaseH5Presenter(getActivity(), pageLoaderCallback);
        mPageLoader.setDeviceId(getArguments().getString(".src"));
    }

    private void loadWebContent(boolean isOfflineCache,String url,String loadType,String postData) {

        // The clients are installed before the load so the first page's progress and title
        // callbacks reach them.
        webView.setWebViewClient(new H5WebViewClient(progressBar,webView));
        chromeClient = new H5WebChromeClient();
        webView.setWebChromeClient(chromeClient);

        webView.enableOffline(isOfflineCache,86400000L,postData);
        // Local files, static pages and GET requests are loaded directly, everything else is posted
        if ((!TextUtils.isEmpty(url) && url.startsWith("file://"))
                || url.endsWith(".html")
                ||url.contains("https://download.vendor.example/product/app/privacyPolicy")
                ||url.contains("https://download.vendor-cn.example/product/app/privacyPolicy_zh.html")
                || (!TextUtils.isEmpty(loadType) && loadType.equalsIgnoreCase("get"))){
            Logger.info(TAG,"get:"+url);
            webView.loadUrl(url);
        }
        else {
            Logger.info(TAG,"post:"+url);
            webView.postUrl(url, TextUtils.isEmpty(postData)?null:postData.getBytes());
        }

        // This handler receives every message that the page sends across the bridge.
        webView.setDefaultHandler(new PageMessageHandler(webView) {

            @Override
            public String getDeviceId() {
                // Answers with the host activity's custom title, or null when the host is not a
                // BaseH5Activity.
                return getPageTitle();
            }

            @Override
            public boolean setTitle(String text) {
                mTitleBar.setTitle(text);
                return false;
            }

            @Override
            public boolean handleMessage(JSONObject userData, BridgeFunction function) {
                // The presenter sees every message, including those then passed to the host or the
                // screen controller.
                if (mPageLoader != null)
                    mPageLoader.handleJsMessage(userData, function);
                if (PURCHASE_START_ACTIVITY.equals(userData.optString("activity")))
                    startPurchaseFlow();
                else if (!handleHostJsCall(userData, function) && mScreenController != null) mScreenController.handleCommand(userData, function);
                return false;
            }

            @Override
            public void cancel() {
                super.cancel();
                // Resets the title bar's default click handling once the page's cancel runs.
                if (mTitleBar != null) mTitleBar.bindDefaultClicks();
            }

            @Override
            public boolean shouldInterceptOpen(String url, String themeData, String postData) {
                Logger.info(TAG,String.format("openPage:class=[%s],url=[%s]", this, url));
                if (getActivity() != null && getActivity() instanceof BaseH5Activity)
                    return ((BaseH5Activity) getActivity()).openPage(url, themeData, postData);
                else return super.shouldInterceptOpen(url, themeData, postData);
            }

            @Override
            public boolean interceptClosePage() {return false;}

            @Override
            public void applyTheme(JSONObject theme) {
                super.applyTheme(theme);
                mTitleBar.applyUserTheme(theme, false);
            }
        });
    }

    /**
     * Uses the same GET-or-POST choice as loadWebContent but checks only the first privacy URL and
     * installs no clients or handler.
     */
    private void loadUrlFromArguments() {

        if (getArguments() == null || webView == null) return;
        String url = getArguments().getString("..url");
        String postData = getArguments().getString("..WebViewPostData");
        String loadType = getArguments().getString("..WebViewLoadType");
        if ((!TextUtils.isEmpty(url) && url.startsWith("file://"))
                || url.endsWith(".html")
                ||url.contains("https://download.vendor.example/product/app/privacyPolicy")
                || (!TextUtils.isEmpty(loadType) && loadType.equalsIgnoreCase("get"))){
            Logger.info(TAG,"get:"+url);
            webView.loadUrl(url);
        }
        else {
            Logger.info(TAG,"post:"+url);
            webView.postUrl(url, TextUtils.isEmpty(postData)?null:postData.getBytes());
        }
    }

    /**
     * Only one dialog is shown at a time, because a previous one is dismissed first. Its OK button
     * sends the page a "payResult" message with code 2 and payment type 2.
     */
    private void showPayResultDialog(final String hint) {

        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = UiUtils.createDialogBuilder(getActivity())
                .setTitle(getResources().getString(R.string.common_info_title))
                .setMessage(hint)
                .setPositiveButton(getResources().getString(R.string.common_btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        PayResult result = new PayResult();
                        result.setActivity("payResult");
                        result.setCode(2);
                        result.setPaymentType(2);
                        webView.send(H5Protocol.buildPayResultData("message", result));
                    }
                }).create();
        mDialog.setCancelable(true);
        mDialog.show();
    }

    /**
     * BaseH5Activity hosts go through close() so subclasses can override it; other hosts are
     * simply finished.
     */
    public void closePage() {
        if (getActivity() != null)
            if (getActivity() instanceof BaseH5Activity) ((BaseH5Activity) getActivity()).close();
            else getActivity().finish();
    }

    public <T extends View> T findViewInLayout(int id) {
        if (container != null) return container.findViewById(id);
        else return null;
    }

    /**
     * Used by the page handler's getDeviceId, and null unless the host is a BaseH5Activity.
     */
    public String getPageTitle() {
        if (getActivity() != null && getActivity() instanceof BaseH5Activity)
            return ((BaseH5Activity) getActivity()).getCustomTitle();
         else return null;
    }

    public boolean handleHostJsCall(JSONObject userData, BridgeFunction function) {
        if (getActivity() != null && getActivity() instanceof BaseH5Activity)
            return ((BaseH5Activity) getActivity()).handleJsCall(userData, function);
        else return false;
    }

    public boolean isNetworkCheckEnabled() {
        if (getActivity() != null && getActivity() instanceof BaseH5Activity)
            return ((BaseH5Activity) getActivity()).isNetworkCheckEnabled();
        else return true;
    }

    /**
     * Always consumes the back key; the title bar listener set in onCreateView goes back in web
     * history when it can, and otherwise closes the page.
     */
    protected boolean handleBackKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            mTitleBar.onBackPressed();
            return true;
        }else return false;
    }

    /**
     * Does nothing unless the fragment is attached; it needs the H5 layout, since it reads the
     * container and the title bar directly.
     */
    public void showOverseasTip() {
        if(!isAdded()) return ;

        TextView mtv_oversea = (TextView) findViewInLayout(R.id.tv_oversea_tip);
        if(mtv_oversea!=null) {
            mtv_oversea.setVisibility(View.VISIBLE);
            mtv_oversea.setText("Coming soon");
        }
        mTitleBar.setTitle(getContext().getString(R.string.minetab_Find));

        View topContainer = container.findViewById(R.id.js_webview_h5_container);
        topContainer.setPadding(0, ScreenUtils.getStatusBarHeight(getActivity()), 0, 0);

        ImageView ivBack = (ImageView) findViewInLayout(com.privarex.qlsvms.R.id.iv_jsbridge_activity_back);
        TextView tvCancel = findViewInLayout(com.privarex.qlsvms.R.id.iv_jsbridge_activity_close);
        tvCancel.setVisibility(View.GONE);
        ivBack.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked image reaches the page only if this fragment started the chooser and a chrome
        // client exists.
        if (requestCode == 0x10 && mFileChooser != null && chromeClient != null)
            chromeClient.onFileChosen(mFileChooser.onActivityResult(requestCode, resultCode, data));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // When false, the default Fragment view is returned and webView, mTitleBar and container
        // all stay null.
        if(!shouldUseH5Layout())
            return super.onCreateView(inflater, container, savedInstanceState);

        mScreenController = new ScreenController(getActivity());
        this.container = inflater.inflate(R.layout.jsbridge_activity_h5, null);
        webView = this.container.findViewById(com.privarex.qlsvms.R.id.js_webview_bwv_content);
        // Set before any load so the network check applies to the first page.
        webView.setNeedCheckNetWork(isNetworkCheckEnabled());
        progressBar = this.container.findViewById(R.id.pb_loading);

        mTitleBar = new TitleBar(getActivity());
        mTitleBar.bindViews(webView, this.container.findViewById(R.id.rl_top_bar), this.container.findViewById(R.id.layTitleAnchor));
        mTitleBar.setListener(new TitleBarListener() {
            @Override
            public void onJsonEvent(String eventData) {
                webView.send(eventData);
            }

            @Override
            public void onBackPressed() {

                if (webView.canGoBack()) webView.goBack();
                else closePage();
            }

            @Override
            public void onCloseClicked() {
                closePage();
            }
        });

        if (getArguments() != null) {
            String url = getArguments().getString("..url");
            // Pads the H5 container by the status bar height so the title bar sits below the
            // status bar.
            if (getArguments().getBoolean("..TopBarPadding")) {
                View topContainer = this.container.findViewById(R.id.js_webview_h5_container);
                topContainer.setPadding(0, ScreenUtils.getStatusBarHeight(getActivity()), 0, 0);
            }
            // The presenter is created before loading so its URL overrides and message handling
            // apply from the first page.
            if (getArguments().getBoolean("..WebViewNeedPurchase", false)) startPurchaseFlow();

            String postData = getArguments().getString("..WebViewPostData");
            String loadType = getArguments().getString("..WebViewLoadType");
            loadWebContent(getArguments().getBoolean("..WebViewOffLineCache", false),
                    url,loadType,postData);

            String title = getArguments().getString("..title");
            mTitleBar.setTitle(title);
            showShareButton = getArguments().getBoolean("..WebViewShowShare", false);
             // The URL-based theme is applied first, so a theme from the JSON argument, when
             // present, is applied on top of it; malformed JSON is only printed and ignored.
             mTitleBar.handleUrlTheme(url);

            //处理themeData
            String themeJsonStr = getArguments().getString("..WebViewThemeData");
            if (!TextUtils.isEmpty(themeJsonStr)) {
                try {
                    JSONObject themeJson = new JSONObject(themeJsonStr);
                    mTitleBar.applyUserTheme(themeJson, true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return this.container;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the presenter's receiver and destroys the web view after the base class has
        // finished its own teardown.
        if (mPageLoader != null) mPageLoader.unregisterReceiver();
        if (webView != null) webView.destroy();
    }

    /**
     * Pads both the H5 container and layContent by the status bar height and hides the back and
     * close controls; the container must already be inflated.
     */
    public void setupTitleBar(String title) {
        View topContainer = container.findViewById(R.id.js_webview_h5_container);
        topContainer.setPadding(0, ScreenUtils.getStatusBarHeight(getActivity()), 0, 0);
        container.findViewById(R.id.layContent).setPadding(0, ScreenUtils.getStatusBarHeight(getActivity()), 0, 0);

        ImageView ivBack = (ImageView) findViewInLayout(com.privarex.qlsvms.R.id.iv_jsbridge_activity_back);
        TextView tvCancel = findViewInLayout(com.privarex.qlsvms.R.id.iv_jsbridge_activity_close);
        tvCancel.setVisibility(View.GONE);
        ivBack.setVisibility(View.GONE);
    }

    public void sendCurrentTheme() {
        webView.send(mTitleBar.buildBackButtonEvent());
    }

    public void sendToWeb(String eventData) {
        if (webView != null) {
            webView.send(eventData);
        }
    }

    /**
     * Hosts other than BaseH5Activity get the web layout only when they are MainActivity or
     * ContentActivity.
     */
    public boolean shouldUseH5Layout() {
        if(getActivity()!=null && (getActivity() instanceof BaseH5Activity))
            return ((BaseH5Activity) getActivity()).shouldShowH5Page();
        else return getActivity() instanceof MainActivity || getActivity() instanceof ContentActivity;
    }

    class H5WebChromeClient extends FileChooserChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            Logger.info("BaseH5Fragment",String.format("onReceivedTitle:class=[%s],title=[%s]", this, title));
            super.onReceivedTitle(view, title);
            // While offline, page titles are ignored and the current title is kept.
            if(!NetworkManager.isNetworkConnected())
                return;
            if (!TextUtils.isEmpty(title) && mTitleBar!=null)
            {
                String text= title.trim();
                if(!TextUtils.isEmpty(text))
                {
                    if(!TextUtils.isEmpty(webView.getUrl()) && webView.getUrl().contains(title))
                        return;
                    mTitleBar.setTitle(text);
                }
            }
        }

        @Override
        public void openFileChooser() {
            super.openFileChooser();
            // One chooser is created and reused, so onActivityResult can hand its result back.
            if (mFileChooser == null) mFileChooser = new ImageChooser(getActivity());
            mFileChooser.pickImage();
        }
    }

    class H5WebViewClient extends BridgeWebViewClient {
        View progressView;

        H5WebViewClient(View progress,JSCLBridgeWebView webView) {
            super(webView);
            progressView = progress;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // After each load the spinner is hidden, then the title bar shows either the error
            // state or, if the argument asked for it, the share button.
            progressView.setVisibility(View.GONE);

            if(webView.isErrorPage())
               mTitleBar.onPageError();
            else if(showShareButton)
                mTitleBar.initShareButton();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressView.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                // The purchase presenter can claim a URL before the bridge client handles it.
                if (mPageLoader != null && mPageLoader.shouldOverrideUrlLoading(view, url))
                    return true;
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
