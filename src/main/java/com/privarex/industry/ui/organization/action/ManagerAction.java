/*
 * Row action that shows the manager icon and accepts clicks but cannot be selected. Its onSelect
 * does nothing, so a tap changes no state.
 */
package com.privarex.industry.ui.organization.action;

import android.content.Context;

import com.privarex.industry.R;
import com.privarex.industry.ui.organization.bean.IStoreModel;

public class ManagerAction implements StoreAction {

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_manager;
    }

    @Override
    public void onSelect(Context context, IStoreModel model) {

    }

    @Override
    public boolean isClickable() {
        return true;
    }
}
