package com.privarex.industry.ui.login;

import com.v2.clhttpclient.api.model.AccountInfo;

/**
 * The login screen: its pages report their results to it. The login page itself is one too; it
 * hands the results on to its host, and has the back key and the keyboard resize of its own.
 */
public interface LoginView extends BackInterceptor {
    void onLoginResult(int result, AccountInfo accountInfo);

    void onResizeStart();

    void onResizeChanged();

    void onResizeEnd();

    default void showNetworkError() {
    }

    default void onNetworkUnavailable() {
    }

    default void showMessage(String title, String message) {
    }

    default void onSendCaptchaResult(int result) {
    }

    default void onResendEmailResult(int result) {
    }

    default void onRegisterError(int result, AccountInfo accountInfo) {
    }

    default void onResetPasswordResult(int result) {
    }
}
