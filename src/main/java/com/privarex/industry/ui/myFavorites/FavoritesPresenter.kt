package com.privarex.industry.ui.myFavorites

import android.text.TextUtils
import app.callback.ResponseCallback
import com.privarex.industry.api.ApiManagerImpl
import com.privarex.industry.business.manager.sdkmanager.bean.BaseResult
import com.privarex.industry.business.manager.sdkmanager.bean.GetFavoritesIdListResult

/**
 * Presenter for the favorites view. Each request shows loading first and hides it when answered, and
 * results reach mView only when the call succeeds.
 */
class FavoritesPresenter(view: FavoritesContract.View2) : FavoritesContract.Presenter {
    val mView: FavoritesContract.View2 = view

    override fun loadFavorites(favoriteId: String?) {
        mView.showLoading()
        ApiManagerImpl.getInstance()
            .getFavoriteIds(favoriteId, object : ResponseCallback<GetFavoritesIdListResult> {
                override fun onResponse(result: GetFavoritesIdListResult?) {
                    // Only code "0" with non-null data reaches the view. A null result or any
                    // other code only hides loading.
                    if (result != null && result.code == "0" && result.data != null) {
                        // Without an id the list is the top level
                        if (TextUtils.isEmpty(favoriteId)) {
                            // The flag is true only for a null or empty favoriteId.
                            mView.showFavorites(result.data.child, true)
                        } else {
                            mView.hideLoading()
                            mView.showFavorites(result.data.child, false)
                        }
                    } else {
                        mView.hideLoading()
                    }
                }
            })
    }

    override fun removeFavorite(favoritesDeviceJson: String?) {
        mView.showLoading()
        ApiManagerImpl.getInstance()
            .deleteRoom(favoritesDeviceJson, object : ResponseCallback<BaseResult> {
                override fun onResponse(result: BaseResult?) {
                    // Removal is reported only when code is "0" and msg is exactly "success".
                    if (result != null && result.code == "0" && result.msg.equals("success")) {
                        mView.hideLoading()
                        mView.onFavoriteRemoved()
                    } else {
                        mView.hideLoading()
                    }
                }
            })
    }
}
