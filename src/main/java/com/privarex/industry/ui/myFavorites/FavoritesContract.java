/*
 * Declares the link between a favourites page and the presenter that drives it. The page shows
 * loading and receives one level of groups at a time. The presenter loads a level by parent id and
 * removes devices described by JSON.
 */
package com.privarex.industry.ui.myFavorites;

import com.privarex.industry.business.manager.sdkmanager.bean.GetFavoritesIdListResult;

import java.util.ArrayList;

/**
 * The favourites page and its presenter (FavoritesPresenter).
 */
public interface FavoritesContract {

    interface View2 {
        void showLoading();

        void hideLoading();

        void showFavorites(ArrayList<GetFavoritesIdListResult.FavoritesListBean> favorites, boolean topLevel);

        void onFavoriteRemoved();
    }

    interface Presenter {
        /**
         * AddMyFavorites passes an empty id for the top level and a group's id for its children.
         */
        void loadFavorites(String favoriteId);

        void removeFavorite(String favoritesDeviceJson);
    }
}
