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
}
