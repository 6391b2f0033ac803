/*
 * Builds a news screen of two swipeable pages under a tab bar, each page a vertical list of event
 * entries drawn by a registered binder. onCreateView inflates the frame layout and finds the tab
 * bar and pager first, because setupPages and bindTabs read those fields. The pages are then
 * inflated, filled and handed to a pager adapter, and only after that are the tabs linked. Each
 * page gets its own adapter and its own one-entry list, so the two pages share no state.
 */
package com.privarex.industry.ui.livemessage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.privarex.common.ui.recycler.ItemBinder;
import com.privarex.common.ui.recycler.MultiTypeAdapter;
import com.privarex.common.ui.recycler.holder.ViewHolder;
import com.privarex.industry.R;
import com.privarex.industry.adapter.ViewListPagerAdapter;
import com.privarex.industry.base.BaseFragment;
import com.google.android.material.tabs.TabLayout;
import com.v2.clhttpclient.api.model.EventInfo;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends BaseFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private void setupEventList(View root) {
        RecyclerView recyclerView = root.findViewById(R.id.rv_new);
        recyclerView.setLayoutManager(new LinearLayoutManager(root.getContext()));
        // The adapter maps the item_today_events layout to TodayEventsBinder, so every row is
        // inflated from that layout and filled by that binder.
        MultiTypeAdapter multiTypeAdapter = MultiTypeAdapter.create().register(R.layout.item_today_events, new TodayEventsBinder());
        List<EventInfo> eventInfoList = new ArrayList<>();
        EventInfo eventInfo = new EventInfo();
        eventInfo.setEventType(2);
        eventInfo.setName("dfdf");
        eventInfoList.add(eventInfo);
        // The adapter is attached first and then setData supplies the one-element list built
        // above.
        recyclerView.setAdapter(multiTypeAdapter);
        multiTypeAdapter.setData(eventInfoList);
    }

    private void setupPages(LayoutInflater inflater) {
        List<View> pages = new ArrayList<>();
        // Pages are inflated without a parent, so they stay detached until the pager adapter
        // places them.
        View page1 = inflater.inflate(R.layout.layout_recyclerview, null);
        View page2 = inflater.inflate(R.layout.layout_recyclerview, null);
        setupEventList(page1);
        setupEventList(page2);
        pages.add(page1);
        pages.add(page2);

        viewPager.setAdapter(new ViewListPagerAdapter(this.getContext(), pages, viewPager));
    }

    private void bindTabs() {
        // This must run after setupPages, because setupWithViewPager builds the tabs from the
        // adapter already on the pager, giving one tab per page (two here).
        tabLayout.setupWithViewPager(viewPager);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, null);
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.viewPager_new);
        setupPages(inflater);
        bindTabs();
        return view;
    }

    class TodayEventsBinder implements ItemBinder<EventInfo> {

        @Override
        public void bind(EventInfo data, ViewHolder injector, int position, int itemCount) {
            // Only the event name is shown, and the event type set on the entry is not read here.
            injector.setText(R.id.tv_today_events_title, data.getName());
        }
    }

}
