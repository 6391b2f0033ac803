/*
 * Sends a relay request to a camera over XMPP on a background thread, then hands the response,
 * together with the camera's source id, to a callback on the main thread.
 */
package com.privarex.industry.util.task;

import android.os.AsyncTask;

import com.privarex.devicecomponents.CameraDevice;
import com.v2.clsdk.message.SendXmppMessageTask;
import com.v2.clsdk.model.ICameraInfo;

import device.message.MessageResponse;
import relay.client.protocol.RelayRequest;

public class CameraRequestTask extends AsyncTask<Void, Void, MessageResponse> {

    private CameraDevice cameraInfo;
    private RelayRequest request;
    private RequestResultCallback callback;

    public CameraRequestTask(CameraDevice cameraInfo, RelayRequest request, RequestResultCallback callback) {
        super();
        this.cameraInfo = cameraInfo;
        this.request = request;
        this.callback = callback;
    }

    @Override
    protected MessageResponse doInBackground(Void... params) {
        // Blocks the background thread until sendMessage returns, and passes its result on
        // unchanged.
        return new SendXmppMessageTask(cameraInfo, request).sendMessage();
    }

    @Override
    protected void onPostExecute(MessageResponse res) {
        // The response reaches the callback only when both the callback and the camera are
        // non-null; otherwise it is dropped without notice.
        RequestResultCallback resultCallback = callback;
        if (resultCallback != null) {
            ICameraInfo info = cameraInfo;
            if (info != null) {
                resultCallback.onRequestDone(info.getSrcId(), request, res);
            }
        }
    }

    public interface RequestResultCallback {
        void onRequestDone(final String srcId, final RelayRequest request, final MessageResponse response);
    }

}
