/*
 * Relay work unit: a Runnable that also exposes stop(), the hook meant for ending the work.
 */
package app.relay;

public interface RelayTask extends Runnable {
    void stop();
}
