/*
 * Adds no members of its own and inherits everything from JsonDataResult unchanged.
 */
package com.v2.clhttpclient.api.model;

public class GetGbAddDeviceIdResult extends JsonDataResult {
}
