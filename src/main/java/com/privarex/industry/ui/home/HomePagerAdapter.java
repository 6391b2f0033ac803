package com.privarex.industry.ui.home;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.privarex.industry.R;

import java.util.ArrayList;
import java.util.List;

/**
 * FragmentPagerAdapter over a list the caller passes in and that it keeps by reference, so
 * addFragment also grows the caller's list. Page titles come from titleIds by position.
 * detachFragments removes every page fragment that the framework created, looking each one up by
 * the tag FragmentPagerAdapter assigns.
 */
public class HomePagerAdapter extends FragmentPagerAdapter {

    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private Context context;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    /**
     * Four entries, so getPageTitle throws for position 4 or more.
     */
    private int[] titleIds = {R.string.app_name, R.string.app_name, R.string.app_name, R.string.app_name};

    HomePagerAdapter(FragmentManager fm, Context context, List<Fragment> fragments) {
        super(fm);
        this.fragmentManager = fm;
        this.context = context;
        this.fragments = fragments;
    }

    private static String makeFragmentTag(int viewId, long id) {
        // Same tag format FragmentPagerAdapter uses; container id 10 and item 2 give
        // "android:switcher:10:2".
        return "android:switcher:" + viewId + ":" + id;
    }


    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    public void detachFragments(ViewGroup container) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        for (int i = 0; i < fragments.size(); i++) {
            // getItemId returns the position by default, so this matches the tag the base class
            // used when it added the page.
            final long itemId = getItemId(i);
            String name = makeFragmentTag(container.getId(), itemId);
            Fragment page = fragmentManager.findFragmentByTag(name);
            if (page != null) {
                transaction.remove(page);
            }
        }
        // Runs the removals synchronously even after state is saved; resetting the field makes the
        // next call start a fresh transaction.
        transaction.commitNowAllowingStateLoss();
        transaction = null;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(titleIds[position]);
    }
}
