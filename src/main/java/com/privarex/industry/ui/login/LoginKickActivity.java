package com.privarex.industry.ui.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.privarex.industry.R;
import com.privarex.industry.http.KickHelper;
import com.privarex.industry.module.upns.LoginKickReceiver;

/**
 * Tells the user that this login was ended elsewhere (the message comes from LoginKickReceiver),
 * then logs out and goes back to the login screen.
 */
public class LoginKickActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setMessage(getIntent().getStringExtra(LoginKickReceiver.TAG))
                .setCancelable(false)
                .setPositiveButton(R.string.common_btn_ok, (dialog, which) -> {
                    KickHelper.kick(this);
                    finish();
                })
                .show();
    }
}
