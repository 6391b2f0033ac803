package com.privarex.industry.event.presenter.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.h_2;
import androidx.fragment.app.l_2;

import java.util.List;

/**
 * Pager adapter over a list of fragments, kept by reference.
 */
public class FragmentListPagerAdapter extends l_2 {

    private List<Fragment> fragments;

    public FragmentListPagerAdapter(h_2 fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    /**
     * Without a list the pager has zero pages, and c returns null.
     */
    public FragmentListPagerAdapter(h_2 fm) {
        super(fm);
    }

    @Override
    public Fragment c(int position) {
        return fragments != null ? fragments.get(position) : null;
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }
}
