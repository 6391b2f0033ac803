package com.privarex.industry.ui.login;

import android.os.Bundle;

import com.privarex.industry.R;
import com.privarex.industry.base.BaseActivity;
import com.privarex.industry.ui.login.verification.VerifyCodeFragment;

/**
 * Checks a code sent to the account (extras ".account" and ".inputVerificationType") outside the
 * login screen; the code page's back button closes it.
 */
public class VerificationActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        if (savedInstanceState == null) {
            VerifyCodeFragment fragment = VerifyCodeFragment.newInstance(getIntent().getExtras());
            fragment.setOnBackListener(this::finish);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_fl, fragment).commit();
        } else if (getSupportFragmentManager().findFragmentById(R.id.content_fl) instanceof VerifyCodeFragment) {
            ((VerifyCodeFragment) getSupportFragmentManager().findFragmentById(R.id.content_fl))
                    .setOnBackListener(this::finish);
        }
    }
}
