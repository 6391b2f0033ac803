/*
 * ViewPager adapter over a fixed list of ready-made views: each page is the list's own view, added
 * to the container when instantiated and removed when destroyed, with the view itself as the page
 * key.
 */
package com.privarex.industry.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter {
    private List<View> views;
    private ViewPager viewPager;
    private Context context;

    public ViewListPagerAdapter(Context context, List<View> mPagers, ViewPager viewPager) {
        this.context = context;
        this.viewPager = viewPager;
        this.views = mPagers;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view at this position rather than the passed object; both are the same view
        // because instantiateItem returns views.get(position).
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Only positions 0 to 2 have titles (video alarm, face recognition, system messages);
        // others fall back to the superclass, which returns null.
        if (position == 0) {
            return "视频告警";
        } else if (position == 1) {
            return "人脸识别";
        } else if (position == 2) {
            return "系统消息";
        }
        return super.getPageTitle(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // addView fails if the view still has a parent, so each view can be on only one page at a
        // time.
        container.addView(views.get(position));
        return views.get(position);
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
