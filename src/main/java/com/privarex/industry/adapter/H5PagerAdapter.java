/*
 * Pager adapter that shows web pages in bridge web views. The constructor prepares the URL list
 * and one form-style POST body per page. instantiateItem inflates a page, posts that body to its
 * URL and wires pull-to-refresh to post it again. Each page's client toggles its loading bar,
 * replaces failed loads with a retry message and routes SSL errors. A bridge handler per page
 * turns JavaScript messages into time changes on the listener or a detail screen launch, and every
 * created web view is kept in webViews so destroyWebViews can release them.
 */
package com.privarex.industry.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.privarex.cljsbridge.BaseBridgeWebViewClient;
import com.privarex.cljsbridge.BaseMessageHandler;
import com.privarex.cljsbridge.BridgeFunction;
import com.privarex.cljsbridge.BridgeWebView;
import com.v2.clsdk.common.Logger;
import com.privarex.industry.R;
import com.privarex.industry.account.AccountManager;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.dialog2.DialogUtils;
import com.privarex.industry.device.manage.DeviceUrls;
import com.privarex.industry.feature.fragment.AppFragment;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.view.dialog.IotH5OperateDialog;
import com.v2.clsdk.config.DnsHelper;
import com.v2.clsdk.util.LocaleUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class H5PagerAdapter extends PagerAdapter {
    private static final String TAG = "b";
    /**
     * Tag placed on the first page's tips view while the DisplayH5PageTips preference is on, built
     * from the class name.
     */
    public static final String TIPS_KEY = H5PagerAdapter.class.getName() + ".tips";
    /**
     * Grows by one on each instantiateItem and is not pruned by destroyItem, so destroyWebViews
     * also reaches views of pages already removed.
     */
    private List<WebView> webViews;
    private Context context;
    private IotH5OperateDialog.OperateListener buttonClick;
    private String gatewayMac;
    private List<String> urls;
    /**
     * Indexed by page position, in parallel with urls.
     */
    private List<byte[]> postDataList;

    public H5PagerAdapter(Context context, IotH5OperateDialog.OperateListener buttonClick, String gatewayMac) {
        this.context = context;
        this.buttonClick = buttonClick;
        // Keeps the MAC from its seventh character on; a value shorter than six characters makes
        // substring throw StringIndexOutOfBoundsException.
        this.gatewayMac = gatewayMac.substring(6);
        this.urls = new ArrayList<>();
        this.postDataList = new ArrayList<>();
        this.urls.add(DeviceUrls.ALL_DEVICE_URL);
        Logger.log("iotAllDeviceUrl = " + DeviceUrls.ALL_DEVICE_URL);
        // Both bodies are built here once, so the token and locale stay fixed for the adapter's
        // life and a refresh reposts the same bytes.
        postDataList.add(buildPostData());
        postDataList.add(buildFallbackPostData());
        webViews = new ArrayList<>(2);
    }

    /**
     * Joins productKey, gatewayMac, token and lang as key=value pairs separated by &, without
     * URL-encoding, and encodes them in the platform default charset.
     */
    private byte[] buildPostData() {
        StringBuilder sb = new StringBuilder();
        sb.append("productKey=").append(AppConfig.currentProduct.getAppKey())
                .append("&gatewayMac=").append(gatewayMac)
                .append("&token=").append(AccountManager.getToken())
                .append("&lang=").append(LocaleUtils.getLocale());

        String postData = sb.toString();
        Logger.log("postData built for gatewayMac = " + gatewayMac);
        return postData.getBytes();
    }

    /**
     * Produces the same fields in the same order as buildPostData.
     */
    private byte[] buildFallbackPostData() {
        StringBuilder sb = new StringBuilder();
        sb.append("productKey=").append(AppConfig.currentProduct.getAppKey())
                .append("&gatewayMac=").append(gatewayMac)
                .append("&token=").append(AccountManager.getToken())
                .append("&lang=").append(LocaleUtils.getLocale());

        String postData = sb.toString();
        Logger.log("postData built for gatewayMac = " + gatewayMac);
        return postData.getBytes();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the page; its web view stays in webViews until destroyWebViews runs.
        container.removeView((View) object);
    }

    /**
     * Destroys every web view created by instantiateItem; the list itself is left as it is.
     */
    public void destroyWebViews() {
        if (webViews != null) {
            for (WebView webView : webViews) {
                Logger.log("destroyView");
                webView.destroy();
            }
        }
    }

    @Override
    public int getCount() {
        // Page count follows urls, which the constructor fills with one entry.
        return urls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.pager_suite_h5_page, null);
        final ProgressBar loading = (ProgressBar) layout.findViewById(R.id.suite_h5_page_loading);
        final BridgeWebView webView = (BridgeWebView) layout.findViewById(R.id.suite_h5_page_webview);
        // Database and DOM storage are switched on so the page's web storage APIs work.
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webViews.add(webView);

        webView.setDefaultHandler(new JsBridgeHandler());
        webView.setWebViewClient(new LoadingWebViewClient(webView, loading));
        // Loads the page by POST with the body for this position rather than by GET.
        webView.postUrl(urls.get(position), postDataList.get(position));

        final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) layout.findViewById(R.id.suite_h5_page_refresh);
        refreshLayout.setDistanceToTriggerSync(45);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Reposts the same stored body and hides the pull spinner at once, without waiting
                // for the load; the page's loading bar shows progress instead.
                webView.postUrl(urls.get(position), postDataList.get(position));
                refreshLayout.setRefreshing(false);
            }
        });

        // The preference defaults to true, so the tips view is tagged until DisplayH5PageTips is
        // stored as false; only page 0 gets the tag.
        if (PreferenceStore.getInstance(context, "GeneralInfo").getBoolean("DisplayH5PageTips", true)) {
            if (position == 0) {
                layout.findViewById(R.id.suite_h5_page_tips).setTag(TIPS_KEY);
            }
        }

        // Index 0 places the page beneath views already in the container; the layout returned here
        // is the object isViewFromObject compares against.
        container.addView(layout, 0);
        return layout;
    }

    @Override
    public int getItemPosition(Object object) {
        // pages are always recreated on notifyDataSetChanged
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    private class LoadingWebViewClient extends BaseBridgeWebViewClient {
        private ProgressBar progressBar;

        LoadingWebViewClient(BridgeWebView webView, ProgressBar loadingView) {
            super(webView);
            progressBar = loadingView;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Replaces the failing page with a localized retry message as HTML, and the base
            // client's handler is not called.
            view.loadDataWithBaseURL(null, context.getString(R.string.common_network_try_again), "text/html", "UTF-8", null);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // In DNS debug mode the base client decides; otherwise DialogUtils handles the error
            // with the adapter's context.
            if (DnsHelper.isDebugMode()) {
                super.onReceivedSslError(view, handler, error);
            } else {
                DialogUtils.handleSslError(context, view, handler, error);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return super.shouldOverrideUrlLoading(webView, url);
        }
    }

    private class JsBridgeHandler extends BaseMessageHandler {
        @Override
        public void handle(String data, BridgeFunction jsCallback) {
            // The base handler runs first, then the payload is parsed as JSON with an action
            // field.
            super.handle(data, jsCallback);

            Logger.log("the data = " + data);
            try {
                if (!TextUtils.isEmpty(data)) {
                    JSONObject object = new JSONObject(data);
                    String action = object.optString("action");
                    // record:click passes startTime to the listener, which is 0 when the field is
                    // absent; detail:click opens AppFragment with the detail URL, MAC and name as
                    // extras; other actions are ignored.
                    if (action.equals("record:click")) {
                        long startTime = object.optLong("startTime");
                        buttonClick.onTimeChanged(startTime);
                    } else if (action.equals("detail:click")) {
                        String macid = object.optString("deviceMac");
                        String devName = object.optString("deviceName");
                        Intent intent = new Intent(context, AppFragment.class);
                        intent.putExtra("..url", DeviceUrls.DEVICE_DETAIL_URL);
                        intent.putExtra(".macid", macid);
                        intent.putExtra(".devicename", devName);
                        context.startActivity(intent);
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON is only printed, and the message is dropped.
                e.printStackTrace();
            }
        }
    }
}
