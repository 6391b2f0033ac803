/*
 * Returns a new list of the main screen's five tabs on each call. Titles are read from the given
 * activity's string resources and paired with matching drawable icons.
 */
package com.privarex.industry.tab;

import com.privarex.industry.R;
import com.privarex.industry.ui.home.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's tabs, in order: 1 workbench, 2 organisation, 3 messages, 4 address book, 5 mine.
 */
public class TabBuilder {

    public static List<TabItem> buildMainTabs(MainActivity activity) {
        List<TabItem> tabs = new ArrayList<>();
        // Ids run from 1 to 5 in list order, so a tab's id is its index plus one.
        tabs.add(new TabItem(1, activity.getString(R.string.tab_workbench), R.drawable.tab_workbench));
        tabs.add(new TabItem(2, activity.getString(R.string.tab_organization), R.drawable.tab_organization));
        tabs.add(new TabItem(3, activity.getString(R.string.tab_message), R.drawable.tab_message));
        tabs.add(new TabItem(4, activity.getString(R.string.tab_address_book), R.drawable.tab_address_book));
        tabs.add(new TabItem(5, activity.getString(R.string.tab_mine), R.drawable.tab_mine));
        return tabs;
    }
}
