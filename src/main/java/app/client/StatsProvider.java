package app.client;

import app.sdk.remote.api.CloudApi;

/**
 * ClientSession's implementation returns a freshly built API on each call.
 */
public interface StatsProvider {
    CloudApi buildStats();
}
