/*
 * Wraps Android runtime permissions for activities: checking grants, requesting missing ones, and
 * reacting to denials with a toast or a dialog linking to the app's settings page. The int codes 0
 * to 4 serve both as request codes for requestPermissions and as keys for getPermissionName.
 * getPermissionName supplies the text for the denial toast and for the help message built by
 * buildHelpMessage. Results arrive in the activity's onRequestPermissionsResult, where
 * isAllGranted and handlePermissionDenied can take the same permissions and code.
 */
package com.privarex.industry.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.privarex.industry.R;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.util2.UiUtils;

/**
 * 对runtime permission进行简单封装
 */
public class PermissionUtils {

    private static final String TAG = "PermissionUtils";

    /**
     * These codes are passed as the request code and used as the key for getPermissionName.
     */
    public static final int PERMISSION_CONTACTS = 0;
    public static final int PERMISSION_STORAGE = 1;
    public static final int PERMISSION_CAMERA = 2;
    public static final int PERMISSION_MICROPHONE = 3;
    public static final int PERMISSION_LOCATION = 4;

    public static final String[] CONTACTS_PERMISSIONS = {
            Manifest.permission.READ_CONTACTS
    };

    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public static final String[] CAMERA_PERMISSIONS = {
            Manifest.permission.CAMERA
    };

    public static final String[] MICROPHONE_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO
    };

    
    /**
     * Returns true when every permission is already held. Otherwise it starts the system request
     * and returns false, and the answer reaches the activity's onRequestPermissionsResult under
     * permissionRequestCode.
     */
    @TargetApi(23)
    public static boolean requestPermissionsIfNeeded(Activity activity, String[] permissions, final int permissionRequestCode) {
        if (checkPermissions(activity, permissions)) {
            return true;
        }
        activity.requestPermissions(permissions, permissionRequestCode);
        return false;
    }
    
    public static boolean hasPermissions(Activity activity, String[] permissions) {
        return checkPermissions(activity, permissions);
    }

    /**
     * The context is not used; only the platform level (Marshmallow or later) decides.
     */
    public static boolean isRuntimePermissionSupported(Context context){
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }

    /**
     * The settings dialog is shown once as soon as any permission needs no rationale, typically
     * after the user chose not to be asked again. This happens even if other permissions would
     * still allow a rationale. The toast is shown only when every permission allows one.
     */
    @TargetApi(23)
    public static void handlePermissionDenied(final Activity activity, 
                                              String[] permissions, final int permissionRequestCode){
        boolean showToast = true;
        for (String permission : permissions) {
            if (!activity.shouldShowRequestPermissionRationale(permission)){
                showPermissionDeniedDialog(activity, permissionRequestCode, null, null);
                showToast = false;
                break;
            }
        }
        if (showToast) {
            showPermissionDeniedToast(activity, permissionRequestCode);
        }
    }
    
    /**
     * An empty grantResults array, which Android passes when a request is interrupted, counts as
     * all granted.
     */
    public static boolean isAllGranted(int[] grantResults){
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Defaults are filled in only when both title and content are null; if just one is null, it is
     * passed on as null. The positive button opens this app's system details page through a
     * package: URI, and the negative button only dismisses the dialog.
     */
    public static void showPermissionDeniedDialog(final Context context, 
                                                  int permissionRequestCode, String title, String content) {
        if (title == null && content == null) {
            //not specified title and content string, use default string
            title = context.getResources().getString(R.string.permission_deny_title);
            content = buildHelpMessage(context, permissionRequestCode);
        }
        UiUtils.createDialogBuilder(context)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(context.getResources().getString(R.string.permission_go_to_set),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                Uri packageURI = Uri.parse("package:" + context.getPackageName());
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                context.startActivity(intent);
                            }
                        })
                .setNegativeButton(context.getResources().getString(android.R.string.no), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .create()
                .show();
    }

    /**
     * Fills the toast's format string with the localized permission name; an unknown code inserts
     * an empty name.
     */
    public static void showPermissionDeniedToast(Context context, int permissionRequestCode) {
        String toastText = String.format(context.getResources().getString(R.string.permission_deny_toast_content),
                getPermissionName(context, permissionRequestCode)
                );

        UiUtils.showToast(context, toastText, 0);
    }

    /**
     * The help format string receives four arguments in this order: app name, permission, app
     * name, permission.
     */
    public static String buildHelpMessage(Context context, int permissionRequestCode){
        String permission = getPermissionName(context, permissionRequestCode);
        String appName = context.getResources().getString(R.string.app_name);

        return String.format(context.getResources().getString(R.string.permission_help_content),
                appName,
                permission,
                appName,
                permission
                );
    }
    
    /**
     * Codes outside 0 to 4 return an empty string.
     */
    public static String getPermissionName(Context context, final int permissionRequestCode){
        String permission = "";
        switch (permissionRequestCode){
            case PERMISSION_CONTACTS:
                permission = context.getResources().getString(R.string.permission_contacts);
                break;
            case PERMISSION_STORAGE:
                permission = context.getResources().getString(R.string.permission_storage);
                break;
            case PERMISSION_CAMERA:
                permission = context.getResources().getString(R.string.permission_camera);
                break;
            case PERMISSION_MICROPHONE:
                permission = context.getResources().getString(R.string.permission_microphone);
                break;
            case PERMISSION_LOCATION:
                permission = context.getResources().getString(R.string.permission_location);
                break;
            default :
                break;
        }
        return permission;
    }

    /**
     * Below Marshmallow, permissions are granted at install time, so this returns true. Otherwise
     * every permission is checked, and one missing grant makes the result false. An empty array
     * returns true.
     */
    @TargetApi(23)
    public static boolean checkPermissions(Activity activity, String[] permissions) {
        boolean ret = true;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    ret = false;
                }
            }
        }
        return ret;
    }
    


}
