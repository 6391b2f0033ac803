/*
 * Answers whether a fingerprint sensor exists and whether any finger is enrolled, fetching
 * FingerprintManager from the given context on each call. A missing service counts as false, so
 * callers can use both checks without null checks of their own.
 */
package com.privarex.safe.biometric;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

/**
 * What the device offers for a fingerprint check, from Android's FingerprintManager.
 */
@SuppressWarnings("deprecation")
public class BiometricHelper {
    private static final BiometricHelper INSTANCE = new BiometricHelper();

    public static BiometricHelper getInstance() {
        return INSTANCE;
    }

    public boolean isHardwareDetected(Context context) {
        FingerprintManager manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        return manager != null && manager.isHardwareDetected();
    }

    public boolean hasEnrolledFingerprints(Context context) {
        FingerprintManager manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        return manager != null && manager.hasEnrolledFingerprints();
    }
}
