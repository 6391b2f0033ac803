/*
 * Adds nothing to BaseResult, so only its code and message can be read.
 */
package com.privarex.industry.business.manager.sdkmanager.bean;

public class DevicePlayLimitResult extends BaseResult {
}
