/*
 * Callback that receives the outcome of checking for a newly added device.
 */
package com.privarex.industry.business.hybirdbridge.addcamera.presenter;

/**
 * 新加设备的结果回调。
 */
public interface CheckResultCallback {
    void onResult(CheckResultInfo info);
}
