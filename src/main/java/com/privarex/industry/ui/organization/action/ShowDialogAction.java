/*
 * On tap, opens an OrgManagerSheet for the tapped store instead of returning a selection; rows
 * show the "more" icon.
 */
package com.privarex.industry.ui.organization.action;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.privarex.industry.R;
import com.privarex.industry.ui.organization.bean.IStoreModel;
import com.privarex.industry.ui.organization.bean.SimpleStoreModel;
import com.privarex.industry.view.dialog.OrgManagerSheet;

public class ShowDialogAction implements StoreAction {

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public int getIconRes() {
        return R.drawable.live_ico_more;
    }

    @Override
    public void onSelect(Context context, IStoreModel model) {
        // Needs a SimpleStoreModel and a FragmentActivity context, because both are cast without a
        // check.
        SimpleStoreModel simpleStoreModel = (SimpleStoreModel) model;
        OrgManagerSheet instance = OrgManagerSheet.newInstanceFromStoreModel(simpleStoreModel, 1);
        instance.show(((FragmentActivity) context).getSupportFragmentManager(), "123");
    }

    @Override
    public boolean isClickable() {
        return true;
    }

}
