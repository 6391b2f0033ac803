/*
 * Declares, without implementing them, the two sides of a view–presenter pair for the organization
 * store tree. The presenter drives the view interface to show progress, messages, favorites,
 * search results and selection state. The view calls the presenter interface to load, search,
 * check and open stores. Several presenter calls return an RxJava Disposable, so the caller holds
 * the running work and can cancel it.
 */
package com.privarex.industry.ui.organization.v2;

import android.content.Context;

import com.privarex.industry.business.manager.sdkmanager.bean.GetFavoritesIdListResult;
import com.privarex.industry.ui.organization.bean.IStoreModel;
import com.privarex.industry.ui.organization.bean.SimpleStoreModel;
import com.v2.clhttpclient.api.model.SMBChannelInfo;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class OrganizationContract {

    /**
     * Callbacks the presenter uses to update the screen; getType and isMultiSelect let it read the
     * view's mode, and getCurrentActivity supplies a Context.
     */
    public interface OrganizationView {
        int getType();

        Context getCurrentActivity();

        void showMessage(String msg);

        void showFavorites(ArrayList<GetFavoritesIdListResult.FavoritesListBean> favoritesList, boolean isMine);

        void hideProgress();

        void showNoData();

        void showProgress();

        void refreshList();

        void enableSearch();

        void showSearchResult();

        void onSearchCleared();

        void closeDialog();

        void updateTitle();

        boolean isMultiSelect();

        void resetSelection();

        void clearSelection();

        void notifyDataChanged();
    }

    public interface OrganizationPresenter {
        void bindStore(IStoreModel storeModel, int level, boolean selected);

        /**
         * The caller owns each Disposable returned here and by the other loaders, and can dispose
         * it to stop the pending work, for instance when the screen goes away.
         */
        Disposable loadStores(String storeId, boolean expandFirst);

        Disposable getStoreCallback(String storeId);

        IStoreModel getStore(String storeId);

        void updateStore(String setType, boolean selected);

        void setStoreChecked(IStoreModel storeModel, boolean checked);

        void removeStore(String storeId);

        void setSearchKey(String key);

        void onStoreChecked(IStoreModel storeModel, boolean checked);

        void detach();

        /**
         * The isSearch flag is passed straight to the implementation.
         */
        List<IStoreModel> getFlatStores(boolean isSearch);

        void setExpanded(boolean expand);

        Disposable findStore(String key);

        void openStore(Context context, String setType, String setType1, SimpleStoreModel setType2, int random, boolean selected);

        void reset();

        Disposable createStoreCallback();

        void queryStores(String key, boolean fuzzy, boolean excludeDevice, int type);

        void clearData();

        boolean hasSelection();

        List<SMBChannelInfo.SMBChannelListItem> getSelectedChannels();
    }


}
