/*
 * Static helpers that build and show the app's modal prompts: confirmations, permission and update
 * notices, privacy consent, device key info, and a full-screen add-device popup menu. Most methods
 * build a dialog through the builder from UiUtils.createDialogBuilder, attach button listeners
 * that run an optional caller callback and then dismiss, and show it at once. Nothing is returned
 * and the class keeps no fields, so calls do not depend on each other. In that builder the
 * negative slot carries the confirming action and calls PositiveCallback, while the positive slot
 * carries the declining action and calls NegativeCallback. The popup path sets its margins through
 * adjustPopupMargin before showing and again on every decor layout pass until it is dismissed.
 */
package com.privarex.industry.dialog2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.v2.clsdk.CloudConfig;
import com.privarex.common.stack.ActivityStack;
import com.privarex.common.dialog.CustomDialog;
import com.privarex.common.input.SingleClickListener;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.industry.R;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.dialog.IpcMoreMenuDialog;
import com.privarex.industry.network.NetworkManager;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.ui.h5.AppUrls;
import com.privarex.industry.ui.organization.v2.StoreListSingleton;
import com.privarex.industry.ui.splash.SimpleH5Activity;
import com.privarex.industry.util2.Navigator;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.util2.SystemUtils;
import com.privarex.industry.util2.UiUtils;
import com.privarex.industry.view.NoUnderlineClickableSpan;
import com.v2.clsdk.util.InstallationUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and two callback interfaces, and is never instantiated by the code
 * here.
 */
public class DialogUtils {
    /**
     * Calls cancel on the handler without showing anything, so the WebView stops loading the
     * resource whose certificate failed. The context, view and error arguments do not affect the
     * outcome.
     */
    public static void handleSslError(final Context context,
                                      final WebView webView, final SslErrorHandler handler,
                                      final SslError error) {
        handler.cancel();
    }

    /**
     * Sets the menu panel's top margin to one of two values and its right margin to 12dp in every
     * case. With a navigation bar and either window insets or a notch, the top margin is 54dp.
     * With a navigation bar but neither of those, it is 74dp. Without a navigation bar it is 54dp.
     * For example, a notched phone with a navigation bar gets 54dp. The view's layout params must
     * be FrameLayout.LayoutParams, which means its parent must be a FrameLayout, or the casts
     * throw ClassCastException.
     */
    private static void adjustPopupMargin(View popContentRl, Activity context) {


        if (ScreenUtils.hasNavigationBarInActivity(context)) {


            // The insets check is made only when a navigation bar is present, and only this check
            // and the notch test decide between 54dp and 74dp.
            boolean hasWindowInsets = ScreenUtils.hasWindowInsets(context, context.getWindow());


            if (hasWindowInsets || ScreenUtils.hasNotch(context)) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) popContentRl.getLayoutParams();
                layoutParams.topMargin = ScreenUtils.dpToPx(context, 54);
                layoutParams.rightMargin = ScreenUtils.dpToPx(context, 12);
                // The params must be set back on the view so that a new layout pass picks up the
                // changed margins.
                popContentRl.setLayoutParams(layoutParams);
            } else {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) popContentRl.getLayoutParams();
                layoutParams.topMargin = ScreenUtils.dpToPx(context, 74);
                layoutParams.rightMargin = ScreenUtils.dpToPx(context, 12);
                popContentRl.setLayoutParams(layoutParams);

            }
        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) popContentRl.getLayoutParams();
            layoutParams.topMargin = ScreenUtils.dpToPx(context, 54);
            layoutParams.rightMargin = ScreenUtils.dpToPx(context, 12);
            popContentRl.setLayoutParams(layoutParams);
        }


    }


    /**
     * Passing -1 as title skips the title. The OK label sits in the builder's negative slot and
     * runs positiveCallback, and Cancel sits in the positive slot and runs negativeCallback.
     * Either callback may be null.
     */
    public static void showConfirmDialog(Context context, int title,
                                         int msg, PositiveCallback positiveCallback, NegativeCallback negativeCallback) {
        CustomDialog.Builder builder = UiUtils.createDialogBuilder(context);
        if (title != -1)
            builder.setTitleRes(title);
        Dialog confirmDialog = builder
                .setMessageRes(msg)
                .setNegativeButton(context.getString(R.string.common_btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (positiveCallback != null)
                            positiveCallback.onConfirm();
                        // The dialog is dismissed after the callback, so a callback that opens
                        // another dialog does so while this one is still showing.
                        dialog.dismiss();
                    }
                })
                .setPositiveButtonRes(R.string.common_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (negativeCallback != null)
                            negativeCallback.onCancel();
                        dialog.dismiss();
                    }
                }).create();
        // Back and outside taps close the dialog without running either callback, because only the
        // button listeners call them.
        confirmDialog.setCancelable(true);
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.show();

    }



    /**
     * Confirm runs the optional positiveCallback and then dismisses. Cancel only dismisses, so the
     * caller is not told that the user declined.
     */
    public static void showClearCacheDialog(final Activity context, final PositiveCallback positiveCallback) {

        UiUtils.createDialogBuilder(context)
                .setMessageRes(R.string.confirm_clean_cache_content)
                .setNegativeButtonRes(R.string.common_btn_ok, (dialog, which) -> {

                    if (positiveCallback != null) {
                        positiveCallback.onConfirm();
                    }
                    dialog.dismiss();

                })
                .setPositiveButtonRes(R.string.common_cancel, (dialog, which) -> {
                    dialog.dismiss();
                }).create().show();
    }


    /**
     * Inserts deviceOwner into the confirm-delete message format string. Only the confirm button
     * reaches positiveCallback, and cancel just closes the dialog.
     */
    public static void showDeleteConfirmDialog(final Activity context, final String deviceOwner, final PositiveCallback positiveCallback) {

        UiUtils.createDialogBuilder(context)
                .setTitleRes(R.string.common_tips_ed)
                .setMessage(context.getString(R.string.device_manage_confirm_delete, deviceOwner))
                .setNegativeButtonRes(R.string.device_manage_confirm, (dialog, which) -> {

                    if (positiveCallback != null) {

                        positiveCallback.onConfirm();

                    }
                    dialog.dismiss();

                })
                .setPositiveButtonRes(R.string.common_cancel, (dialog, which) -> {
                    dialog.dismiss();
                }).create().show();
    }

    /**
     * 显示请打开存储权限的对话框
     */
    public static void showStoragePermissionTip(final Activity activity) {
        // The app name is passed twice, which fills two placeholders in tip1. A blank line
        // separates it from tip2, and tip2 is styled below as a smaller grey note.
        String content = String.format(Locale.getDefault(), activity.getString(R.string.storage_permission_deny_tip1), activity.getString(R.string.app_name), activity.getString(R.string.app_name)) + "\n\n" + activity.getString(R.string.storage_permission_deny_tip2);

        SpannableString ss = new SpannableString(content);
        // Content always ends with tip2, so indexOf cannot return -1. It does return the first
        // match, though, so if tip2's text also appeared inside the formatted tip1, the styling
        // would land on that earlier copy. For example, if formatted tip1 is 40 characters long,
        // tip2 starts at index 42, just after the two newlines.
        int start = content.indexOf(activity.getString(R.string.storage_permission_deny_tip2));
        int end = start + activity.getString(R.string.storage_permission_deny_tip2).length();
        // Size 12 with the dip flag set, so the note scales with screen density rather than being
        // 12 raw pixels.
        ss.setSpan(new AbsoluteSizeSpan(12, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.gray_90p)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // There is a single acknowledge button and no callback, so this variant only informs the
        // user.
        UiUtils.createDialogBuilder(activity)
                .setNegativeButtonRes(R.string.live_dialog_introduce_timeline_know, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setMessage(ss)
                .setTitleRes(R.string.storage_permission_deny_title)
                .create().show();

    }

    /**
     * Builds the same message as showStoragePermissionTip. The acknowledge button runs the
     * optional callback before dismissing, which lets the caller act once the user has read the
     * notice.
     */
    public static void showStoragePermissionTipWithCallback(final Activity activity, final PositiveCallback callback) {
        String content = String.format(Locale.getDefault(), activity.getString(R.string.storage_permission_deny_tip1), activity.getString(R.string.app_name), activity.getString(R.string.app_name)) + "\n\n" + activity.getString(R.string.storage_permission_deny_tip2);

        SpannableString ss = new SpannableString(content);
        int start = content.indexOf(activity.getString(R.string.storage_permission_deny_tip2));
        int end = start + activity.getString(R.string.storage_permission_deny_tip2).length();
        ss.setSpan(new AbsoluteSizeSpan(12, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.gray_90p)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        UiUtils.createDialogBuilder(activity)
                .setNegativeButtonRes(R.string.live_dialog_introduce_timeline_know, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onConfirm();
                        }
                        dialog.dismiss();
                    }
                })
                .setMessage(ss)
                .setTitleRes(R.string.storage_permission_deny_title)
                .create().show();

    }

    /**
     * Callback must not be null, since the "use" button calls it without a check. Both buttons
     * write false to ".APP_SHOW_FINGER_VERIFY", so the flag is cleared whichever choice is made.
     * Only the "not use" button dismisses the dialog itself.
     */
    public static void showFingerprintLoginDialog(final Activity activity, final PositiveCallback callback) {
        UiUtils.createDialogBuilder(activity)
                .setTitleRes(R.string.safe_login_show_title)
                .setMessageRes(R.string.safe_login_show_detail)
                .setNegativeButtonRes(R.string.safe_login_use, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirm();
                        PreferenceStore prefs = PreferenceStore.getInstance(activity, "GeneralInfo");
                        prefs.putBoolean(".APP_SHOW_FINGER_VERIFY", false);
                        // apply writes the preference asynchronously, so a read straight after
                        // this returns the in-memory value even before the disk write finishes.
                        prefs.apply();
                    }
                })
                .setPositiveButtonRes(R.string.safe_login_not_use, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PreferenceStore prefs = PreferenceStore.getInstance(activity, "GeneralInfo");
                        prefs.putBoolean(".APP_SHOW_FINGER_VERIFY", false);
                        prefs.apply();
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * Passes every flag and the device unchanged to IpcMoreMenuDialog and shows it. Which menu
     * entries appear is decided inside that dialog.
     */
    public static void showDeviceSettingDialog(Context activity, int resStar, int resClose, boolean showFrequentlyVisited, boolean showNickName, boolean showCancelFollow, boolean isFromFollow, CameraDevice ipcDeviceInfo) {
        IpcMoreMenuDialog dialog = new IpcMoreMenuDialog(activity, resStar, resClose, showFrequentlyVisited, showNickName, showCancelFollow, isFromFollow, ipcDeviceInfo);
        dialog.show();
    }

    /**
     * A retry button is the only way out, because the dialog cannot be cancelled by back or
     * outside taps. The optional callback runs before dismissal, so a retry that fails again can
     * show a fresh copy.
     */
    public static void showForceUpdateFailedDialog(Context context, PositiveCallback callback) {
        Dialog confirmDialog = UiUtils.createDialogBuilder(context)
                .setMessage(context.getString(R.string.homepage_force_update_failed_ed))
                .setNegativeButtonRes(R.string.common_try_again, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onConfirm();
                        }
                        dialog.dismiss();
                    }
                }).create();
        confirmDialog.setCancelable(false);
        confirmDialog.show();

    }

    /**
     * Offers retry, which runs positiveCallback, or later, which runs negativeCallback. Because
     * the dialog cannot be cancelled, one of the two buttons must be pressed to close it.
     */
    public static void showNormalUpdateFailedDialog(Context context, PositiveCallback positiveCallback, NegativeCallback negativeCallback) {
        Dialog confirmDialog = UiUtils.createDialogBuilder(context)
                .setTitle(context.getString(R.string.common_oh))
                .setMessage(context.getString(R.string.homepage_normal_update_failed_ed))
                .setNegativeButtonRes(R.string.common_try_again, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (positiveCallback != null) {
                            positiveCallback.onConfirm();
                        }
                        dialog.dismiss();
                    }
                })
                .setPositiveButtonRes(R.string.common_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (negativeCallback != null) {
                            negativeCallback.onCancel();
                        }
                        dialog.dismiss();
                    }
                }).create();
        confirmDialog.setCancelable(false);
        confirmDialog.show();

    }

    /**
     * Builds a full-screen popup menu with four add-device entries and shows it anchored to the
     * right of parent. Margins are set before showing so that the first frame is already placed
     * correctly.
     */
    public static void showAddDevicePopup(View parent, Activity activity) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.fragment_plus_popwindow_layout, null);
        RelativeLayout popContentRl = (RelativeLayout) contentView.findViewById(R.id.pop_content_rl);
        TextView tv_selete_dh = (TextView) contentView.findViewById(R.id.tv_selete_dh);
        TextView tv_selete_gb = (TextView) contentView.findViewById(R.id.tv_selete_gb);
        TextView tv_selete_vis = (TextView) contentView.findViewById(R.id.tv_selete_vis);
        TextView tv_selete_snCode = (TextView) contentView.findViewById(R.id.tv_selete_SNCOde);
        FrameLayout popManagerRl = (FrameLayout) contentView.findViewById(R.id.pop_manager_rl);

        // Runs before the popup exists, so the margins are already part of the layout params when
        // the popup first measures its content.
        adjustPopupMargin(popContentRl, activity);

        // The popup matches the parent in both directions and is focusable, so it takes key events
        // such as back while open.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_back4c_shape));
        // With clipping turned off, the popup window may extend past the screen bounds, for
        // example under system bars.
        popupWindow.setClippingEnabled(false);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A non-null background lets outside touches and back dismiss the popup on platform
        // versions that require one. This later call replaces the drawable set a few lines above.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(parent, Gravity.RIGHT, 0, 0);

        // This listener is added on every call and re-applies the margin on each layout pass of
        // the decor view, so the popup follows changes in navigation bar or insets while it is
        // open. Dismissing the popup removes it.
        final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustPopupMargin(popContentRl, activity);
            }
        };
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        popupWindow.setOnDismissListener(() ->
                activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener));

        // Each entry first checks the network. When offline it shows a toast and returns while the
        // popup stays open, so the user can retry. On success it navigates and then dismisses the
        // popup.
        tv_selete_dh.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (!NetworkManager.isNetworkConnected()) {
                    UiUtils.showToast(activity, activity.getString(R.string.network_connect_fail), Toast.LENGTH_SHORT);
                    return;
                }

                Context context = v.getContext();
                // Opens the add-device screen in its mode-list mode. The intent is started from
                // the clicked view's context, not from the activity argument.
                Intent intent = Navigator.createAddDeviceScreenIntent(context, "addModeList");
                context.startActivity(intent);
                popupWindow.dismiss();
            }
        });

        tv_selete_gb.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (!NetworkManager.isNetworkConnected()) {
                    UiUtils.showToast(activity, activity.getString(R.string.network_connect_fail), Toast.LENGTH_SHORT);
                    return;
                }
                // Opens the same page name as the VIS entry below, but with no data bundle.
                Navigator.openCommonScreen(activity, "createAccessIdPage");
                popupWindow.dismiss();
            }
        });

        tv_selete_vis.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (!NetworkManager.isNetworkConnected()) {
                    UiUtils.showToast(activity, activity.getString(R.string.network_connect_fail), Toast.LENGTH_SHORT);
                    return;
                }

                JSONObject jsonObject = new JSONObject();
                Bundle params = new Bundle();
                try {
                    // Putting a constant key and value does not throw in practice. If it did, the
                    // stack trace is printed and navigation still runs with a bundle that has no
                    // "data" entry.
                    jsonObject.put("addDeviceType", "VIS");
                    params.putString("data", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The page receives data as the JSON text {"addDeviceType":"VIS"} under the "data"
                // key.
                Navigator.startReactNativeWithBundle(activity, "APP_Common", "createAccessIdPage", params);
                popupWindow.dismiss();
            }
        });

        tv_selete_snCode.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (!NetworkManager.isNetworkConnected()) {
                    UiUtils.showToast(activity, activity.getString(R.string.network_connect_fail), Toast.LENGTH_SHORT);
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                Bundle params = new Bundle();
                try {
                    // Requires a loaded root store, because a null return from getRootStore throws
                    // here. A null name is stored by JSONObject.put as a removed key, so the page
                    // would receive "{}".
                    jsonObject.put("StoreName", StoreListSingleton.getInstance().getRootStore().getName());
                    params.putString("data", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Navigator.startReactNativeWithBundle(activity, "ADD_Device", "ScanSNCode", params);
                popupWindow.dismiss();
            }
        });

        // The outer frame fills the popup around the menu panel, so tapping anywhere outside the
        // menu closes it.
        popManagerRl.setOnClickListener(v -> {

            popupWindow.dismiss();

        });


    }

    /**
     * Shows title and message with a single OK button. The dialog cannot be cancelled, so the user
     * must press OK to close it.
     */
    public static void showTitleMessageDialog(Context context,String title,String message){
        Dialog confirmDialog = UiUtils.createDialogBuilder(context)
                .setTopTitle(title)
                .setMessage(message)
                .setNegativeButton(context.getResources().getString(R.string.common_btn_ok), (dialog, which) -> {
                    dialog.dismiss();
                }).create();
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    /**
     * Makes the policy name inside the consent text a link that opens the secondary privacy
     * screen. The start index is checked against -1 because the formatted text may not contain the
     * name verbatim, and in that case the text stays plain.
     */
    public static void showPrivacyPolicyDialog(Activity context, PositiveCallback callback) {
        String content = String.format(Locale.getDefault(), context.getString(R.string.privacy_policy_content), context.getString(R.string.login_privacy_policy));

        SpannableString ss = new SpannableString(content);
        int start = content.indexOf(context.getString(R.string.login_privacy_policy));
        if (start != -1) {
            int end = start + context.getString(R.string.login_privacy_policy).length();
            ss.setSpan(new NoUnderlineClickableSpan(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = Navigator.createSecondaryPrivacyIntent(context);
                    context.startActivity(intent);
                }
            }), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.theme_btn)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        UiUtils.createDialogBuilder(context)
                .setTitleRes(R.string.login_privacy_policy)
                .setMessage(ss)
                .setNegativeButtonRes(R.string.privacy_policy_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismisses first, then records consent under "SHOW_PRIVACY_POLICY", then
                        // runs the optional callback. Consent is therefore stored before the
                        // caller continues.
                        dialog.dismiss();
                        PreferenceStore.getInstance(context, "GeneralInfo").putBoolean("SHOW_PRIVACY_POLICY", true).apply();
                        if (callback != null)
                            callback.onConfirm();
                    }
                })
                .setPositiveButtonRes(R.string.privacy_policy_disagree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining does not dismiss the dialog. It calls exit with status 0 on
                        // the shared activity stack.
                        ActivityStack.getInstance().exit(0);
                    }
                }).create().show();
    }

    /**
     * The message lists the app key, the installation MAC address and the cloud extra text. The
     * extra text is appended straight after the MAC with no separator, and the message is padded
     * with a newline at each end.
     */
    public static void showKeyMacInfoDialog(Activity activity) {
        String message = "\n"
                + "Key: "
                + AppConfig.currentProduct.getAppKey() + "\n"
                + "MAC: "
                + InstallationUtils.getMacAddress(activity)
                + CloudConfig.getExtra()
                + "\n";

        String confirmReclaimText = activity.getResources().getString(R.string.common_info_title);
        String cancelDeviceReclaimText = activity.getResources().getString(R.string.common_btn_ok);

        AlertDialog alertDialog;
        // The two branches build the same dialog. The two-argument builder that takes a theme
        // exists only from API 11 on, so older versions fall back to the default builder.
        if (SystemUtils.getSdkVersion() < 11) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            alertDialog = builder.setTitle(confirmReclaimText)
                    .setMessage(message)
                    .setPositiveButton(cancelDeviceReclaimText, (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .create();
            alertDialog.setCancelable(false);
        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(activity,
                    3);// 影响界面UI

            alertDialog = builder.setTitle(confirmReclaimText)
                    .setMessage(message)
                    .setPositiveButton(cancelDeviceReclaimText, (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .create();
            alertDialog.setCancelable(false);
        }
        alertDialog.show();
    }

    /**
     * Builds the same consent dialog as showPrivacyPolicyDialog. The only difference is that the
     * link opens the privacy policy URL from AppUrls in SimpleH5Activity, titled with the policy
     * name.
     */
    public static void showPrivacyPolicyWebDialog(Activity context, PositiveCallback callback) {
        String content = String.format(Locale.getDefault(), context.getString(R.string.privacy_policy_content), context.getString(R.string.login_privacy_policy));

        SpannableString ss = new SpannableString(content);
        int start = content.indexOf(context.getString(R.string.login_privacy_policy));
        if (start != -1) {
            int end = start + context.getString(R.string.login_privacy_policy).length();
            ss.setSpan(new NoUnderlineClickableSpan(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SimpleH5Activity.launch(context, AppUrls.getInstance().privacyPolicyUrl, context.getResources().getString(R.string.login_privacy_policy));
                }
            }), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.theme_btn)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        UiUtils.createDialogBuilder(context)
                .setTitleRes(R.string.login_privacy_policy)
                .setMessage(ss)
                .setNegativeButtonRes(R.string.privacy_policy_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Consent is stored before the callback runs, under the same
                        // "SHOW_PRIVACY_POLICY" key that the other consent dialog uses.
                        PreferenceStore.getInstance(context, "GeneralInfo").putBoolean("SHOW_PRIVACY_POLICY", true).apply();
                        if (callback != null)
                            callback.onConfirm();
                    }
                })
                .setPositiveButtonRes(R.string.privacy_policy_disagree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //确定退出
                        ActivityStack.getInstance().exit(0);
                    }
                }).create().show();
    }

    /**
     * Informs the user only. It is cancellable and closes on outside taps, and the OK button just
     * dismisses it.
     */
    public static void showUpdateSuccessDialog(Context context) {
        Dialog confirmDialog = UiUtils.createDialogBuilder(context)
                .setTitleRes(R.string.homepage_dialog_update_success_title)
                .setMessageRes(R.string.homepage_dialog_update_success_content)
                .setNegativeButton(context.getString(R.string.homepage_dialog_update_button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                }).create();
        confirmDialog.setCancelable(true);
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.show();
    }

    /**
     * Re-add runs the optional callback before dismissing. Cancel is given no listener, so none of
     * the caller's code runs when it is pressed.
     */
    public static void showApPlayFailDialog(Context context, PositiveCallback callback) {
        UiUtils.createDialogBuilder(context)
                .setTitleRes(R.string.ap_play_fail_title)
                .setMessage(context.getResources().getString(R.string.ap_play_fail))
                .setNegativeButtonRes(R.string.ap_readd, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        if (callback != null) {
                            callback.onConfirm();
                        }
                        dialog.dismiss();
                    }
                }).setPositiveButtonRes(R.string.common_cancel, null).create().show();
    }


    @TargetApi(11)
    public static void showCompatDialog(final Context context, final String title,
                                        final String strMsg, final DialogInterface.OnClickListener callback) {
        // Wraps the caller's listener so that a null callback is skipped. The OK button therefore
        // always has a listener, and the caller decides whether to dismiss.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null)
                    callback.onClick(dialog, which);
            }
        };

        // Same SDK split as showKeyMacInfoDialog. Both branches produce a dialog that cannot be
        // cancelled and has a single OK button.
        if (SystemUtils.getSdkVersion() < 11) {
            AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setTitle(title).setMessage(strMsg)
                    .setPositiveButton(R.string.common_btn_ok, listener).create();
            alertDialog.setCancelable(false);
            alertDialog.show();

        } else {
            AlertDialog alertDialog =
                    new AlertDialog.Builder(context, 3).setTitle(title).setMessage(strMsg)
                            .setPositiveButton(R.string.common_btn_ok, listener).create();
            alertDialog.setCancelable(false);
            alertDialog.show();

        }


    }


    /**
     * Run by the confirming button of a dialog, which is the button the builder places in its
     * negative slot.
     */
    public interface PositiveCallback {
        void onConfirm();
    }

    /**
     * Run by the declining button of showConfirmDialog and showNormalUpdateFailedDialog. In those
     * dialogs the builder holds this button in its positive slot.
     */
    public interface NegativeCallback {
        void onCancel();
    }

}
