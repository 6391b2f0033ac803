/*
 * Fetches the cameras for a list of chosen devices. setDevices() sends their ids, with the real
 * user token and account user id, to getDevicesByIds. It converts each returned entry to a
 * CameraDevice and passes the list to the view callback.
 */
package com.privarex.industry.view.playerlistview

import app.callback.ResponseCallback
import app.cloud.manager.CloudManager
import com.arcsoft.privarex.PrivarexApiClient
import com.privarex.devicecomponents.CameraDevice
import com.privarex.industry.session.VirtualUserManager
import com.privarex.industry.ui.store.bean.DeviceChild
import com.v2.clhttpclient.api.model.SMBGetDeviceListResult

/**
 * Looks up the cameras of the devices picked in React Native and hands them to the player list.
 */
class PlayerListPresenter(private val view: CameraListCallback) {

    fun setDevices(devices: List<DeviceChild>) {
        val ids = devices.map { it.deviceId }
        // The callback returns early when the result or its device list is null, so the view hears
        // only of lists that arrived.
        PrivarexApiClient.getInstance().getDevicesByIds(
            VirtualUserManager.getInstance().realUserToken,
            CloudManager.getInstance().accountInfo.userId,
            ids,
            ResponseCallback<SMBGetDeviceListResult> { result ->
                val list = result?.devicelist ?: return@ResponseCallback
                // Entries map one to one, in the order returned.
                view.onCameraListLoaded(list.map { CameraDevice.fromSmbDeviceInfo(it) })
            })
    }
}
