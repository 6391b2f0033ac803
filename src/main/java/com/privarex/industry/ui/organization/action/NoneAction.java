/*
 * Row action that can be neither selected nor clicked; it shows the plain selector icon and its
 * onSelect ignores taps.
 */
package com.privarex.industry.ui.organization.action;

import android.content.Context;

import com.privarex.industry.R;
import com.privarex.industry.ui.organization.bean.IStoreModel;

public class NoneAction implements StoreAction {

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public int getIconRes() {
        return R.drawable.selector_org;
    }

    @Override
    public void onSelect(Context context, IStoreModel model) {

    }

    @Override
    public boolean isClickable() {
        return false;
    }
}
