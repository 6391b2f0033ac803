/*
 * Contract every tree-row behavior implements: its indicator icon, selectable and clickable flags,
 * and the tap handler onSelect.
 */
package com.privarex.industry.ui.organization.action;

import android.content.Context;

import androidx.annotation.DrawableRes;

import com.privarex.industry.ui.organization.bean.IStoreModel;

public interface StoreAction {

    @DrawableRes
    int getIconRes();

    boolean isSelectable();

    boolean isClickable();

    void onSelect(Context context, IStoreModel model);

}
