/*
 * Joins client operations and the whole API bundle; ServiceProxy returns this type.
 */
package app.client;

public interface FullClient extends ClientApi, ApiBundle {
}
