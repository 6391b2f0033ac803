/*
 * Minimal BaseGridFragment subclass with one fixed grid entry, a tap handler and empty-menu hook
 * that do nothing, and a getLayoutId that returns 0.
 */
package com.privarex.industry.ui.menu;

import com.privarex.industry.business.data.GridItem;

import java.util.ArrayList;
import java.util.List;

public class SampleGridFragment extends BaseGridFragment {

    @Override
    List<GridItem> getMenuItems() {
        List<GridItem> list = new ArrayList<>();
        list.add(new GridItem("菜单一",1,1,1));
        return list;
    }

    @Override
    void onMenuItemClick(int position, GridItem menu) {

    }

    @Override
    int getLayoutId() {
        return 0;
    }

    @Override
    protected void onEmptyMenu() {

    }
}
