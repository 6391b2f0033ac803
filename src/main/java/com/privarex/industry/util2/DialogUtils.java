/*
 * Builds and shows modal dialogs through UiUtils.createDialogBuilder, and keeps one shared loading
 * dialog. Each message and info method creates a fresh dialog and shows it at once. Each is made
 * non-cancelable, so neither back press nor outside taps close it and only a button does. Loading
 * dialogs go through showLoadingDialog, which keeps the stored dialog while its activity is alive
 * and replaces it once that activity is finishing or destroyed. dismissLoading hides the stored
 * dialog and forgets it.
 */
package com.privarex.industry.util2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.WindowManager;

import com.privarex.industry.R;
import com.privarex.industry.view.dialog.LoadingDialog;

import androidx.annotation.StringRes;

public class DialogUtils {

    /**
     * The one shared loading dialog. dismissLoading clears it, and so does showLoadingDialog once
     * its activity is gone; showLoadingDialog shows at most one at a time.
     */
    private static LoadingDialog loadingDialog;

    /**
     * Does nothing when no loading dialog is stored; otherwise dismisses it and clears the field
     * so the next showLoadingDialog builds a new one.
     */
    public static void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Walks the wrapper chain through getBaseContext until it reaches an Activity or a context
     * that is not a wrapper. A ContextThemeWrapper around an Activity yields the Activity after
     * one step, while the application context yields null.
     */
    private static Activity ownerOf(Dialog dialog) {
        Context c = dialog.getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    /**
     * The message comes from the string resource res. The OK label goes on the builder's negative
     * button with negativeCallback, and the cancel label on its positive button with
     * positiveCallback, so each callback is tied to the label beside it.
     */
    public static void showConfirmDialog(final Context context, final int res,
                                         final DialogInterface.OnClickListener negativeCallback,
                                         final DialogInterface.OnClickListener positiveCallback) {
        Dialog dialog = UiUtils.createDialogBuilder(context)
                .setTitle(context.getResources().getString(R.string.common_info_title))
                .setMessageRes(res)
                .setNegativeButton(context.getResources().getString(R.string.common_btn_ok), negativeCallback)
                .setPositiveButton(context.getResources().getString(R.string.common_btn_cancel), positiveCallback)
                .create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Like showConfirmDialog, but with a literal message and the continue label paired with
     * negativeCallback.
     */
    public static void showContinueDialog(final Context context, final String msg,
                                          final DialogInterface.OnClickListener negativeCallback,
                                          final DialogInterface.OnClickListener positiveCallback) {
        Dialog dialog = UiUtils.createDialogBuilder(context)
                .setTitle(context.getResources().getString(R.string.common_info_title))
                .setMessage(msg)
                .setNegativeButton(context.getResources().getString(R.string.common_btn_continue), negativeCallback)
                .setPositiveButton(context.getResources().getString(R.string.common_btn_cancel), positiveCallback)
                .create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * postive and negative are label strings passed straight to the builder. postive and its
     * callback fill the builder's negative slot, and negative and its callback fill the positive
     * slot.
     */
    public static void showDialog(final Context context, final String msg, @StringRes final String postive,
                                  @StringRes final String negative,
                                  final DialogInterface.OnClickListener postiveCallback,
                                  final DialogInterface.OnClickListener negativeCallback) {
        Dialog dialog = UiUtils.createDialogBuilder(context)
                .setTitle(context.getResources().getString(R.string.common_info_title))
                .setMessage(msg)
                .setNegativeButton(postive, postiveCallback)
                .setPositiveButton(negative, negativeCallback)
                .create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Same slot pairing as showDialog, with a caller-supplied title in place of the shared info
     * title.
     */
    public static void showDialogWithTitle(final Context context, final String title, final String msg, @StringRes final String postive,
                                           @StringRes final String negative,
                                           final DialogInterface.OnClickListener postiveCallback,
                                           final DialogInterface.OnClickListener negativeCallback) {
        Dialog dialog = UiUtils.createDialogBuilder(context)
                .setTitle(title)
                .setMessage(msg)
                .setNegativeButton(postive, postiveCallback)
                .setPositiveButton(negative, negativeCallback)
                .create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * A single OK button that only dismisses; since the dialog is not cancelable, that button is
     * the only way to close it.
     */
    public static void showInfo(final Context context, final String msg) {
        Dialog dialog = UiUtils.createDialogBuilder(context)
                .setTitle(context.getResources().getString(R.string.common_info_title))
                .setMessage(msg)
                .setNegativeButton(context.getResources().getString(R.string.common_btn_ok), (dialogInterface, which) -> dialogInterface.dismiss())
                .create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Single dismiss-only button labeled with the setting_face_got_it string.
     */
    public static void showInfoWithTitle(final Context context, final String title, final String msg) {
        Dialog dialog = UiUtils.createDialogBuilder(context)
                .setTitle(title)
                .setMessage(msg)
                .setNegativeButton(context.getResources().getString(R.string.setting_face_got_it), (dialogInterface, which) -> dialogInterface.dismiss())
                .create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * tip is the label of the single dismiss-only button.
     */
    public static void showInfoWithButton(final Context context, final String title,
                                          final String msg, final String tip) {
        Dialog dialog = UiUtils.createDialogBuilder(context)
                .setTitle(title)
                .setMessage(msg)
                .setNegativeButton(tip, (dialogInterface, which) -> dialogInterface.dismiss())
                .create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * activity must be non-null here, because getString runs before the null check in
     * showLoadingDialog.
     */
    public static void showConnecting(final Activity activity) {
        showLoading(activity, activity.getString(R.string.common_connecting_msg));
    }

    /**
     * Produces a loading dialog that neither back press nor an outside tap can cancel.
     */
    public static void showLoading(final Activity activity, final String msg) {
        showLoadingDialog(activity, msg, false);
    }

    /**
     * Returns without showing when activity is null or finishing, or, on API 17 and above, when it
     * is destroyed. outsideCancelable drives both back-press cancel and outside-tap cancel.
     */
    public static void showLoadingDialog(final Activity activity, final String msg, boolean outsideCancelable) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A loading dialog is already up. Keep it and ignore the new message, unless its activity is gone.
        if (loadingDialog != null) {
            Activity owner = ownerOf(loadingDialog);
            // isDestroyed exists only from API 17, so older devices test isFinishing alone. When
            // the stored dialog's context does not unwrap to an Activity, owner is null and the
            // stored dialog is kept. A stale dialog is forgotten here, not dismissed.
            if (owner != null && (owner.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && owner.isDestroyed()))) {
                loadingDialog = null;
            } else {
                return;
            }
        }
        // Checked after the reuse branch, so a destroyed activity never gets a new dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return;
        }
        dismissLoading();
        if (loadingDialog == null) {
            // Both cancel flags take outsideCancelable; setShowMessage is false for a null or
            // empty msg, hiding the message line.
            loadingDialog = new LoadingDialog.Builder(activity).setCancelable(outsideCancelable).setCanceledOnTouchOutside(outsideCancelable).setMessage(msg).setShowMessage(!TextUtils.isEmpty(msg)).create();
        }
        loadingDialog.show();
    }

    public static void showSystemAlert(final Context context, final String msg,
                                       final DialogInterface.OnClickListener onClickListener) {
        // onClickListener must be non-null, because the OK button's lambda calls it directly.
        Dialog dialog = UiUtils.createDialogBuilder(context)
                .setTitle(context.getResources().getString(R.string.common_info_title))
                .setMessage(msg)
                .setNegativeButton(context.getResources().getString(R.string.common_btn_ok), (dialogInterface, which) -> onClickListener.onClick(dialogInterface, which))
                .create();
        // The window type must be set before show(). Overlay windows need the overlay
        // permission.
        dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.setCancelable(false);
        dialog.show();
    }
}
