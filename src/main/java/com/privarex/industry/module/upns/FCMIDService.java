package com.privarex.industry.module.upns;

import com.v2.clsdk.common.Logger;
import com.privarex.common.task.TaskRunner;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Re-registers with the push service whenever FCM rotates the instance token.
 */
public class FCMIDService extends FirebaseInstanceIdService
{
    private static final String TAG = "MyFirebaseIIDService";

    /**
     * Called when the InstanceID token is updated.
     */
    @Override
    public void onTokenRefresh()
    {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Logger.info("Refreshed token: " + refreshedToken);
        handleToken(refreshedToken);
    }

    /**
     * Registers with the push service again on a background task.
     *
     * @param token The new token.
     */
    private void handleToken(String token)
    {
        Logger.info("refresh token is " + token);
        // The token is only logged here and not passed on. Registration runs on an IO task, off
        // the service's main thread.
        TaskRunner.runIoTask(() -> registerPush());
    }

    private void registerPush() {
        UpnsManager.registerToPushService(getApplicationContext(), UpnsManager.OS_TYPE_GCM);
    }
}
