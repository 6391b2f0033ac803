/*
 * Names where a device list came from, or which state it reports.
 */
package com.privarex.devicecomponents;

/**
 * 设备信息的来源
 */
public enum InfoSource {
    CACHE, DB, SERVER, NOTEXIST, ORG_DELETE, PACKAGE_EXPIRED
}
