/*
 * Single close callback; createProxy attaches its presenters to WifiDeviceHandler as these.
 */
package com.privarex.industry.business.hybirdbridge.ui.adddevice;

public interface CloseListener {
    void onClose();
}
