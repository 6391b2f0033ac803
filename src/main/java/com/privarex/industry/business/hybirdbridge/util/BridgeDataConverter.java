/*
 * Turns a hybrid bridge message into a JSON object. The message's data string is parsed as an H5
 * protocol request and the request's data is returned, or null at the first missing step.
 */
package com.privarex.industry.business.hybirdbridge.util;

import android.text.TextUtils;

import lanrenix.HybridMessage;

import com.privarex.cljsbridge.protocol.H5Protocol;
import com.privarex.cljsbridge.protocol.RequestData;

import org.json.JSONObject;

public class BridgeDataConverter
{
    public static JSONObject toJsonObject(HybridMessage model) {
        // A null message, or a null or empty data string, returns null before any parsing is
        // tried.
        if(model == null || TextUtils.isEmpty(model.data)) {
            return null;
        }
        RequestData requestData = H5Protocol.parseRequest(model.data);
        if(requestData == null) {
            return null;
        }
        return requestData.getData();
    }
}
