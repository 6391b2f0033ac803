/*
 * Declares a package-private callback that receives one string.
 */
package app.client;

interface TextListener {
    void receive(String s);
}
