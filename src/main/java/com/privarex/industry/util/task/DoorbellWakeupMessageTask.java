/*
 * Builds a JSON object mapping a fixed key to the camera's source id and logs it between start and
 * end messages on a background task. Nothing is sent, and the task returns null.
 */
package com.privarex.industry.util.task;

import com.v2.clsdk.common.Logger;
import com.privarex.devicecomponents.CameraDevice;
import com.v2.clsdk.SdkAsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public class DoorbellWakeupMessageTask extends SdkAsyncTask<Void, Void, Void> {
    private static final String TAG = "DoorbellWakeupTcpbuffer";
    private CameraDevice cameraInfo;
    private static final String JSON_KEY_SRC_ID = "tuo_kuo_wakeup";

    public DoorbellWakeupMessageTask(CameraDevice cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Logger.log("sendAppMessage start");
        // The message is only built and logged; the reported result is always -1
        int ret = -1;
        // Stays empty when cameraInfo is null, so the end log then shows an empty message.
        String json = "";
        if (cameraInfo != null) {
            JSONObject body = new JSONObject();
            try {
                body.put(JSON_KEY_SRC_ID, cameraInfo.getSrcId());
            } catch (JSONException e) {
                // After a JSONException the object may lack the key, but it is still turned into a
                // string and logged.
                e.printStackTrace();
            }
            json = body.toString();
        }
        Logger.log(String.format("sendAppMessage end,ret=[%s],msg=[%s],cameraInfo=[%s]", ret, json, cameraInfo));
        return null;
    }
}
