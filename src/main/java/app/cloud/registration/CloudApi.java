/*
 * Combines the auth-code, product-key and update interfaces into one type.
 */
package app.cloud.registration;

import app.callback.CredentialChecker;

public interface CloudApi extends CredentialChecker, AuthCodeApi, ProductKeyApi, UpdateApi {
	
}
