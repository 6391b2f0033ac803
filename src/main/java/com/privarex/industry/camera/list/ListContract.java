/*
 * Declares the presenter and view pair for the camera list: the view exposes its current Activity,
 * and the presenter starts and stops playback for a camera device and checks a URL's status
 * through a success callback.
 */
package com.privarex.industry.camera.list;

import android.app.Activity;
import android.content.Context;

import com.privarex.devicecomponents.CameraDevice;
import com.privarex.industry.base.Callback2;
import com.privarex.industry.base.PresenterView;
import com.privarex.industry.remote.SmbRequestManager;

public interface ListContract {

    interface View2 extends PresenterView<Presenter> {
        Activity getCurrentActivity();
    }

    interface Presenter extends Callback2 {
        /**
         * Playback needs the device IP, a time value, its id and the device object.
         */
        void startPlayback(Context context, String ip, long time, String deviceId, CameraDevice cameraDevice);
        void stopPlayback();
        void updateStatus(String url, SmbRequestManager.DeviceSuccessCallback urlCallback);
    }

}
