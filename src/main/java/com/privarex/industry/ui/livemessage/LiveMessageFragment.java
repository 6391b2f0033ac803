package com.privarex.industry.ui.livemessage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.privarex.industry.R;
import com.privarex.industry.ui.news.EventListFragment;
import com.tencent.mmkv.MMKV;

/**
 * The home screen's messages tab: the event list of the stores, and the tab's red point, shown while any
 * unread flag (video event, store entry, to-do, system notice) is set.
 */
public class LiveMessageFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setId(R.id.fl_live_message);
        if (getChildFragmentManager().findFragmentById(R.id.fl_live_message) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.fl_live_message, new EventListFragment()).commit();
        }
        return root;
    }

    public void updateRedPoint(View redPointView) {
        if (redPointView == null) {
            return;
        }
        MMKV kv = MMKV.mmkvWithID("GeneralMMKV");
        boolean unread = kv.decodeBool("red_point_item_video", false) || kv.decodeBool("red_point_item_enter", false)
                || kv.decodeBool("red_point_item_todo", false) || kv.decodeBool("red_point_item_system", false);
        redPointView.setVisibility(unread ? View.VISIBLE : View.GONE);
    }
}
