/*
 * Data-binding mapper for a module that declares no binding layouts. It hands work on to the base
 * adapters mapper through collectDependencies and names only binding id 0. Its binder and layout
 * lookups fall back to null or 0 because its tables hold no layout entries.
 */
package com.privarex.industry;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    private static final SparseIntArray LAYOUT_IDS = new SparseIntArray(0);

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The returned list lets the data-binding runtime also consult the library's base adapters
        // mapper.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Only id 0 maps to "_all"; SparseArray.get gives null for every other id.
        return IdNameHolder.idToNameMap.get(localId);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int localId) {
        // SparseIntArray.get returns 0 for an absent key and LAYOUT_IDS is never filled, so each
        // id returns null here before the tag check.
        if (LAYOUT_IDS.get(localId) <= 0) return null;

        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }

        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int localId) {
        // Null or empty arrays return null before any lookup, so views[0] below is never read from
        // an empty array.
        if (views == null || views.length == 0) {
            return null;
        }

        int layoutId = LAYOUT_IDS.get(localId);
        if (layoutId <= 0) {
            return null;
        }

        if (views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }

        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }

        // tagToIdMap starts empty and nothing adds to it, so each non-null tag also ends up as 0.
        Integer id = TagIdHolder.tagToIdMap.get(tag);
        return id != null ? id : 0;
    }

    /**
     * Static holder class, so the map is built on first use rather than when the mapper loads.
     */
    private static class IdNameHolder {

        static final SparseArray<String> idToNameMap;

        static {
            idToNameMap = new SparseArray<String>(1);
            idToNameMap.put(0, "_all");
        }
    }

    private static class TagIdHolder {

        static final HashMap<String, Integer> tagToIdMap;

        static {
            tagToIdMap = new HashMap<String, Integer>(0);
        }
    }
}
