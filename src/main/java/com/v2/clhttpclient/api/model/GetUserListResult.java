/*
 * Adds nothing, so it offers exactly JsonDataResult's int code and JsonElement data.
 */
package com.v2.clhttpclient.api.model;

public class GetUserListResult extends JsonDataResult {
}
