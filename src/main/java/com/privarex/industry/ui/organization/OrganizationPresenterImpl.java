/*
 * Drives the organization screen. It walks a store tree one level at a time, keeps the current
 * depth, and writes fetched lists and device counts into the shared StoreDataManager singleton,
 * which the view and adapters read back. Opening a store sends two requests in a row: one for the
 * store's children and one for their device counts. The list is shown only after the second reply
 * arrives. Search follows the same pattern, with a keyword query followed by a count query for the
 * hits. goBack and refreshCurrentLevel redraw from cached lists without network calls. The depth
 * changes only when a child request succeeds, when goBack runs or when start resets it.
 */
package com.privarex.industry.ui.organization;

import android.text.TextUtils;

import com.arcsoft.privarex.PrivarexApiClient;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.http.KickHelper;
import com.privarex.industry.json.GsonUtils2;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.remote.SmbRequestManager;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.ui.organization.bean.IStoreModel;
import com.privarex.industry.ui.organization.bean.LastStoreModel;
import com.privarex.industry.ui.organization.bean.SearchStoreModel;
import com.privarex.industry.ui.organization.bean.TopStoreModel;
import com.v2.clhttpclient.api.model.SMBGetStoreAllCountResult;
import com.v2.clhttpclient.api.model.SMBGetStoreLinkListResult;
import com.v2.clhttpclient.api.model.SMBGetStoreListResult;
import com.v2.clhttpclient.api.model.SMBSearchStoreListResult;
import com.v2.clhttpclient.api.model.SMBStoreInfo;

import app.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

public class OrganizationPresenterImpl implements OrganizationContract.OrganizationPresenter {

    private OrganizationContract.OrganizationView view;
    /**
     * Depth of the list on screen and the key into StoreDataManager's per-level lists. ROOT_LEVEL
     * is 0, and each successful child load moves it one level deeper.
     */
    private int currentLevel = 0;

    OrganizationPresenterImpl(OrganizationContract.OrganizationView view) {
        this.view = view;
        // Registers itself with the view right away, so the view can call back as soon as the
        // presenter exists.
        view.setPresenter(this);
    }

    /**
     * Fetches the children of the first parent. On success it moves one level deeper and shows
     * that parent followed by its children. parents must not be empty. A failed or empty reply
     * only hides progress and leaves the depth unchanged.
     */
    private void loadLevelStores(final List<IStoreModel> parents) {
        PrivarexApiClient.getInstance().getStoreList(parents.get(0).getStoreId(), new ResponseCallback<SMBGetStoreListResult>() {

            @Override
            public void onResponse(SMBGetStoreListResult rsp) {
                view.hideProgress();
                if (rsp == null || rsp.getCode() != 0 || rsp.getData() == null || rsp.getData().size() <= 0) {
                    return;
                }

                // The pre-increment makes the new children's key one deeper than the level shown
                // now. For example, depth 1 stores them under 2.
                StoreDataManager.getInstance().putChildStores(
                        ++currentLevel, rsp.getData(), parents.get(0));
                List<IStoreModel> showList = new ArrayList<>();
                showList.add(parents.get(0));
                showList.addAll(StoreDataManager.getInstance().getLevelStores(currentLevel));
                view.showLevelStores(showList);
            }
        });
    }

    /**
     * Builds one count entry from the link-list reply and makes it the only entry in the
     * cached-count list. That list is what StoreIndexAdapter reads for the last breadcrumb item.
     * mList must not be empty, which the caller checks first.
     */
    private void cacheRootCount(SMBGetStoreLinkListResult rsp, List<SMBGetStoreLinkListResult.DataBean.StoreListBean> mList) {
        // Uses the last store in the link list, and that store's id becomes the entry's key.
        int index = mList.size() - 1;
        String id = mList.get(index).getId();
        SMBGetStoreLinkListResult.DataBean.StoreInfoBean infoBean = rsp.getData().getStoreInfo();
        SMBGetStoreAllCountResult.DataInfo dataInfo = new SMBGetStoreAllCountResult.DataInfo();
        SMBGetStoreAllCountResult.DataInfo.ValueBean valueBean = new SMBGetStoreAllCountResult.DataInfo.ValueBean();
        // With no store info in the reply, the value bean keeps whatever counts a freshly
        // constructed bean holds.
        if (infoBean != null) {
            valueBean.setPcDeviceOnlineCount(infoBean.getPcDeviceOnlineCount());
            valueBean.setPcDeviceCount(infoBean.getPcDeviceCount());
        }
        dataInfo.setKey(id);
        dataInfo.setValue(valueBean);
        List<SMBGetStoreAllCountResult.DataInfo> tempList = new ArrayList<>();
        tempList.add(dataInfo);
        // getCachedStoreCounts returns the live list, so clearing it here empties the manager's
        // own cache before the new entry goes in.
        StoreDataManager.getInstance().getCachedStoreCounts().clear();
        StoreDataManager.getInstance().addCachedStoreCounts(tempList);
    }


    @Override
    public void start() {
        // Resets the depth so that a restarted screen begins at the root list. Views are
        // initialised before their listeners are attached.
        currentLevel = StoreDataManager.ROOT_LEVEL;
        view.initViews();
        view.initListeners();
        view.hideBackButton();
    }

    @Override
    public void refreshCurrentLevel() {
        // The back button is visible only below the root. The search box is then cleared, and the
        // cached list for this depth is shown again.
        if (currentLevel == StoreDataManager.ROOT_LEVEL) {
            view.hideBackButton();
        } else {
            view.showBackButton();
        }
        view.hideSearchView();
        view.clearSearchBox();
        view.showStores(StoreDataManager.getInstance().getLevelStores(currentLevel), false);
    }

    @Override
    public void loadStoreTree() {
        // Does nothing until a root level has been stored, for example by
        // StoreDataManager.putVirtualUserRoot.
        if (StoreDataManager.getInstance().getRootStores() == null) {
            return;
        }
        String storeId = StoreDataManager.getInstance().getRootStores() == null ?
                VirtualUserManager.getInstance().getStoreId() :
                StoreDataManager.getInstance().getRootStores().get(0).getStoreId();
        // the last visited store saved in preferences takes precedence
        PreferenceStore prefs = PreferenceStore.getInstance(IPCamApplication.getAppContext(), "GeneralInfo");
        String lastIndex = prefs.getString(".ORG_INDEX_HISTORY_CURRENT_ITEM", "");
        if (!TextUtils.isEmpty(lastIndex)) {
            // A saved parent id replaces the root id. A saved top-level entry replaces it with its
            // own store id instead, because that check runs second and wins.
            LastStoreModel model = GsonUtils2.fromJson(lastIndex, LastStoreModel.class);
            if (model.getParentId() != null) {
                storeId = model.getParentId();
            }
            if (model.isTopModel()) {
                storeId = model.getStoreId();
            }
        }

        SmbRequestManager.getInstance().getStoreLinkList(storeId, new SmbRequestManager.ResponseCallback() {

            @Override
            public void onResponse(Object obj) {
                SMBGetStoreLinkListResult rsp = (SMBGetStoreLinkListResult) obj;
                // Here the result code is a string and is compared with "0". finishRefresh runs on
                // every path, so the refresh indicator always stops.
                if (rsp == null || rsp.getData() == null || !rsp.getCode().equals("0")) {
                    view.finishRefresh();
                    return;
                }
                List<SMBGetStoreLinkListResult.DataBean.StoreListBean> mList = rsp.getData().getStoreList();
                if (mList == null || mList.isEmpty()) {
                    view.finishRefresh();
                    return;
                }

                List<TopStoreModel> tops = new ArrayList<>();
                for (SMBGetStoreLinkListResult.DataBean.StoreListBean bean : mList) {
                    tops.add(new TopStoreModel(bean));
                }
                // The whole breadcrumb is replaced by the link list, in reply order, and the root
                // count is then cached from the same reply.
                StoreDataManager.getInstance().setTopStores(tops);
                cacheRootCount(rsp, mList);
                view.finishRefresh();
            }
        });
    }

    @Override
    public void searchStores(String keywords) {
        // Fails fast with a message when offline, before any progress is shown.
        if (!view.isNetworkAvailable()) {
            view.showNetworkUnavailable();
            return;
        }
        view.showProgress();
        PrivarexApiClient.getInstance().searchStores(keywords, new ResponseCallback<SMBSearchStoreListResult>() {

            @Override
            public void onResponse(SMBSearchStoreListResult rsp) {
                // A failed or empty search hides progress and shows the empty state. The back
                // button and the list stay as they were.
                if (rsp == null || rsp.getCode() != 0 || rsp.getData() == null || rsp.getData().size() <= 0) {
                    view.hideProgress();
                    view.showSearchEmpty(true);
                    return;
                }

                view.hideBackButton();
                view.showSearchResults();
                view.showSearchEmpty(false);

                // Hits are stored as search models first, so they are in place when the count
                // reply arrives.
                StoreDataManager.getInstance().setSearchStores(rsp.getData());
                List<String> storeIds = new ArrayList<>();
                for (SMBStoreInfo info : rsp.getData()) {
                    storeIds.add(info.getStoreId());
                }

                SmbRequestManager.getInstance().getStoreCount("", storeIds, new SmbRequestManager.ResponseCallback() {

                    @Override
                    public void onResponse(Object obj) {
                        view.hideProgress();
                        SMBGetStoreAllCountResult rsp = (SMBGetStoreAllCountResult) obj;
                        if (rsp != null && rsp.getCode() == 0 && rsp.getData() != null) {
                            // Only counts whose store id is not cached yet are added, and existing
                            // entries keep their values. The results are shown even if the count
                            // request fails.
                            StoreDataManager.getInstance().mergeStoreCounts(rsp.getData());
                        }
                        view.showStores(StoreDataManager.getInstance().getSearchResults(), false);
                    }
                });
            }
        });
    }

    @Override
    public void goBack() {
        // The depth never goes below ROOT_LEVEL; at ROOT_LEVEL the root list is shown again.
        if (currentLevel > StoreDataManager.ROOT_LEVEL) {
            currentLevel--;
        }
        // Deeper levels stay cached and are overwritten by the next putChildStores at that depth.
        // For example, going back from 2 shows the level 1 list and keeps level 2's list in
        // memory.
        view.showStores(StoreDataManager.getInstance().getLevelStores(currentLevel), false);
        if (currentLevel == StoreDataManager.ROOT_LEVEL) {
            view.hideBackButton();
        }
    }

    @Override
    public void openStore(final IStoreModel store) {
        if (!view.isNetworkAvailable()) {
            view.showNetworkUnavailable();
            return;
        }
        view.showProgress();
        SmbRequestManager.getInstance().getStoreList(store.getStoreId(), new SmbRequestManager.ResponseCallback() {

            @Override
            public void onResponse(Object obj) {
                SMBGetStoreListResult rsp = (SMBGetStoreListResult) obj;
                List<IStoreModel> showList = new ArrayList<>();
                // Kept final so that the nested count callback can choose search mode from it.
                final boolean isSearchList = store instanceof SearchStoreModel;
                if (rsp == null || rsp.getCode() != 0 || rsp.getData() == null || rsp.getData().size() <= 0) {
                    // When the error code is a kick code, the helper handles it and the method
                    // returns without hiding progress. A null reply skips this check.
                    if (rsp != null && KickHelper.kickIfKickCode(view.getCurrentContext(), rsp.getCode())) {
                        return;
                    }
                    view.hideProgress();
                    return;
                }
                view.showBackButton();
                if (!isSearchList) {
                    // just in tree dir, normal operation
                    SMBStoreInfo rootStore = rsp.getData().get(0);
                    IStoreModel topStoreModel = new TopStoreModel(rootStore);
                    StoreDataManager.getInstance().putChildStores(
                            ++currentLevel, rsp.getData(), store);
                    showList.add(topStoreModel);
                    showList.addAll(StoreDataManager.getInstance().getLevelStores(currentLevel));
                    // The header joins the breadcrumb unless an entry with the same name is
                    // already there.
                    StoreDataManager.getInstance().addTopStore(topStoreModel);
                } else {
                    // in search dir, special operation
                    SMBStoreInfo rootStore = rsp.getData().get(0);
                    IStoreModel topStoreModel = new TopStoreModel(rootStore);
                    showList.add(topStoreModel);
                    // In search mode the depth stays unchanged, and the opened store's children
                    // replace the search results.
                    StoreDataManager.getInstance().setSearchResults(rsp.getData(), store);
                    showList.addAll(StoreDataManager.getInstance().getSearchResults());
                }
                SmbRequestManager.getInstance().getStoreCount(store.getStoreId(),
                        null, new SmbRequestManager.ResponseCallback() {

                            @Override
                            public void onResponse(Object obj) {
                                view.hideProgress();
                                SMBGetStoreAllCountResult rsp = (SMBGetStoreAllCountResult) obj;
                                if (rsp != null && rsp.getCode() == 0 && rsp.getData() != null) {
                                    // The fresh counts are appended. The opened store's count is
                                    // then copied into the cached list, so the breadcrumb's last
                                    // item shows it.
                                    StoreDataManager.getInstance().addStoreCounts(rsp.getData());
                                    SMBGetStoreAllCountResult.DataInfo info =
                                            StoreDataManager.getInstance().findStoreCount(store.getStoreId());
                                    StoreDataManager.getInstance().updateCachedStoreCount(info);
                                }
                                view.setSearchMode(isSearchList);
                                // Search mode is set before the list is shown, and the list
                                // appears even when the count request failed.
                                view.showStores(showList, true);
                            }
                        });
            }
        });
    }
}
