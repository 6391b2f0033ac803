/*
 * Hosts a scrolling list of camera players inside a React Native view and sends thumbnail and
 * selection events back to JavaScript. Device lists go to the presenter, which calls back
 * onCameraListLoaded and onSnapshotLoaded to fill the adapter. Scroll stops, refreshes and RN
 * resumes ask the adapter to update the rows visible at the last scroll offset. The view registers
 * itself as an RN activity listener at construction, so its owner must call release to unregister
 * it and free the adapter.
 */
package com.privarex.industry.view.playerlistview

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.v2.clsdk.common.Logger
import com.privarex.devicecomponents.CameraDevice
import com.privarex.industry.AppLifecycleManager
import com.privarex.industry.R
import com.privarex.industry.ui.store.bean.DeviceChild
import com.facebook.react.bridge.Arguments
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.events.RCTEventEmitter

@SuppressLint("ViewConstructor")
class PlayerListContainerView @JvmOverloads constructor(
    context: ThemedReactContext,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr), CameraListCallback, AppLifecycleManager.RnActivityListener {

    private lateinit var playerList: PlayerListView
    private lateinit var scroll: ScrollWithListenerView
    private var scrollPosition = 0
    /**
     * The presenter receives this view as its CameraListCallback, so list and snapshot results
     * arrive through the overrides below.
     */
    private val presenter = PlayerListPresenter(this)
    val mAdapter = PlayerListAdapter2(context)
    /**
     * The emitter is looked up once; every event is addressed by this view's id so JavaScript can
     * match it to the component.
     */
    private val eventEmitter = context.getJSModule(RCTEventEmitter::class.java)

    init {
        initView()
        AppLifecycleManager.getInstance().addRnActivityListener(this)
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_scroll_player_list, this)
        playerList = findViewById(R.id.player_list)
        scroll = findViewById(R.id.scroll_player_list)
        playerList.setRefreshListView(object : PlayerListView.RefreshListener {
            override fun onRefresh() {
                // The layout is forced first, and the visible rows are updated 1500 ms later with
                // the flag set to true.
                requestLayout()
                invalidate()
                postDelayed(object : Runnable {
                    override fun run() {
                        mAdapter.updateData(playerList.getVisibleRange(scrollPosition, height), true)
                    }
                }, 1500)

            }
        })
        playerList.setAdapter(mAdapter)
        scroll.setOnScrollStoppedListener(object: ScrollWithListenerView.OnScrollStoppedListener{
            override fun onScrollStopped(l: Int, t: Int) {
                // The top offset is kept so that refresh and resume can rebuild the same visible
                // range from it and the current height.
                scrollPosition = t
                mAdapter.updateData(playerList.getVisibleRange(scrollPosition, height), false)
            }
        })
        mAdapter.setThumbnailCallback(object : PlayerListAdapter2.ThumbnailCallback {
            override fun onThumbnailCaptured(cameraInfo: CameraDevice, picBase64: String) {
                // The callback is posted to the view's queue, so the event is built and emitted on
                // the UI thread.
                post(object : Runnable {
                    override fun run() {
                        // Any failure while building or emitting the event is logged and
                        // swallowed, so one bad thumbnail does not break later ones.
                        try {
                            val event = Arguments.createMap()
                            event.putString("channelNo", cameraInfo.channelNo)
                            event.putString("deviceId", cameraInfo.srcId)
                            event.putString("picBase64", picBase64)
                            eventEmitter.receiveEvent(id, EventType.EVENT_CAPTURE_IMG.eventName, event)
                        }catch (e: Exception) {
                            e.printStackTrace()
                            Logger.e("batchGetThumbnailImage has exception" + e)
                        }
                    }
                })

            }

            // Unlike the capture event, this event is emitted directly, with no post and no catch.
            override fun onCameraSelected(cameraInfo: CameraDevice) {
                val event = Arguments.createMap()
                event.putString("channelNo", cameraInfo.channelNo)
                event.putString("deviceId", cameraInfo.srcId)
                eventEmitter.receiveEvent(id, EventType.EVENT_SELECT_IMG.eventName, event)
            }
        })
    }

    override fun onCameraListLoaded(cameraInfo: List<CameraDevice>) {
        mAdapter.setData(cameraInfo)
    }

    override fun onSnapshotLoaded(cameraInfo: CameraDevice, pic: Bitmap, base64: String) {
        mAdapter.updateThumbnail(cameraInfo, pic, base64)
    }

    override fun requestLayout() {
        super.requestLayout()
        // Each read of layoutRunnable builds a new Runnable, so every requestLayout call queues
        // its own measure and layout pass.
        post(layoutRunnable)
    }

    // Re-measures and lays out the view at its current size and position
    private val layoutRunnable: Runnable get() = Runnable {
        measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
        // Layout keeps the current bounds; only the children are re-measured and re-placed.
        layout(left, top, right, bottom)
    }

    fun setDeviceList(devices: List<DeviceChild>) {
        presenter.setDevices(devices)
    }

    override fun onRnResume() {
        // This repeats the scroll-stop update, with the flag set to false, for the rows visible at
        // the saved offset.
        mAdapter.updateData(playerList.getVisibleRange(scrollPosition, height), false)
    }

    override fun onRnPause() {
        mAdapter.pause()
    }

    /**
     * If release is not called, the lifecycle manager keeps a reference to this view.
     */
    fun release() {
        AppLifecycleManager.getInstance().removeRnActivityListener(this)
        mAdapter.release()
    }

    fun setSingleMode(isSingle: Boolean) {
        playerList.setIsSingle(isSingle)
    }

    /**
     * The event names are what JavaScript subscribes to, so they must match that side exactly as
     * spelled.
     */
    enum class EventType(val eventName: String) {
        EVENT_SELECT_IMG("onSeleteImage"),
        EVENT_CAPTURE_IMG("onImageCapture")
    }
}
