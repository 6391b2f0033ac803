/*
 * Keeps an insertion-ordered list of camera entries for a RecyclerView, without duplicates, and
 * supports a highlighted selection and a delete button on each row. A device-list response turns
 * each device it can convert into a CameraDevice and gives it to an IO task. That task posts a UI
 * task, which appends the camera only if no entry has the same device id and then refreshes the
 * whole list. Row clicks go to the listener with the holder's current position.
 */
package com.privarex.industry.ui.liveCustom.camera

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.callback.ResponseCallback
import app.session.console.DataSource
import com.privarex.common.task.IoTask
import com.privarex.common.task.TaskRunner
import com.privarex.common.task.UiTask
import com.privarex.devicecomponents.CameraDevice
import com.privarex.industry.R
import com.privarex.industry.session.VirtualUserManager
import com.privarex.industry.ui.liveCustom.LiveCustomActivity
import com.v2.clhttpclient.api.model.SMBGetDeviceListResult

class LiveCustomCameraListAdapter(val listener: Listener) : RecyclerView.Adapter<LiveCustomCameraListAdapter.CameraViewHolder>() {

    /**
     * Backing list for the rows. Adding or deleting an entry is followed by a full
     * notifyDataSetChanged, because no finer change is reported.
     */
    val items = mutableListOf<LiveCustomActivity.CameraItem>()
    /**
     * Only read here: a row is highlighted when its item equals this value, and null highlights no
     * row.
     */
    var selected: LiveCustomActivity.CameraItem? = null

    interface Listener {
        fun onCameraClick(item: LiveCustomActivity.CameraItem, position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CameraViewHolder {
        return CameraViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_live_custom_camera, parent, false))
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: CameraViewHolder, position: Int) {
        val item = items[position]
        holder.tvCameraName.text = item.name
        holder.itemView.isSelected = item == selected
        // The click listener keeps the holder, so it reports the position at click time rather
        // than at bind time, which may be stale after a delete.
        holder.itemView.setOnClickListener(CameraItemClickListener(holder, this, item, position))
        holder.ivDelete.setOnClickListener {
            // Removes the first entry equal to the bound item, then rebinds every row so the
            // positions shift.
            items.remove(item)
            notifyDataSetChanged()
        }
    }

    fun handleCamera(cameraInfo: CameraDevice) {
        TaskRunner.runUiTask<Any>(UiTask {
            // Duplicate check by device id: if a later response lists a camera already shown,
            // nothing is added and no refresh happens.
            if (items.none { it.source.deviceId == cameraInfo.srcId }) {
                items.add(LiveCustomActivity.CameraItem(cameraInfo))
                notifyDataSetChanged()
            }
        })
    }

    /**
     * Cameras that have a package take the same path as plain cameras.
     */
    fun handlePackageCamera(cameraInfo: CameraDevice) {
        handleCamera(cameraInfo)
    }

    class CameraViewHolder(view: View) : ViewHolder(view) {
        val ivMove by lazy { view.findViewById<ImageView>(R.id.ivLiveMoveCamera) }
        val tvCameraName by lazy { view.findViewById<TextView>(R.id.tvLiveCameraName) }
        val ivDelete by lazy { view.findViewById<ImageView>(R.id.ivLiveDelCamera) }
    }

    class CameraItemClickListener(private val holder: CameraViewHolder,
                                  private val adapter: LiveCustomCameraListAdapter,
                                  private val item: LiveCustomActivity.CameraItem,
                                  private val position: Int) : View.OnClickListener {

        override fun onClick(v: View?) {
            // adapterPosition can be RecyclerView.NO_POSITION (-1) if the row was removed before
            // layout. The full refresh after it redraws highlights, in case the listener changed
            // selected.
            adapter.listener.onCameraClick(item, holder.adapterPosition)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Pairs the camera's own token with the shared virtual user's username and password, which are
     * read from the singleton on every call.
     */
    class LiveCameraCredentials(private val cameraInfo: CameraDevice) : DataSource() {
        override fun getToken(): String {
            return cameraInfo.token
        }

        override fun getAccount(): String {
            return VirtualUserManager.getInstance().username
        }

        override fun getPassword(): String {
            return VirtualUserManager.getInstance().password
        }

        override fun getUnifiledId(): String {
            return ""
        }
    }

    /**
     * Same behaviour as LiveCameraCredentials.
     */
    class LiveCameraCredentialsCopy(private val cameraInfo: CameraDevice) : DataSource() {
        override fun getToken(): String {
            return cameraInfo.token
        }

        override fun getAccount(): String {
            return VirtualUserManager.getInstance().username
        }

        override fun getPassword(): String {
            return VirtualUserManager.getInstance().password
        }

        override fun getUnifiledId(): String {
            return ""
        }
    }

    class DeviceListCallback<T>(private val adapter: LiveCustomCameraListAdapter) : ResponseCallback<SMBGetDeviceListResult> {

        class CameraStatusTask(private val cameraInfo: CameraDevice, private val callback: DeviceListCallback<*>) : IoTask {
            /**
             * Runs off the UI thread, but handleCamera moves all list changes back onto the UI
             * thread, so items is only changed there.
             */
            override fun doInIOThread() {
                if (cameraInfo.isHasPackage)
                    callback.adapter.handlePackageCamera(cameraInfo)
                else
                    callback.adapter.handleCamera(cameraInfo)
            }
        }

        override fun onResponse(result: SMBGetDeviceListResult?) {
            // A null result or a null device list is ignored. Devices that fromSmbDeviceInfo
            // cannot convert are skipped.
            if (result != null && result.devicelist != null) {
                if (result.devicelist.size > 0) {
                    for (i in result.devicelist.indices) {
                        val cameraInfo = CameraDevice.fromSmbDeviceInfo(result.devicelist[i])
                        if (cameraInfo != null) {
                            TaskRunner.runIoTask<Any>(CameraStatusTask(cameraInfo, this))
                        }
                    }
                }
            }
        }
    }
}
