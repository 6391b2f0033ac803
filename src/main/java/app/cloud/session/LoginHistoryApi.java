/*
 * Declares two queries for user login logs between a start and an end time, each delivering a
 * UserLoginLogResult subtype to its callback.
 */
package app.cloud.session;

import com.v2.clhttpclient.api.model.UserLoginLogResult;

import app.callback.CredentialChecker;
import app.callback.ResponseCallback;

public interface LoginHistoryApi extends CredentialChecker {

	<T extends UserLoginLogResult> void listUserLoginLogs(long startTime, long endTime, ResponseCallback<T> callback);
	
	<T extends UserLoginLogResult> void getUserLoginLog(long startTime, long endTime, ResponseCallback<T> callback);
}
