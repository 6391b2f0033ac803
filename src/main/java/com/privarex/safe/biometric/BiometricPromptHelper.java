/*
 * Shows a fingerprint prompt from BiometricPromptBuilder.show. After checking for a sensor and an
 * enrolled finger, it opens a non-cancelable dialog and starts the scan, tying both to one
 * CancellationSignal. The two buttons end the prompt by the user's choice, and the scan ends it by
 * success or error. A bad finger only reports a failure, and the prompt stays open.
 */
package com.privarex.safe.biometric;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import com.privarex.industry.R;

/**
 * A fingerprint prompt over Android's FingerprintManager: a dialog asks for a finger, with
 * "use password" and "cancel" buttons in the given colour.
 */
public class BiometricPromptHelper {

    public static class BiometricPromptBuilder {
        private final Activity activity;
        private SafeAuthListener listener;
        /**
         * Starts at 0, a fully transparent ARGB colour, until setColor is called.
         */
        private int color;

        public BiometricPromptBuilder(Activity activity) {
            this.activity = activity;
        }

        public BiometricPromptBuilder setListener(SafeAuthListener listener) {
            this.listener = listener;
            return this;
        }

        public BiometricPromptBuilder setColor(int color) {
            this.color = color;
            return this;
        }

        @SuppressWarnings("deprecation")
        public void show() {
            FingerprintManager manager = (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);
            if (manager == null || !manager.isHardwareDetected()) {
                listener.onHardwareUnavailable();
                return;
            }
            if (!manager.hasEnrolledFingerprints()) {
                listener.onEnrollRequired();
                return;
            }
            final CancellationSignal cancellationSignal = new CancellationSignal();
            final AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setMessage(R.string.biometricprompt_tip)
                    .setNegativeButton(R.string.fingerprint_usepwd, (d, which) -> {
                        cancellationSignal.cancel();
                        listener.onUsePassword();
                    })
                    .setPositiveButton(R.string.fingerprint_cancel, (d, which) -> {
                        cancellationSignal.cancel();
                        listener.onCancel();
                    })
                    .setCancelable(false)
                    .show();
            // Buttons exist only once the dialog is shown, so the colour is set after show().
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
            manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    dialog.dismiss();
                    listener.onVerifySuccess();
                }

                @Override
                public void onAuthenticationFailed() {
                    listener.onVerifyFailed();
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    // After a button press the system reports a canceled error; the signal is
                    // already canceled by then, so this skips it and the listener hears only the
                    // button's outcome. Other errors close the dialog as a failure.
                    if (!cancellationSignal.isCanceled()) {
                        dialog.dismiss();
                        listener.onVerifyFailed();
                    }
                }
            }, null);
        }
    }
}
