/*
 * Adds nothing, so it exposes only JsonDataResult's code and data.
 */
package com.v2.clhttpclient.api.model;

public class SMBUpdateRoleResponse extends JsonDataResult {
}
