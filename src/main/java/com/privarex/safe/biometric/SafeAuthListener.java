package com.privarex.safe.biometric;

/**
 * Hears how a fingerprint prompt ends.
 */
public interface SafeAuthListener {
    void onVerifySuccess();

    /**
     * A finger was not recognised, or the check failed for good.
     */
    void onVerifyFailed();

    /**
     * The device has a sensor but no finger enrolled.
     */
    void onEnrollRequired();

    void onHardwareUnavailable();

    /**
     * The user chose the password instead.
     */
    void onUsePassword();

    void onCancel();
}
