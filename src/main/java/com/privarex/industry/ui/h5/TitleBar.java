/*
 * Drives the native title bar above an H5 web view. It binds the bar's views, applies themes from
 * a URL's themeconf parameter or from a JSON theme sent by the page, and turns button clicks into
 * native callbacks or JSON events for the page. bindViews must run first, since the theme and
 * button methods use the views it finds. A JSON theme is copied into a ResourceRecord, whose
 * fields are reused to carry title-bar settings, and is then applied to the bar, the back button
 * and the right button in turn. Back handling depends on whether the last theme came from native
 * code or from the page.
 */
package com.privarex.industry.ui.h5;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.v2.clsdk.common.Logger;
import com.privarex.common.ui.recycler.MultiTypeAdapter;
import com.privarex.common.ui.recycler.ItemBinder;
import com.privarex.common.ui.recycler.holder.ViewHolder;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.ui.h5.cache.ResourceRecord;
import com.privarex.industry.ui.h5.webview.JSCLBridgeWebView;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.util2.UiUtils;
import com.privarex.industry.view.dialog.ShareDialog;
import com.privarex.qlsvms.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TitleBar {
    /**
     * These are the entries offered in the share dialog; the two WeiXin entries are listed only
     * when that client is installed.
     */
    enum ShareChannel {
        WeiXin,
        WeiXin_Timeline,
        CopyContent,
    }

    private Context context;
    private View titleBarView;
    private JSCLBridgeWebView bridgeWebView;
    private View titleAnchorView;

    private ImageView backButton;
    private TextView cancelButton;
    private TextView rightButton;
    private TextView titleText;
    private TextView closeButton;
    private ImageView shareButton;

    private TitleBarListener listener;
    /**
     * Set by applyUserTheme. When true, back presses go straight to the listener; otherwise they
     * are forwarded to the page.
     */
    private boolean fromNative = true;
    /**
     * Native handling: the close view triggers onCloseClicked and any other view triggers
     * onBackPressed; nothing happens without a listener.
     */
    View.OnClickListener defaultClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener != null) {
                if (view.getId() == R.id.iv_jsbridge_activity_close) {
                    listener.onCloseClicked();
                } else {
                    listener.onBackPressed();
                }
            }
        }
    };
    /**
     * Used when the page set the theme, so back and cancel clicks are reported to the page instead
     * of being handled natively.
     */
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackClicked();
        }
    };


    /**
     * Holds the last back-button style from a theme: 0 arrow, 1 text cancel button, 2 drawer icon.
     * It is kept when a theme gives -1 and is sent to the page with back events.
     */
    private int backButtonType;
    /**
     * Starts at -1 so that the first URL theme from 0 upward is applied rather than skipped as
     * unchanged.
     */
    private int currentTheme = -1;

    public TitleBar(Context mContext) {
        this.context = mContext;
    }


    /**
     * Serializes a ResourceRecord whose hitCount is 0, the value applyBackButton treats as hiding
     * the back, cancel and close buttons.
     */
    public static String getHiddenBackButtonTheme() {
        ResourceRecord themeBean = new ResourceRecord();
        themeBean.hitCount = 0;
        return new Gson().toJson(themeBean);
    }

    /**
     * Serializes a ResourceRecord with priority 2, the back-button type that shows the drawer icon
     * in applyBackButton.
     */
    public static String getDrawerBackButtonTheme() {
        ResourceRecord themeBean = new ResourceRecord();
        themeBean.priority = 2;
        return new Gson().toJson(themeBean);
    }

    /**
     * Returns early when the theme is unchanged, so the status bar colour and layout rules are
     * touched only on a change. Theme 0 shows a light bar with the web view below the anchor, 1
     * hides the bar, 2 makes it a transparent overlay with a white title and back icon, and 3 uses
     * a black bar. Other numbers only make the bar visible.
     */
    private void applyTheme(int theme) {
        if (theme == currentTheme) {
            return;
        } else {
            if (context instanceof BaseH5Activity) {
                ScreenUtils.setStatusBarColor((BaseH5Activity) context, com.privarex.industry.R.color.title_bg_black);
            }
        }
        currentTheme = theme;

        // The web view's own RelativeLayout params are edited in place and set back at the end so
        // the position rules take effect.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bridgeWebView.getLayoutParams();
        // Made visible first, so every theme except 1 ends with the bar shown.
        titleBarView.setVisibility(View.VISIBLE);

        switch (theme) {
            case 0: {
                titleAnchorView.setVisibility(View.VISIBLE);
                titleBarView.setBackgroundColor(context.getResources().getColor(com.privarex.industry.R.color.clr_camera_setting_item_normal));
                titleText.setTextColor(context.getResources().getColor(com.privarex.industry.R.color.text_setting_title_style));
                backButton.setImageResource(com.privarex.industry.R.drawable.dl_back);
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.BELOW, com.privarex.industry.R.id.layTitleAnchor);
                break;
            }
            case 1: {
                titleAnchorView.setVisibility(View.GONE);
                titleBarView.setVisibility(View.GONE);
                break;
            }
            case 2: {
                titleAnchorView.setVisibility(View.GONE);
                titleBarView.setBackgroundColor(Color.TRANSPARENT);
                titleText.setTextColor(context.getResources().getColor(com.privarex.industry.R.color.clr_white));
                backButton.setImageResource(com.privarex.industry.R.drawable.dl_back);
                backButton.setColorFilter(0xFFFFFFFF);
                layoutParams.addRule(RelativeLayout.BELOW, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, com.privarex.industry.R.id.layTitleAnchor);
                break;
            }
            case 3: {
                titleBarView.setBackgroundColor(context.getResources().getColor(com.privarex.industry.R.color.title_bg_black));
                titleText.setTextColor(context.getResources().getColor(com.privarex.industry.R.color.clr_white));
                backButton.setImageResource(com.privarex.industry.R.drawable.dl_back);
                backButton.setColorFilter(0xFFFFFFFF);
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.BELOW, com.privarex.industry.R.id.layTitleAnchor);
                break;
            }
            default:
                break;
        }

        bridgeWebView.setLayoutParams(layoutParams);
        bridgeWebView.requestLayout();
    }

    /**
     * Parses "r,g,b,a", with channels 0-255 and alpha 0-1, into an ARGB int. It returns 1 as a "no
     * colour" marker when the text is empty or any step throws, for example with fewer than four
     * parts. Callers skip colouring when they get 1.
     */
    private int parseColor(String colorRGBA) {
        int color = 1;
        if (TextUtils.isEmpty(colorRGBA)) {
            return color;
        }

        try {
            String[] rgba = colorRGBA.split(",");
            int r = Integer.valueOf(rgba[0]);
            int g = Integer.valueOf(rgba[1]);
            int b = Integer.valueOf(rgba[2]);
            Float alpha = Float.valueOf(rgba[3]);

            String R, G, B, A;
            String cutColor;

            R = Integer.toHexString(r);
            G = Integer.toHexString(g);
            B = Integer.toHexString(b);
            // Alpha is scaled to 0-255 and each part is left-padded to two hex digits:
            // "255,0,0,0.5" gives ff, 00, 00 and 7f, so the string becomes #7fff0000.
            A = Integer.toHexString((int) (alpha * 255));
            R = String.format("%2s", R).replace(" ", "0");
            G = String.format("%2s", G).replace(" ", "0");
            B = String.format("%2s", B).replace(" ", "0");
            A = String.format("%2s", A).replace(" ", "0");

            cutColor = "#" + A + R + G + B;
            color = Color.parseColor(cutColor);
        } catch (Exception e) {
            Logger.e("title", e.getMessage());
        }

        return color;
    }

    /**
     * Anywhere but the error page, back is handed to the page as a titleBarBackButtonClick event
     * carrying backButtonType.
     */
    private void onBackClicked() {
        // 出错了，直接返回原生界面
        if (JSCLBridgeWebView.ERROR_PAGE_URL.equals(bridgeWebView.getUrl())) {
            if (listener != null) {
                listener.onBackPressed();
            }
        } else {
            if (listener != null) {
                listener.onJsonEvent(buildBackButtonEvent());
            }
        }
    }

    private void applyBackButton(ResourceRecord themeBean) {
        if (null == backButton) {
            return;
        }

        // hitCount 0 hides all three buttons and skips type and colour, while -1 from a missing
        // key still shows them.
        if (0 == themeBean.hitCount) {
            backButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
            return;
        }

        int newType = themeBean.priority;
        // 如果新类型为-1，代表一直保持原来的类型
        if (-1 != newType) {
            backButtonType = newType;
        }
        // Default layout shows back and close and hides cancel. Types 1 and 2 then adjust it, and
        // any other type keeps it with the current back image.
        backButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);

        int buttonType = backButtonType;
        if (0 == buttonType) {
            backButton.setImageResource(com.privarex.industry.R.drawable.dl_back);
        } else if (1 == buttonType) {
            backButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            // etag carries the cancel button's text.
            cancelButton.setText(themeBean.etag);
        } else if (2 == buttonType) {
            backButton.setImageResource(com.privarex.industry.R.drawable.home_drawer);
            closeButton.setVisibility(View.GONE);
        }

        // encoding carries the back colour. It tints the cancel text for type 1 and otherwise the
        // back icon and close text.
        int backButtonColor = parseColor(themeBean.encoding);
        if (1 != backButtonColor) {
            if (1 == buttonType) {
                cancelButton.setTextColor(backButtonColor);
            } else {
                backButton.setColorFilter(backButtonColor);
                closeButton.setTextColor(backButtonColor);
            }
        }
    }

    private void applyRightButton(ResourceRecord themeBean) {
        if (null == rightButton) {
            return;
        }

        // expires carries visibility, and only 0 hides the button. A missing key (-1) shows it
        // with lastModified as its text and filePath as its colour.
        if (0 == themeBean.expires) {
            rightButton.setVisibility(View.GONE);
            return;
        }

        rightButton.setVisibility(View.VISIBLE);

        rightButton.setText(themeBean.lastModified);

        int rightButtonColor = parseColor(themeBean.filePath);
        if (1 != rightButtonColor) {
            rightButton.setTextColor(rightButtonColor);
        }
    }

    /**
     * fileSize carries the theme: 0 shows the bar and anchor, 1 hides both and returns before
     * colouring, 2 hides only the anchor, and other values leave the anchor as it was. url holds
     * the title colour and mimeType the bar colour, each applied only when parseColor returns
     * something other than 1.
     */
    private void applyTitleBar(ResourceRecord themeBean) {
        titleBarView.setVisibility(View.VISIBLE);
        if (0 == themeBean.fileSize) {
            titleAnchorView.setVisibility(View.VISIBLE);
            titleBarView.setVisibility(View.VISIBLE);
        } else if (1 == themeBean.fileSize) {
            titleAnchorView.setVisibility(View.GONE);
            titleBarView.setVisibility(View.GONE);
            return;
        } else if (2 == themeBean.fileSize) {
            titleAnchorView.setVisibility(View.GONE);
        }

        int titleColor = parseColor(themeBean.url);
        if (1 != titleColor) {
            titleText.setTextColor(titleColor);
        }

        int titleBarColor = parseColor(themeBean.mimeType);
        if (1 != titleBarColor) {
            titleBarView.setBackgroundColor(titleBarColor);
        }
    }

    /**
     * Restores native click handling on back and cancel after a page theme replaced it with
     * backClickListener.
     */
    public void bindDefaultClicks() {
        backButton.setOnClickListener(defaultClickListener);
        cancelButton.setOnClickListener(defaultClickListener);
    }

    /**
     * 切换主题
     */
    public void handleUrlTheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // url带上参数themeconf=1跳转
        if (!TextUtils.isEmpty(url) && url.contains("themeconf")) {
            // Stays 0 when the value does not parse, so a bad themeconf falls back to theme 0.
            int theme = 0;
            // switch theme
            String[] urlParts = url.split("#");
            url = urlParts[0];
            int subUrlIndex = url.indexOf("themeconf=");
            int startPos = url.indexOf("=", subUrlIndex) + 1;
            int endPos = url.indexOf("&", subUrlIndex);
            if (-1 == endPos) {
                endPos = url.length();
            }
            String themeStr = url.substring(startPos, endPos);
            try {
                theme = Integer.valueOf(themeStr);
            } catch (Exception e) {
            }

            applyTheme(theme);
        }
    }

    /**
     * The event's data holds activity titleBarBackButtonClick and the current backButtonType, for
     * example 2 after a drawer theme.
     */
    public String buildBackButtonEvent() {
        JsonMessage message = JsonMessage.create("titleBarBackButtonClick");
        message.put("backButtonType", backButtonType);
        return message.toJsonString();
    }

    public void hideShareButton() {
        shareButton.setVisibility(View.GONE);
    }

    public void onPageError() {
        hideShareButton();
    }

    /**
     * For a native theme the listener handles back directly. For a page theme back goes through
     * onBackClicked, which also covers the error page.
     */
    public void onBackPressed() {
        if (fromNative) {
            if (listener != null) {
                listener.onBackPressed();
            }
        } else {
            onBackClicked();
        }
    }

    /**
     * Copies the page's theme JSON into a ResourceRecord, mapping each key onto a reused field;
     * missing int keys become -1 and missing strings become empty. The bar is applied before the
     * back and right buttons.
     */
    public void applyUserTheme(JSONObject theme, boolean fromNative) {
        this.fromNative = fromNative;
        ResourceRecord themeBean = new ResourceRecord();
        themeBean.fileSize = theme.optInt("theme", -1);
        themeBean.url = theme.optString("titleColor");
        themeBean.mimeType = theme.optString("backgroundColor");
        themeBean.priority = theme.optInt("backButtonType", -1);
        themeBean.encoding = theme.optString("backButtonColor");
        themeBean.etag = theme.optString("backButtonText");
        themeBean.hitCount = theme.optInt("backButtonVisible", -1);
        themeBean.lastModified = theme.optString("rightButtonText");
        themeBean.filePath = theme.optString("rightButtonColor");
        themeBean.expires = theme.optInt("rightButtonVisible", -1);

        applyTitleBar(themeBean);
        applyBackButton(themeBean);
        applyRightButton(themeBean);

        // Only back and cancel are rerouted to the page; close keeps its native handler.
        if (!fromNative) {
            backButton.setOnClickListener(backClickListener);
            cancelButton.setOnClickListener(backClickListener);
        }
    }

    public void setListener(TitleBarListener listener) {
        this.listener = listener;
    }

    /**
     * Must run before any theme or title call. Back, cancel and close start with native handling,
     * and the right button always sends a titleBarRightButtonClick event to the page through the
     * listener.
     */
    public void bindViews(JSCLBridgeWebView webView, View titleBar, View anchor) {
        titleBarView = titleBar;
        bridgeWebView = webView;
        titleAnchorView = anchor;

        backButton = (ImageView) titleBarView.findViewById(R.id.iv_jsbridge_activity_back);
        cancelButton = (TextView) titleBarView.findViewById(com.privarex.industry.R.id.iv_jsbridge_activity_cancel);
        rightButton = (TextView) titleBarView.findViewById(com.privarex.industry.R.id.iv_jsbridge_activity_right);
        titleText = (TextView) titleBarView.findViewById(R.id.tv_jsbridge_activity_title);
        closeButton = (TextView) titleBarView.findViewById(R.id.iv_jsbridge_activity_close);
        shareButton = titleBar.findViewById(com.privarex.industry.R.id.iv_jsbridge_activity_share);

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 点击后，调用JS接口通知
                if (listener != null) {
                    JsonMessage message = JsonMessage.create("titleBarRightButtonClick");
                    listener.onJsonEvent(message.toJsonString());
                }
            }
        });
        backButton.setOnClickListener(defaultClickListener);
        cancelButton.setOnClickListener(defaultClickListener);
        closeButton.setOnClickListener(defaultClickListener);
    }


    /**
     * Needs an Activity context for the share helper. Each click builds a new dialog and adapter.
     * The dialog is shown first and its entries are set afterwards, with the two WeiXin entries
     * only when the WeiXin client is installed and copy-link always last.
     */
    public void initShareButton() {
        com.arcsoft.share.ShareChannel shareHelper = com.arcsoft.share.ShareChannel.getInstance((Activity) context);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<ShareChannel> data = new ArrayList<>();
                // 弹窗
                ShareDialog dialog = new ShareDialog.ShareDialogBuilder(context)
                        .setBackgroundResource(com.privarex.industry.R.drawable.bg_share_list_dialog)
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .build();

                MultiTypeAdapter adapter = MultiTypeAdapter.create()
                        .register(com.privarex.industry.R.layout.item_share_list_dialog, new ItemBinder<ShareChannel>() {
                            @Override
                            public void bind(ShareChannel o, ViewHolder holder, int position, int itemCount) {
                                // An entry stays unbound when connectUrl is empty or the web view
                                // shows the error page, so the shared or copied link is always
                                // connectUrl.
                                String appName = AppConfig.currentProduct.getDisplayName(context);
                                String description = context.getResources().getString(com.privarex.industry.R.string.official_website_description);
                                String url = AppUrls.connectUrl;
                                if (!TextUtils.isEmpty(url) && !JSCLBridgeWebView.ERROR_PAGE_URL.equals(bridgeWebView.getUrl())) {
                                    Bitmap logo = BitmapFactory.decodeResource(context.getResources(), com.privarex.industry.R.drawable.share_logo);

                                    switch (o) {
                                        case WeiXin:
                                        {
                                            holder.setText(com.privarex.industry.R.id.share_item_tv, com.privarex.industry.R.string.share_dialog_wechat)
                                                    .setImageResource(com.privarex.industry.R.id.share_item_iv, com.privarex.industry.R.drawable.ico_wechat)
                                                    .setOnClickListener(com.privarex.industry.R.id.share_item_container, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // Nothing is sent if WeiXin is missing, but the
                                                    // dialog still closes.
                                                    if (shareHelper.isInstalled(com.arcsoft.share.ShareChannel.Platform.WeiXin)) {
                                                        shareHelper.shareLink(appName, description, logo, url, null, com.arcsoft.share.ShareChannel.Platform.WeiXin);
                                                    }
                                                    dialog.dismiss();
                                                }
                                            });
                                            break;
                                        }
                                        case WeiXin_Timeline:
                                        {
                                            holder.setText(com.privarex.industry.R.id.share_item_tv, com.privarex.industry.R.string.share_dialog_wechat_timeline)
                                                    .setImageResource(com.privarex.industry.R.id.share_item_iv, com.privarex.industry.R.drawable.ico_wechat_timeline)
                                                    .setOnClickListener(com.privarex.industry.R.id.share_item_container, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if (shareHelper.isInstalled(com.arcsoft.share.ShareChannel.Platform.WeiXin_Timeline)) {
                                                        // The timeline entry uses "app name - description"
                                                        // as both its title and its text.
                                                        shareHelper.shareLink(appName + " - " + description, appName + " - " + description, logo, url, null, com.arcsoft.share.ShareChannel.Platform.WeiXin_Timeline);
                                                    }
                                                    dialog.dismiss();
                                                }
                                            });
                                            break;
                                        }

                                        case CopyContent:
                                        {
                                            holder.setText(com.privarex.industry.R.id.share_item_tv, com.privarex.industry.R.string.copy_link)
                                                    .setImageResource(com.privarex.industry.R.id.share_item_iv, com.privarex.industry.R.drawable.ico_copy)
                                                    .setOnClickListener(com.privarex.industry.R.id.share_item_container, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                                    ClipData clip = ClipData.newPlainText("url", url);
                                                    // Copies connectUrl as plain text labelled url, then
                                                    // closes the dialog and shows a confirmation toast.
                                                    clipboard.setPrimaryClip(clip);
                                                    dialog.dismiss();
                                                    UiUtils.showToast(context, context.getResources().getString(com.privarex.industry.R.string.copy_success), Toast.LENGTH_SHORT);
                                                }
                                            });
                                            break;
                                        }

                                    }
                                }
                            }
                        });

                dialog.setAdapter(adapter);
                dialog.show();

                if (shareHelper.isInstalled(com.arcsoft.share.ShareChannel.Platform.WeiXin)) {
                    data.add(ShareChannel.WeiXin);
                    data.add(ShareChannel.WeiXin_Timeline);
                }

                data.add(ShareChannel.CopyContent);

                adapter.setData(data);
            }
        });
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }
}
