package com.privarex.industry.view.playerlistview

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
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

internal class PlayerListAdapter2(

) {

    /**
     * The inner class keeps a reference to the adapter, and the no-argument Handler() uses the
     * Looper of the thread that constructs it.
     */
    @SuppressLint("HandlerLeak")
    inner class PlayerHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                startPlayerMsg -> {
                    // msg.obj must be a boxed Int position, or the cast throws.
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
                    // msg.obj must be an IntArray holding at least [start, end], both inclusive.
                    val startEnd = msg.obj as IntArray
                    loadRange(startEnd[0], startEnd[1])
                }
            }
        }

        // Keeps players inside [start, end] running, releases the others and creates missing ones.
        private fun loadRange(start: Int, end: Int) {
            // Each call creates its own Main scope, so view changes run on the main thread and a
            // later call does not cancel an earlier one.
            val scope = CoroutineScope(Dispatchers.Main)
            scope.launch {
                val releasePlayerIndexList = ArrayList<Int>()
                setLoading(true)
                // Released indices are collected and removed after this loop, so the map is not
                // changed while it is being iterated.
                players.forEach { (index, playerView) ->
                    if (!isAttached()) {
                        removeViewsFrom(releasePlayerIndexList)
                        scope.cancel();
                    }
                    if (index in start..end) {
                        playerView.playerController.start()
                    } else {
                        items_list[index].progressView.visibility = View.VISIBLE
                        items_list[index].coverView.visibility = View.INVISIBLE
                        // The release runs on IO so the main thread is not blocked; the loop waits
                        // for it to finish.
                        withContext(Dispatchers.IO) {
                            ReleasePlayerCoroutine(playerView)
                        }
                        releasePlayerIndexList.add(index)
                    }
                }
                // The range is inclusive, so start=2, end=5 covers positions 2, 3, 4 and 5.
                for (i in start..end) {
                    if (!isAttached()) {
                        removeViewsFrom(releasePlayerIndexList)
                        scope.cancel();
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
                        // The player goes in at index 0; removeViewsFrom removes child 0 on that
                        // assumption.
                        itemHolder.containerView.addView(playerView, 0, frameLayout)
                        val cameraDevice = cameras[i]
                        if (playerView.playerController
                                ?.playStatus == 9
                        ) {
                            itemHolder.progressView.visibility = View.INVISIBLE
                        }
                        playerView.init(
                            cameraDevice.isFishEyeCamera,
                            PlayerUtils2.isHardwareDecodeSupported(),
                            cameraDevice,
                            true
                        )
                        playerView.setTouchEnabled(false)
                        playerView.playerController?.setPlayerStateDelegate(
                            PlayerStateDelegate(playerView,itemHolder, cameraDevice,this,i)
                        )
                        playerView.playerController.setDisplayScaleMode(CMMFMediaPlayer.CMMFPlayerDisplayScaleMode.DISPLAY_SCALE_MODE_FILL)
                        players[i] = playerView
                    }
                }
                // Views are removed only after the new players are created.
                removeViewsFrom(releasePlayerIndexList)
                for (entry in players.entries) {
                    val position = entry.key
                    val controller =
                        entry.value.playerController
                    // Status 9 is left alone, status below 3 is prepared and started again, and
                    // status 10 seeks back with the same seek array as startPlayerMsg.
                    if (controller.playStatus != 9) {
                        if (controller.playStatus < 3) {
                            items_list[position].coverView.visibility = View.VISIBLE
                            controller.preparePlayer()
                            controller.start()
                        } else if (controller.playStatus == 10) {
                            controller.seek(0, longArrayOf(1, 0, 0))
                        }
                    }
                }
                setLoading(false)
            }
        }

        private fun removeViewsFrom(releasePlayerIndexList: List<Int>) {
            for (i in releasePlayerIndexList) {
                // The containsKey guard means an index already removed does not remove another
                // child.
                if (players.containsKey(i)) {
                    players.remove(i)
                    items_list[i].containerView.removeViewAt(0)
                }
            }
        }
    }

    private fun captureThumbnail(
        playerController: CLXPlayerView,
        compressImg: Ref.ObjectRef<Bitmap?>,
        base64Str: Ref.ObjectRef<String>
    ) {
        // On failure the refs keep their previous values and DataChangedEvent(103) is posted.
        try {
            compressImg.element = ImageUtils.compressBitmap(playerController.playerController?.captureFrame(), 200)
            base64Str.element = ImageUtils.bitmapToBase64(compressImg.element, 100)
        } catch (e: Exception) {
            Logger.e("batchGetThumbnailImage has exception$e")
            EventBus.getDefault().post(DataChangedEvent(103))
        }
    }

}
