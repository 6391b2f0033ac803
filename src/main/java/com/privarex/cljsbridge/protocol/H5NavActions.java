/*
 * String names of two actions the app can be asked to navigate to.
 */
package com.privarex.cljsbridge.protocol;

public class H5NavActions {

    //APP跳转 goCameraPlayView
    public static final String ACTION_GO_CAMERA_PLAY_VIEW = "goCameraPlayView";

    //APP跳转 goAddDeviceView
    public static final String ACTION_GO_ADD_DEVICE_VIEW = "goAddDeviceView";
}
