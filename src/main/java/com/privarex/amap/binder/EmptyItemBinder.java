/*
 * Binder for the empty-result row: `bind` sets nothing, so the row shows its layout exactly as
 * inflated.
 */
package com.privarex.amap.binder;

import com.privarex.common.bean.EmptyBean;
import com.privarex.common.ui.recycler.ItemBinder;
import com.privarex.common.ui.recycler.holder.ViewHolder;

public class EmptyItemBinder implements ItemBinder<EmptyBean> {

    @Override
    public void bind(EmptyBean emptyBean, ViewHolder injector, int position, int dataSize) {

    }
}
