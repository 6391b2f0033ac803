/*
 * Shows one live camera player per item in a grid and keeps only a visible range of them running.
 * setData inflates one item view per camera, sizes it and hands it to the bound PlayerListView.
 * updateData posts a range message to PlayerHandler, which on the main thread creates, starts or
 * releases CLXPlayerView instances in a coroutine. Item positions index items_list, cameras and
 * the players map alike, and the loading flag defers new range requests while a load runs.
 * bindListView must come before setData, or the items are built without a parent and never added
 * to a view.
 */
package com.privarex.industry.view.playerlistview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import com.privarex.devicecomponents.CameraDevice
import com.privarex.industry.R
import com.privarex.industry.util2.ScreenUtils
import com.privarex.common.bean.DataChangedEvent
import com.v2.clsdk.common.Logger
import com.privarex.industry.image2.ImageUtils
import com.privarex.industry.util.PlayerUtils2
import com.pelderex.MediaPlayer.CMMFMediaPlayer
import com.v2.clsdk.player.CLXPlayerControllerInterface
import com.v2.clsdk.player.CLXPlayerView
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class PlayerListAdapter2(private val context: Context) {

    /**
     * Message codes handled by PlayerHandler; the obj of a start message is an Int position, and
     * that of a range message is an IntArray [start, end].
     */
    private val startPlayerMsg = 1
    private val loadRangeMsg = 2
    /**
     * The no-argument Handler constructor binds to the looper of the constructing thread, so the
     * adapter must be created on a looper thread such as the main one.
     */
    private val handler = PlayerHandler()
    /**
     * Keyed by item position; only positions that currently hold a player view have an entry.
     */
    private val players = mutableMapOf<Int, CLXPlayerView>()
    /**
     * Parallel to cameras: item i shows cameras[i].
     */
    private val items_list = mutableListOf<ItemViewHolder>()
    private var cameras: List<CameraDevice> = emptyList()
    private var listView: PlayerListView? = null
    /**
     * True while a loadRange coroutine is running; range messages that arrive then are posted
     * again 500 ms later.
     */
    private var loading = false
    /**
     * Reset in setData to one empty Thumbnail per camera; equal CameraDevice values share one
     * entry.
     */
    val thumbnailMap = mutableMapOf<CameraDevice, Thumbnail>()
    var thumbnailCallback: ThumbnailCallback? = null
        private set

    interface ThumbnailCallback {
        fun onThumbnailCaptured(cameraInfo: CameraDevice, picBase64: String)
        fun onCameraSelected(cameraInfo: CameraDevice)
    }

    class Thumbnail(var bitmap: Bitmap?)

    class ItemViewHolder(private val itemView: View) {
        val containerView: FrameLayout = itemView.findViewById(R.id.item_player_container)
        val thumbnailView: ImageView = itemView.findViewById(R.id.item_cover_img)
        val loadingView: View = itemView.findViewById(R.id.item_loading)
        val selectView: CheckBox = itemView.findViewById(R.id.item_select_box)

        fun getItemView(): View = itemView
    }

    fun setThumbnailCallback(callback: ThumbnailCallback) {
        thumbnailCallback = callback
    }

    fun bindListView(view: PlayerListView) {
        listView = view
    }

    fun getPlayerCount(): Int = cameras.size

    fun getMessageWhat(): Int = startPlayerMsg

    // One column fills the width; two columns share it less one 10dp gap. Players keep 16:9.
    fun updateLayoutMode() {
        val screenWidth = context.resources.displayMetrics.widthPixels
        // True when no list view is bound or it is in single mode; for example, 1080 px wide with
        // 10dp = 30 px gives (1080 - 30) / 2 = 525 by 525 * 9 / 16 = 295 px.
        val width = if (listView?.isSingle != false) screenWidth
        else (screenWidth - ScreenUtils.dpToPx(context, 10f)) / 2
        for (item in items_list) {
            item.getItemView().layoutParams = ViewGroup.LayoutParams(width, width * 9 / 16)
        }
    }

    fun setData(cameras: List<CameraDevice>) {
        // Old players are indexed by old item positions, so they are torn down and pending
        // messages dropped before items_list is rebuilt.
        release()
        items_list.clear()
        listView?.removeAllViews()
        listView?.childViewList?.clear()
        listView?.mItemViews?.clear()
        this.cameras = cameras
        for (camera in cameras) {
            thumbnailMap[camera] = Thumbnail(null)
            // The parent only supplies layout params; addItems attaches the views after they are
            // sized.
            val item = ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_player_list, listView, false))
            // The callback gets only the camera, not the new checked state.
            item.getItemView().setOnClickListener {
                item.selectView.isChecked = !item.selectView.isChecked
                thumbnailCallback?.onCameraSelected(camera)
            }
            items_list.add(item)
        }
        updateLayoutMode()
        listView?.addItems(items_list)
    }

    // Plays the players in range [start, end]; a refresh also drops the pending restarts.
    fun updateData(range: IntArray, refresh: Boolean) {
        // This happens even when the range is then rejected.
        if (refresh) handler.removeMessages(startPlayerMsg)
        // For example, with 5 items, [2, 5] is ignored because 5 >= 5.
        if (range[1] < range[0] || range[1] >= items_list.size) return
        handler.removeMessages(loadRangeMsg)
        // Removing queued range messages first means only the latest range is loaded; a zero delay
        // still runs through the queue after the current message.
        handler.sendMessageDelayed(handler.obtainMessage(loadRangeMsg, range), if (loading) 500L else 0L)
    }

    fun updateThumbnail(cameraInfo: CameraDevice, pic: Bitmap, base64: String) {
        thumbnailMap[cameraInfo]?.bitmap = pic
        // indexOf uses equals and takes the first match; an unknown camera gives -1, which skips
        // the view update but still reports the capture.
        val index = cameras.indexOf(cameraInfo)
        if (index in items_list.indices) items_list[index].thumbnailView.setImageBitmap(pic)
        thumbnailCallback?.onThumbnailCaptured(cameraInfo, base64)
    }

    fun setSelectAll(isAll: Boolean) {
        for (item in items_list) item.selectView.isChecked = isAll
    }

    fun startPlayAll() {
        for (position in players.keys) {
            // The handler checks the position again, since the player may be released before the
            // message runs.
            handler.sendMessage(handler.obtainMessage(startPlayerMsg, position))
        }
    }

    fun pause() {
        handler.removeCallbacksAndMessages(null)
        for ((index, playerView) in players) {
            // Relies on items_list still holding these positions, which setData keeps by calling
            // release before clearing it.
            playerView.playerController.releasePlayer()
            items_list[index].containerView.removeView(playerView)
        }
        players.clear()
    }

    fun release() {
        pause()
        thumbnailMap.clear()
    }

    private fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    private fun isAttached(): Boolean = listView?.isAttachedToWindow == true

    @SuppressLint("HandlerLeak")
    inner class PlayerHandler : Handler() {
        val adapter: PlayerListAdapter2? get() = this@PlayerListAdapter2

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                startPlayerMsg -> {
                    val position = msg.obj as Int
                    if (players.containsKey(position)) {
                        val defaultSeekTime = longArrayOf(1, 0, 0)
                        val playerController =
                            players[position]?.playerController
                        playerController?.preparePlayer(
                            null,
                            defaultSeekTime,
                            CLXPlayerControllerInterface.PLAYBACK_TYPE.TYPE_NORMAL
                        )
                        playerController?.start()
                    }
                }
                loadRangeMsg -> {
                    val startEnd = msg.obj as IntArray
                    // The same range is posted again, so the check repeats every 500 ms until
                    // loading ends, unless updateData replaces it first.
                    if (loading) sendMessageDelayed(obtainMessage(loadRangeMsg, startEnd), 500L)
                    else loadRange(startEnd[0], startEnd[1])
                }
            }
        }

        // Keeps players inside [start, end] running, releases the others and creates missing ones.
        private fun loadRange(start: Int, end: Int) {
            // The body runs on the main thread and leaves it only inside withContext, where it
            // suspends.
            val scope = CoroutineScope(Dispatchers.Main)
            scope.launch {
                val releasePlayerIndexList = ArrayList<Int>()
                setLoading(true)
                // Released indices are only collected here and removed after the loop, so the map
                // is not changed while it is iterated.
                players.forEach { (index, playerView) ->
                    if (!isAttached()) {
                        removeViewsFrom(releasePlayerIndexList)
                        scope.cancel();
                        setLoading(false)
                        return@launch
                    }
                    if (index in start..end) {
                        playerView.playerController.start()
                    } else {
                        items_list[index].loadingView.visibility = View.VISIBLE
                        items_list[index].thumbnailView.visibility = View.INVISIBLE
                        // Runs ReleasePlayerCoroutine for this view on Dispatchers.IO and waits
                        // for it, so releases happen one after another.
                        withContext(Dispatchers.IO, ReleasePlayerCoroutine(playerView))
                        releasePlayerIndexList.add(index)
                    }
                }
                for (i in start..end) {
                    if (!isAttached()) {
                        removeViewsFrom(releasePlayerIndexList)
                        scope.cancel();
                        setLoading(false)
                        return@launch
                    }
                    if (!players.containsKey(i)) {
                        val itemHolder = items_list[i]
                        val playerView =
                            CLXPlayerView(context)
                        val frameLayout: FrameLayout.LayoutParams? =
                            FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                        // Index 0 is where removeViewsFrom later takes the player out with
                        // removeViewAt(0); it also draws below the container's other children.
                        itemHolder.containerView.addView(playerView, 0, frameLayout)
                        val cameraDevice = cameras[i]
                        if (playerView.playerController
                                ?.playStatus == 9
                        ) {
                            itemHolder.loadingView.visibility = View.INVISIBLE
                        }
                        playerView.init(
                            cameraDevice.isFishEyeCamera,
                            PlayerUtils2.isHardwareDecodeSupported(),
                            cameraDevice,
                            true
                        )
                        playerView.setTouchEnabled(false)
                        playerView.playerController?.setPlayerStateDelegate(
                            PlayerStateDelegate(playerView,itemHolder, cameraDevice,VisibleRangeCoroutine(this@PlayerHandler),i)
                        )
                        playerView.playerController.setDisplayScaleMode(CMMFMediaPlayer.CMMFPlayerDisplayScaleMode.DISPLAY_SCALE_MODE_FILL)
                        // Registered last, so the status loop below sees the new player.
                        players[i] = playerView
                    }
                }
                // Done after creation so the map is no longer being iterated.
                removeViewsFrom(releasePlayerIndexList)
                for (entry in players.entries) {
                    val position = entry.key
                    val controller =
                        entry.value.playerController
                    // Status 9 is left alone; below 3 the player is prepared and started with its
                    // thumbnail shown; 10 seeks with the same array used by start messages; other
                    // values are unchanged.
                    if (controller.playStatus != 9) {
                        if (controller.playStatus < 3) {
                            items_list[position].thumbnailView.visibility = View.VISIBLE
                            controller.preparePlayer()
                            controller.start()
                        } else if (controller.playStatus == 10) {
                            controller.seek(0, longArrayOf(1, 0, 0))
                        }
                    }
                }
                // Cleared only at the end, so range requests made during the suspensions above
                // wait until this load is done.
                setLoading(false)
            }
        }

        private fun removeViewsFrom(releasePlayerIndexList: List<Int>) {
            for (i in releasePlayerIndexList) {
                // pause may have cleared the map and views while the coroutine was suspended, so
                // indices no longer present are skipped.
                if (players.containsKey(i)) {
                    players.remove(i)
                    items_list[i].containerView.removeViewAt(0)
                }
            }
        }
    }

    /**
     * Results come back through the two Ref holders: the captured frame is compressed, then
     * base64-encoded; on an exception both keep their earlier values, the error is logged and a
     * DataChangedEvent(103) is posted.
     */
    private fun captureThumbnail(
        playerController: CLXPlayerView,
        compressImg: Ref.ObjectRef<Bitmap?>,
        base64Str: Ref.ObjectRef<String>
    ) {
        try {
            compressImg.element = ImageUtils.compressToSize(playerController.playerController?.captureFrame(), 200)
            base64Str.element = ImageUtils.bitmapToBase64(compressImg.element, 100)
        } catch (e: Exception) {
            Logger.e("batchGetThumbnailImage has exception$e")
            EventBus.getDefault().post(DataChangedEvent(103))
        }
    }

}
