/*
 * Receives the result code of a login attempt and the account info at that point.
 */
package com.privarex.industry.task.login;

import com.v2.clhttpclient.api.model.AccountInfo;

public interface LoginCallback {

    void onResult(int result, AccountInfo accountInfo);
}
