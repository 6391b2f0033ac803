/*
 * Drives a live-room editing screen: it loads a room from a JSON string, fetches that room's scene
 * and the scene's effects with their materials, and saves edits back in a fixed order of room,
 * then scene, then effects. The roomInfo and sceneInfo fields hold the state that each step reads
 * and that server replies overwrite, so ids loaded by initRoomInfo are reused by later saves. A
 * save chains saveRoomAndScene, createScene, createOrUpdateEffect and onSaveFinished through
 * callbacks, and may end by opening a preview screen. Loading is shown at the start of a chain and
 * hidden where it ends, and failing server codes become toasts.
 */
package com.privarex.industry.ui.liveCustom

import android.content.Intent
import android.content.res.Resources
import android.widget.Toast
import com.privarex.common.bean.DataChangedEvent
import com.v2.clsdk.common.Logger
import com.privarex.industry.R
import com.privarex.industry.api.ApiManagerImpl
import com.privarex.industry.business.manager.sdkmanager.bean.AddOrUpdateEffectResult
import com.privarex.industry.business.manager.sdkmanager.bean.AddOrUpdateRoomResult
import com.privarex.industry.business.manager.sdkmanager.bean.AddOrUpdateSceneResult
import com.privarex.industry.business.manager.sdkmanager.bean.CommonStringDataResult
import com.privarex.industry.business.manager.sdkmanager.bean.GetEffectListResult
import com.privarex.industry.business.manager.sdkmanager.bean.GetLiveSceneInRoomResult
import com.privarex.industry.business.manager.sdkmanager.bean.LiveSource
import com.privarex.industry.json.GsonUtils2
import com.privarex.industry.ui.liveCustom.model.EffectAndMaterial
import com.privarex.industry.util2.UiUtils
import app.callback.ResponseCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date

internal class LiveCustomPresenter(
    private val view: LiveCustomContract.View2
) : LiveCustomContract.Presenter {

    /**
     * Replaced by the server's copy after a successful room save; its id and name feed later room,
     * scene and effect requests, and a null id is passed on as it is.
     */
    private var roomInfo: AddOrUpdateRoomResult.AddOrUpdateRoomInfo? = null
    /**
     * Set from the room's first scene on load and from each successful scene save; its id decides
     * whether effects are loaded and saved.
     */
    private var sceneInfo: AddOrUpdateSceneResult.AddOrUpdateSceneInfo? = null
    /**
     * Read from the incoming JSON; when true, saving skips the room request and goes straight to
     * the scene.
     */
    private var isLiving = false

    override fun initRoomInfo(info: String) {
        // The string is parsed twice: as a raw JSON object only to read isLiving, then by Gson
        // into the room bean; JSONObject throws on malformed input.
        val jsonInfo = JSONObject(info)
        isLiving = jsonInfo.optBoolean("isLiving", false)
        roomInfo = GsonUtils2.fromJson(
            info,
            AddOrUpdateRoomResult.AddOrUpdateRoomInfo::class.java
        )
        // Without a room id, nothing is fetched and no loading is shown.
        val roomId = roomInfo?.id?.toLong() ?: return
        view.showLoading()
        ApiManagerImpl.getInstance().getLiveSceneInRoom(roomId, object : ResponseCallback<GetLiveSceneInRoomResult> {
            override fun onResponse(result: GetLiveSceneInRoomResult?) {
                // Only a reply with code "0" and data replaces sceneInfo; otherwise any earlier
                // scene is kept and the view is still updated from it.
                if (result != null && result.code == "0" && result.data != null) {
                    val data = result.data
                    if (data.entityList.isNotEmpty() && data.entityList[0].id != null) {
                        // Round-trips through JSON to convert the list entity into the scene bean
                        // type.
                        sceneInfo = GsonUtils2.fromJson(
                            GsonUtils2.toJson(data.entityList[0]),
                            AddOrUpdateSceneResult.AddOrUpdateSceneInfo::class.java
                        )
                    }
                }
                val type = sceneInfo?.type
                // Type and sources stay null when no scene exists, and the view receives them
                // anyway.
                val sourceList = if (sceneInfo?.sourceList != null) {
                    GsonUtils2.fromJsonList(sceneInfo?.sourceList, LiveSource::class.java)
                } else null
                view.setSourceType(type, sourceList)
                sceneInfo?.carouselInterval?.let {
                    view.setCarouselInterval(it.toLong())
                }

                val sceneInfo1 = sceneInfo
                // With no scene id there are no effects to load, so the chain ends here.
                val sceneId = sceneInfo1?.id?.toLong() ?: run {
                    view.hideLoading()
                    return
                }
                ApiManagerImpl.getInstance().getEffects(roomInfo?.id, sceneId, object : ResponseCallback<GetEffectListResult> {
                    override fun onResponse(result: GetEffectListResult?) {
                        // A failed, missing or empty effect list ends loading with no effects
                        // shown.
                        if (result == null || result.code != "0" || result.data == null
                            || result.data.entityList.isEmpty()
                        ) {
                            view.hideLoading()
                            return
                        }
                        // Materials are fetched in parallel on IO, and the view is updated back on
                        // Main once all fetches are done.
                        CoroutineScope(Dispatchers.Main).launch {
                            try {
                                val tasks: MutableList<Deferred<Unit>> = mutableListOf()
                                val effects = ArrayList<EffectAndMaterial>()
                                for (effectInfo in result.data.entityList) {
                                    // Effects of type "04" are added without materials; any other
                                    // effect is kept only if its material reply has code "200" and
                                    // a non-empty list, and is dropped otherwise.
                                    if (effectInfo.type != "04") {
                                        tasks.add(
                                            async(Dispatchers.IO) {
                                                val materialResult =
                                                    ApiManagerImpl.getInstance().getMaterialList(effectInfo.fileId, null)
                                                if (materialResult != null && materialResult.code == "200"
                                                    && !materialResult.data.isNullOrEmpty()
                                                ) {
                                                    // The lock is needed because several IO coroutines
                                                    // append to the same list at once.
                                                    synchronized(effects) {
                                                        effects.add(EffectAndMaterial(effectInfo, materialResult.data))
                                                    }
                                                }
                                            }
                                        )
                                    } else {
                                        synchronized(effects) {
                                            effects.add(EffectAndMaterial(effectInfo, null))
                                        }
                                    }
                                }
                                // Every task is awaited before sorting, so the list is complete
                                // when shown.
                                for (task in tasks) {
                                    task.await()
                                }
                                view.hideLoading()
                                // Parallel fetches finish in any order, so sorting by weight
                                // restores the saved order; for example, weights 23, 21, 22 become
                                // 21, 22, 23.
                                if (effects.size > 1) {
                                    effects.sortWith(WeightComparator())
                                }
                                view.showEffects(effects)
                            } catch (e: Exception) {
                                view.hideLoading()
                                Logger.e("initRoomInfo error : " + e.message)
                            }
                        }
                    }
                })
            }
        })
    }

    /**
     * Returns whatever the latest load or save stored, which may be null.
     */
    override fun getSceneInfo(): AddOrUpdateSceneResult.AddOrUpdateSceneInfo? = sceneInfo

    override fun saveRoomAndScene(
        sourceType: Int,
        toPreview: Boolean,
        closePage: Boolean
    ) {
        view.showLoading()
        // An unnamed room gets the current time in the pattern yyyy-MM-dd HH:mm:ss.
        var livePlanName = roomInfo?.name
        if (livePlanName == null) {
            livePlanName = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
        }
        // The default window starts 30 minutes from now (1,800,000 ms) and ends 15 days from now
        // (1,296,000,000 ms, which fits in Int before being added to the Long time).
        val startTime: Long = roomInfo?.startTime ?: (System.currentTimeMillis() + 30 * 60 * 1000)
        val endTime: Long = roomInfo?.endTime ?: (System.currentTimeMillis() + 15 * 24 * 60 * 60 * 1000)
        // A live room is not updated; only its scene and effects are saved.
        if (isLiving) {
            createScene(sourceType, toPreview, closePage)
        } else {
            ApiManagerImpl.getInstance().addOrUpdateRoom(
                roomInfo?.id,
                livePlanName,
                sourceType,
                startTime,
                endTime,
                object : ResponseCallback<AddOrUpdateRoomResult> {
                    override fun onResponse(result: AddOrUpdateRoomResult?) {
                        if (result != null) {
                            if (result.code == "0" && result.data != null) {
                                // The server copy is stored so that createScene reuses its id and
                                // name.
                                roomInfo = result.data
                                createScene(sourceType, toPreview, closePage)
                            } else {
                                showErrorMessage(result.code)
                                view.hideLoading()
                            }
                        } else {
                            view.hideLoading()
                        }
                    }
                }
            )
        }
    }

    override fun openPreview(roomId: Long?, sceneId: Long?) {
        // If either id is missing, loading ends and nothing opens.
        if (roomId == null || sceneId == null) {
            view.hideLoading()
            return
        }
        ApiManagerImpl.getInstance()
            .getCommonStrings(roomId, sceneId, object : ResponseCallback<CommonStringDataResult> {
                override fun onResponse(result: CommonStringDataResult?) {
                    view.hideLoading()
                    // Loading ends before either branch. A success with empty data opens nothing,
                    // and the URL is trimmed before it is passed on.
                    if (result != null && result.code != null && result.code == "0") {
                        if (result.data.isNotEmpty()) {
                            val intent =
                                Intent(view.getContext(), LiveCustomPreviewActivity::class.java)
                            intent.putExtra("preview_url", result.data.trim())
                            intent.putExtra("roomId", roomId)
                            intent.putExtra("sceneId", sceneId)
                            view.getContext().startActivity(intent)
                        }
                    } else {
                        val text = view.getContext().resources.getString(R.string.live_error_code)
                        UiUtils.showToast(view.getContext(), text, Toast.LENGTH_SHORT)
                    }
                }
            })
    }

    private fun createScene(
        sourceType: Int,
        toPreview: Boolean,
        closePage: Boolean
    ) {
        // Unlike saveRoomAndScene, the fallback name here uses the compact yyyyMMdd-HHmmss
        // pattern.
        val livePlanName = roomInfo?.name ?: SimpleDateFormat("yyyyMMdd-HHmmss").format(Date())
        // Index 1 is sent before index 0 in the call below, so the order of the size array
        // matters.
        val size = view.getPreviewSize()
        // The scene id is null on a first save; the fixed numeric arguments are the same on every
        // call.
        ApiManagerImpl.getInstance().addOrUpdateScene(
            sceneInfo?.id,
            livePlanName,
            roomInfo?.id,
            sourceType,
            1f,
            view.getSpaceId(),
            size[1],
            size[0],
            25,
            2 * 1024 * 1024,
            16 * 1024,
            view.getSources(),
            object : ResponseCallback<AddOrUpdateSceneResult> {
                override fun onResponse(result: AddOrUpdateSceneResult?) {
                    result?.run {
                        if (code == "0" && data != null) {
                            sceneInfo = data
                        } else {
                            showErrorMessage(result.code)
                            view.hideLoading()
                        }
                        // Whenever a scene id exists, whether from this reply or kept from before,
                        // effects are saved next and this callback returns.
                        sceneInfo?.id?.toLong()?.run {
                            createOrUpdateEffect(toPreview, closePage)
                            return
                        }
                        // Without a scene id the chain ends: loading is hidden and the page closes
                        // if asked.
                        view.hideLoading()
                        if (closePage) view.closePage()
                    } ?: view.hideLoading()
                }
            }
        )
    }

    /**
     * Stamps each effect with the current room and scene ids, one shared timestamp name, and
     * weights counting up from 21.
     */
    private fun createOrUpdateEffect(toPreview: Boolean, closePage: Boolean) {
        val dateTime = SimpleDateFormat("yyyyMMdd-HHmmss").format(Date())
        val effects = view.getEffectList()
        // With no effects to save, the save finishes at once.
        if (effects.isEmpty()) {
            onSaveFinished(toPreview, closePage)
        } else {
            // Previewing adds the effects in parallel and waits for all replies before opening the
            // preview.
            if (toPreview) {
                CoroutineScope(Dispatchers.Main).launch {
                    val tasks: MutableList<Deferred<Unit>> = ArrayList()
                    for ((index, effect) in effects.withIndex()) {
                        effect.roomId = roomInfo?.id
                        effect.sceneId = sceneInfo?.id
                        effect.name = dateTime
                        // Weight follows list order: the third effect (index 2) gets 23, and
                        // loading later sorts by this value.
                        effect.weight = 21 + index
                        tasks.add(async<Unit>(Dispatchers.IO) {
                            val addEffectResult =
                                ApiManagerImpl.getInstance().addLiveEffect(effect, null)
                            addEffectResult?.run {
                                if (code == "0") {
                                    if (data != null && data.id != null) {
                                        // The server-assigned id is written into the effect object
                                        // itself.
                                        effect.id = data.id
                                    }
                                } else {
                                    showErrorMessage(addEffectResult.code)
                                }
                            }
                        })
                    }
                    for (task in tasks) {
                        task.await()
                    }
                    onSaveFinished(toPreview, closePage)
                }
            } else {
                // Without a preview, each effect goes through an updateLiveEffect callback, and
                // onSaveFinished is called right after the requests are issued rather than after
                // their replies.
                for ((index, effect) in effects.withIndex()) {
                    effect.roomId = roomInfo?.id
                    effect.sceneId = sceneInfo?.id
                    effect.name = dateTime
                    effect.weight = 21 + index
                    ApiManagerImpl.getInstance().updateLiveEffect(effect, object : ResponseCallback<AddOrUpdateEffectResult> {
                        override fun onResponse(result: AddOrUpdateEffectResult?) {
                            result?.run {
                                if (code == "0") {
                                    if (data != null && data.id != null) {
                                        effect.id = result.data.id
                                    }
                                } else {
                                    showErrorMessage(result.code)
                                }
                            }
                        }
                    })
                }
                onSaveFinished(toPreview, closePage)
            }
        }
    }

    private fun onSaveFinished(toPreview: Boolean, closePage: Boolean) {
        if (isLiving && !closePage && !toPreview) { // a plain save while live keeps the page open
            view.onSaved(roomInfo?.id, sceneInfo?.id)
        }
        // A preview keeps loading visible until openPreview gets its reply; otherwise loading ends
        // and a DataChangedEvent is posted for subscribers.
        if (toPreview) {
            openPreview(roomInfo?.id, sceneInfo?.id)
        } else {
            view.hideLoading()
            EventBus.getDefault().post(DataChangedEvent(2))
        }
        // Closing runs last, after any preview request has been sent.
        if (closePage) {
            view.closePage()
        }
    }

    private fun showErrorMessage(errCode: String) {
        // Maps a server code to a string named live_error_code_<code>; for example, code "5" looks
        // up live_error_code_5. A result of 0 or below falls back to the generic live_error_code
        // text.
        val resId = getStringResId("live_error_code_$errCode")
        val text = view.getContext().resources.getString(if (resId <= 0) R.string.live_error_code else resId)
        UiUtils.showToast(view.getContext(), text, Toast.LENGTH_SHORT)
    }

    private fun getStringResId(name: String): Int {
        // The value stays -1 if the lookup throws; getIdentifier itself returns 0 for a missing
        // name, and the caller treats both as not found.
        var resId = -1
        try {
            resId = view.getContext().resources.getIdentifier(name, "string", view.getContext().packageName)
        } catch (ignore: Resources.NotFoundException) {
        }
        return resId
    }
}
