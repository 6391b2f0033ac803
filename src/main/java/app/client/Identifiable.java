package app.client;

/**
 * Identity interface
 */
interface Identifiable {
    /**
     * ClientApi declares it again; through the proxy it resolves to any service with a matching
     * method.
     */
    String getName();
}
