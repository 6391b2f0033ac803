package com.privarex.devicecomponents.api;

/**
 * Handle of a device component (declared by the live player bar, not yet used by it).
 */
public class DeviceHandle {
}
