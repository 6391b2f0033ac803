package com.privarex.safe.auth;

/**
 * Hears how a biometric check ends. Each screen overrides the outcomes it acts on.
 */
public interface SafeAuthListener {
    /**
     * The user cancelled the check.
     */
    void onCancel();

    /**
     * Login screen: the check passed, so the stored credentials may be used.
     */
    default void loginWithSavedCredentials() {
    }

    /**
     * Login screen: no check is possible, or it failed; the user logs in with the password.
     */
    default void showFingerLoginLayout() {
    }

    /**
     * Account page: the check passed.
     */
    default void onSafeAuthSuccess() {
    }

    /**
     * Account page: a finger was not recognised, or the check failed for good.
     */
    default void onAuthFailed() {
    }

    /**
     * Account page: the user cancelled the check.
     */
    default void onAuthCancelled() {
    }

    /**
     * Account page: the device has a sensor but no finger enrolled.
     */
    default void onFingerprintNotEnrolled() {
    }

    /**
     * Account page: the device has no fingerprint sensor.
     */
    default void hideFingerprintSwitch() {
    }
}
