/*
 * Adds nothing to EsdRequestResult; it inherits the fail flag getter and both setters.
 */
package com.v2.clhttpclient.api.model;

public class CheckTrialAllowResult extends EsdRequestResult {
}
