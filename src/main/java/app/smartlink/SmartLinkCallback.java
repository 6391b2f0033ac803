/*
 * Single-method callback through which smart-link tasks deliver a result of type T.
 */
package app.smartlink;

public interface SmartLinkCallback<T> {
    void onResponse(T result);
}
