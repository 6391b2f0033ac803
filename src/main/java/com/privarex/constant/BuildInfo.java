/*
 * Build constants for a release build with debugging off, plus the library's package name.
 */
package com.privarex.constant;

public final class BuildInfo {
	public static final boolean DEBUG = false;
	public static final String LIBRARY_PACKAGE_NAME = "com.privarex.constant";

	public static final String BUILD_TYPE = "release";

}
