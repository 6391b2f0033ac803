/*
 * Hosts a single BaseH5Fragment as the whole content view and forwards to it the activity results,
 * the back key and view lookups. Subclasses change the page's behaviour by overriding the public
 * and protected hooks, which the fragment reads through instanceof checks on its host. Runtime
 * permission requests go through checkPermissions and come back through onRequestPermissionsResult
 * to one stored listener. A local broadcast with the action ".closeAllWeb" finishes the activity
 * between onCreate and onDestroy.
 */
package com.privarex.industry.ui.h5;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.privarex.cljsbridge.BridgeFunction;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.base.MonitoredActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BaseH5Activity extends MonitoredActivity {

    /**
     * Ties onRequestPermissionsResult back to checkPermissions; results that carry any other
     * request code are ignored.
     */
    private static final int permissionRequestCode = 0x64;
    /**
     * Only one listener is held, so a second checkPermissions call made before the first result
     * arrives replaces it.
     */
    private PermissionListener2 permissionListener;
    /**
     * Set in onCreate and null before that, which is why each forwarding method checks it.
     */
    private BaseH5Fragment fragment;

    public String getCustomTitle() {
        return null;
    }

    /**
     * The fragment's page handler calls this for bridge messages that do not start a purchase;
     * returning true keeps the message from its screen controller.
     */
    protected boolean handleJsCall(JSONObject userData, BridgeFunction function) {
        return false;
    }

    /**
     * Returning true tells the fragment's page handler that the open request was handled; false
     * lets the handler fall back to its default.
     */
    public boolean openPage(String url, String themeData, String postData) {
        return false;
    }

    public void close() {
        finish();
    }

    /**
     * Returning false makes the fragment skip the web layout, so it gets no web view.
     */
    public boolean shouldShowH5Page() {
        return true;
    }

    public boolean isNetworkCheckEnabled() {
        return true;
    }

    /**
     * Only permissions not yet granted are requested. For example, with camera granted and
     * microphone not, only microphone is requested; if nothing is missing, the listener fires at
     * once, before this method returns.
     */
    public void checkPermissions(String[] permissions, PermissionListener2 listener) {
        this.permissionListener = listener;
        List<String> needToRequestPermission = new ArrayList<>();
        for (String permission : permissions)
            if (ContextCompat.checkSelfPermission(IPCamApplication.getAppContext(), permission)
                    != PackageManager.PERMISSION_GRANTED)
                needToRequestPermission.add(permission);
        if (!needToRequestPermission.isEmpty())
            ActivityCompat.requestPermissions(this, needToRequestPermission.toArray(new String[needToRequestPermission.size()]),
                    permissionRequestCode);
        else permissionListener.onPermissionsGranted();
    }

    public void sendMessage(String s) {
        if (fragment != null) fragment.sendToWeb(s);
    }

    @Override
    public <T extends View> T findViewById(int id) {
        // The fragment's inflated layout is searched first, so ids from the web page layout
        // resolve from the activity.
        if (fragment != null && fragment.findViewInLayout(id) != null) return fragment.findViewInLayout(id);
        else return super.findViewById(id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the fragment can pass a picked image back to its web page.
        if (fragment != null) fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragment = new BaseH5Fragment();
        fragment.setArguments(getIntent().getExtras());
        // Replacing android.R.id.content makes the fragment's view the activity's whole content;
        // the fragment reads its url, title and flags from these intent extras.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitAllowingStateLoss();

        IntentFilter filter = new IntentFilter();
        filter.addAction(".closeAllWeb");
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a fragment exists, the back key is always consumed by it, and the title bar
        // decides between going back in history and closing.
        if (keyCode == KeyEvent.KEYCODE_BACK && fragment != null) return fragment.handleBackKey(keyCode, event);
        else return super.onKeyDown(keyCode, event);
    }

    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) return;
            if (action.equalsIgnoreCase(".closeAllWeb")) finish();
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, as with an interrupted request, gives the listener no
        // callback at all.
        if (requestCode == permissionRequestCode && grantResults.length > 0) {
            List<String> permissionsDenied = new ArrayList<>();
            // permissions and grantResults are parallel arrays indexed by i.
            for (int i = 0; i < grantResults.length; i++) {
                int result = grantResults[i];
                String permission = permissions[i];
                if (result != PackageManager.PERMISSION_GRANTED) permissionsDenied.add(permission);
            }
            // For example, if camera and microphone were requested and only microphone was denied,
            // the listener receives onPermissionsDenied with a list holding just microphone.
            if (permissionsDenied.isEmpty()) permissionListener.onPermissionsGranted();
            else permissionListener.onPermissionsDenied(permissionsDenied);
        }
    }

    public interface PermissionListener2 {
        void onPermissionsGranted();
        void onPermissionsDenied(List<String> permissions);
    }
}
