/*
 * Declares one method that builds a CloudApi from the api2 package.
 */
package app.client;

import app.cloud.api2.CloudApi;

public interface StatsProvider {
    CloudApi buildStats();
}
