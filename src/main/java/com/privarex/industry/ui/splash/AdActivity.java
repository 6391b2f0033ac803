/*
 * First-run guide of three swipeable pages, shown before the splash screen. onCreate shows the
 * privacy dialog on first use and then checks the "splanAdvertisement" preference. If that
 * preference is already set, it forwards straight to SplashActivity; otherwise it builds three
 * SplashDialogInfo entries, inflates a ViewPager page for each, and binds three dot indicators.
 * Page changes and dot taps keep currentPage and the dots in step. Only the third entry shows its
 * OK button, which stores the preference and opens SplashActivity, so later launches skip the
 * guide.
 */
package com.privarex.industry.ui.splash;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.privarex.industry.IPCamApplication;
import com.privarex.industry.R;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.dialog2.DialogUtils;
import com.privarex.industry.ui.splash.dialog.SplashDialogInfo;
import com.privarex.industry.util2.ScreenUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告界面
 */

public class AdActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private int currentPage = 0;                                        //当前活动页面的索引
    ViewPager viewPager;
    /**
     * Filled in page order by initAdData; entry i feeds page i, which dot i selects.
     */
    List<SplashDialogInfo> adInfos = new ArrayList<>();                 //广告信息
    List<View> pageViewList;                                            //每个可切换页面
    /**
     * Three dots taken from the first three children of ll_bottom; each dot's tag holds its page
     * index.
     */
    private ImageView[] dots;                                                 //wiewpage页面切换的标志
    private View firstPage, secondPage,thirdPage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtils.setFullScreen(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        final PreferenceStore preferenceStore = PreferenceStore.getInstance(IPCamApplication.getAppContext(), "GeneralInfo");
        // Defaults to true, so the dialog keeps appearing until its callback stores false.
        boolean isFirstUse = preferenceStore.getBoolean("is_first_install_and_open_app", true);
        if (isFirstUse) {
            DialogUtils.showPrivacyPolicyDialog(this, () -> {
                preferenceStore.putBoolean("is_first_install_and_open_app", false);
                preferenceStore.apply();
            });
        }

        // Checked after the dialog call, so the privacy dialog can be requested even when the
        // activity then forwards and finishes.
        if (skipIfAdShown()) {
            return;
        }
        getWindow().getDecorView().setBackground(null);
        setContentView(R.layout.activity_advertise);

        // Order matters: initPages reads adInfos, and the dot clicks set up by initDots use the
        // viewPager that initPages assigns.
        initAdData();
        initPages();
        initDots();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ScreenUtils.setLightStatusBarFullscreen(this);
    }

    /**
     * Sets the flag before leaving, so both skipIfAdShown and SplashActivity send later launches
     * past this screen.
     */
    private void markAdShownAndEnter() {
        PreferenceStore preferenceStore = PreferenceStore.getInstance(this, "GeneralInfo");
        preferenceStore.putBoolean("splanAdvertisement", true);
        preferenceStore.apply();
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
        finish();
    }

    private String getStringRes(int resId) {
        return getResources().getString(resId);
    }

    /**
     * Returns true after starting SplashActivity and finishing; onCreate then stops before any
     * layout is set.
     */
    private boolean skipIfAdShown() {
        PreferenceStore preferenceStore = PreferenceStore.getInstance(this, "GeneralInfo");
        if (preferenceStore.getBoolean("splanAdvertisement", false)) {
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return false;
    }

    /**
     * 初始化广告数据
     */
    private void initAdData() {

        // The boolean argument drives the OK button's visibility; only the third entry passes
        // true, so only the last page offers it.
        SplashDialogInfo first = new SplashDialogInfo(getStringRes(R.string.minetab_Video_Surveillance), getStringRes(R.string.guide_device_detail), false, R.drawable.bg_advertise_first);
        SplashDialogInfo second = new SplashDialogInfo(getStringRes(R.string.guide_shop_title), getStringRes(R.string.guide_shop_detail), false, R.drawable.bg_advertise_two);
        SplashDialogInfo third = new SplashDialogInfo(getStringRes(R.string.guide_face_title), getStringRes(R.string.guide_face_detail), true, R.drawable.bg_advertise_three);
        adInfos.add(first);
        adInfos.add(second);
        adInfos.add(third);
    }

    /**
     * 初始化点
     */
    private void initDots() {
        // The size is fixed at three to match the page count, and ll_bottom needs at least three
        // ImageView children.
        dots = new ImageView[3];
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        for (int i = 0; i < dots.length; i++) {
            dots[i] = (ImageView) linearLayout.getChildAt(i);
            dots[i].setEnabled(true);
            dots[i].setOnClickListener(this);
            // onClick reads this tag back as the page to jump to.
            dots[i].setTag(i);
        }

        currentPage = 0;
        // Only the first dot is marked selected; the others keep their layout state until a page
        // change updates them.
        updateDot(dots[currentPage], true);			//将下标设置为当前页面的索引，方便后续操作
    }


    @Override
    public void onPageScrollStateChanged(int state) {



    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {



    }

    /**
     * Fills one inflated page from adInfos at index: the OK button's visibility, the image loaded
     * by Picasso from its drawable id, the notice and the title. INVISIBLE rather than GONE keeps
     * the button's space, so the pages lay out alike.
     */
    private void bindAdPage(View view, int index) {
        TextView textView_notice = view.findViewById(R.id.tv_advertise_notice);
        TextView textView_title = view.findViewById(R.id.tv_advertise_title);
        Button button = (Button) view.findViewById(R.id.btn_ok);
        ImageView iv_advertise_main = (ImageView) view.findViewById(R.id.img_advertise_main);
        button.setVisibility(adInfos.get(index).isBtnOK() ? View.VISIBLE : View.INVISIBLE);
        Picasso.get().load(adInfos.get(index).getImgResource()).into(iv_advertise_main);
        textView_notice.setText(adInfos.get(index).getNotice());
        textView_title.setText(adInfos.get(index).getTitle());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markAdShownAndEnter();
            }
        });
    }

    /**
     * Example: moving from page 0 to page 2 selects dot 2 with no padding, deselects dot 0 and
     * gives it 5dp of side padding, then sets currentPage to 2.
     */
    @Override
    public void onPageSelected(int position) {
        updateDot(dots[position], true);
        updateDot(dots[currentPage], false);
        currentPage = position;             //刷新current page
    }

    /**
     * 导航栏跳转
     */
    @Override
    public void onClick(View view) {
        // setCurrentItem changes the page, and the resulting onPageSelected updates the dots.
        int i = (int) view.getTag();
        viewPager.setCurrentItem(i);
    }

    /**
     * Three pages are inflated from the same layout, bound to entries 0, 1 and 2, and added to the
     * list in that order.
     */
    private void initPages() {
        pageViewList = new ArrayList<View>();
        firstPage = View.inflate(this, R.layout.layout_view_advertise, null);
        bindAdPage(firstPage, 0);
        secondPage = View.inflate(this, R.layout.layout_view_advertise, null);
        bindAdPage(secondPage, 1);
        thirdPage = View.inflate(this, R.layout.layout_view_advertise, null);
        bindAdPage(thirdPage, 2);

        pageViewList.add(firstPage);
        pageViewList.add(secondPage);
        pageViewList.add(thirdPage);

        viewPager  = (ViewPager)findViewById(R.id.viewpager);
        AdPagerAdapter adPagerAdapter = new AdPagerAdapter(pageViewList);
        viewPager.setAdapter(adPagerAdapter);
        // The single-listener setter routes page changes to this activity's onPageSelected.
        viewPager.setOnPageChangeListener(this);
    }


    /**
     * Scales a drawable to the display width, keeping its aspect ratio. On the view's first
     * pre-draw it crops equal strips from the top and bottom down to the view's measured height
     * and sets the result as the background. Example: a 1000x2000 bitmap on a 500 px display
     * becomes 500x1000; with a view 800 high, srcY is 100 and the crop is 500x800.
     */
    @Deprecated
    void setBackgroundBitmap(final Activity activit, final View view, int resId) {
        Point point = new Point();
        activit.getWindow().getWindowManager().getDefaultDisplay().getSize(point);

        Bitmap bitmap = BitmapFactory.decodeResource(activit.getResources(), resId);
        if (bitmap == null) {
            return;
        }
        int newHeight = Math.round(bitmap.getHeight() * point.x * 1.0f / bitmap.getWidth());

        final Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, point.x, newHeight, false);

        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!newBitmap.isRecycled()) {
                    // The listener removes itself before cropping, so the work runs only once.
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    final int viewHeight = view.getMeasuredHeight();
                    int srcY = (newBitmap.getHeight() - viewHeight) / 2;
                    Bitmap bitmap = Bitmap.createBitmap(newBitmap, 0, srcY, newBitmap.getWidth(), newBitmap.getHeight() - srcY * 2);
                    // createBitmap can return the source itself when the crop covers all of it, so
                    // the scaled bitmap is recycled only when a distinct copy was made.
                    if (!bitmap.equals(newBitmap)) {
                        newBitmap.recycle();
                        System.gc();
                    }
                    view.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                    return true;
                }
                // Returning false cancels this draw pass when the bitmap was already recycled.
                return false;
            }
        });
    }

    /**
     * Serves a fixed list of ready-made views. instantiateItem adds the view at a position and
     * returns it as that page's key, destroyItem removes it, and isViewFromObject matches keys by
     * identity.
     */
    public class AdPagerAdapter extends PagerAdapter{
        private List<View> pageViews;

        public AdPagerAdapter(List<View> viewList){
            this.pageViews = viewList;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object arg2) {

            container.removeView(pageViews.get(position));

        }

        @Override
        public int getCount() {
            if(pageViews.size() != 0){
                return pageViews.size( );
            }else{
                return 0;

            }

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            container.addView(pageViews.get(position));

            return pageViews.get(position);

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            return view == object;

        }

    }


    /**
     * 设置ImageView点的状态
     */
    public void updateDot(ImageView imageRadioButton, boolean f) {
        // The selected dot gets no padding; an unselected one gets 5dp left and right, converted
        // to pixels for the screen density.
        if (f) {
            imageRadioButton.setPadding(0, 0, 0, 0);
            imageRadioButton.setSelected(true);
        } else {
            int dp = ScreenUtils.dpToPx(imageRadioButton.getContext(), 5.0f);	//默认为5的间隔
            imageRadioButton.setPadding(dp, 0, dp, 0);		//其余为5的间隔
            imageRadioButton.setSelected(false);
        }
    }



}
