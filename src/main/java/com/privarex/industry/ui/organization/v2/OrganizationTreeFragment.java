/*
 * Shows the organisation tree and serves as the view of StorePresenter. onCreateView reads the
 * arguments, sets up an OrganizationTreeView with them, creates the presenter and asks it for the
 * starting store. The presenter then calls back through the view methods, which mostly forward to
 * the tree view or to DialogUtils. onDestroyView detaches the presenter. Row taps are handed back
 * to the presenter, and a tapped plain store opens one level deeper.
 */
package com.privarex.industry.ui.organization.v2;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.privarex.industry.R;
import com.privarex.industry.business.manager.sdkmanager.bean.GetFavoritesIdListResult;
import com.privarex.industry.network.NetworkManager;
import com.privarex.industry.ui.organization.bean.DeviceStoreModel;
import com.privarex.industry.ui.organization.bean.IStoreModel;
import com.privarex.industry.ui.organization.bean.NVRStoreModel;
import com.privarex.industry.ui.organization.bean.SimpleStoreModel;
import com.privarex.industry.util2.DialogUtils;
import com.privarex.industry.util2.UiUtils;

import java.util.ArrayList;

/**
 * The organisation tree (stores, devices) as a page: the home screen's second tab and the body of
 * OrganizationTreeActivity. Its arguments are the activity's extras (type, store id, max selection, whether
 * the main store may be picked).
 */
public class OrganizationTreeFragment extends Fragment implements OrganizationContract.OrganizationView,
        StoreListAdapter.OnStoreItemClickListener {
    private OrganizationTreeView treeView;
    private StorePresenter presenter;
    private int type;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without arguments the defaults apply: type 0, max selection 0, the main store
        // selectable, and store id "-1".
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        type = args.getInt(OrganizationTreeActivity.EXTRA_TYPE, 0);
        treeView = new OrganizationTreeView(this, getContext());
        treeView.init(type, args.getInt(OrganizationTreeActivity.EXTRA_MAX_SELECT_NUM, 0),
                args.getBoolean(OrganizationTreeActivity.EXTRA_CAN_SELECT_MAIN_STORE, true));
        // The lambda reads presenter only when a refresh fires, so assigning it on the next line
        // is early enough.
        treeView.setOnSwipeRefreshListener(() -> presenter.getStoreCallback("") != null);
        presenter = new StorePresenter(this);
        String storeId = args.getString(OrganizationTreeActivity.EXTRA_STORE_ID);
        // A null or empty store id is sent as "-1".
        presenter.findStore(TextUtils.isEmpty(storeId) ? "-1" : storeId);
        return treeView;
    }

    @Override
    public void onDestroyView() {
        // A new presenter is made on each onCreateView, so the old one is detached here when its
        // view goes away.
        presenter.detach();
        super.onDestroyView();
    }

    @Override
    public int getType() {
        // This is set in onCreateView; before that it is 0.
        return type;
    }

    @Override
    public Context getCurrentActivity() {
        // getActivity returns null while the fragment is not attached.
        return getActivity();
    }

    @Override
    public void showMessage(String msg) {
    }

    @Override
    public void showFavorites(ArrayList<GetFavoritesIdListResult.FavoritesListBean> favoritesList, boolean isMine) {
    }

    @Override
    public void hideProgress() {
        DialogUtils.dismissLoading();
    }

    @Override
    public void showNoData() {
        if (getActivity() != null) {
            DialogUtils.showConnecting(getActivity());
        }
    }

    @Override
    public void showProgress() {
        if (getActivity() != null) {
            UiUtils.showToast(getActivity(), getString(R.string.network_connect_fail), android.widget.Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void refreshList() {
        treeView.refreshAdapters();
    }

    @Override
    public void enableSearch() {
    }

    @Override
    public void showSearchResult() {
    }

    @Override
    public void onSearchCleared() {
        treeView.setSrlRefreshing(false);
    }

    @Override
    public void closeDialog() {
    }

    @Override
    public void updateTitle() {
    }

    @Override
    public boolean isMultiSelect() {
        return NetworkManager.isNetworkConnected();
    }

    @Override
    public void resetSelection() {
        treeView.setSrlRefreshing(true);
    }

    @Override
    public void clearSelection() {
        treeView.clearSelection();
    }

    @Override
    public void notifyDataChanged() {
        // The tree is rebuilt from the flat store list held by StoreListSingleton, not from data
        // held in this fragment.
        treeView.setList(StoreListSingleton.getInstance().getFlatStores(false));
    }

    @Override
    public void onExpandedItemClick(IStoreModel model) {
        presenter.onStoreChecked(model, false);
    }

    @Override
    public void onExpandRequested(IStoreModel model) {
        presenter.setStoreChecked(model, false);
    }

    @Override
    public void onLeafItemClick(int position, IStoreModel model) {
        // A store without child stores opens to its devices.
        if (!(model instanceof DeviceStoreModel) && !(model instanceof NVRStoreModel)) {
            SimpleStoreModel store = (SimpleStoreModel) model;
            // The opened store goes one level deeper: a store at level 2 opens at level 3.
            presenter.openStore(getActivity(), store.getStoreId(), "", store, store.getLevel() + 1, false);
        }
    }
}
