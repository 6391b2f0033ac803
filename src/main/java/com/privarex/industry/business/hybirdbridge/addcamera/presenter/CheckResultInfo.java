/*
 * Plain data holder for one add-device result, passed to CheckResultCallback.onResult and
 * forwarded from there to the hybrid page.
 */
package com.privarex.industry.business.hybirdbridge.addcamera.presenter;

import lanrenix.BridgeConstants;

public class CheckResultInfo {
    /**
     * @see lanrenix.BridgeConstants.AddDeviceType
     */
    public BridgeConstants.AddDeviceType addType;

    public int resultCode;
    public String srcId;
    public String token;
    public String status;
}
