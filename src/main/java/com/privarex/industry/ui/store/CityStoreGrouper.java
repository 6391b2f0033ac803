/*
 * Groups store records under an index letter. groupByIndex tags each store with the first letter
 * of its name, sorts the stores, and builds a flat list in which a header item comes before each
 * run of equal letters. The distinct letters it sees are kept in storeIndexes. getSortedIndexes
 * then returns those letters sorted, with "#" moved last, so it must be called after groupByIndex.
 */
package com.privarex.industry.ui.store;

import android.text.TextUtils;

import com.privarex.industry.util2.PinyinUtil;
import com.v2.clhttpclient.api.model.CityShopResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class CityStoreGrouper {
    Set<String> storeIndexes = new LinkedHashSet<>();

    public List<String> getSortedIndexes() {
        boolean hasHash = false;
        for(String index: storeIndexes) {
            if("#".equals(index)) {
                hasHash = true;
                // Breaking right after the remove keeps the iterator from failing. The remove also
                // drops "#" from the set itself, so a second call without regrouping no longer
                // sees it; for example, {"#","B","A"} gives [A, B, #].
                storeIndexes.remove(index);
                break;
            }
        }
        List<String> result = new ArrayList<>(storeIndexes);
        Collections.sort(result);
        if (hasHash) {
            result.add("#");
        }
        return result;
    }

    public List<CityShopResponse.DateBean> groupByIndex(List<CityShopResponse.DateBean> storeList) {
        storeIndexes.clear();
        // The index set is cleared first, so an empty or null input leaves no indexes and returns
        // null rather than an empty list.
        if (storeList == null || storeList.size() <= 0) {
            return null;
        }
        for (int i = 0; i < storeList.size(); i++) {
            storeList.get(i).setIndex(PinyinUtil.getFirstLetter(storeList.get(i).getStoreName()));
        }
        Collections.sort(storeList);
        storeList.get(0).getIndex();
        List<CityShopResponse.DateBean> sList = new ArrayList<>();
        CityShopResponse.DateBean lastStore = null;
        for (int i = 0; i < storeList.size(); i++) {
            // Stores with an empty id are skipped, so they get neither a header nor an index
            // letter.
            if (!TextUtils.isEmpty(storeList.get(i).getStoreId())) {
                if (lastStore == null || storeList.get(i).getIndex() != lastStore.getIndex()) {
                    sList.add(new CityStoreActivity.IndexItem(storeList.get(i)));
                }
                lastStore = storeList.get(i); //保存当前的，与下一个对比
                sList.add(storeList.get(i));
                storeIndexes.add(String.valueOf(storeList.get(i).getIndex()));
            }
        }
        return sList;
    }
}
