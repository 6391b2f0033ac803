/*
 * Binds one camera device to a recycler row by setting its name, a card click handler, a status
 * overlay and a thumbnail. Clicking the card either posts a DataChangedEvent with code 104
 * straight away, or first refreshes the device info through SmbRequestManager and then posts the
 * refreshed device. Before that refresh the credentials are switched to the device token, and the
 * response callback switches them back to the cloud account token. Thumbnails are read from an
 * in-memory map keyed by source id and channel, with ThumbnailManager as the fallback.
 * fetchThumbnail fills that map from a live frame, fetchCloudThumbnail pulls a snapshot
 * synchronously, and both build the same CameraInfoAdapter data source.
 */
package com.privarex.industry.ui.live.camera

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.View
import com.arcsoft.privarex.PrivarexApiClient
import com.privarex.common.bean.DataChangedEvent
import com.v2.clsdk.common.Logger
import com.privarex.common.task.IoTask
import com.privarex.common.task.TaskRunner
import com.privarex.common.ui.recycler.ItemBinder
import com.privarex.common.ui.recycler.holder.ViewHolder
import com.privarex.constant.FeatureFlags
import com.privarex.devicecomponents.CameraDevice
import com.privarex.devicecomponents.DeviceListManager
import com.privarex.industry.R
import com.privarex.industry.image2.ImageUtils
import com.privarex.industry.media.ThumbnailManager
import com.privarex.industry.remote.SmbRequestManager
import com.privarex.industry.session.VirtualUserManager
import com.privarex.industry.view.PlayerThumbImageView
import com.v2.clhttpclient.api.model.GetDeviceListResult
import com.v2.clsdk.CameraInfoAdapter
import com.v2.clsdk.media.LiveUrlThumbnailProxy
import app.cloud.manager.CloudManager
import app.session.console.DataSource
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DeviceItemBinder : ItemBinder<CameraDevice> {
    /**
     * Compressed thumbnails keyed like keyGet in bind, for example "cam9" or "cam9_3". bind only
     * reads this map, and only fetchThumbnail writes it, from a Runnable posted to the view.
     */
    private val thumbMap: HashMap<String, Bitmap> = HashMap()

    override fun bind(
        device: CameraDevice?,
        deviceHolder: ViewHolder<out ViewHolder<*>>?,
        position: Int,
        dataSize: Int
    ) {
        // A null device returns early and changes nothing, so a recycled row keeps whatever it
        // showed before.
        if (device == null) return
        var ivDeviceCover: PlayerThumbImageView? = null
        if (deviceHolder != null) {
            // Looked up once so the coroutine and the cache branch below can both set a bitmap;
            // with no holder it stays null and those calls do nothing.
            ivDeviceCover = deviceHolder.getView(R.id.dh_device_thumb) as PlayerThumbImageView?
        }

        if (deviceHolder != null) {
            deviceHolder.setText(R.id.dh_list_device_name, device.name)
                ?.setOnClickListener(R.id.dh_camera_card,
                    object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // GB, new NVR and VIS devices skip the remote refresh and post the
                            // bound device as it is.
                            if (
                                device.isGBDevice ||
                                device.isNewNvrDevice ||
                                device.isVISDevice
                            ) {
                                val dataChangeEvent = DataChangedEvent(104, device)
                                EventBus.getDefault().post(dataChangeEvent)
                            } else {
                                // The device token is set before the info request and the callback
                                // restores the cloud account token, so the two calls must stay
                                // paired.
                                PrivarexApiClient.getInstance()
                                    .checkCredentials("token", device.token)
                                SmbRequestManager.getInstance().getDeviceInfo(device.srcId,
                                    object : SmbRequestManager.ResponseCallback {
                                        override fun onResponse(requestResponse: Any?) {
                                            PrivarexApiClient.getInstance().checkCredentials("token", CloudManager.getInstance().token)
                                            run {
                                                // A null response falls back to the same event as
                                                // the direct branch, carrying the bound device.
                                                if (requestResponse == null) {
                                                    val event = DataChangedEvent(
                                                        104,
                                                        device
                                                    )
                                                    EventBus.getDefault().post(event)
                                                    return
                                                }
                                                // Any non-null response is cast to
                                                // GetDeviceListResult, and only the first entry of
                                                // its list is used.
                                                val response =
                                                    requestResponse as GetDeviceListResult
                                                // A null or empty list posts no event, so the click
                                                // has no visible result.
                                                if (response.devicelist != null && response.devicelist.size > 0) {
                                                    val esdDeviceInfo =
                                                        response.devicelist[0]
                                                    val camera =
                                                        CameraDevice.fromEsdDeviceInfo(esdDeviceInfo)
                                                    // The disabled flag is carried over from the bound
                                                    // device rather than taken from the fresh info.
                                                    camera.isDisabled = device.isDisabled
                                                    // The event carries whatever updateMapCamera
                                                    // returns, not the camera built just above.
                                                    val event = DataChangedEvent(
                                                        104,
                                                        DeviceListManager.getInstance().updateMapCamera(camera)
                                                    )
                                                    EventBus.getDefault().post(event)
                                                }
                                            }
                                        }
                                    })
                            }
                        }
                    })
        }

        // Overlay precedence is disabled, then force update, then online (playing or idle), and
        // otherwise offline. Every branch sets both status views, so a recycled row cannot keep a
        // stale icon.
        if (device.isDisabled()) {
            // set status to disable
            if (deviceHolder != null) {
                deviceHolder.setVisible(R.id.dh_device_status_cover)
                    ?.setVisible(R.id.iv_dh_device_status)
                    ?.setImageResource(R.id.iv_dh_device_status, R.drawable.list_status_disable)
            }
        } else {
            if (device.isForceUpdate()) {
                if (deviceHolder != null) {
                    deviceHolder.setVisible(R.id.dh_device_status_cover)
                        ?.setVisible(R.id.iv_dh_device_status)
                        ?.setImageResource(R.id.iv_dh_device_status, R.drawable.list_status_updating)
                }
            } else {
                // Online needs isOnline and an onlineStatus of "1" or "available"; for example,
                // isOnline true with status "0" shows the offline icon.
                if (
                    (device.isOnline && ("1" == device.onlineStatus || "available" == device.onlineStatus))) {
                    if (device.isPlaying()) {
                        if (deviceHolder != null) {
                            deviceHolder.setVisible(R.id.dh_device_status_cover)
                                ?.setVisible(R.id.iv_dh_device_status)
                                ?.setImageResource(R.id.iv_dh_device_status, R.drawable.list_status_playing)
                        }
                    } else {
                        // An online device that is not playing hides the overlay and the icon
                        // entirely.
                        if (deviceHolder != null) {
                            deviceHolder.setGone(R.id.dh_device_status_cover)
                                ?.setGone(R.id.iv_dh_device_status)
                        }
                    }
                } else {
                    if (deviceHolder != null) {
                        deviceHolder.setVisible(R.id.dh_device_status_cover)
                            ?.setVisible(R.id.iv_dh_device_status)
                            ?.setImageResource(R.id.iv_dh_device_status, R.drawable.list_status_offline)
                    }
                }
            }
        }

        //get Thumbnail from cache
        val keyGet = if (TextUtils.isEmpty(device.channelNo) ||
            "-1" == device.channelNo) device.srcId else device.srcId + "_" + device.channelNo
        // The key is srcId alone when channelNo is empty or "-1", and srcId_channelNo otherwise;
        // for example, "cam9" with channel "3" gives "cam9_3".
        if (!thumbMap.containsKey(keyGet)) {
            // On a miss the default image is shown first, then ThumbnailManager is asked for the
            // same key on the main dispatcher. A bitmap found there is not copied into thumbMap,
            // so the next bind asks again.
            CoroutineScope(Dispatchers.Main).launch {
                deviceHolder?.setImageResource(R.id.dh_device_thumb, R.drawable.news_defaultimg_n)
                val bitmap = ThumbnailManager.getInstance().getBitmap(keyGet)
                if (bitmap != null) {
                    ivDeviceCover?.setImageBitmap(bitmap)
                }
            }
        } else {
            // A cache hit sets the bitmap directly, without showing the default image first.
            ivDeviceCover?.setImageBitmap(thumbMap[keyGet])
        }
    }

    /**
     * Streams one frame through LiveUrlThumbnailProxy, compresses it, and on the view's thread
     * stores it in thumbMap under keyPut and shows it. The WeakReference lets the view be
     * collected while the fetch is still pending.
     */
    private fun fetchThumbnail(
        d: CameraDevice?,
        keyPut: String,
        dThumb: WeakReference<PlayerThumbImageView>
    ) {
        // Account and password come from the virtual user; the token comes from the device, or is
        // empty when d is null.
        val sdkAdapter = CameraInfoAdapter(d)
        sdkAdapter.setDataSource(
            object : DataSource() {
                override fun getAccount(): String {
                    return VirtualUserManager.getInstance().username
                }

                override fun getPassword(): String {
                    return VirtualUserManager.getInstance().password
                }

                override fun getToken(): String {
                    return d?.token ?: ""
                }

                override fun getUnifiledId(): String {
                    return ""
                }
            }
        )
        val thumbnailProxy = LiveUrlThumbnailProxy()
        thumbnailProxy.startThumbnail(sdkAdapter, d, false, object : LiveUrlThumbnailProxy.ThumbnailListener{
            override fun success(errorCode: Int, bmp: Bitmap?) {
                // Only errorCode 0 leads to an image; any other code goes straight to stopping the
                // proxy.
                if (errorCode == 0) {
                    try {
                        val compressedPhoto = ImageUtils.compressToSize(bmp, 200)
                        if (compressedPhoto != null) {
                            // If the view has already been collected, nothing is posted, so the
                            // bitmap is neither cached nor shown.
                            dThumb.get()?.post(object : Runnable {
                                override fun run() {
                                    thumbMap[keyPut] = compressedPhoto
                                    dThumb.get()?.setImageBitmap(compressedPhoto)
                                }
                            })
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Logger.e("getThumbnail batchGetThumbnailImage has exception" + e)
                    }
                }
                // The proxy is stopped on an IO thread after every callback, whether it succeeded
                // or not.
                TaskRunner.runIoTask<Any>(object : IoTask {
                    override fun doInIOThread() {
                        thumbnailProxy.stopThumbnail()
                    }
                })
            }
        })
    }

    /**
     * Blocks the caller until getSnapshot returns, then hands back a compressed bitmap or null. It
     * touches no views and does not write thumbMap.
     */
    private fun fetchCloudThumbnail(d: CameraDevice?): Bitmap? {
        val sdkAdapter = CameraInfoAdapter(d)
        sdkAdapter.setDataSource(
            object : DataSource() {
                override fun getAccount(): String {
                    return VirtualUserManager.getInstance().username
                }

                override fun getPassword(): String {
                    return VirtualUserManager.getInstance().password
                }

                override fun getToken(): String {
                    return d?.token ?: ""
                }

                override fun getUnifiledId(): String {
                    return ""
                }
            }
        )

        var data: ByteArray? = null
        // The nullable parameter is force-unwrapped here, so a null d throws NullPointerException.
        // The snapshot arguments depend on FeatureFlags.isBit11Set of ptzFeature.
        if (FeatureFlags.isBit11Set(d!!.ptzFeature)) {
            data = sdkAdapter.getSnapshot(1, 1)
        } else {
            data = sdkAdapter.getSnapshot(0, 0)
        }

        // Null or empty data skips decoding and returns null.
        if (data != null && data.isNotEmpty()) {
            var compressedPhoto: Bitmap? = null
            try {
                val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
                compressedPhoto = ImageUtils.compressToSize(bitmap, 200)
                // The finally block still runs after this return and clears the live session
                // buffer. After a caught exception, the method falls through and returns null.
                return compressedPhoto
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.e("getThumbnailByCloud batchGetThumbnailImage has exception" + e)
            } finally {
                // hand the snapshot buffer back once it has been decoded
                sdkAdapter.createLiveSession(false, false, false).clearBuffer()
            }
        }
        return null
    }
}
