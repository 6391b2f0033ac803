/*
 * Pager adapter over its own copy of a fragment list. setFragments swaps the list and calls
 * notifyDataSetChanged. updateFragments swaps the list and flags every position without notifying.
 * When a flagged position is next instantiated, the fragment the base class produced is replaced
 * by the one now in the list. getItemPosition always answers POSITION_NONE, so any notify rebuilds
 * every page.
 */
package com.privarex.industry.ui.home;

import android.content.Context;
import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentListAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();
    private HashMap<Integer, Boolean> refreshFlags = new HashMap<>();
    private FragmentManager fragmentManager;
    private Context context;

    public FragmentListAdapter(Context context, FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        fragmentManager = fm;
        refreshFlags.clear();
        this.fragments.clear();
        this.context = context;
        if (null != fragments) {
            this.fragments.addAll(fragments);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // A position past the end yields null instead of an index exception.
        if (fragments.size() <= position) {
            return null;
        }
        return fragments.get(position);
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    public void setFragments(List<Fragment> fragments) {
        refreshFlags.clear();
        this.fragments.clear();
        if (null != fragments) {
            this.fragments.addAll(fragments);
        }
        notifyDataSetChanged();
    }

    /**
     * Does not notify the pager; the flags only take effect when pages are instantiated again.
     */
    public void updateFragments(List<Fragment> fragments) {
        this.fragments.clear();
        if (null != fragments) {
            this.fragments.addAll(fragments);
        }
        refreshFlags.clear();
        for (int i = 0; i < this.fragments.size(); i++) {
            // Example: three fragments give flags {0: true, 1: true, 2: true}.
            refreshFlags.put(i, true);
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        // The base class may hand back a fragment restored from saved state rather than the one in
        // the list.
        Fragment fragment = (Fragment) super.instantiateItem(viewGroup, position);

        Boolean refresh = refreshFlags.get(position);
        if (null != refresh && refresh) {
            String tag = fragment.getTag();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Removes the old fragment and adds the list's fragment under the same tag in one
            // transaction; clearing the flag makes this happen once per update.
            transaction.remove(fragment);
            fragment = getItem(position);
            transaction.add(viewGroup.getId(), fragment, tag);
            transaction.attach(fragment);
            transaction.commit();
            refreshFlags.put(position, false);
        }
        return fragment;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        try {
            // If restoring fails, the adapter continues with no restored state and builds pages
            // from the list.
            super.restoreState(state, loader);
        } catch (Exception e) {
            // State restore failures are ignored
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE.
        return -2;
    }
}
