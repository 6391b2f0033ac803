/*
 * Drives one list item's thumbnail and loading views from the player state codes that the CLX
 * player reports through this delegate. State 2 releases the player on the IO dispatcher, then
 * sends a delayed message to the visible-range handler for this position. State 9 mutes the
 * player, captures a frame, stores it in the adapter's thumbnail map for the device and sends a
 * Base64 copy to the thumbnail callback.
 */
package com.privarex.industry.view.playerlistview

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Message
import android.text.TextUtils
import android.view.View
import com.v2.clsdk.common.Logger
import com.privarex.devicecomponents.CameraDevice
import com.privarex.industry.view.playerlistview.PlayerListAdapter2.ItemViewHolder
import com.privarex.industry.image2.ImageUtils
import com.pelderex.MediaPlayer.CMMFMediaPlayer
import com.v2.clsdk.player.CLXPlayerDelegate
import com.v2.clsdk.player.CLXPlayerInterface
import com.v2.clsdk.player.CLXPlayerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlayerStateDelegate(
    val view: CLXPlayerView, val holder: ItemViewHolder,
    val device: CameraDevice, val visibleRange: VisibleRangeCoroutine,
    val position: Int,
) : CLXPlayerDelegate {
    @SuppressLint("HandlerLeak")
    override fun onPlayStateChanged(state: Int, value: Int) {
        // Every branch runs inside this posted Runnable, so all view changes are queued on the
        // thread that the thumbnail view is attached to.
        holder.thumbnailView.post(Runnable {
            when (state) {
                // States 0 and 1 show the thumbnail and hide the loading indicator.
                0, 1 -> {
                    holder.thumbnailView.visibility = View.VISIBLE
                    holder.loadingView.visibility = View.INVISIBLE
                }

                2 -> {
                    CoroutineScope(Dispatchers.Main).launch {
                        holder.thumbnailView.visibility = View.VISIBLE
                        // The handler check below resumes on Main only after releasePlayer has
                        // returned on the IO dispatcher.
                        withContext(Dispatchers.IO) {
                            view.playerController.releasePlayer()
                        }

                        if (!visibleRange.handler.hasMessages(
                                visibleRange.handler.adapter!!.getMessageWhat(),
                                position
                            )
                        ) {
                            // The message carries the position as obj and is delivered 5000 ms
                            // later, so the handler can tell which item it concerns.
                            val msg: Message = visibleRange.handler.obtainMessage()
                            msg.what = visibleRange.handler.adapter!!.getMessageWhat()
                            msg.obj = position
                            visibleRange.handler.sendMessageDelayed(msg, 5000)
                        }
                    }
                }

                8 -> {
                    holder.loadingView.visibility = View.INVISIBLE
                }

                9 -> {
                    view.playerController?.setVolume(0f)
                    holder.loadingView.visibility = View.INVISIBLE
                    holder.thumbnailView.visibility = View.INVISIBLE
                    CoroutineScope(Dispatchers.Main).launch {

                        var bitmap: Bitmap? = null
                        var base64Img = ""

                        // If capture or encoding throws, bitmap stays null and base64Img stays
                        // empty, so the thumbnail is cleared below and no callback fires.
                        withContext(Dispatchers.IO) {
                            try {
                                bitmap = ImageUtils.compressToSize(
                                    view.playerController.captureFrame(),
                                    200
                                )
                                base64Img = ImageUtils.bitmapToBase64(bitmap, 100)
                            } catch (ex: Exception) {
                                Logger.e("batchGetThumbnailImage has exception$ex")
                            }
                        }
                        // Recycle the previous thumbnail before replacing it
                        if (visibleRange.handler.adapter!!.thumbnailMap[device]?.bitmap != null) {
                            if (!visibleRange.handler.adapter!!.thumbnailMap[device]?.bitmap!!.isRecycled) {
                                visibleRange.handler.adapter!!.thumbnailMap[device]?.bitmap?.recycle()
                            }
                        }
                        visibleRange.handler.adapter!!.thumbnailMap[device]?.bitmap = bitmap

                        holder.thumbnailView.setImageBitmap(bitmap)

                        // This drops only the local reference; the map entry and the image view
                        // still hold the bitmap.
                        bitmap = null
                        if (!TextUtils.isEmpty(base64Img)) visibleRange.handler.adapter!!.thumbnailCallback?.onThumbnailCaptured(
                            device,
                            base64Img
                        )
                    }
                }

                // State 10 hides only the thumbnail and leaves the loading view as it is.
                10 -> {
                    holder.thumbnailView.visibility = View.INVISIBLE
                }

                else -> {
                }
            }
        })

    }

    /**
     * Video size, play messages and data collection reports are ignored by this delegate.
     */
    override fun onPlayerVideoSize(view: CLXPlayerInterface?, width: Int, height: Int) {

    }

    override fun onPlayMessage(msg: Int, value: Int) {
    }

    override fun onPlayerDataCollection(
        mediaPlayer: CMMFMediaPlayer?,
        old: String?,
        statsJson: String?
    ) {
    }

}
