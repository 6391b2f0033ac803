/*
 * Keeps an organization tree for list display in two parallel copies, one for browsing and one for
 * search. Each copy is a SparseArray from level number to the models at that level, plus a
 * LinkedList of top entries whose positions match levels. addChildren expands a parent: it builds
 * a header row from the parent and one row per child, appends them at the child level, hangs them
 * under the matching model one level up, and records the parent in the top list. getFlatStores
 * then walks level 0 depth-first into the flat list. A paged list of channel items is kept beside
 * the tree.
 */
package com.privarex.industry.ui.organization.v2;

import android.util.SparseArray;

import com.v2.clsdk.common.Logger;
import com.privarex.industry.ui.organization.bean.DeviceStoreModel;
import com.privarex.industry.ui.organization.bean.IStoreModel;
import com.privarex.industry.ui.organization.bean.SimpleStoreModel;
import com.privarex.industry.ui.organization.bean.TopStoreModel;
import com.v2.clhttpclient.api.model.SMBChannelInfo;
import com.v2.clhttpclient.api.model.SMBGetStoreAllCountResult;
import com.v2.clhttpclient.api.model.SMBStoreInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

//SMB 2.0 组织管理的管理器

public class StoreListManager {

    //本级组织、同级组织是否展示
    private boolean includeSameLevel = true;

    //组织管理的主数据结构
    public SparseArray<List<IStoreModel>> levelStores = new SparseArray<List<IStoreModel>>();

    //顶层数据
    public LinkedList<IStoreModel> topStores = new LinkedList<IStoreModel>();

    //搜索模式下的组织管理的主数据结构
    public SparseArray<List<IStoreModel>> searchLevelStores = new SparseArray<List<IStoreModel>>();

    //搜索模式下的顶层数据
    public LinkedList<IStoreModel> searchTopStores;

    //channel数据结构
    private ArrayList<SMBChannelInfo.SMBChannelListItem> channelItems = new ArrayList<SMBChannelInfo.SMBChannelListItem>();

    /**
     * Key 0 is seeded in both maps because getFlatStores and applyDeviceCounts read the level-0
     * list without a null check.
     */
    public StoreListManager() {
        searchLevelStores.put(0, new ArrayList<IStoreModel>());
        levelStores.put(0, new ArrayList<IStoreModel>());
        searchTopStores = new LinkedList<IStoreModel>();
    }

    /**
     * Refreshes an existing record in place from a newer one and keeps its own store id. The child
     * list becomes a new empty list and hasChild follows the newer record, so children must be
     * attached again afterwards, as addChildren does.
     */
    private void copyStoreInfo(SMBStoreInfo OldStoreInfo, SMBStoreInfo NewStoreInfo){
        //特殊情况。用NewStoreInfo属性变更OldStoreInfo
        OldStoreInfo.setStoreName(NewStoreInfo.getStoreName());
        OldStoreInfo.setDevicecount(NewStoreInfo.getDevicecount());
        OldStoreInfo.setDeviceOnlineCount(NewStoreInfo.getDeviceOnlineCount());
        OldStoreInfo.setChild(new ArrayList<SMBStoreInfo>());
        OldStoreInfo.setHasChild(NewStoreInfo.hasChild());
        OldStoreInfo.setType(NewStoreInfo.getType());
        OldStoreInfo.setUsername(NewStoreInfo.getUsername());
        OldStoreInfo.setShortToken(NewStoreInfo.getShortToken());
        OldStoreInfo.setUserToken(NewStoreInfo.getUserToken());
        OldStoreInfo.setUnifiedId(NewStoreInfo.getUnifiedId());
        return;
    }

    // 把成树形的数据压平成列表数据
    private void collectStoreModels(List<IStoreModel> datas, IStoreModel o, String linkStoreId) {
        // Both branches yield a SimpleStoreModel, so any IStoreModel that is not one fails the
        // cast here.
        SimpleStoreModel Model = null;
        if (o instanceof DeviceStoreModel) {
            Model = (DeviceStoreModel) o;
        } else {
            Model = (SimpleStoreModel) o;
        }

        // With same-level stores hidden, a model that is both a top model and a virtual top model
        // is left out of the list. The walk still descends into its children, which then inherit
        // whatever link id the skipped model already held.
        if (!this.includeSameLevel) {
            //忽略同级组织
            if (!(Model.isTopModelV2() && Model.isVirtualTopModelV2())){
                //如果不是同级组织
                Model.setLinkStoreId(linkStoreId);
                datas.add(o);
            }
        } else{
            Model.setLinkStoreId(linkStoreId);
            datas.add(o);
        }

        if (Model.getChild().size() > 0) {
            for (int i = 0; i < Model.getChild().size(); i++) {
                // Children follow their parent directly, giving pre-order. Each child gets the
                // parent's link id rather than its store id, so a subtree carries the id passed in
                // for its root, which is null from getFlatStores.
                collectStoreModels(datas, Model.getChild().get(i), Model.getLinkStoreId());
            }
        }
    }

    //把层级数据加入到结构中
    private void addLevelModels(int level, SparseArray<List<IStoreModel>> levels, List<IStoreModel> storeModels) {
        // When the level is missing, the caller's list itself becomes the map entry, so later
        // changes to that list show in the map.
        if (levels.get(level) != null) {
            levels.get(level).addAll(storeModels);
        } else {
            levels.put(level, storeModels);
        }
    }

    //子级组织列表中，第一个数据元素内部数据从父组织数据创建来
    private SMBStoreInfo createHeaderInfo(SMBStoreInfo parentdata) {
        // Mirrors the parent's id, name, counts, type and user fields into a fresh record with no
        // children and hasChild false, so the header row cannot itself be expanded. The remark is
        // one of two fixed texts, chosen by whether the parent id is "-1".
        SMBStoreInfo StoreInfo = new SMBStoreInfo();
        StoreInfo.setStoreId(parentdata.getStoreId());
        StoreInfo.setStoreName(parentdata.getStoreName());
        StoreInfo.setDevicecount(parentdata.getDevicecount());
        StoreInfo.setDeviceOnlineCount(parentdata.getDeviceOnlineCount());
        StoreInfo.setChild(new ArrayList<SMBStoreInfo>());
        StoreInfo.setHasChild(false);
        StoreInfo.setType(parentdata.getType());
        StoreInfo.setUsername(parentdata.getUsername());
        StoreInfo.setShortToken(parentdata.getShortToken());
        StoreInfo.setUserToken(parentdata.getUserToken());
        StoreInfo.setUnifiedId(parentdata.getUnifiedId());
        if ("-1".equals(parentdata.getStoreId())) {
            StoreInfo.setRemark("\u6211\u7684\u8bbe\u5907");
        } else {
            StoreInfo.setRemark("\u672c\u7ea7\u7ec4\u7ec7");
        }
        return StoreInfo;
    }

    //根据参数，选择 搜索 or 非搜索模式下的层级结构
    private SparseArray<List<IStoreModel>> selectLevels(boolean isSearch) {
        SparseArray<List<IStoreModel>> data = null;
        if (isSearch) {
            data = searchLevelStores;
        } else {
            data = levelStores;
        }
        return data;
    }

    //根据参数，选择 搜索 or 非搜索模式下的顶层结构
    private LinkedList<IStoreModel> selectTopList(boolean isSearch) {
        LinkedList<IStoreModel> data = null;
        if (isSearch) {
            data = searchTopStores;
        } else {
            data = topStores;
        }
        return data;
    }

    //顶层结构中执行，设置数据元素
    private void setTopAt(LinkedList list, int index, IStoreModel date) {
        // An index equal to size appends, a lower index replaces, and anything beyond that or
        // negative is ignored, so the list grows one level at a time. Example: with 2 entries,
        // index 2 adds a third, index 1 replaces the second, and index 4 does nothing.
        if (index < 0 || index > list.size())
            return;

        if (index == list.size()) {
            list.add(date);
        } else {
            list.remove(index);
            list.add(index, date);
        }
    }

    //从PC中更新设备数量
    public void applyDeviceCounts(List<SMBGetStoreAllCountResult.DataInfo> list) {
        //只在搜索模式下的第0层执行
        List<IStoreModel> topLevelStores = searchLevelStores.get(0);

        // Every level-0 search model is compared with every count entry by store id. A model
        // matched by several entries keeps the last one's counts, and unmatched models keep their
        // old values.
        for (IStoreModel store : topLevelStores) {
            for (SMBGetStoreAllCountResult.DataInfo node : list) {
                if (store.getStoreId().equals(node.getKey())) {
                    SimpleStoreModel StoreModel = (SimpleStoreModel)store;

                    StoreModel.setPcDeviceCount(node.getValue().getPcDeviceCount());
                    StoreModel.setPcDeviceOnlineCount(node.getValue().getPcDeviceOnlineCount());
                }
            }
        }
        return;
    }

    //顶层结构重设
    public void setTopStores(List<TopStoreModel> list){
        topStores.clear();
        topStores.addAll(list);
    }

    // 展开组织：为特定组织加入下级的内容
    public void addChildren(int child_level, List<SMBStoreInfo> child_storelist,
                            SMBStoreInfo parent_store, boolean isSearch,
                            boolean forceStoreType) {

        SparseArray<List<IStoreModel>> data = selectLevels(isSearch);
        LinkedList<IStoreModel> topList = selectTopList(isSearch);

        List<IStoreModel> levelStores = new ArrayList<IStoreModel>();

        //遍历这一层组织
        for (int i = 0; i < child_storelist.size(); i++) {
            SMBStoreInfo oneStore = child_storelist.get(i);

            // Each entry with a non-null child list adds one header row from parent_store followed
            // by its children, and a null list adds nothing. Example: entries with 3 children and
            // with an empty list give header, 3 rows, header, for 5 rows.
            if (oneStore.getChild() != null) { //充分判断
                //头数据
                levelStores.add(new SimpleStoreModel(createHeaderInfo(parent_store), child_level));

                //child数据
                for (int j = 0; j < oneStore.getChild().size(); j++) {
                    SMBStoreInfo st = oneStore.getChild().get(j);

                    // Forcing rewrites the caller's SMBStoreInfo objects in place, before they are
                    // wrapped.
                    if (forceStoreType) {
                        if (parent_store.getType() == 1) {
                            st.setType(1);
                        }
                    }
                    levelStores.add(new SimpleStoreModel(st, child_level));
                }
            }
        }

        // Rows are appended after those already at the level, so expanding the same parent twice
        // leaves the earlier rows in the level list as well.
        this.addLevelModels(child_level, data, levelStores);

        //下级数据,挂在上级数据中
        int parentLevel = child_level - 1;
        if (parentLevel < 0)
            return;

        if (data.get(parentLevel) == null) {
            data.put(parentLevel, new ArrayList<IStoreModel>());
        }

        // Every model one level up with parent_store's id is matched, and each entry at that level
        // must be a SimpleStoreModel. For each match, its children are replaced by the new rows
        // and its record is refreshed from parent_store.
        for (int i = 0; i < data.get(parentLevel).size(); i++) {
            SimpleStoreModel parentObj = (SimpleStoreModel)data.get(parentLevel).get(i);

            if (parent_store.getStoreId().equals(parentObj.getStoreId())) {
                parentObj.getChild().clear();

                copyStoreInfo(parentObj.getDataInfo(), parent_store);

                for (int j = 0; j < levelStores.size(); j++) {
                    parentObj.addChild((SimpleStoreModel) levelStores.get(j));
                }

                // Example: with child_level 2 the parent goes to top index 1. With one entry in
                // the top list it is appended; with three, the second is replaced and the third
                // kept.
                this.setTopAt(topList, parentLevel, new TopStoreModel(parent_store));
            }
        }
        return;
    }

    //重设child
    public void resetChildren(int child_level, List<IStoreModel> child_storelist,
                              SimpleStoreModel parent_store, boolean isSearch) {

        // Only ensures child_level has a list in the chosen map by appending an empty one, then
        // replaces parent_store's children. The level lists and the top list gain no rows here.
        SparseArray<List<IStoreModel>> data = selectLevels(isSearch);
        LinkedList<IStoreModel> topList = selectTopList(isSearch);

        List<IStoreModel> levelStores = new ArrayList<IStoreModel>();
        this.addLevelModels(child_level, data, levelStores);

        levelStores = new ArrayList<IStoreModel>();

        //删掉这个组织下的所有数据
        parent_store.getChild().clear();

        parent_store.getChild().addAll(child_storelist);
        return;
    }

    //设置channel数据
    public void setChannels(List<SMBChannelInfo.SMBChannelListItem> list, boolean first_page) {

        //需要时先清除，再添加
        if (first_page) {
            // Later pages are appended in arrival order with no duplicate check.
            this.channelItems.clear();
        }
        this.channelItems.addAll(list);
    }

    //设置root数据
    public void setRootStores(List<SMBStoreInfo> storeList) {
        // Fills only the search copy's level 0 with level-0 models; deeper search levels and the
        // browse copy are left as they are.
        if (searchLevelStores.get(0) == null) {
            searchLevelStores.put(0, new ArrayList<IStoreModel>());
        }
        searchLevelStores.get(0).clear();

        for (int i = 0; i < storeList.size(); i++) {
            searchLevelStores.get(0).add(
                    new SimpleStoreModel(storeList.get(i), 0)
            );
        }
    }

    //1级以下组织清空
    public void clearSubLevels(){
        // Passes keys 1 up to size()-1 to get and empties those lists while keeping them in the
        // map; level 0 and the top list stay.
        for (int i = 1; i < levelStores.size(); i++) {
            levelStores.get(i).clear();
        }
    }

    //channel列表清空
    public void clearChannels() {
        this.channelItems.clear();
    }

    //搜索相关的所有子数据清空
    public void clearSearchLevels(){
        this.searchLevelStores.clear();
        this.searchLevelStores.put(0, new ArrayList<IStoreModel>());
    }

    //顶层结构找指定 storeid
    public IStoreModel findTopStore(String storeId) {
        for (int i = 0; i < topStores.size(); i++) {
            if (topStores.get(i).getStoreId().equals(storeId)) {
                return topStores.get(i);
            }
        }
        return null;
    }

    //顶层结构找指定 storeid 的上一个组织，第1个时返回其本身
    public IStoreModel findPreviousTopStore(String storeId) {
        // Example: for top list A, B, C, asking for C returns B, asking for A returns A, and an
        // absent id returns null.
        for (int i = 0; i < topStores.size(); i++) {
            if (topStores.get(i).getStoreId().equals(storeId)) {
                if (i == 0) {
                    return topStores.get(i);
                } else {
                    return topStores.get(i-1);
                }
            }
        }
        return null;
    }

    //获取所有的组织数据
    public List<IStoreModel> getFlatStores(boolean isSearch) {
        List<IStoreModel> storeLists = new ArrayList<IStoreModel>();
        SparseArray<List<IStoreModel>> data = selectLevels(isSearch);

        List<IStoreModel> firstLevels = data.get(0);

        for (int i = 0; i < firstLevels.size(); i++) {
            this.collectStoreModels(storeLists, firstLevels.get(i), null);
        }

        return storeLists;
    }

    //返回channel数据
    public ArrayList<SMBChannelInfo.SMBChannelListItem> getChannels() {
        return this.channelItems;
    }

    //返回root组织
    public IStoreModel getRootStore() {
        // Always reads the browse copy. The root is the first level-0 model, or null when level 0
        // is missing or empty.
        SparseArray<List<IStoreModel>> sparseArray = selectLevels(false);
        if (sparseArray.get(0) == null) {
            return null;
        }

        List<IStoreModel> datalist = sparseArray.get(0);
        if (datalist == null || datalist.size() == 0) { return null; }
        return datalist.get(0);
    }

    //查找对应组织所在的层级
    public int findLevelOf(String storeId, boolean isSearch) {
        // Each i from 0 to size()-1 is passed to get as a level key. The first level holding a
        // model with the id wins, null entries are skipped, and -2 means none matched.
        SparseArray<List<IStoreModel>> data = selectLevels(isSearch);

        for (int i = 0; i < data.size(); i++) {
            for (int j = 0; j < data.get(i).size(); j++) {
                if (data.get(i).get(j) != null && storeId.equals(data.get(i).get(j).getStoreId())) {
                    return i;
                }
            }
        }
        return -2;
    }

    /**
     * Because setTopAt places entries by level, the position found here is the level at which that
     * store was expanded; -1 means absent.
     */
    public int indexOfTopStore(String storeId) {
        for (int i = 0; i < topStores.size(); i++) {
            if (topStores.get(i).getStoreId().equals(storeId)) {
                return i;
            }
        }
        return -1;
    }

    //判断一个组织是否在顶层结构中是第1个组织
    public Boolean isFirstStoreId(String id) {
        if (topStores.isEmpty() || topStores.get(0) == null)
            return false;

        return topStores.get(0).getStoreId().equals(id);
    }

    //清空所有数据
    public void clearAll(){
        // Sub-levels are emptied before the maps are cleared, so lists still held by callers end
        // up empty too.
        clearSubLevels();
        // Like clearSearchLevels, this puts level 0 back in both maps.
        levelStores.clear();
        levelStores.put(0, new ArrayList<IStoreModel>());
        topStores.clear();
        searchLevelStores.clear();
        searchLevelStores.put(0, new ArrayList<IStoreModel>());
        searchTopStores.clear();
    }

    //列表最顶层更新
    public void updateTopStore(int child_level, final List<SMBStoreInfo> store_data, boolean isSearch) {
        SparseArray<List<IStoreModel>> data = selectLevels(isSearch);

        // Exactly one record is accepted; null, empty or longer lists only log and return.
        if (store_data == null || store_data.size() <= 0 || store_data.size() > 1) {
            Logger.error("addTopStoreList executed erro: list size not right");
            return;
        }

        // child_level must hold a non-empty list in the chosen map. Whatever isSearch is, the
        // update lands on the browse root from getRootStore, and its PC counts are overwritten
        // with the record's device counts.
        if (data.get(child_level).get(0).getStoreId().equals(store_data.get(0).getStoreId())) {
            if (getRootStore() != null) {
                SMBStoreInfo store_info = store_data.get(0);

                SimpleStoreModel rootModel = (SimpleStoreModel)getRootStore();
                rootModel.getDataInfo().setStoreName(store_info.getStoreName());
                rootModel.getDataInfo().setDevicecount(store_info.getDevicecount());
                rootModel.setPcDeviceCount(store_info.getDevicecount());
                rootModel.getDataInfo().setDeviceOnlineCount(store_info.getDeviceOnlineCount());
                rootModel.setPcDeviceOnlineCount(store_info.getDeviceOnlineCount());
                rootModel.getDataInfo().setShowMap(store_info.getShowMap());
            }
        }
    }

    //移除数据
    public void removeStores(int level, boolean isSearch, List<IStoreModel> storeModels) {
        // Removal uses equals on this level's list only. Models hung as children of others keep
        // them, and a missing level is ignored.
        SparseArray<List<IStoreModel>> data = selectLevels(isSearch);
        if (data.get(level) != null) {
            data.get(level).removeAll(storeModels);
        }
    }

    //设置是否包括同级组织
    public void setIncludeSameLevel(boolean includeSameLevel) {
        // Takes effect on the next getFlatStores call; lists already built are unchanged.
        this.includeSameLevel = includeSameLevel;
    }
}
