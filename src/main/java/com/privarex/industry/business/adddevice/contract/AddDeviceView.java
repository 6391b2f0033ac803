package com.privarex.industry.business.adddevice.contract;

/**
 * View side of the add-device flow. It supplies Wi-Fi details and the fish-eye choice, and shows
 * errors, scan state and the device id.
 */
public interface AddDeviceView {

    /**
     * show error message
     * @param code  error code
     * @param msg    error message
     */
    void showError(final int code, final String msg);

    /**
     * set setScanning status
     * @param isScanning is scanning
     */
    void setScanning(boolean isScanning);

    /**
     * @return the ssid of current connection
     */
    String getSsid();

    /**
     * @return current wifi signal level
     */
    int getSignalLevel();

    /**
     * show device id on view
     * @param id device ID
     */
    void showDeviceId(String id);

    /**
     * @return is add fish eye device
     */
    boolean isFishEye();
}
