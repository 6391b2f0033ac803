/*
 * Holds one row's views and lets them be set in one chain. Each setter finds its view through the
 * getView cache, changes it, and returns self(), cast to the subclass type T so the chain keeps
 * the subclass's own methods. Most of the short names near the end only forward to these setters.
 */
package com.privarex.common.ui.recycler.holder;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Consumer;
import androidx.recyclerview.widget.RecyclerView;

import com.privarex.common.input.SingleClickListener;

/**
 * Row holder of MultiTypeAdapter: finds views by id once and sets them in chained calls.
 */
public class ViewHolder<T extends ViewHolder<T>> extends RecyclerView.ViewHolder {
    /**
     * Views keyed by id, filled on first lookup so findViewById runs once per id for this row.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            // An id that is not found stores null, which the next call treats as a miss and
            // searches for again.
            views.put(id, view);
        }
        // Unchecked cast: asking for the wrong view class fails with a ClassCastException where
        // the caller assigns the result.
        return (V) view;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        // Correct only when T is the actual class; with a raw ViewHolder, as MultiTypeAdapter
        // uses, T erases and the chain returns a plain ViewHolder.
        return (T) this;
    }

    public T setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
        return self();
    }

    public T setText(int id, int resId) {
        ((TextView) getView(id)).setText(resId);
        return self();
    }

    public T setVisibility(int id, int visibility) {
        getView(id).setVisibility(visibility);
        return self();
    }

    public T setVisible(int id) {
        return setVisibility(id, View.VISIBLE);
    }

    public T setGone(int id) {
        return setVisibility(id, View.GONE);
    }

    public T setImageResource(int id, int resId) {
        ((ImageView) getView(id)).setImageResource(resId);
        return self();
    }

    public T setImageDrawable(int id, Drawable drawable) {
        ((ImageView) getView(id)).setImageDrawable(drawable);
        return self();
    }

    public T setBackgroundRes(int id, int resId) {
        getView(id).setBackgroundResource(resId);
        return self();
    }

    public T setEnabled(int id, boolean enabled) {
        getView(id).setEnabled(enabled);
        return self();
    }

    public T setOnClickListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
        return self();
    }

    public T setOnClickListener(View.OnClickListener listener) {
        // Unlike the overload that takes an id, this one listens on the whole row view.
        itemView.setOnClickListener(listener);
        return self();
    }

    public T setOnSingleClickListener(int id, SingleClickListener listener) {
        // SingleClickListener is passed on as an ordinary View.OnClickListener, so it must
        // implement that interface.
        return setOnClickListener(id, listener);
    }

    public T setPadding(int left, int top, int right, int bottom) {
        // Padding goes on the row root, not on a child view.
        itemView.setPadding(left, top, right, bottom);
        return self();
    }

    public T setAdapter(int id, RecyclerView.Adapter adapter) {
        ((RecyclerView) getView(id)).setAdapter(adapter);
        return self();
    }

    public T setLayoutManager(int id, RecyclerView.LayoutManager layoutManager) {
        ((RecyclerView) getView(id)).setLayoutManager(layoutManager);
        return self();
    }

    public T addItemDecoration(int id, RecyclerView.ItemDecoration decoration) {
        ((RecyclerView) getView(id)).addItemDecoration(decoration);
        return self();
    }

    public T text(int id, CharSequence text) {
        return setText(id, text);
    }

    public T setTextRes(int id, int resId) {
        return setText(id, resId);
    }

    public T visible(int id) {
        return setVisible(id);
    }

    public T showView(int id) {
        return setVisible(id);
    }

    public T gone(int id) {
        return setGone(id);
    }

    public T hideView(int id) {
        return setGone(id);
    }

    public T invisible(int id) {
        return setVisibility(id, View.INVISIBLE);
    }

    public T image(int id, int resId) {
        return setImageResource(id, resId);
    }

    public T setImageRes(int id, int resId) {
        return setImageResource(id, resId);
    }

    public T clicked(int id, View.OnClickListener listener) {
        return setOnClickListener(id, listener);
    }

    public T setClickListener(int id, View.OnClickListener listener) {
        return setOnClickListener(id, listener);
    }

    public T with(int id, Consumer<View> action) {
        // Covers settings that no setter handles: the action gets the cached view, and the chain
        // then continues.
        action.accept(getView(id));
        return self();
    }
}
