/*
 * Response type that adds nothing of its own to JsonDataResult.
 */
package com.v2.clhttpclient.api.model;

public class AddGBEntryIdResult extends JsonDataResult {
}
