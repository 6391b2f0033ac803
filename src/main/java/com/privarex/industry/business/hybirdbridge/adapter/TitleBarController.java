/*
 * Drives a native title bar above a BridgeWebView from theme JSON sent by a web page. bindViews
 * must run before anything else: it looks up the back, cancel, close, right and title views and
 * sets up the native click routing, and the other methods use those views without null checks.
 * applyTheme copies the JSON into a ResourceRecord, and applyTitleTheme, applyBackTheme and
 * applyRightTheme each read their own fields of it. Back presses and back-button clicks go either
 * to the native TitleBarListener or, through handleBackClick, to the page's
 * titleBarBackButtonClick, chosen by the fromNative flag that applyTheme stores.
 */
package com.privarex.industry.business.hybirdbridge.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dalrenor.web.webviewjavascriptbridge.BridgeWebView;

import com.v2.clsdk.common.Logger;
import com.privarex.industry.business.hybirdbridge.protocol.HybridUiProtocol;
import com.privarex.industry.ui.h5.cache.ResourceRecord;
import com.privarex.industry.ui.h5.webview.JSCLBridgeWebView;
import com.privarex.qlsvms.R;
import com.google.gson.Gson;
import com.v2.clsdk.config.DnsHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class TitleBarController {
    private View rootView;
    private View titleLayout;
    private BridgeWebView webView;
    private TextView cancelButton;
    private TextView rightButton;
    private ImageView backButton;
    private TextView titleText;
    private TextView closeButton;
    private com.privarex.industry.ui.h5.TitleBarListener listener;
    private Context context;
    /**
     * Last back-button type from a theme; it stays at Java's default 0 until a theme sets one, and
     * handleBackClick sends it to the page as text.
     */
    private int buttonType;
    private HybridUiProtocol uiProtocol;
    /**
     * True sends back presses to the native listener; each applyTheme call overwrites it.
     */
    private boolean fromNative = true;

    public TitleBarController(Context mContext, HybridUiProtocol iuiProtocol) {
        context = mContext;
        uiProtocol = iuiProtocol;
    }

    /**
     * JSON for a record whose hitCount is 0, the value applyBackTheme takes as hiding the back,
     * cancel and close buttons.
     */
    public static String getHideBackButtonJson() {
        ResourceRecord themeBean = new ResourceRecord();
        themeBean.hitCount = 0;
        return new Gson().toJson(themeBean);
    }

    /**
     * JSON for a record whose priority is 2, which applyBackTheme shows as the drawer icon with
     * the close button hidden.
     */
    public static String getDrawerBackButtonJson() {
        ResourceRecord themeBean = new ResourceRecord();
        themeBean.priority = 2;
        return new Gson().toJson(themeBean);
    }

    // Parses "r,g,b,a" (alpha from 0 to 1) into an ARGB color; 1 means no color set.
    private int parseColorString(String colorRGBA) {
        final int no_set = 1;
        if (TextUtils.isEmpty(colorRGBA)) {
            return no_set;
        }
        // Fewer than four parts or a non-numeric part throws and lands in the catch; a component
        // above 255 or below 0 gives more than two hex digits, so parseColor rejects the string
        // and the catch returns 1 as well.
        try {
            String[] argbArr = colorRGBA.split(",");
            // Each component becomes two hex digits, with "%2s" padding by a space that is then
            // turned into 0, so "255,0,0,0.5" gives ff, 00, 00 and alpha (int)127.5 = 7f, parsed
            // as #7fff0000.
            String r = String.format("%2s", Integer.toHexString(Integer.valueOf(argbArr[0]))).replace(" ", "0");
            String g = String.format("%2s", Integer.toHexString(Integer.valueOf(argbArr[1]))).replace(" ", "0");
            String b = String.format("%2s", Integer.toHexString(Integer.valueOf(argbArr[2]))).replace(" ", "0");
            String a = String.format("%2s", Integer.toHexString((int) (255 * Float.valueOf(argbArr[3])))).replace(" ", "0");
            return Color.parseColor(String.format("#%s%s%s%s", a, r, g, b));
        } catch (Exception e) {
            Logger.e(e.getMessage());
            return no_set;
        }
    }

    private void handleBackClick() {
        BridgeWebView mWebView = webView;
        // While the web view shows the error page, the press goes to the native listener instead
        // of the page; webView must already have been set by bindViews.
        if (JSCLBridgeWebView.ERROR_PAGE_URL.equals(mWebView.getUrl())) {
            if (listener != null) {
                listener.onBackPressed();
            }
        } else {
            if (uiProtocol != null
                    && uiProtocol.getBridge() != null
                    && uiProtocol.getBridge().methods != null) {
                try {
                    // The page gets buttonType as a string, for example "2" after a drawer theme;
                    // nothing happens if the protocol, the bridge or its methods are missing.
                    uiProtocol.getBridge().methods.titleBarBackButtonClick(String.valueOf(buttonType));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void applyBackTheme(ResourceRecord themeBean) {
        String picUrl = DnsHelper.getRelayUrl() + "/lecam/service/support/getUtcTime";

        ImageView mBackButton = backButton;
        if (mBackButton == null) return;
        // hitCount holds backButtonVisible: 0 hides all three buttons and skips type and color
        // handling, while a missing key (-1) or any other value shows them.
        if (themeBean.hitCount == 0) {
            mBackButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
            return;
        }
        // -1 means backButtonType was absent, so the previous buttonType is kept for later clicks.
        if (-1 != themeBean.priority) {
            buttonType = themeBean.priority;
        }
        mBackButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        // 0 is the arrow icon, 1 replaces the icons with the cancel text from backButtonText, and
        // 2 is the drawer icon without close; other values keep the current icon with back and
        // close shown.
        if (themeBean.priority == 0) {
            backButton.setImageResource(com.privarex.industry.R.drawable.dl_back);
        } else if (1 == themeBean.priority) {
            backButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(themeBean.etag);
        } else if (2 == themeBean.priority) {
            backButton.setImageResource(com.privarex.industry.R.drawable.home_drawer);
            closeButton.setVisibility(View.GONE);
        }
        int backgroundColor = parseColorString(themeBean.encoding);
        // For type 1 the color goes to the cancel text; otherwise it tints the back icon and
        // colors the close text.
        if (backgroundColor != 1) {
            if (1 == themeBean.priority) {
                cancelButton.setTextColor(backgroundColor);
            } else {
                backButton.setColorFilter(backgroundColor);
                closeButton.setTextColor(backgroundColor);
            }
        }
    }

    private void applyRightTheme(ResourceRecord themeBean) {
        TextView mRightButton = rightButton;
        if (mRightButton == null) {
            return;
        }
        // expires holds rightButtonVisible: 0 hides the button, while -1 from a missing key still
        // shows it, with the empty text optString returns for a missing rightButtonText.
        if (themeBean.expires == 0) {
            mRightButton.setVisibility(View.GONE);
            return;
        }
        mRightButton.setVisibility(View.VISIBLE);
        rightButton.setText(themeBean.lastModified);
        int color = parseColorString(themeBean.filePath);
        if (color != 1) {
            rightButton.setTextColor(color);
        }
    }

    private void applyTitleTheme(ResourceRecord themeBean) {
        // A theme of 0 shows the whole bar, 1 hides it and skips the colors, and 2 keeps the
        // background but hides titleLayout; any other value shows rootView and leaves titleLayout
        // as it was.
        rootView.setVisibility(View.VISIBLE);
        if (themeBean.fileSize == 0) {
            titleLayout.setVisibility(View.VISIBLE);
            rootView.setVisibility(View.VISIBLE);
        } else if (1 == themeBean.fileSize) {
            titleLayout.setVisibility(View.GONE);
            rootView.setVisibility(View.GONE);
            return;
        } else if (2 == themeBean.fileSize) {
            titleLayout.setVisibility(View.GONE);
        }
        // url holds titleColor and mimeType holds backgroundColor; an empty or malformed value
        // leaves the current color.
        int color = parseColorString(themeBean.url);
        if (1 != color) {
            titleText.setTextColor(color);
        }

        color = parseColorString(themeBean.mimeType);
        if (color != 1) {
            rootView.setBackgroundColor(color);
        }
    }

    public void onBackPressed() {
        // With a web-driven theme the press is offered to the page, or to the listener while the
        // error page is shown.
        if (fromNative) {
            if (listener != null) {
                listener.onBackPressed();
            }
        } else {
            handleBackClick();
        }
    }

    public void applyTheme(JSONObject userData, boolean fromNative) {
        this.fromNative = fromNative;
        ResourceRecord themeBean = new ResourceRecord();
        // Missing numeric keys read as -1 and missing strings as empty, which the apply steps
        // treat as shown, or as leaving the current color.
        themeBean.fileSize = userData.optInt("theme", -1);
        themeBean.url = userData.optString("titleColor");
        themeBean.mimeType = userData.optString("backgroundColor");
        themeBean.priority = userData.optInt("backButtonType", -1);
        themeBean.encoding = userData.optString("backButtonColor");
        themeBean.etag = userData.optString("backButtonText");
        themeBean.hitCount = userData.optInt("backButtonVisible", -1);
        themeBean.lastModified = userData.optString("rightButtonText");
        themeBean.filePath = userData.optString("rightButtonColor");
        themeBean.expires = userData.optInt("rightButtonVisible", -1);
        // The three steps run independently: a theme of 1 returns early from applyTitleTheme only,
        // so the back and right buttons are still updated.
        applyTitleTheme(themeBean);
        applyBackTheme(themeBean);
        applyRightTheme(themeBean);
        // Back and cancel clicks move from navClickListener to the page-bound backClickListener,
        // while close keeps native routing; only bindViews installs navClickListener again.
        if (!fromNative) {
            backButton.setOnClickListener(backClickListener);
            cancelButton.setOnClickListener(backClickListener);
        }
    }

    /**
     * Native routing set by bindViews: the close view calls onCloseClicked, back and cancel call
     * onBackPressed, and clicks are dropped while no listener is set.
     */
    View.OnClickListener navClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (listener != null) {
                if (v.getId() == R.id.iv_jsbridge_activity_close) {
                    listener.onCloseClicked();
                } else {
                    listener.onBackPressed();
                }
            }
        }
    };
    /**
     * Installed by applyTheme for web themes; it sends back and cancel clicks through
     * handleBackClick.
     */
    View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            handleBackClick();
        }
    };

    public void setListener(com.privarex.industry.ui.h5.TitleBarListener listener) {
        this.listener = listener;
    }

    public void bindViews(BridgeWebView mBridgeWebView, View parent, View layTitleAnchor) {
        this.rootView = parent;
        webView = mBridgeWebView;
        this.titleLayout = layTitleAnchor;
        // The views are looked up under parent, with ids from two R classes; rightButton is used
        // right below, so its id must exist there.
        backButton = (ImageView) parent.findViewById(R.id.iv_jsbridge_activity_back);
        cancelButton = (TextView) parent.findViewById(com.privarex.industry.R.id.iv_jsbridge_activity_cancel);
        rightButton = (TextView) parent.findViewById(com.privarex.industry.R.id.iv_jsbridge_activity_right);
        titleText = (TextView) parent.findViewById(R.id.tv_jsbridge_activity_title);
        closeButton = (TextView) parent.findViewById(R.id.iv_jsbridge_activity_close);
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The right button always reports to the page, whatever fromNative is, and does
                // nothing while the bridge chain is incomplete.
                if (uiProtocol != null
                        && uiProtocol.getBridge() != null
                        && uiProtocol.getBridge().methods != null) {
                    try {
                        uiProtocol.getBridge().methods.titleBarRightButtonClick();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        backButton.setOnClickListener(navClickListener);
        cancelButton.setOnClickListener(navClickListener);
        closeButton.setOnClickListener(navClickListener);
    }

    public void setTitle(String title) {
        // titleText is set only by bindViews, so that call must come first.
        titleText.setText(title);
    }
}
