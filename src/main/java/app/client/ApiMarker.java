/*
 * Declares an empty package-private interface, visible only inside this package.
 */
package app.client;

interface ApiMarker {
}
