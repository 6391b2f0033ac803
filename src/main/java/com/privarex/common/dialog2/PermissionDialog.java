/*
 * Builds and shows a two-button permission prompt through the shared CustomDialog builder. Only
 * the button labelled with the OK string reports back to the caller, and both buttons dismiss the
 * dialog.
 */
package com.privarex.common.dialog2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.privarex.common.R;
import com.privarex.common.dialog.CustomDialog;

public class PermissionDialog {

    public interface ConfirmAction {
        void run();
    }

    public interface PermissionCallback {
        void onGranted();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static CustomDialog.Builder createBuilder(final Context context) {
        return new CustomDialog.Builder(context);
    }

    public static void showPermissionDialog(Activity activity, PermissionCallback permissionCallback) {
        CustomDialog.Builder builder = createBuilder(activity);
        CustomDialog createDialog = builder.setTopTitleRes(R.string.map_permission_tip).
                setMessageRes(R.string.map_permission_content).
                setNegativeButtonRes(R.string.common_btn_ok, (dialog, which) -> {
                    if (permissionCallback != null) {
                        permissionCallback.onGranted();
                    }
                    dialog.dismiss();
                }).
                setPositiveButtonRes(R.string.common_cancel, (dialog, which) -> dialog.dismiss()).create();
        createDialog.show();
    }

}
