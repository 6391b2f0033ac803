/*
 * Declares the two halves of the organization screen's presenter pairing: a view interface that
 * the presenter drives (store lists, back button, search widgets, progress, refresh and network
 * checks) and a presenter interface that the view calls to start, load the store tree, open a
 * store, search, go back and redraw the current level.
 */
package com.privarex.industry.ui.organization;

import android.content.Context;

import com.privarex.industry.base.Callback2;
import com.privarex.industry.base.PresenterView;
import com.privarex.industry.ui.organization.bean.IStoreModel;

import java.util.List;

class OrganizationContract {

    interface OrganizationView extends PresenterView<OrganizationPresenter> {

        void initViews();

        /**
         * OrganizationPresenterImpl passes false for level and search lists and true for the list
         * shown after a store is opened.
         */
        void showStores(List<IStoreModel> stores, boolean isJustCount);

        void hideBackButton();

        void showBackButton();

        void hideSearchView();

        void clearSearchBox();

        void showLevelStores(List<IStoreModel> mList);

        void showSearchEmpty(boolean empty);

        void initListeners();

        void hideTopBar();

        void showSearchResults();

        void hideSearchList();

        void setSearchMode(boolean isSearchMode);

        Context getCurrentContext();

        void finishRefresh();

        boolean isNetworkAvailable();

        void showNetworkUnavailable();

        void hideProgress();

        void showProgress();
    }

    interface OrganizationPresenter extends Callback2 {

        void start();

        void goBack();

        void loadStoreTree();

        void openStore(IStoreModel storeModel);

        void searchStores(String keywords);

        void refreshCurrentLevel();
    }

}
