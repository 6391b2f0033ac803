/*
 * Hosts a swipeable album screen with up to two pages, a cloud list and a local list, chosen from
 * boolean intent extras. initViews builds the tab titles and the fragment list in the same order,
 * so a page index picks both the highlighted title and the current fragment. Swiping to a page
 * updates the title colours, the current fragment and the edit checkbox state. Clicking the edit
 * checkbox clears that fragment's selection. onDestroy drops the references and detaches the page
 * listener.
 */
package com.privarex.industry.ui.cloudalbum;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.privarex.industry.R;
import com.privarex.industry.base.CameraBaseActivity;
import com.privarex.industry.session.VirtualUserManager;

import java.util.ArrayList;
import java.util.List;

public class CloudAlbumActivity extends CameraBaseActivity {
    private ViewPager viewPager;
    private List<TextView> tabTitles;
    private CheckBox editCheckBox;

    private List<AlbumListFragment> fragments;
    private AlbumListFragment cloudFragment;
    private AlbumListFragment localFragment;
    /**
     * The fragment on the visible page. It starts at page 0, is replaced on each page selection,
     * and is the one the edit click clears.
     */
    private AlbumSelection currentTab;
    private ViewPager.OnPageChangeListener pageListener;

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Only the visible page's selection is cleared; the other page keeps its own.
                case R.id.iv_edit:
                    if (currentTab != null) {
                        currentTab.clearSelection();
                    }
                    break;
                case R.id.iv_back:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * onPageSelected passes the fragment's isAllSelected() as enable and its canDelete() as
     * checked.
     */
    public void updateEditState(boolean enable, boolean checked) {
        editCheckBox.setEnabled(enable);
        editCheckBox.setChecked(checked);
    }

    /**
     * The index is the pager position, and it lines up with tabTitles because titles and fragments
     * are added as pairs. Example: with two tabs and index 1, tv_cloud gets theme_txt_standard and
     * tv_local gets theme_txt.
     */
    private void updateTabColors(int currentIndex) {
        for (int i = 0; i < tabTitles.size(); i++) {
            int color = R.color.theme_txt_standard;
            if (i == currentIndex) {
                color = R.color.theme_txt;
            }

            tabTitles.get(i).setTextColor(getResources().getColor(color));
        }
    }

    private void initViews() {
        boolean fromLocalChange = getIntent().getBooleanExtra(".CLOUD_CHANGE", false);
        boolean fromAlbumSnapshot = getIntent().getBooleanExtra(".ALBUM_SPNAPSHOT", false);
        boolean fromLocalFishAddTab = getIntent().getBooleanExtra(".local_change", false);
        TextView tv_local = (TextView) findViewById(R.id.tv_local);
        TextView tv_cloud = (TextView) findViewById(R.id.tv_cloud);
        View anchorTitle = findViewById(R.id.anchorTitle);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        editCheckBox = (CheckBox) findViewById(R.id.iv_edit);
        editCheckBox.setOnClickListener(clickListener);
        findViewById(R.id.iv_back).setOnClickListener(clickListener);

        tv_cloud.setOnClickListener(clickListener);
        tv_local.setOnClickListener(clickListener);

        // Example: with only .CLOUD_CHANGE set, both titles show, the anchor is visible, cloud is
        // left-aligned and local right-aligned. With only .local_change set, the cloud title is
        // hidden and the local title is centred.
        boolean showLocalTab = fromLocalChange || fromLocalFishAddTab;
        tv_local.setVisibility(showLocalTab ? View.VISIBLE : View.GONE);
        tv_cloud.setVisibility(fromLocalFishAddTab ? View.GONE : View.VISIBLE);
        anchorTitle.setVisibility(fromLocalChange ? View.VISIBLE : View.GONE);

        tv_cloud.setGravity(fromLocalChange ? Gravity.LEFT | Gravity.CENTER_VERTICAL : Gravity.CENTER);
        tv_local.setGravity(fromLocalFishAddTab ? Gravity.CENTER : Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        tabTitles = new ArrayList<>();
        fragments = new ArrayList<>();
        // The cloud page is built only when neither the snapshot flag nor .local_change is set,
        // and it receives all of the intent extras as arguments.
        if (!fromAlbumSnapshot && !fromLocalFishAddTab) {
            tabTitles.add(tv_cloud);
            cloudFragment = new CloudAlbumFragment();
            cloudFragment.setArguments(getIntent().getExtras());
            fragments.add(cloudFragment);
        }

        // The local page gets no arguments. Clearing the cloud title's padding lets it sit beside
        // the local title.
        if (showLocalTab) {
            tabTitles.add(tv_local);
            tv_cloud.setPadding(0, 0, 0, 0);
            localFragment = new LocalAlbumFragment();
            fragments.add(localFragment);
        }

        AlbumPagerAdapter adapter = new AlbumPagerAdapter(getSupportFragmentManager(), fragments);

        viewPager.setAdapter(adapter);
        // The first page starts out current, so this needs the list to hold at least one fragment.
        currentTab = fragments.get(0);
        pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateTabColors(position);
                // The position indexes the same list the adapter serves, so the fragment here is
                // the one shown.
                currentTab = fragments.get(position);
                updateEditState(currentTab.isAllSelected(), currentTab.canDelete());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        viewPager.addOnPageChangeListener(pageListener);
    }

    @Override
    public String getCurrentSrcId() {
        return VirtualUserManager.getInstance().getStoreId();
    }

    /**
     * This is true both when the extra equals 901 and when it is missing, because 901 is also the
     * default.
     */
    public boolean isCloudAlbumType() {
        return 901 == getIntent().getIntExtra(".ALBUM_TYPE", 901);
    }

    @Override
    public void onUserAction(String srcId, String newName, boolean hasContacts) {
        // A rename reaches only the cloud page, and hasContacts is not used. Nothing happens when
        // the cloud page was never built.
        if (cloudFragment != null) {
            cloudFragment.onDeviceRenamed(srcId, newName);
        }
    }

    class AlbumPagerAdapter extends FragmentPagerAdapter {
        private List<AlbumListFragment> fragmentList;

        public AlbumPagerAdapter(FragmentManager fm, List<AlbumListFragment> mFrags) {
            super(fm);
            // The adapter keeps the activity's own list, not a copy, so its pages and count follow
            // that list.
            fragmentList = mFrags;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.needRefresh = false;
        this.setContentView(R.layout.activity_cloud_album);
        // This must run after setContentView, because every findViewById in initViews needs the
        // inflated layout.
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // References are released after super.onDestroy(). The page listener is removed only when
        // the pager was set.
        clickListener = null;
        currentTab = null;
        cloudFragment = null;
        localFragment = null;
        fragments.clear();
        fragments = null;
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
            pageListener = null;
            viewPager = null;
        }
    }
}
