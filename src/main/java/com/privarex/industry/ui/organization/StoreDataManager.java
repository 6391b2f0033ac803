/*
 * Holds the organization screen's state in one lazily created instance shared by the presenter and
 * both adapters. It keeps one store list per tree depth, a breadcrumb list of top stores, search
 * results, a search history stored in preferences, and two device-count lists keyed by store id:
 * one for list rows and one for the breadcrumb. Getters return the live lists rather than copies,
 * so callers that change them change the shared state. clearAll drops the instance, and the next
 * getInstance call builds an empty one.
 */
package com.privarex.industry.ui.organization;

import android.text.TextUtils;
import android.util.SparseArray;

import com.privarex.industry.IPCamApplication;
import com.privarex.industry.json.GsonUtils2;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.ui.organization.bean.ChildStoreModel;
import com.privarex.industry.ui.organization.bean.IStoreModel;
import com.privarex.industry.ui.organization.bean.SearchHistoryModel;
import com.privarex.industry.ui.organization.bean.SearchStoreModel;
import com.privarex.industry.ui.organization.bean.TopStoreModel;
import com.v2.clhttpclient.api.model.LoginResult;
import com.v2.clhttpclient.api.model.SMBGetStoreAllCountResult;
import com.v2.clhttpclient.api.model.SMBStoreInfo;

import java.util.ArrayList;
import java.util.List;

public class StoreDataManager {

    public static final int ROOT_LEVEL = 0;

    private static StoreDataManager instance;

    /**
     * Set only by loadSearchHistory, which must therefore run before addSearchHistory writes to
     * it.
     */
    private PreferenceStore prefs;

    /**
     * Keyed by depth, starting at ROOT_LEVEL. An absent key reads as null.
     */
    private SparseArray<List<IStoreModel>> levelStores = new SparseArray<>();
    private ArrayList<IStoreModel> searchHistory = new ArrayList<>();
    private ArrayList<IStoreModel> searchResults = new ArrayList<>();

    private ArrayList<IStoreModel> topStores = new ArrayList<>();
    private ArrayList<SMBGetStoreAllCountResult.DataInfo> storeCounts = new ArrayList<>();
    private ArrayList<SMBGetStoreAllCountResult.DataInfo> cachedStoreCounts = new ArrayList<>();

    private StoreDataManager() {
    }

    public static StoreDataManager getInstance() {
        if (instance == null) {
            instance = new StoreDataManager();
        }
        return instance;
    }

    public void setTopStores(List<TopStoreModel> mList) {
        topStores.clear();
        topStores.addAll(mList);
    }

    public void addStoreCounts(List<SMBGetStoreAllCountResult.DataInfo> mList) {
        storeCounts.addAll(mList);
    }

    /**
     * Flattens the children of every item into one list. The items themselves are left out, and
     * items with a null child list add nothing. For example, items with 3 and 2 children give 5
     * entries, all pointing to rootStore. Whatever was stored at that level is replaced.
     */
    public void putChildStores(int level, List<SMBStoreInfo> mList, IStoreModel rootStore) {
        List<IStoreModel> children = new ArrayList<>();
        for (SMBStoreInfo info : mList) {
            if (info.getChild() != null) {
                for (SMBStoreInfo storeInfo : info.getChild()) {
                    IStoreModel child = new ChildStoreModel(storeInfo, rootStore);
                    children.add(child);
                }
            }
        }
        levelStores.put(level, children);
    }

    public void addCachedStoreCounts(List<SMBGetStoreAllCountResult.DataInfo> mList) {
        cachedStoreCounts.addAll(mList);
    }

    /**
     * Matches on name, not on store id. temp only counts matches, and the given store is appended
     * only when no entry has the same name.
     */
    public void addTopStore(IStoreModel topStore) {
        if (topStores.size() > 0) {
            List<IStoreModel> temp = new ArrayList<>();
            for (IStoreModel model : topStores) {
                if (model.getName().equals(topStore.getName())) {
                    temp.add(topStore);
                }
            }
            if (temp.size() == 0) {
                topStores.add(topStore);
            }
        } else {
            topStores.add(topStore);
        }
    }

    /**
     * Uses the same flattening as putChildStores but wraps children as search models, and the
     * result replaces the previous search results.
     */
    public void setSearchResults(List<SMBStoreInfo> mList, IStoreModel rootStore) {
        searchResults.clear();
        List<IStoreModel> temp = new ArrayList<>();
        for (SMBStoreInfo info : mList) {
            if (info.getChild() != null) {
                for (SMBStoreInfo storeInfo : info.getChild()) {
                    IStoreModel child = new SearchStoreModel(storeInfo, rootStore);
                    temp.add(child);
                }
            }
        }
        searchResults.addAll(temp);
    }

    public void addSearchHistory(IStoreModel model) {
        SearchHistoryModel history = new SearchHistoryModel(
                model.getStoreId(),
                model.getName(),
                model.getShortToken(),
                model.getToken()
        );

        // The name match ignores case. An existing entry is moved to the front and keeps its
        // stored fields instead of taking the new model's. For example, [A,B,C] plus b gives
        // [B,A,C].
        int existsIndex = 0;
        boolean isExists = false;
        int count = searchHistory.size();
        for (int i = 0; i < count; i++) {
            IStoreModel store = searchHistory.get(i);
            if (model.getName().equalsIgnoreCase(store.getName())) {
                existsIndex = i;
                isExists = true;
                break;
            }
        }
        if (!isExists) {
            // newest first, at most three entries
            List<IStoreModel> temp = new ArrayList<>();
            temp.add(history);
            temp.addAll(searchHistory);
            if (temp.size() > 3) {
                temp.remove(temp.size() - 1);
            }
            searchHistory.clear();
            searchHistory.addAll(temp);
        } else {
            // An entry already at the front leaves the order unchanged, but the list is still
            // written back to preferences.
            if (existsIndex != 0) {
                IStoreModel oldModel = searchHistory.remove(existsIndex);
                List<IStoreModel> temp = new ArrayList<>();
                temp.add(oldModel);
                temp.addAll(searchHistory);
                searchHistory.clear();
                searchHistory.addAll(temp);
            }
        }
        prefs.putString("SearchHistoryListContent", GsonUtils2.toJsonStoreModelList(searchHistory)).apply();
    }

    /**
     * Unlike putChildStores, this wraps each item directly and does not descend into children.
     */
    public void putLevelStores(int level, List<SMBStoreInfo> mList) {
        List<IStoreModel> children = new ArrayList<>();
        for (SMBStoreInfo info : mList) {
            IStoreModel child = new SearchStoreModel(info);
            children.add(child);
        }
        levelStores.put(level, children);
    }

    /**
     * Replaces the search results with the top-level items of the reply, without their children.
     */
    public void setSearchStores(List<SMBStoreInfo> mList) {
        searchResults.clear();
        for (SMBStoreInfo info : mList) {
            IStoreModel model = new SearchStoreModel(info);
            searchResults.add(model);
        }
    }

    /**
     * Makes the root level a single header carrying the virtual user's data. Once this is set,
     * loadStoreTree proceeds past its null check.
     */
    public void putVirtualUserRoot(LoginResult.LoginResultBean.VirtualUserBean userBean, SMBStoreInfo storeTree) {
        List<IStoreModel> roots = new ArrayList<>();
        TopStoreModel topStoreModel = new TopStoreModel(storeTree);
        topStoreModel.setVirtualUserInfo(userBean);
        roots.add(topStoreModel);
        levelStores.put(ROOT_LEVEL, roots);
    }

    /**
     * Search results and both count lists are not cleared here, but dropping the instance means
     * the next getInstance starts from an empty manager.
     */
    public void clearAll() {
        levelStores.clear();
        searchHistory.clear();
        topStores.clear();
        instance = null;
    }

    public List<IStoreModel> getTopStores() {
        return topStores;
    }

    public ArrayList<SMBGetStoreAllCountResult.DataInfo> getStoreCounts() {
        return storeCounts;
    }

    public List<IStoreModel> getSearchHistory() {
        return searchHistory;
    }

    public ArrayList<SMBGetStoreAllCountResult.DataInfo> getCachedStoreCounts() {
        return cachedStoreCounts;
    }

    /**
     * Linear search that returns the first entry with a matching key, or null.
     */
    public SMBGetStoreAllCountResult.DataInfo findCachedStoreCount(String storeId) {
        for (SMBGetStoreAllCountResult.DataInfo info : cachedStoreCounts) {
            if (info.getKey().equals(storeId)) {
                return info;
            }
        }
        return null;
    }

    public ArrayList<IStoreModel> getSearchResults() {
        return searchResults;
    }

    public SMBGetStoreAllCountResult.DataInfo findStoreCount(String storeId) {
        if (storeCounts == null) {
            return null;
        }
        for (SMBGetStoreAllCountResult.DataInfo info : storeCounts) {
            if (info.getKey().equals(storeId)) {
                return info;
            }
        }
        return null;
    }

    public List<IStoreModel> getLevelStores(int level) {
        return levelStores.get(level);
    }

    public List<IStoreModel> getRootStores() {
        return levelStores.get(ROOT_LEVEL);
    }

    public void loadSearchHistory() {
        searchHistory.clear();
        prefs = PreferenceStore.getInstance(IPCamApplication.getAppContext(), "GeneralInfo");
        String history = prefs.getString("SearchHistoryListContent", "");
        // An empty or missing preference value leaves the history empty.
        if (!TextUtils.isEmpty(history)) {
            List<SearchHistoryModel> temp = GsonUtils2.fromJsonList(history, SearchHistoryModel.class);
            searchHistory.addAll(temp);
        }
    }

    public void replaceTopStores(List<TopStoreModel> mList) {
        topStores.clear();
        topStores.addAll(mList);
    }

    /**
     * Keeps only the entries before the first one whose id matches, so the match and everything
     * after it are removed. For example, [A,B,C] truncated at B gives [A], and no match keeps
     * everything.
     */
    public void truncateTopStores(IStoreModel currentStore) {
        List<IStoreModel> temp = new ArrayList<>();
        for (IStoreModel model : topStores) {
            if (model.getStoreId().equals(currentStore.getStoreId())) {
                break;
            }
            temp.add(model);
        }
        topStores.clear();
        topStores.addAll(temp);
    }

    /**
     * Adds only incoming entries whose key is not present yet, so existing counts are not
     * refreshed. For example, keys {1,2} merged with {2,3} add only 3. The caller's list is
     * modified by removeAll.
     */
    public void mergeStoreCounts(List<SMBGetStoreAllCountResult.DataInfo> mList) {
        List<SMBGetStoreAllCountResult.DataInfo> temp = new ArrayList<>();
        for (SMBGetStoreAllCountResult.DataInfo exists : storeCounts) {
            for (SMBGetStoreAllCountResult.DataInfo freshData : mList) {
                if (exists.getKey().equals(freshData.getKey())) {
                    temp.add(freshData);
                }
            }
        }
        mList.removeAll(temp);
        storeCounts.addAll(mList);
    }

    /**
     * A null entry is ignored. Every cached entry with the same key gets a new value bean holding
     * the copied counts. With no match, the given object itself is appended. getValue must not be
     * null here.
     */
    public void updateCachedStoreCount(SMBGetStoreAllCountResult.DataInfo dataInfo) {
        if (dataInfo != null) {
            boolean isExists = false;
            String key = dataInfo.getKey();
            SMBGetStoreAllCountResult.DataInfo.ValueBean valueBean = dataInfo.getValue();
            int pcDeviceCount = valueBean.getPcDeviceCount();
            int pcDeviceOnlineCount = valueBean.getPcDeviceOnlineCount();
            for (int i = 0; i < cachedStoreCounts.size(); i++) {
                SMBGetStoreAllCountResult.DataInfo info = cachedStoreCounts.get(i);
                if (info.getKey().equals(key)) {
                    SMBGetStoreAllCountResult.DataInfo.ValueBean temp = new SMBGetStoreAllCountResult.DataInfo.ValueBean();
                    temp.setPcDeviceCount(pcDeviceCount);
                    temp.setPcDeviceOnlineCount(pcDeviceOnlineCount);
                    info.setValue(temp);
                    isExists = true;
                }
            }
            if (!isExists) {
                cachedStoreCounts.add(dataInfo);
            }
        }
    }
}
