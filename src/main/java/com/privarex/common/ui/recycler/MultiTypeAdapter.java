/*
 * Keeps three parallel lists filled in register order, so a binder's index is its view type and
 * selects both its layout and the item class it accepts. getItemViewType maps each item to such an
 * index, onCreateViewHolder inflates that layout, and onBindViewHolder hands the item to the
 * binder at that index together with the list size.
 */
package com.privarex.common.ui.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.privarex.common.ui.recycler.holder.ViewHolder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a mixed item list: each registered ItemBinder gets the items of its
 * type argument (the exact class first, else the first registered supertype) and its own row
 * layout; an optional empty row shows while the list is empty.
 */
public class MultiTypeAdapter extends RecyclerView.Adapter<ViewHolder> {
    /**
     * Binder indexes start at 0, so -1 can never clash with a registered type.
     */
    private static final int TYPE_EMPTY = -1;

    private final List<Integer> layouts = new ArrayList<>();
    private final List<ItemBinder> binders = new ArrayList<>();
    private final List<Class<?>> types = new ArrayList<>();
    private List<Object> items = new ArrayList<>();
    private int emptyLayout;
    private EmptyViewBinder emptyBinder;

    public static MultiTypeAdapter create() {
        return new MultiTypeAdapter();
    }

    public MultiTypeAdapter register(int layoutId, ItemBinder<?> binder) {
        layouts.add(layoutId);
        binders.add(binder);
        // The class comes from the binder's generic interface. A binder class carrying no type
        // argument, such as a lambda, falls back to Object and accepts every item.
        types.add(itemType(binder.getClass()));
        return this;
    }

    public MultiTypeAdapter registerEmpty(int layoutId, EmptyViewBinder binder) {
        emptyLayout = layoutId;
        emptyBinder = binder;
        return this;
    }

    public MultiTypeAdapter enableEmptyView(int layoutId, EmptyViewBinder binder) {
        registerEmpty(layoutId, binder);
        notifyDataSetChanged();
        return this;
    }

    public void setItems(List<?> list) {
        // Works on a copy, so later changes to the caller's list show only after another setItems;
        // null counts as an empty list.
        items = list == null ? new ArrayList<>() : new ArrayList<Object>(list);
        notifyDataSetChanged();
    }

    public void setData(List<?> list) {
        setItems(list);
    }

    public void updateData(List<?> list) {
        setItems(list);
    }

    public List<Object> getItems() {
        return items;
    }

    private static Class<?> itemType(Class<?> cls) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Type type : c.getGenericInterfaces()) {
                if (type instanceof ParameterizedType
                        && ((ParameterizedType) type).getRawType() == ItemBinder.class) {
                    Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                    if (arg instanceof ParameterizedType) {
                        // A parameterised argument such as List<String> is reduced to its raw
                        // class, List.
                        arg = ((ParameterizedType) arg).getRawType();
                    }
                    if (arg instanceof Class) {
                        return (Class<?>) arg;
                    }
                }
            }
        }
        return Object.class;
    }

    private boolean showEmpty() {
        return items.isEmpty() && emptyBinder != null;
    }

    @Override
    public int getItemViewType(int position) {
        if (showEmpty()) {
            return TYPE_EMPTY;
        }
        Object item = items.get(position);
        // Example: with types [Object, Foo], a Foo item hits index 1 exactly, while a Bar item
        // falls through to the isInstance scan and gets 0.
        int index = types.indexOf(item.getClass());
        if (index >= 0) {
            return index;
        }
        for (int i = 0; i < types.size(); i++) {
            if (types.get(i).isInstance(item)) {
                return i;
            }
        }
        throw new IllegalStateException("no binder for " + item.getClass().getName());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types double as indexes into layouts.
        int layout = viewType == TYPE_EMPTY ? emptyLayout : layouts.get(viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new ViewHolder(view);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_EMPTY) {
            emptyBinder.bind(holder, position);
        } else {
            binders.get(viewType).bind(items.get(position), holder, position, items.size());
        }
    }

    @Override
    public int getItemCount() {
        // While the empty row shows, the count is 1 even though items is empty; without an empty
        // binder, an empty list gives 0 rows.
        return showEmpty() ? 1 : items.size();
    }
}
