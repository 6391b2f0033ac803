/*
 * Empty type holding an empty nested ServiceInfo class; neither carries data.
 */
package com.v2.clhttpclient.api.model;

public class GetServiceInfoListResult {

    public static class ServiceInfo {
    }
}
