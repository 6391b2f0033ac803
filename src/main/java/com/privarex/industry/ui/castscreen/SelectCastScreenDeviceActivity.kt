/*
 * Shows the cast-screen devices known to DeviceManager and lets the user pick one, while the
 * header shows the current Wi-Fi name. onCreate builds the top bar and search button, starts a
 * spinning search icon, attaches the adapter and fills it once. Tapping the search icon re-reads
 * the network name, restarts the spin if it has stopped and refills the list. Tapping a row
 * selects that device, sets a result and closes. The permissionCallback field is shared by
 * updateNetworkName and onDestroy, so this activity keeps at most one callback registered.
 */
package com.privarex.industry.ui.castscreen

import android.Manifest
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privarex.common.ui.recycler.ItemBinder
import com.privarex.common.ui.recycler.MultiTypeAdapter
import com.privarex.common.ui.recycler.holder.ViewHolder
import com.privarex.common.widget.CommonTopBar
import com.privarex.common.widget.TopBarClickListener
import com.privarex.industry.R
import com.privarex.industry.base.BaseActivity
import com.privarex.industry.network.NetworkManager
import com.privarex.industry.view.EmptyRecyclerView
import com.example.permissionlib.PermissionCallback
import com.example.permissionlib.PermissionManager
import com.yanbo.lib_screen.entity.DeviceItem
import com.yanbo.lib_screen.manager.DeviceManager

class SelectCastScreenDeviceActivity : BaseActivity() {

    /**
     * Stays null until setupRecyclerView runs; refreshDeviceList uses a safe call, so calling it
     * earlier does nothing.
     */
    var adapter: MultiTypeAdapter? = null

    /**
     * Replaced on each startSearchAnimation call; if it is still null, `isStarted == false` is
     * false and the search tap never restarts it.
     */
    var objAnimator: ObjectAnimator? = null

    private var permissionCallback: PermissionCallback? = null

    private fun setupRecyclerView() {
        adapter = MultiTypeAdapter.create().register(R.layout.item_cast_screen_device, object : ItemBinder<DeviceItem> {
            override fun bind(item: DeviceItem, holder: ViewHolder<*>, position: Int, count: Int) {
                holder.setText(R.id.castScreenItem_deviceName_tv, item.device.details.friendlyName)

                //加上选中
                if (item == DeviceManager.getInstance().currentDevice) {
                    //要设置这个显示
                    holder.setVisibility(R.id.castScreenItem_check_iv, View.VISIBLE)
                } else {
                    holder.setVisibility(R.id.castScreenItem_check_iv, View.GONE)
                }

                holder.setOnClickListener(R.id.castScreenItem_ll_root, object : View.OnClickListener {
                    override fun onClick(v: View) {
                        DeviceManager.getInstance().selectDevice(item)
                        // Only a caller using startActivityForResult receives this code; start()
                        // uses plain startActivity.
                        setResult(10100)
                        finish()
                    }
                })
            }
        })
        findViewById<RecyclerView>(R.id.castScreenAct_recyclerView).adapter = adapter
        findViewById<EmptyRecyclerView>(R.id.castScreenAct_recyclerView).layoutManager =
                LinearLayoutManager(this)
        findViewById<EmptyRecyclerView>(R.id.castScreenAct_recyclerView).setEmptyView(
                findViewById<TextView>(
                        R.id.castScreenAct_empty_tv
                )
        )
    }


    companion object {

        @JvmStatic
        val myStr: String = "myStr"

        @JvmStatic
        fun start(from: Context) {
            from.startActivity(Intent(from, SelectCastScreenDeviceActivity::class.java))
        }
    }

    private fun updateNetworkName() {
        // The location permission is requested only on Wi-Fi, and the SSID is read only after it
        // is granted.
        if (NetworkManager.isWifiConnected(applicationContext)) {
            //在这里弹出对话框
            PermissionManager.getInstance().addCallback(object : PermissionCallback {
                override fun onPermissionResult(permissionName: String, granted: Boolean, neverAskAgain: Boolean) {
                    // The callback unregisters itself on its first result, so each request updates
                    // the label once.
                    PermissionManager.getInstance().removeCallback(this)

                    if (granted) {
                        findViewById<TextView>(R.id.castScreenAct_netName_tv)
                                .text = String.format(
                                resources.getString(R.string.cast_screen_current_network),
                                NetworkManager.getWifiSsid(this@SelectCastScreenDeviceActivity)
                        )
                    } else {
                        // A denied permission leaves the label blank rather than showing a stale
                        // name.
                        findViewById<TextView>(R.id.castScreenAct_netName_tv).text = ""
                    }
                }
            }.also {
                // Drops the previous callback before storing the new one, so repeated search taps
                // don't stack callbacks that all write the same label.
                permissionCallback?.let { old -> PermissionManager.getInstance().removeCallback(old) }
                permissionCallback = it
            }).request(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        } else {
            findViewById<TextView>(R.id.castScreenAct_netName_tv).text = resources.getString(
                    R.string.cast_screen_no_network
            )
        }
    }

    private fun refreshDeviceList() {
        // Takes the device list as it is now; the screen only changes when this runs again in
        // onCreate or on a search tap.
        val list = DeviceManager.getInstance().devices
        adapter?.setItems(list)
    }

    fun startSearchAnimation() {
        // Rotating from 1080 to 0 degrees over 2000 ms gives three full turns against the
        // clockwise direction at a constant speed, because of the LinearInterpolator.
        objAnimator = ObjectAnimator.ofFloat(
                findViewById<ImageView>(
                        R.id.castScreenAct_search_btn
                ), "rotation", 1080F, 0F
        )
        objAnimator?.duration = 2000
        objAnimator?.interpolator = LinearInterpolator()
        objAnimator?.start()
    }

    fun setupTopBar() {
        findViewById<CommonTopBar>(R.id.castScreenAct_common_top_bar).let {
            it.setMidText(R.string.cast_screen_choose_device)
            it.setLeftVisible(true)
            it.setLeftImage(R.drawable.ic_arrow_left_v2)
            it.setRightTextVisible(true)
            it.setBarElevation(10F)
            it.setBackgroundColor(it.resources.getColor(R.color.clr_white))
            it.setCommonTopBarClick(object : TopBarClickListener {
                override fun onLeftClick() {
                    finish()
                }

                // The right side of the bar does nothing when tapped.
                override fun onRightClick() {
                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_cast_screen_device)
        setupTopBar()
        setupSearchButton()
        startSearchAnimation()
        // The adapter must exist before refreshDeviceList, or the first fill is skipped by the
        // safe call.
        setupRecyclerView()
        refreshDeviceList()
    }

    override fun onDestroy() {
        // Unregistering here keeps PermissionManager from holding a callback that touches this
        // destroyed activity's views.
        permissionCallback?.let { PermissionManager.getInstance().removeCallback(it) }
        permissionCallback = null
        super.onDestroy()

    }

    fun setupSearchButton() {
        updateNetworkName()


        findViewById<ImageView>(R.id.castScreenAct_search_btn).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                updateNetworkName()
                // isStarted stays true while the spin runs, so taps during it don't restart the
                // spin; after it ends, a tap plays it again.
                if (objAnimator?.isStarted == false) {
                    objAnimator?.start()
                }
                refreshDeviceList()
            }
        })

    }
}
