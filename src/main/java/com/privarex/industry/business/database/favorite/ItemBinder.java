/*
 * Row contract: createView builds the views once, then bindView fills them for each item.
 */
package com.privarex.industry.business.database.favorite;

import android.view.View;
import android.view.ViewGroup;

public interface ItemBinder<T> {
    View createView(ViewGroup parent, int viewType);

    void bindView(int position, T item);
}
