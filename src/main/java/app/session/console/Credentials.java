/*
 * Supplies the token, id, account, password and product key for connecting.
 */
package app.session.console;

public interface Credentials {

    String getToken();

    String getUnifiledId();

    String getAccount();

    String getPassword();

    String getProductKey();

}
