/*
 * Inherits JsonDataResult's int code and raw JsonElement data, adding nothing.
 */
package com.v2.clhttpclient.api.model;

public class SMBGetRoleListResponse extends JsonDataResult {
}
