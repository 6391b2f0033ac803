/*
 * Declares a single boolean check that takes a key and a value.
 */
package app.callback;

public interface CredentialChecker {

	boolean checkCredentials(String key, String value);

}
