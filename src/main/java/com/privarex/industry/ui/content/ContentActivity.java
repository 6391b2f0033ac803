/*
 * Hosts a single fragment, chosen by the int extra ".fragmentType", under a common title bar with
 * a back button and an add button. onCreate finishes at once when that extra is missing. Otherwise
 * it looks up the title views, wires the buttons and calls initFragment, which sets the title and
 * button visibility for the type, builds the fragment and places it in R.id.fragment_container.
 * Types with no case in initFragment leave currentFragment null, and the activity finishes. The
 * two player types forward intent extras to their fragments and record the type in fragmentKind,
 * which isPlayerMode reads.
 */
package com.privarex.industry.ui.content;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.privarex.common.input.SingleClickListener;
import com.privarex.industry.R;
import com.privarex.industry.base.BaseActivity;
import com.privarex.industry.fragment.about.AboutFragment;
import com.privarex.industry.device.manage.DeviceManageFragment;
import com.privarex.industry.event.MessageFragment;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.util2.Navigator;
import com.privarex.industry.ui.fragment.acount.AccountFragment;
import com.privarex.industry.ui.news.EventListFragment;
import com.privarex.industry.ui.news.NewsFragment;

/**
 * 可切换的Fragment容器，统一Title栏
 */
public class ContentActivity extends BaseActivity {
    //设备管理
    public static final int TYPE_DEVICE_MANAGE = 1;
    //新闻
    public static final int TYPE_NEWS = 2;
    //关于
    public static final int TYPE_ABOUT = 3;
    //账号与安全
    public static final int TYPE_ACCOUNT_SAFE = 4;
    //播放器消息跳转过来
    public static final int TYPE_PLAYER_CHANNEL = 5;
    /**
     * TYPE_ACCOUNT, TYPE_OTHER and TYPE_MORE have no case in initFragment. TYPE_ACCOUNT is
     * otherwise read only by the add button, which then opens the account screen instead of adding
     * a device.
     */
    public static final int TYPE_ACCOUNT = 6;
    public static final int TYPE_OTHER = 7;
    public static final int TYPE_MORE = 8;
    public static final int TYPE_PLAYER_SOURCE = 9;
    TextView titleView;
    private int fragmentType;
    /**
     * Stays -1 except for the two player types. isPlayerMode is true only for TYPE_PLAYER_CHANNEL.
     */
    private int fragmentKind = -1;
    private ImageView addDeviceButton;

    private Fragment currentFragment;
    private void initFragment() {
        // Needs titleView and addDeviceButton to be set already, which onCreate does before
        // calling this. The news and player cases hide the whole title bar and divider instead of
        // setting a title.
        switch (fragmentType) {
            case TYPE_DEVICE_MANAGE:
                currentFragment = new DeviceManageFragment();
                titleView.setText(R.string.left_drawer_device_manage);
                addDeviceButton.setVisibility(View.VISIBLE);
                break;

            case TYPE_NEWS:
                findViewById(R.id.rl_title).setVisibility(View.GONE);
                findViewById(R.id.divider).setVisibility(View.GONE);
                currentFragment = new NewsFragment();
                break;

            case TYPE_ABOUT:
                currentFragment = new AboutFragment();
                titleView.setText(R.string.left_drawer_about);
                addDeviceButton.setVisibility(View.GONE);
                break;

            case TYPE_ACCOUNT_SAFE:
                currentFragment = new AccountFragment();
                titleView.setText(R.string.mine_acount_safe);
                addDeviceButton.setVisibility(View.GONE);
                break;

            case TYPE_PLAYER_CHANNEL:
                findViewById(R.id.rl_title).setVisibility(View.GONE);
                findViewById(R.id.divider).setVisibility(View.GONE);
                final Bundle bundle = new Bundle();
                // Values are copied from the launching intent. A missing string extra becomes
                // null, and is_from_rn defaults to false.
                bundle.putBoolean(".fromplayer",true);
                bundle.putBoolean("is_from_rn",getIntent().getBooleanExtra("is_from_rn",false));
                bundle.putString(".src",getIntent()
                        .getStringExtra(".src"));
                bundle.putString(".device_channel_no",getIntent()
                        .getStringExtra(".device_channel_no"));
                currentFragment = MessageFragment.newInstance(bundle);
                fragmentKind = TYPE_PLAYER_CHANNEL;
                break;
            case TYPE_PLAYER_SOURCE:
                findViewById(R.id.rl_title).setVisibility(View.GONE);
                findViewById(R.id.divider).setVisibility(View.GONE);
                final Bundle bundle1 = new Bundle();
                bundle1.putBoolean(".fromplayer",true);
                bundle1.putString(".src",getIntent()
                        .getStringExtra(".src"));
                currentFragment = EventListFragment.newInstance(bundle1);
                fragmentKind = TYPE_PLAYER_SOURCE;

                break;
        }
        // An unmatched type leaves currentFragment null, so nothing is committed and the activity
        // closes.
        if (currentFragment == null) {
            finish();
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, currentFragment);
        transaction.commit();
    }

    private void onBackClicked(View view) {
        this.finish();
    }

    public boolean isPlayerMode() {
        return TYPE_PLAYER_CHANNEL == fragmentKind;
    }

    public void setToolbarTitle(final String title){
        // titleView is null before onCreate sets it, and it stays null when onCreate returned
        // early for a missing type.
        if( titleView != null){
            titleView.setText(title);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtils.setTransparentStatusBarCompat(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        // -1 marks a missing extra. The activity then closes before any view lookup or fragment
        // setup.
        fragmentType = getIntent().getIntExtra(".fragmentType", -1);
        if (fragmentType == -1) {
            finish();
            return;
        }
        ImageView backButton = (ImageView) findViewById(R.id.iv_back);
        addDeviceButton = (ImageView) findViewById(R.id.iv_add_device);
        titleView = (TextView) findViewById(R.id.tv_fragment_name);
        addDeviceButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                startActivity(TYPE_ACCOUNT == fragmentType ?
                        Navigator.getAccountIntent(getApplicationContext())
                        : Navigator.createAddDeviceIntent(getApplicationContext()));
            }
        });
        backButton.setOnClickListener(view -> onBackClicked(view));
        // Called last because initFragment uses the views found above.
        initFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        currentFragment = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to onBackPressed. Other key-down events are passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
