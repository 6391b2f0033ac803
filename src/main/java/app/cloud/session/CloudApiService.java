/*
 * Merges the session, third-party login, password and login-history interfaces into one type.
 */
package app.cloud.session;

import app.callback.CredentialChecker;

public interface CloudApiService extends CredentialChecker, SessionApi, FacebookApi, PasswordApi, LoginHistoryApi {
}
