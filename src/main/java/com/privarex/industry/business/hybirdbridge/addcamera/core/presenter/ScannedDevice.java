package com.privarex.industry.business.hybirdbridge.addcamera.core.presenter;

/**
 * A device found by a wired-device scan.
 */
public class ScannedDevice {
}
