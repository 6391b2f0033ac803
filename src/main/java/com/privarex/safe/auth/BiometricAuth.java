/*
 * Runs a fingerprint check for the account page: Builder.start creates an instance from the
 * builder's settings and calls authenticate once. The check falls through the sensor, then
 * enrolment, then the scan itself, and each branch ends in a listener call. An unrecognised finger
 * may report onAuthFailed several times while the dialog stays up.
 */
package com.privarex.safe.auth;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import androidx.fragment.app.FragmentActivity;

import com.privarex.industry.R;

/**
 * Fingerprint check for the account page (turning fingerprint login on, changing the phone or
 * e-mail), over Android's FingerprintManager.
 */
public class BiometricAuth {
    private final FragmentActivity activity;
    private final SafeAuthListener listener;
    private final boolean cancelable;

    private BiometricAuth(Builder builder) {
        this.activity = builder.activity;
        this.listener = builder.listener;
        this.cancelable = builder.cancelable;
    }

    @SuppressWarnings("deprecation")
    private void authenticate() {
        // Before API 23 there is no FingerprintManager, so older devices take the no-sensor path.
        FingerprintManager manager = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE) : null;
        if (manager == null || !manager.isHardwareDetected()) {
            listener.hideFingerprintSwitch();
            return;
        }
        if (!manager.hasEnrolledFingerprints()) {
            listener.onFingerprintNotEnrolled();
            return;
        }
        final CancellationSignal cancellationSignal = new CancellationSignal();
        // The cancel button cancels the signal, and so do back or outside touches when the dialog
        // is cancelable; the system then reports a canceled error, which becomes onAuthCancelled.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.biometricprompt_tip)
                .setNegativeButton(R.string.biometricprompt_cancel, (d, which) -> cancellationSignal.cancel())
                .setOnCancelListener(d -> cancellationSignal.cancel())
                .setCancelable(cancelable)
                .show();
        manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                dialog.dismiss();
                listener.onSafeAuthSuccess();
            }

            // An unrecognised finger leaves the dialog up and the sensor listening.
            @Override
            public void onAuthenticationFailed() {
                listener.onAuthFailed();
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                dialog.dismiss();
                // A canceled error means the scan was stopped by the user or by this code; any
                // other error, such as a lockout, ends the check as a failure.
                if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED
                        || errorCode == FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED) {
                    listener.onAuthCancelled();
                } else {
                    listener.onAuthFailed();
                }
            }
        }, null);
    }

    public static class Builder {
        private final FragmentActivity activity;
        private SafeAuthListener listener;
        /**
         * The dialog is cancelable unless setCancelable(false) is called; the listener has no
         * default and each outcome calls it directly, so set it before start.
         */
        private boolean cancelable = true;

        public Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        public Builder setAuthListener(SafeAuthListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public void start() {
            new BiometricAuth(this).authenticate();
        }
    }
}
