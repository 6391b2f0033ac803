/*
 * Sends one RelayRequest to one camera through SendXmppMessageTask in the background, then hands
 * the camera's srcId, the original request and the response to an optional callback.
 */
package com.privarex.devicecomponents;

import com.v2.clsdk.SdkAsyncTask;
import com.v2.clsdk.message.SendXmppMessageTask;
import device.message.MessageResponse;
import relay.client.protocol.RelayRequest;

/**
 * Sends a request to a camera in the background and reports the response.
 */

public class CameraRequestTask extends SdkAsyncTask<Void, Void, MessageResponse> {

    private CameraDevice info;
    private RelayRequest request;
    private ResultCallback callback;

    public interface ResultCallback {
        void onResult(final String destId, final RelayRequest request, final MessageResponse msgResponse);
    }

    public CameraRequestTask(CameraDevice info, RelayRequest request, ResultCallback listener) {
        this.info = info;
        this.request = request;
        this.callback = listener;
    }

    @Override
    protected MessageResponse doInBackground(Void... voids) {
        // The blocking send runs here, and its MessageResponse becomes the argument of
        // onPostExecute.
        SendXmppMessageTask req = new SendXmppMessageTask(info, request);
        return req.sendMessage();
    }

    @Override
    protected void onPostExecute(MessageResponse response) {
        // A null listener is allowed; the response is then dropped.
        if (callback != null) {
            callback.onResult(this.info.getSrcId(), this.request, response);
        }
    }
}
