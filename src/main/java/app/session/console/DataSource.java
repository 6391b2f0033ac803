/*
 * A Credentials base whose product key is empty unless a subclass overrides it.
 */
package app.session.console;

public abstract class DataSource implements Credentials {

    @Override
    public String getProductKey() {
        return "";
    }

}
