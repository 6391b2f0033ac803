/*
 * Adds several wired devices requested by one hybrid page message: each entry of the "devices"
 * array gets its own AddWiredDeviceHandler for that entry's MAC, and each handler reports back to
 * the page under the method name "addDeviceStatus". A message without data or without the array
 * adds nothing, and onDeviceCheck does nothing here.
 */
package com.privarex.industry.business.hybirdbridge.aplink;

import android.content.Context;

import com.privarex.industry.business.hybirdbridge.ui.adddevice.HybridCallbacks;
import com.privarex.industry.business.hybirdbridge.protocol.HybridUiProtocol;
import com.privarex.industry.business.hybirdbridge.util.BridgeDataConverter;
import com.privarex.industry.business.hybirdbridge.util.HyBirdLog;

import lanrenix.HybridMessage;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddDevicesPresenter extends BaseApPresenter implements HybridCallbacks.PresenterInitCallbacks {

    public AddDevicesPresenter(Context context, HybridUiProtocol protocol) {
        super(context, protocol);
    }

    @Override
    public void onDeviceCheck(HybridMessage message) {
    }

    @Override
    public void init(Context ctx, HybridUiProtocol protocol, HybridMessage message) {
        HyBirdLog.log("----------addDevicesById");
        JSONObject object = BridgeDataConverter.toJsonObject(message);
        if (object == null) return;

        JSONArray devicesArray = object.optJSONArray("devices");
        if (devicesArray == null) return;

        int count = devicesArray.length();
        for (int i = 0; i < count; i++) {
            JSONObject info = devicesArray.optJSONObject(i);
            // A missing "mac" gives an empty string, which is still passed on to a handler.
            String deviceMac = info.optString("mac");
            addWiredDevice(ctx, protocol, deviceMac, message);
        }
    }

    private void addWiredDevice(Context ctx, HybridUiProtocol protocol, String mac, HybridMessage page) {
        AddWiredDeviceHandler addDeviceHandler = new AddWiredDeviceHandler(ctx, protocol);
        addDeviceHandler.setMac(mac);
        // Each handler gets a fresh message, so setting methodName here leaves the page's own
        // message unchanged.
        HybridMessage message = new HybridMessage();
        message.data = page.data;
        // the results go back to the page that asked
        message.methods = page.methods;
        message.lanreNixCallBack = page.lanreNixCallBack;
        message.methodName = "addDeviceStatus";
        addDeviceHandler.addDeviceByWire(message);
    }

}
