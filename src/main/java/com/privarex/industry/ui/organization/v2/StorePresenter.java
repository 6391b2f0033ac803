/*
 * Presenter for the organization tree. It loads store roots, sub-stores, device counts, search
 * results and device lists from several remote services, writes them into the shared
 * StoreListSingleton, then tells the view to redraw. loadStores fetches the "-1" root together
 * with its counts and rebuilds the top level. For any other id it continues into
 * loadMultiStoreInfo, which loads each linked top store with its counts and merges them once all
 * have answered. Nodes are expanded through setStoreChecked for stores, bindStore for NVR channels
 * and openStore for GB areas, the last handing off to GroupDeviceCallback. The view is set in the
 * constructor and cleared by detach(), and many callbacks return early when it is null.
 */
package com.privarex.industry.ui.organization.v2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.privarex.common.bean.DataChangedEvent;
import com.v2.clsdk.common.Logger;
import com.privarex.industry.api.ApiManagerImpl;
import com.privarex.industry.business.manager.sdkmanager.bean.GetFavoriteDeviceListResult;
import com.privarex.industry.business.manager.sdkmanager.bean.GetFavoritesIdListResult;
import com.privarex.industry.business.manager.sdkmanager.bean.StoreRootListResult;
import com.privarex.industry.http.KickHelper;
import com.privarex.industry.prefs.SearchHistoryDao;
import com.privarex.industry.remote.SmbRequestManager;
import com.privarex.industry.remote.StoreQueryManager;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.ui.organization.bean.DeviceStoreModel;
import com.privarex.industry.ui.organization.bean.IStoreModel;
import com.privarex.industry.ui.organization.bean.NVRStoreModel;
import com.privarex.industry.ui.organization.bean.SimpleStoreModel;
import com.privarex.industry.ui.organization.bean.TopStoreModel;
import com.arcsoft.privarex.PrivarexApiClient;
import com.v2.clhttpclient.api.model.AccountInfo;
import com.v2.clhttpclient.api.model.GetDeviceListResult;
import com.v2.clhttpclient.api.model.SMBChannelInfo;
import com.v2.clhttpclient.api.model.SMBGetStoreAllCountResult;
import com.v2.clhttpclient.api.model.SMBGetStoreLinkListResult;
import com.v2.clhttpclient.api.model.SMBGetStoreListResult;
import com.v2.clhttpclient.api.model.SMBSearchStoreListResult;
import com.v2.clhttpclient.api.model.SMBStoreInfo;

import app.cloud.manager.CloudManager;

import app.callback.ResponseCallback;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

public class StorePresenter implements OrganizationContract.OrganizationPresenter {
    private static final String TAG = "OrgPresenter";

    /**
     * Static, so every presenter instance shares it. loadMultiStoreInfo replaces it with a counter
     * sized to its batch, and each finished per-store request decrements it.
     */
    private static AtomicInteger pendingRequests = new AtomicInteger(0);
    OrganizationContract.OrganizationView view;
    /**
     * Whole-tree device counts, set only when applyDeviceCounts processes the "-1" root, and
     * copied onto the root model in loadStores; null until then.
     */
    private Integer pcDeviceCount;
    private Integer pcDeviceOnlineCount;

    /**
     * RxJavaPlugins keeps a single global error handler, so each new presenter replaces any
     * handler installed before, including one from an earlier presenter.
     */
    public StorePresenter(final OrganizationContract.OrganizationView view) {
        this.view = view;
        // The handler reads the field, not the constructor argument, so it does nothing after
        // detach() clears the field. It hides progress only for UndeliverableException throwables
        // and ignores every other kind.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(final Throwable throwable) throws Exception {
                if (throwable instanceof UndeliverableException) {
                    if (StorePresenter.this.view != null)
                        StorePresenter.this.view.hideProgress();
                }
            }
        });
    }

    private static void decrementRequests() {
        pendingRequests.decrementAndGet();
    }

    /**
     * Returns a new LinkedHashMap that iterates in ascending key order and leaves the input
     * unchanged; keys inserted as 2, 0, 1 come out as 0, 1, 2. Keys are compared by subtraction,
     * so the order holds while their difference fits in an int.
     */
    public static LinkedHashMap<Integer, SMBStoreInfo> sortStoreMap(Map<Integer, SMBStoreInfo> targetStoreMap) {
        List<Map.Entry<Integer, SMBStoreInfo>> storeEntryList = new ArrayList<>(targetStoreMap.entrySet());
        Collections.sort(storeEntryList, new Comparator<Map.Entry<Integer, SMBStoreInfo>>() {
            @Override
            public int compare(Map.Entry<Integer, SMBStoreInfo> lhs, Map.Entry<Integer, SMBStoreInfo> rhs) {
                Integer lhsKey = lhs.getKey();
                Integer rhsKey = rhs.getKey();
                return lhsKey - rhsKey;
            }
        });
        LinkedHashMap<Integer, SMBStoreInfo> resultStoreMap = new LinkedHashMap<>();
        for (Map.Entry<Integer, SMBStoreInfo> entry : storeEntryList) {
            resultStoreMap.put(entry.getKey(), entry.getValue());
        }
        return resultStoreMap;
    }

    public static void incrementRequests() {
        pendingRequests.incrementAndGet();
    }

    /**
     * A counter that has gone below zero also reads as no pending requests.
     */
    public static boolean noPendingRequests() {
        return pendingRequests.intValue() <= 0;
    }

    /**
     * Runs on the main thread with the zipped root-and-count result from setStoreChecked. The node
     * goes one level deeper than the level where its store id is found, and a root without a store
     * id is placed at level 1.
     */
    private void onStoreLoaded(boolean isSearch, IStoreModel store, Object result) throws Exception {
        view.hideProgress();

        StoreRootListResult response = (StoreRootListResult) result;
        if (response != null && response.getData() != null) {
            SMBStoreInfo root = response.getData();
            int selfLevel = 1;

            if (root.getStoreId() != null) {
                selfLevel = StoreListSingleton.getInstance().findLevelOf(root.getStoreId(), isSearch) + 1;
            }

            // A negative level leaves the tree untouched and only hides the progress.
            if (selfLevel < 0) {
                view.hideProgress();
                return;
            }

            // For view type 5, the root takes the type of the clicked store model before it is
            // added.
            if (view.getType() == 5) {
                root.setType(((SimpleStoreModel) store).getType());
            }

            List<SMBStoreInfo> list = new ArrayList<>();
            list.add(response.getData());

            StoreListSingleton.getInstance().addChildren(selfLevel, list, root, isSearch, view.getType() == 5);
            view.notifyDataChanged();
        }
    }

    /**
     * Blank keywords are not saved, and synchronized makes calls on this presenter add history
     * entries one at a time.
     */
    private synchronized void saveSearchKeyword(String keyword) {
        if (TextUtils.isEmpty(keyword)) return;
        if (view != null)
            SearchHistoryDao.getInstance(view.getCurrentActivity()).addHistory(keyword, 1);
    }

    /**
     * Only a top store that has a virtual user name causes a switch. Its identity and virtual-user
     * credentials are copied into VirtualUserManager, the account's token and short token are
     * replaced, credentials are checked again with CloudManager's token, and a DataChangedEvent
     * with code 50 is posted.
     */
    private void switchToVirtualUser(String storeId) {
        IStoreModel store = StoreListSingleton.getInstance().findTopStore(storeId);
        if (store == null || TextUtils.isEmpty(store.getVirUserName())) return;
        VirtualUserManager.getInstance().setStoreId(store.getStoreId());
        VirtualUserManager.getInstance().setStoreUsername(store.getUsername());
        VirtualUserManager.getInstance().setStoreShortToken(store.getShortToken());
        VirtualUserManager.getInstance().setStoreName(store.getName());
        VirtualUserManager.getInstance().setAllDeviceNum(store.getAllDeviceNum());
        VirtualUserManager.getInstance().setToken(store.getVirUserToken());
        VirtualUserManager.getInstance().setUnifiedId(store.getVirUserUnifiedId());
        VirtualUserManager.getInstance().setUsername(store.getVirUserName());

        AccountInfo account = CloudManager.getInstance().getAccountInfo();
        account.setToken(store.getVirUserToken());
        account.setShortToken(store.getShortToken());

        PrivarexApiClient.getInstance().checkCredentials("token", CloudManager.getInstance().getToken());

        EventBus.getDefault().post(new DataChangedEvent(50));
    }

    /**
     * Copies device counts onto the direct children of parent, matching count keys to child store
     * ids through an id-to-index map. It returns the child list, or a new empty list when the
     * parent has no children. Children receive the total PC counts; when parent's id is "-1", its
     * own entry sets the parent's current counts and fills the pcDeviceCount fields.
     */
    private ArrayList<SMBStoreInfo> applyDeviceCounts(SMBStoreInfo parent, List<SMBGetStoreAllCountResult.DataInfo> rootCounts) {
        ArrayList<SMBStoreInfo> stores = parent.getChild();
        if (stores == null) return new ArrayList<>();

        HashMap<String, Integer> storeIdMap = new HashMap<>();
        // If two children share an id, the map keeps the later index.
        for (int ii = 0; ii < stores.size(); ++ii) {
            storeIdMap.put(stores.get(ii).getStoreId(), ii);
        }
        boolean isFirstCount = "-1".equals(parent.getStoreId());
        for (int i = 0; i < rootCounts.size(); ++i) {
            if (isFirstCount) {
                if (rootCounts.get(i).getKey().equals(parent.getStoreId())) {
                    parent.setDevicecount(rootCounts.get(i).getValue().getPcCurrentDeviceCount());
                    parent.setDeviceOnlineCount(rootCounts.get(i).getValue().getPcCurrentDeviceOnlineCount());

                    pcDeviceCount = rootCounts.get(i).getValue().getPcDeviceCount();
                    pcDeviceOnlineCount = rootCounts.get(i).getValue().getPcDeviceOnlineCount();
                }
            }

            Integer index = storeIdMap.get(rootCounts.get(i).getKey());
            // Count keys that are not among the children, or that equal the parent's id, are
            // skipped. For example, children [A, B] with keys [A, C] update only A.
            if (index != null && !stores.get(index).getStoreId().equals(parent.getStoreId())) {
                stores.get(index).setDevicecount(rootCounts.get(i).getValue().getPcDeviceCount());
                stores.get(index).setDeviceOnlineCount(rootCounts.get(i).getValue().getPcDeviceOnlineCount());
                Log.d(TAG, "set " + rootCounts.get(i).getKey() + " " + rootCounts.get(i).getValue().getPcDeviceCount() + " "
                        + rootCounts.get(i).getValue().getPcDeviceOnlineCount());
            }
        }
        return stores;
    }

    public void clearSearchHistory() {
        if (view != null)
            SearchHistoryDao.getInstance(view.getCurrentActivity()).clearAll();
    }

    public List<String> getSearchHistory() {
        if (view != null)
            return SearchHistoryDao.getInstance(view.getCurrentActivity()).getHistoryStrings();
        return null;
    }

    /**
     * Loads the stores linked under channelParentId, appends them as top stores after the entries
     * already in tempList, then fetches each one's sub-store tree and counts together. Each result
     * is held in countMap under its top-store index. A latch sized to the store count lets the
     * last callback merge all held stores in index order. Only the disposable of the link request
     * is returned.
     */
    public Disposable loadMultiStoreInfo(String channelParentId, List<TopStoreModel> tempList) {
        if (!view.isMultiSelect()) {
            view.showProgress();
            return null;
        }

        return StoreQueryManager.getInstance().observeStoreLinks(channelParentId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SMBGetStoreLinkListResult>() {
                    @Override
                    public void accept(SMBGetStoreLinkListResult response) throws Exception {
                        if (response != null && response.getData() != null) {
                            List<TopStoreModel> storeList = new ArrayList<>();
                            for (SMBGetStoreLinkListResult.DataBean.StoreListBean bean : response.getData().getStoreList()) {
                                storeList.add(new TopStoreModel(bean));
                            }

                            tempList.addAll(storeList);
                            StoreListSingleton.getInstance().setTopStores(tempList);
                            // The static counter is replaced rather than added to, which discards
                            // the count left by any earlier batch.
                            StorePresenter.pendingRequests = new AtomicInteger(storeList.size());

                            // An empty link list returns here without hiding the progress or
                            // refreshing the view.
                            if (StorePresenter.pendingRequests.get() <= 0) {
                                return;
                            }

                            // The latch and the map are shared by every per-store callback in this
                            // batch; each callback is observed on the main thread, so they run one
                            // at a time.
                            final CountDownLatch latch = new CountDownLatch(storeList.size());
                            final LinkedHashMap<Integer, SMBStoreInfo> countMap = new LinkedHashMap<>();
                            for (int i = 0; i < storeList.size(); i++) {
                                Observable.zip(
                                        StoreQueryManager.getInstance().observeStoreList(storeList.get(i).getStoreId()),
                                        StoreQueryManager.getInstance().observeStoreCount(storeList.get(i).getStoreId(), null),
                                        new BiFunction<SMBGetStoreListResult, SMBGetStoreAllCountResult, SMBGetStoreListResult>() {
                                            @Override
                                            public SMBGetStoreListResult apply(SMBGetStoreListResult getStoreListResult, SMBGetStoreAllCountResult smbGetStoreAllCountResult) throws Exception {
                                                // Counts are applied to the first returned store's
                                                // children inside the zip, before observeOn hands
                                                // the result to the main thread.
                                                if (getStoreListResult.getData() != null && getStoreListResult.getData().get(0) != null
                                                        && getStoreListResult.getData().get(0).getChild() != null) {
                                                    applyDeviceCounts(getStoreListResult.getData().get(0), smbGetStoreAllCountResult.getData());
                                                }

                                                return getStoreListResult;
                                            }
                                        })
                                        .onErrorReturn(new Function<Throwable, SMBGetStoreListResult>() {
                                            @Override
                                            public SMBGetStoreListResult apply(Throwable throwable) throws Exception {
                                                // This handler hides progress and yields an empty result.
                                                view.hideProgress();

                                                // The empty result still reaches the consumer, so a
                                                // failed store also counts the latch down.
                                                return new SMBGetStoreListResult();
                                            }
                                        })
                                        .subscribeOn(Schedulers.newThread())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Consumer<SMBGetStoreListResult>() {
                                            @Override
                                            public void accept(SMBGetStoreListResult smbGetStoreListResult) throws Exception {
                                                // Missing or empty data gives a null store and index
                                                // -1, so nothing is held in the map, but the latch
                                                // is still counted down.
                                                SMBStoreInfo storeInfo = smbGetStoreListResult.getData() != null && !smbGetStoreListResult.getData().isEmpty()
                                                        ? smbGetStoreListResult.getData().get(0) : null;

                                                int currentStoreIndex = storeInfo != null ? StoreListSingleton.getInstance().indexOfTopStore(storeInfo.getStoreId()) : -1;
                                                List<SMBStoreInfo> currentStoreList = new ArrayList<>();
                                                currentStoreList.add(storeInfo);
                                                if (currentStoreIndex != -1) {
                                                    countMap.put(currentStoreIndex, storeInfo);
                                                }

                                                latch.countDown();
                                                Logger.log("getMultiStoreInformationV2 countdown");
                                                StorePresenter.decrementRequests();

                                                // the last finished request of this batch fills in all collected stores
                                                if (latch.getCount() == 0) {
                                                    Logger.log("getMultiStoreInformationV2 over");
                                                    // Sorting puts lower top-store indexes first. The
                                                    // loop visits every collected key in that order.
                                                    LinkedHashMap<Integer, SMBStoreInfo> storeMap = StorePresenter.sortStoreMap(countMap);
                                                    for (int j : storeMap.keySet()) {
                                                        if (storeMap.get(j) != null) {
                                                            List<SMBStoreInfo> storeInfos = new ArrayList<>();
                                                            storeInfos.add(storeMap.get(j));
                                                            // The index is looked up again from the store id
                                                            // rather than taken from the map key.
                                                            int _currentStoreIndex = StoreListSingleton.getInstance().indexOfTopStore(storeMap.get(j).getStoreId());
                                                            // Only the store at top index 0 also has its
                                                            // top-store entry updated. Every store has its sub
                                                            // tree added one level below its index, so index 2
                                                            // goes to level 3.
                                                            if (_currentStoreIndex == 0) {
                                                                StoreListSingleton.getInstance().updateTopStore(_currentStoreIndex, storeInfos, false);
                                                            }
                                                            StoreListSingleton.getInstance().addChildren(_currentStoreIndex + 1, storeInfos,
                                                                    storeMap.get(j), false, view.getType() == 5);
                                                        }
                                                    }
                                                    view.hideProgress();
                                                    view.notifyDataChanged();
                                                    // channelParentId is passed to showMessage only
                                                    // after the whole batch is merged.
                                                    view.showMessage(channelParentId);
                                                }
                                            }
                                        }, errorConsumer)
                                        .isDisposed();
                            }
                            Log.d("zebra", "over");
                        } else {
                            view.hideProgress();
                        }
                    }
                }, errorConsumer);
    }

    @Override
    public void detach() {
        view.hideProgress();
        view = null;
    }

    @Override
    public void reset() {

    }

    @Override
    public Disposable findStore(final String childStoreId) {
        return loadStores(childStoreId, true);
    }

    /**
     * Fetches the "-1" root and its counts in parallel, makes that root the single top store at
     * level 0, and adds its children at level 1. storeId does not choose what is fetched. It only
     * picks the virtual user to switch to, and decides whether to stop here ("-1") or to continue
     * into loadMultiStoreInfo for that id.
     */
    @Override
    public Disposable loadStores(final String storeId, boolean needSwitcher) {
        if (!view.isMultiSelect()) {
            view.showProgress();
            return null;
        }

        // The selection is reset before the request is made, so it stays cleared even if the
        // request fails.
        view.resetSelection();

        return Observable.zip(
                StoreQueryManager.getInstance().observeStoreRoots("-1", null),
                StoreQueryManager.getInstance().observeStoreCount("-1", null),
                new BiFunction<StoreRootListResult, SMBGetStoreAllCountResult, StoreRootListResult>() {
                    @Override
                    public StoreRootListResult apply(StoreRootListResult storeListResult, SMBGetStoreAllCountResult storeAllCountResult) throws Exception {
                        if (storeListResult.getData() != null && storeAllCountResult.getData() != null) {
                            applyDeviceCounts(storeListResult.getData(), storeAllCountResult.getData());
                        }

                        return storeListResult;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(new Function<Throwable, StoreRootListResult>() {
                    @Override
                    public StoreRootListResult apply(Throwable throwable) throws Exception {
                        view.onSearchCleared();

                        return null;
                    }
                })
                .subscribeOn(Schedulers.newThread()).subscribe(new Consumer<StoreRootListResult>() {
                    @Override
                    public void accept(StoreRootListResult sMBGetTopStoreResult) throws Exception {
                        // Here the code is a string, compared with "0".
                        if ("0".equals(sMBGetTopStoreResult.getCode()) && sMBGetTopStoreResult.getData() != null) {
                            List<TopStoreModel> tempList = new ArrayList<>();
                            SMBStoreInfo root = sMBGetTopStoreResult.getData();
                            tempList.add(new TopStoreModel(root));
                            StoreListSingleton.getInstance().setTopStores(tempList);

                            List<IStoreModel> tempStores = new ArrayList<>();
                            SimpleStoreModel self = new SimpleStoreModel(root, 0);
                            self.setLinkStoreId("_");
                            tempStores.add(self);
                            // Level 0 is overwritten with a list that holds only this root model.
                            StoreListSingleton.getInstance().levelStores.put(0, tempStores);

                            final LinkedHashMap<Integer, SMBStoreInfo> countMap = new LinkedHashMap<>();
                            SMBStoreInfo storeInfo = sMBGetTopStoreResult.getData();

                            // With the root as the only top store, countMap holds at most one
                            // entry, under the index found for the root's id.
                            int currentStoreIndex = StoreListSingleton.getInstance().indexOfTopStore(storeInfo.getStoreId());
                            List<SMBStoreInfo> currentStoreList = new ArrayList<>();
                            currentStoreList.add(storeInfo);
                            if (currentStoreIndex != -1) {
                                countMap.put(currentStoreIndex, storeInfo);
                            }
                            LinkedHashMap<Integer, SMBStoreInfo> storeMap = StorePresenter.sortStoreMap(countMap);
                            // Unlike loadMultiStoreInfo, this loop probes keys 0 to size-1 with
                            // get(j). With one entry, j is only 0, so the root is added only when
                            // its index is 0.
                            for (int j = 0; j < storeMap.size(); j++) {
                                if (storeMap.get(j) != null) {
                                    List<SMBStoreInfo> storeInfos = new ArrayList<>();
                                    storeInfos.add(storeMap.get(j));
                                    int _currentStoreIndex = StoreListSingleton.getInstance().indexOfTopStore(storeMap.get(j).getStoreId());
                                    if (_currentStoreIndex == 0) {
                                        StoreListSingleton.getInstance().updateTopStore(_currentStoreIndex, storeInfos, false);
                                    }
                                    StoreListSingleton.getInstance().addChildren(_currentStoreIndex + 1, storeInfos,
                                            storeMap.get(j), false, view.getType() == 5);
                                }
                            }

                            // applyDeviceCounts sets these in the zip step when the root's id is
                            // "-1"; otherwise they keep earlier values or stay null.
                            if (pcDeviceOnlineCount != null) {
                                self.setPcDeviceOnlineCount(pcDeviceOnlineCount);
                            }

                            if (pcDeviceCount != null) {
                                self.setPcDeviceCount(pcDeviceCount);
                            }

                            if (needSwitcher) {
                                switchToVirtualUser(storeId);
                            }

                            // For "-1" the tree is complete here. For any other id, the linked
                            // stores are loaded next, and tempList already holds the root so they
                            // follow it in the top list.
                            if ("-1".equals(storeId)) {
                                view.onSearchCleared();
                                view.notifyDataChanged();
                                view.showMessage(storeId);
                            } else {
                                loadMultiStoreInfo(storeId, tempList);
                            }
                        } else {
                            view.onSearchCleared();
                        }
                    }
                }, errorConsumer);
    }

    @Override
    public void onStoreChecked(IStoreModel store, boolean isSearch) {
        SimpleStoreModel fStore = ((SimpleStoreModel) store);
        StoreListSingleton.removeStores(fStore.getLevel() + 1, isSearch, fStore.getChild());
        fStore.getChild().clear();
        if (view != null) {
            view.notifyDataChanged();
        }
    }

    /**
     * Terminal error handler shared by the Rx chains here. It only logs and clears the view's
     * search state.
     */
    Consumer<Throwable> errorConsumer = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            Log.e(TAG, "consumerError executed");
            if (view != null) view.onSearchCleared();
        }
    };

    @Override
    public Disposable getStoreCallback(final String storeId) {
        if (TextUtils.isEmpty(storeId)) {
            if (StoreListSingleton.getInstance().levelStores.size() == 0 || StoreListSingleton.getInstance().levelStores.get(0) == null
                    || StoreListSingleton.getInstance().levelStores.get(0).size() <= 0) {
                return null;
            }

            return loadStores(StoreListSingleton.getInstance().levelStores.get(0).get(0).getStoreId(), false);
        } else {
            return loadStores(storeId, false);
        }
    }

    @Override
    public void clearData() {
        StoreListSingleton.getInstance().release();
    }

    @Override
    public void removeStore(final String dataId) {
        // Fetches the favorite devices for dataId and, when the code is "0", posts their device
        // ids in a DataChangedEvent with code 105. Search is re-enabled on any response while the
        // view exists.
        view.showNoData();
        ApiManagerImpl.getInstance().getFavoriteDevices(dataId, new ResponseCallback<GetFavoriteDeviceListResult>() {
            @Override
            public void onResponse(GetFavoriteDeviceListResult response) {
                if (view == null) return;
                view.hideProgress();
                view.enableSearch();

                if (response != null && response.getCode().equals("0") && response.getData() != null) {
                    List<String> favoriteList = new ArrayList<>();
                    for (GetFavoriteDeviceListResult.FavoritesDeviceListBean bean : response.getData()) {
                        favoriteList.add(bean.getDeviceId());
                    }

                    EventBus.getDefault().post(new DataChangedEvent(105, favoriteList));
                }
            }
        });
    }

    @Override
    public IStoreModel getStore(String storeId) {
        return StoreListSingleton.getInstance().findPreviousTopStore(storeId);
    }

    @Override
    public void bindStore(final IStoreModel parent, final int childLevel, final boolean isSearch) {
        if (!(parent instanceof NVRStoreModel)) {
            return;
        }

        final NVRStoreModel nvrStoreModel = (NVRStoreModel) parent;
        final List<IStoreModel> childList = new ArrayList<>();
        view.showNoData();
        PrivarexApiClient.getInstance().getDeviceList(nvrStoreModel.getDeviceid(), nvrStoreModel.getToken(), new ResponseCallback<GetDeviceListResult>() {
            @Override
            public void onResponse(GetDeviceListResult response) {
                if (view == null) return;

                view.hideProgress();
                if (response == null || response.getDevicelist() == null || response.getDevicelist().size() <= 0) {
                    return;
                }

                for (int i = 0; i < response.getDevicelist().size(); i++) {
                    GetDeviceListResult.EsdDeviceInfo deviceInfo = response.getDevicelist().get(i);
                    DeviceStoreModel deviceBean = new DeviceStoreModel(nvrStoreModel.getName(), nvrStoreModel.getStoreId(),
                            ((NVRStoreModel) parent).getDataInfo(), childLevel, deviceInfo.getDeviceid(), deviceInfo.getDevicename());
                    deviceBean.setCameraModelType(deviceInfo.getModelId());
                    deviceBean.setInNVR(true);
                    deviceBean.setChannelNo(deviceInfo.getChannelNo());
                    deviceBean.setCameraToken(nvrStoreModel.getToken());
                    childList.add(deviceBean);
                }
                StoreListSingleton.getInstance().resetChildren(childLevel, childList, nvrStoreModel, isSearch);
                view.notifyDataChanged();
            }
        });
    }

    @Override
    public Disposable createStoreCallback() {
        if (StoreListSingleton.getInstance().levelStores.size() == 0 || StoreListSingleton.getInstance().levelStores.get(0) == null
                || StoreListSingleton.getInstance().levelStores.get(0).size() <= 0) {
            return null;
        }

        return loadStores(StoreListSingleton.getInstance().levelStores.get(0).get(0).getStoreId(), false);
    }

    @Override
    public void setSearchKey(final String key) {
        ApiManagerImpl.getInstance().getFavoriteIds(key, new ResponseCallback<GetFavoritesIdListResult>() {
            @Override
            public void onResponse(GetFavoritesIdListResult response) {
                if (view == null) return;
                if (response != null && response.getCode().equals("0") && response.getData() != null) {
                    if (TextUtils.isEmpty(key)) {
                        view.showFavorites(response.getData().getChild(), true);
                    } else {
                        view.showNoData();
                        view.showFavorites(response.getData().getChild(), false);
                    }
                }
            }
        });
    }

    @Override
    public void updateStore(String searchContext_trim, boolean isRefresh) {

    }

    @Override
    public List<IStoreModel> getFlatStores(boolean isSearch) {
        return StoreListSingleton.getInstance().getFlatStores(isSearch);
    }

    @Override
    public void setExpanded(boolean expand) {
        StoreListSingleton.getInstance().setIncludeSameLevel(expand);
    }

    @Override
    public void queryStores(final String trim, boolean isSave, final boolean isContinue, int channelNo) {
        if (!view.isMultiSelect()) {
            view.showProgress();
            return;
        }

        String key = trim.trim();
        if (TextUtils.isEmpty(key)) {
            return;
        }

        if (isSave) {
            saveSearchKeyword(key);
        }

        view.showNoData();
        PrivarexApiClient.getInstance().searchStores(key, new ResponseCallback<SMBSearchStoreListResult>() {
            @Override
            public void onResponse(SMBSearchStoreListResult searchResult) {
                if (view == null) return;
                if (searchResult != null && searchResult.getCode() == 0 && searchResult.getData() != null && searchResult.getData().size() > 0) {
                    StoreListSingleton.getInstance().setRootStores(searchResult.getData());
                    if (!isContinue) {
                        view.hideProgress();
                        view.notifyDataChanged();
                    } else {
                        final List<String> linkStoreIds = new ArrayList<>();
                        for (SMBStoreInfo storeInfo : searchResult.getData()) {
                            linkStoreIds.add(storeInfo.getStoreId());
                        }
                        SmbRequestManager.getInstance().getStoreCount("", linkStoreIds, new SmbRequestManager.ResponseCallback() {
                            @Override
                            public void onResponse(Object object) {
                                if (view == null) return;
                                view.hideProgress();
                                SMBGetStoreAllCountResult countResult = (SMBGetStoreAllCountResult) object;
                                if (countResult == null || countResult.getCode() != 0 || countResult.getData() == null) {
                                    view.closeDialog();
                                } else {
                                    // Counts are applied to the root list already stored in
                                    // StoreListSingleton, matched by the singleton's own logic.
                                    StoreListSingleton.getInstance().applyDeviceCounts(countResult.getData());
                                    view.notifyDataChanged();
                                }
                            }
                        });
                    }
                } else {
                    view.hideProgress();
                    StoreListSingleton.getInstance().setRootStores(new ArrayList<SMBStoreInfo>());
                    view.notifyDataChanged();
                    view.closeDialog();
                }
            }
        });
    }

    @Override
    public List<SMBChannelInfo.SMBChannelListItem> getSelectedChannels() {
        return null;
    }

    @Override
    public void setStoreChecked(final IStoreModel store, final boolean isSearch) {
        if (!view.isMultiSelect()) {
            view.showProgress();
            return;
        }

        view.showNoData();

        Observable.zip(
                StoreQueryManager.getInstance().observeStoreRoots(store.getStoreId(), null).subscribeOn(Schedulers.io()),
                StoreQueryManager.getInstance().observeStoreCount(store.getStoreId(), null).subscribeOn(Schedulers.io()),
                new BiFunction<StoreRootListResult, SMBGetStoreAllCountResult, StoreRootListResult>() {
                    @Override
                    public StoreRootListResult apply(StoreRootListResult storeListResult, SMBGetStoreAllCountResult storeAllCountResult) throws Exception {
                        // When KickHelper treats the code as a kick code, the result passes on
                        // without counts applied.
                        if (KickHelper.kickIfKickCode(view.getCurrentActivity(), Integer.parseInt(storeListResult.getCode()))) {
                            return storeListResult;
                        }

                        applyDeviceCounts(storeListResult.getData(), storeAllCountResult.getData());

                        return storeListResult;
                    }
                })
                .onErrorReturn(new Function<Throwable, StoreRootListResult>() {
                    @Override
                    public StoreRootListResult apply(Throwable throwable) throws Exception {
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onStoreLoaded(isSearch, store, result),
                        errorConsumer);
    }

    @Override
    public boolean hasSelection() {
        LinkedList<IStoreModel> tops = StoreListSingleton.getInstance().topStores;
        if (tops != null && tops.size() > 0) {
            loadStores(tops.get(0).getStoreId(), false);

            return true;
        }
        return false;
    }

    @Override
    public void openStore(Context context, final String clickedId, String channelParentId, final SimpleStoreModel parent, final int childLevel, final boolean isSearch) {
        final String realToken = VirtualUserManager.getInstance().getRealUserToken();
        view.showNoData();
        PrivarexApiClient.getInstance().getGbDeviceListByArea(realToken, clickedId, parent instanceof NVRStoreModel ? ((NVRStoreModel) parent).getEntryId() : "", "", channelParentId, new
                GroupDeviceCallback(this, clickedId, childLevel, parent, realToken, isSearch));
    }
}
