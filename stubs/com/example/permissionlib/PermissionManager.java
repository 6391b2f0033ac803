// Stand-in for the com.example.permissionlib permission helper (not served): answers a request from the permissions the app holds.
package com.example.permissionlib;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {

    private static final PermissionManager INSTANCE = new PermissionManager();

    private final List<PermissionCallback> callbacks = new ArrayList<>();

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    public synchronized PermissionManager addCallback(PermissionCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
        return this;
    }

    public synchronized void removeCallback(PermissionCallback callback) {
        callbacks.remove(callback);
    }

    public void request(Activity activity, String... permissions) {
        for (String permission : permissions) {
            boolean granted = ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            boolean rationale = !granted && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            List<PermissionCallback> targets;
            synchronized (this) {
                targets = new ArrayList<>(callbacks);
            }
            for (PermissionCallback callback : targets) {
                callback.onPermissionResult(permission, granted, rationale);
            }
        }
    }
}
