package com.privarex.industry.view.playerlistview

import com.v2.clsdk.player.CLXPlayerView
import kotlinx.coroutines.CoroutineScope

// Coroutine block that releases the player of the given view when it is run.
internal fun ReleasePlayerCoroutine(view: CLXPlayerView): suspend CoroutineScope.() -> Unit = {
    view.getPlayerController().releasePlayer()
}
