/*
 * Makes a CLCameraPresenter for the callback; the context is not used.
 */
package com.privarex.qrscan.camera;

import android.content.Context;

public class CameraHelper {

    public static CLCameraPresenter create(Context context, CLCameraPresenter.CLCameraDataCallback callback) {
        return new CLCameraPresenter(callback);
    }
}
