/*
 * Plays a room scene's preview and tells the server when the page closes, in a fixed order.
 * onCreate loads the preview_url extra into the VideoView and starts it at once. onDestroy first
 * stops playback, then sends updateRoomBinding with the roomId and sceneId extras, then hands on
 * to super.
 */
package com.privarex.industry.ui.liveCustom

import android.os.Bundle
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import app.callback.ResponseCallback
import com.privarex.industry.R
import com.privarex.industry.api.ApiManagerImpl
import com.privarex.industry.business.manager.sdkmanager.bean.BaseResult

/**
 * Plays the preview stream of a room's scene ("preview_url") and closes the preview on the server
 * when the page goes away.
 */
class LiveCustomPreviewActivity : AppCompatActivity() {

    private lateinit var videoView: VideoView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_custom_preview)
        videoView = findViewById(R.id.vvLivePreview)
        // The path comes straight from the intent extra; nothing here checks it before playback.
        videoView.setVideoPath(intent.getStringExtra("preview_url"))
        videoView.start()
    }

    override fun onDestroy() {
        // Playback is stopped before the server call, so the player is released whatever the
        // request does.
        videoView.stopPlayback()
        // A missing roomId or sceneId extra is sent as 0. The callback ignores the answer, so a
        // failed call goes unnoticed here.
        ApiManagerImpl.getInstance().updateRoomBinding(
            intent.getLongExtra("roomId", 0),
            intent.getLongExtra("sceneId", 0),
            ResponseCallback<BaseResult> { }
        )
        super.onDestroy()
    }
}
