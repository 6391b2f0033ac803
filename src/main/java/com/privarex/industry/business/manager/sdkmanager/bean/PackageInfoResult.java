/*
 * Adds nothing to BaseResult; a caller gets only the code and message.
 */
package com.privarex.industry.business.manager.sdkmanager.bean;

public class PackageInfoResult extends BaseResult {
}
