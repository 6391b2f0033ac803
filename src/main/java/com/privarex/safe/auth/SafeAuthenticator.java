/*
 * Runs the fingerprint check for quick login: Builder.start builds an instance and calls
 * authenticate once. A device that cannot scan goes straight to the password layout. Otherwise a
 * non-cancelable dialog waits while the sensor listens. The scan's outcome then picks between
 * logging in with saved credentials, cancelling, or falling back to the password layout.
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
 * Fingerprint check for the quick login, over Android's FingerprintManager: a dialog asks for a
 * finger until the check passes, fails for good, or the user cancels.
 */
public class SafeAuthenticator {
    private final FragmentActivity activity;
    private final SafeAuthListener listener;

    private SafeAuthenticator(FragmentActivity activity, SafeAuthListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @SuppressWarnings("deprecation")
    private void authenticate() {
        FingerprintManager manager = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE) : null;
        // Missing API 23 support, no sensor and no enrolled finger are treated alike here, whereas
        // BiometricAuth tells them apart.
        if (manager == null || !manager.isHardwareDetected() || !manager.hasEnrolledFingerprints()) {
            listener.showFingerLoginLayout();
            return;
        }
        final CancellationSignal cancellationSignal = new CancellationSignal();
        // Only the cancel button can close the dialog early: it cancels the signal, and the
        // system's canceled error then dismisses the dialog and calls onCancel.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.safe_login_show_title)
                .setMessage(R.string.biometricprompt_tip)
                .setNegativeButton(R.string.biometricprompt_cancel, (d, which) -> cancellationSignal.cancel())
                .setCancelable(false)
                .show();
        // onAuthenticationFailed is not overridden, so an unrecognised finger changes nothing and
        // the user may try again.
        manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                dialog.dismiss();
                listener.loginWithSavedCredentials();
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                dialog.dismiss();
                if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED
                        || errorCode == FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED) {
                    listener.onCancel();
                } else {
                    // Any other error, such as a lockout, drops to the password layout.
                    listener.showFingerLoginLayout();
                }
            }
        }, null);
    }

    public static class Builder {
        private final FragmentActivity activity;
        private SafeAuthListener listener;

        public Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        public Builder setListener(SafeAuthListener listener) {
            this.listener = listener;
            return this;
        }

        public void start() {
            new SafeAuthenticator(activity, listener).authenticate();
        }
    }
}
