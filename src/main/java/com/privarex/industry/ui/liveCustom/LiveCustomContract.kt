/*
 * Defines the two sides of the live scene editor. View2 shows loading, takes parsed room data and
 * returns the layout, sources, effects and preview size. Presenter parses the room JSON, saves the
 * room and scene, and opens the preview.
 */
package com.privarex.industry.ui.liveCustom

import android.content.Context
import com.privarex.industry.business.manager.sdkmanager.bean.AddOrUpdateSceneResult
import com.privarex.industry.business.manager.sdkmanager.bean.LiveEffectInfo
import com.privarex.industry.business.manager.sdkmanager.bean.LiveSource
import com.privarex.industry.ui.liveCustom.model.EffectAndMaterial

interface LiveCustomContract {

    interface View2 {
        fun getContext(): Context
        fun showLoading()
        fun hideLoading()
        /**
         * type uses the same 1 to 4 layout codes as saveRoomAndScene's sourceType.
         */
        fun setSourceType(type: Int?, sources: List<LiveSource>?)
        fun setCarouselInterval(interval: Long)
        fun showEffects(effects: List<EffectAndMaterial>)
        /**
         * Returns the preview area as width then height, in pixels.
         */
        fun getPreviewSize(): IntArray
        fun getSpaceId(): Long
        fun getSources(): List<LiveSource>
        fun getEffectList(): List<LiveEffectInfo>
        fun closePage()
        fun onSaved(roomId: Long?, sceneId: Long?)
    }

    interface Presenter {
        fun initRoomInfo(info: String)
        fun getSceneInfo(): AddOrUpdateSceneResult.AddOrUpdateSceneInfo?
        fun saveRoomAndScene(sourceType: Int, toPreview: Boolean, closePage: Boolean)
        fun openPreview(roomId: Long?, sceneId: Long?)
    }
}
