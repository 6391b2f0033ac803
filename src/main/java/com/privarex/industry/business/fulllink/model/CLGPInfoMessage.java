/*
 * A message type with only the base fields; CLGPManager.init sends it once.
 */
package com.privarex.industry.business.fulllink.model;

public class CLGPInfoMessage extends CLGPBaseMessage {
}
