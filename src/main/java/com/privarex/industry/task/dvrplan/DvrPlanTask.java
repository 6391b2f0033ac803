/*
 * Looks up the DeviceInfo for a did through DeviceManager on a background thread and hands it to
 * DvrPlanCallback in onPostExecute.
 */
package com.privarex.industry.task.dvrplan;

import com.privarex.devicecomponents.model.DeviceInfo;
import com.privarex.industry.business.database.purchase.DeviceManager;
import com.v2.clsdk.SdkAsyncTask;

public class DvrPlanTask extends SdkAsyncTask<Void, Void, DeviceInfo> {
    private static final String TAG7 = "CheckDvrPlanTask";
    private String did;
    private DvrPlanCallback callback;

    public DvrPlanTask(final String did, final DvrPlanCallback callback) {
        super();
        this.did = did;
        this.callback = callback;
    }

    public interface DvrPlanCallback {
        void onResult(DeviceInfo dvrplan);
    }

    @Override
    protected DeviceInfo doInBackground(Void... voids) {
        return DeviceManager.getDeviceInfoByDid(did, true);
    }

    @Override
    protected void onPostExecute(DeviceInfo dvrplan) {
        // A null lookup result is dropped, so the callback hears nothing in that case; a non-null
        // result needs a non-null callback.
        if (dvrplan != null) {
            callback.onResult(dvrplan);
        }

    }

}
