// Stand-in for the com.example.permissionlib permission helper (not served): the reply callback.
package com.example.permissionlib;

public interface PermissionCallback {
    void onPermissionResult(String permission, boolean granted, boolean shouldShowRequestPermissionRationale);
}
