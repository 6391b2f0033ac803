/*
 * Drives the personal settings screen. onCreateView inflates the layout, and initViews finds the
 * views, sizes the status-bar spacer, shows or hides the package card by privilege, fills in cache
 * size and account text, and binds the click handlers. onResume refreshes cache size and account
 * info, then asks the host MainActivity to query package usage. bindPackageUsedInfo fills the card
 * with time left, remaining concurrent and access counts, and bandwidth or remaining flow.
 * Clearing the cache runs through a dialog, then a loading dialog, a one-second delay, the clear
 * in doInIOThread, and finally a view refresh in doInUIThread.
 */
package com.privarex.industry.feature.home.mine;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.privarex.common.input.SingleClickListener;
import com.v2.clsdk.common.Logger;
import com.privarex.common.task.BaseTask;
import com.privarex.common.task.TaskRunner;
import com.privarex.common.handler.HandlerHolder;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.R;
import com.privarex.industry.business.database.CacheDataHelper;
import com.privarex.industry.business.manager.sdkmanager.bean.PackageUsedInfoResult;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.util.BitrateFormatter;

import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.base.BaseFragment;
import com.privarex.industry.ui.home.MainActivity;
import com.privarex.industry.ui.splash.FeedBackActivity;
import com.privarex.industry.util2.DialogUtils;
import com.privarex.industry.util2.Navigator;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.util2.SystemUtils;
import com.privarex.industry.util2.UiUtils;
import com.privarex.industry.view.TextDrawableView;
import com.privarex.industry.view.shadowView.ShadowLayout;

import app.cloud.manager.CloudManager;
import app.cloud.manager.PrivilegeManager;

import java.util.Locale;

public class PersonSettingFragment extends BaseFragment {

    private ImageView ivSetting;
    private TextView accountText;
    private TextView onlineCountText;
    private TextView albumNewText;
    private TextView cleanCacheText;
    private TextView cacheSizeText;
    private TextView aboutText;
    private TextView pushManagerText;
    private TextView feedbackText;
    private ShadowLayout packageCard;
    private TextView packageLeftTimeText;
    private TextView usedAccountText;
    private TextView usedAssessText;
    private TextView usedFlowText;
    private TextView usedFlowUnitText;
    private TextView usedFlowTitleText;
    private TextView packageRenewText;
    private TextView accountSafeText;
    private View divider;
    private View secondDivider;
    private View backgroundView;
    private TextDrawableView openPackageRecordView;

    /**
     * Shows an info dialog with an empty title, the renewal message and one acknowledge button;
     * the View parameter is unused and only lets the method serve as a click listener by
     * reference.
     */
    private void showRenewTip(View v) {
        DialogUtils.showInfoWithButton(getActivity(), "", getString(R.string.renew_package_mine), getString(R.string.setting_face_got_it));
    }

    private void openPackageChangeList(View v) {
        Navigator.openCommonScreen(getActivity(), "packageChangeList");
    }

    /**
     * When SystemUtils.isRapidRepeat reports a repeated tap, returns without opening the cloud
     * album a second time.
     */
    private void openLoginPage() {
        if (SystemUtils.isRapidRepeat()) {
            return;
        }
        Navigator.openCloudAlbum(getActivity(), true);
    }

    /**
     * getActivity and getString need an attached fragment, hence the isAdded guard. The one-second
     * delay holds the loading dialog up before clearLocalDatabase even starts, so it is never only
     * a flash.
     */
    private void clearCache() {
        if (!isAdded()) {
            return;
        }
        DialogUtils.showLoading(getActivity(), getString(R.string.cleaning_cache));
        HandlerHolder.getMainHandler().postDelayed(this::clearLocalDatabase, 1000);
    }

    private void bindClickListeners() {
        ivSetting.setOnClickListener(this::onSettingClick);
        albumNewText.setOnClickListener(this::onAlbumNewClick);
        accountSafeText.setOnClickListener(this::onAccountSafeClick);
        aboutText.setOnClickListener(this::onAboutClick);
        cleanCacheText.setOnClickListener(this::onCleanCacheClick);
        // Unlike the other rows, this one uses SingleClickListener and does its navigation in
        // onSingleClick.
        pushManagerText.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Navigator.openCommonScreen(getActivity(), "pushManagerPage");
            }
        });
        feedbackText.setOnClickListener(this::onFeedbackClick);
        packageRenewText.setOnClickListener(this::showRenewTip);
        openPackageRecordView.setOnClickListener(this::openPackageChangeList);
    }

    // The value is in MB; thresholds are 1024^3 (PB), 1024^2 (TB) and 1024 (GB).
    private void setFlowText(double flowLimit) {
        // Math.abs puts a negative remaining flow (used beyond the limit) in the same unit its
        // size would get. Example: 2048 MB is not at least 1048576 but is at least 1024, so it is
        // converted from M to G and labelled GB; anything under 1024, including 0, stays in MB.
        if (Math.abs(flowLimit) >= 1.073741824E09) {
            usedFlowText.setText(BitrateFormatter.convert(flowLimit, BitrateFormatter.Unit.M, BitrateFormatter.Unit.P));
            usedFlowUnitText.setText("PB");
        } else if (Math.abs(flowLimit) >= 1.048576E06) {
            usedFlowText.setText(BitrateFormatter.convert(flowLimit, BitrateFormatter.Unit.M, BitrateFormatter.Unit.T));
            usedFlowUnitText.setText("TB");
        } else if (Math.abs(flowLimit) >= 1024.0) {
            usedFlowText.setText(BitrateFormatter.convert(flowLimit, BitrateFormatter.Unit.M, BitrateFormatter.Unit.G));
            usedFlowUnitText.setText("GB");
        } else {
            usedFlowText.setText(BitrateFormatter.convert(flowLimit, BitrateFormatter.Unit.M, BitrateFormatter.Unit.M));
            usedFlowUnitText.setText("MB");
        }
    }

    /**
     * onlineCountText is hidden when supportsAttendance is set. With the package-query privilege,
     * the card shows and albumNewText is anchored below base_line_card_bottom. Without it, the
     * card is GONE and albumNewText is anchored directly under background_iv so no gap is left.
     * setLayoutParams applies the new anchor.
     */
    private void updatePackageCard() {
        onlineCountText.setVisibility(AppConfig.supportsAttendance ? View.GONE : View.VISIBLE);
        if (PrivilegeManager.getInstance().hasPrivilegeCode(PrivilegeManager.PrivilegeCode.PackageManage_packageQuery)) {
            backgroundView.setBackgroundResource(R.drawable.bg_camera_list);
            packageCard.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) albumNewText.getLayoutParams();
            layoutParams.topToBottom = R.id.base_line_card_bottom;
            albumNewText.setLayoutParams(layoutParams);
        } else {
            backgroundView.setBackgroundResource(R.drawable.bg_mine_2);
            packageCard.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) albumNewText.getLayoutParams();
            layoutParams.topToBottom = R.id.background_iv;
            albumNewText.setLayoutParams(layoutParams);
        }
    }

    private void updateAccountInfo() {
        accountText.setText(CloudManager.getInstance().getAccount());
        // With isFeatureOn, shows the root user name and role joined by " | "; otherwise fills
        // person_online_count with the number of online devices.
        if(AppConfig.isFeatureOn) {
            onlineCountText.setText(VirtualUserManager.getInstance().getRootUserName()+" | "+VirtualUserManager.getInstance().getUserRoleName());
        }else {
            onlineCountText.setText(String.format(Locale.getDefault(), getString(R.string.person_online_count), String.valueOf(DeviceListManager.getInstance().countOnline())));
        }
    }

    /**
     * Every view field must be found before updatePackageCard, updateAccountInfo and
     * bindClickListeners run, because they use those fields and would throw on a null one.
     */
    private void initViews(View root) {
        View statusBar = root.findViewById(R.id.status_bar_placeholder);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) statusBar.getLayoutParams();
        // The placeholder takes the status bar's height so content starts below it.
        params.height = ScreenUtils.getStatusBarHeight(getActivity());
        statusBar.setLayoutParams(params);
        ivSetting = root.findViewById(R.id.iv_setting);
        pushManagerText = root.findViewById(R.id.tv_push_manager);
        secondDivider = root.findViewById(R.id.divider2);
        albumNewText = root.findViewById(R.id.cl_album_new);
        cleanCacheText = root.findViewById(R.id.tv_clean_cache);
        cacheSizeText = root.findViewById(R.id.tv_cache_size);
        divider = root.findViewById(R.id.divider);
        aboutText = root.findViewById(R.id.tv_about);
        accountText = root.findViewById(R.id.tv_account);
        onlineCountText = root.findViewById(R.id.tv_online_count);
        accountSafeText = root.findViewById(R.id.tv_account_safe);
        feedbackText = root.findViewById(R.id.tv_feedback);
        packageCard = root.findViewById(R.id.package_card);
        packageLeftTimeText = root.findViewById(R.id.package_left_time);
        usedAccountText = root.findViewById(R.id.used_account);
        usedAssessText = root.findViewById(R.id.used_assess);
        usedFlowText = root.findViewById(R.id.used_flow);
        usedFlowUnitText = root.findViewById(R.id.used_flow_unit);
        usedFlowTitleText = root.findViewById(R.id.used_flow_title);
        packageRenewText = root.findViewById(R.id.package_renew_btn);
        backgroundView = root.findViewById(R.id.background_iv);
        openPackageRecordView = root.findViewById(R.id.tv_open_package_record);
        updatePackageCard();
        cacheSizeText.setText(CacheDataHelper.getCacheSize(getActivity()));
        updateAccountInfo();
        accountText.setText(CloudManager.getInstance().getAccount());
        // getDimension already returns pixels, so the size is applied with COMPLEX_UNIT_PX:
        // testSize20 under attendance, testSize14 otherwise.
        accountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(AppConfig.supportsAttendance ? R.dimen.testSize20 : R.dimen.testSize14));
        bindClickListeners();
    }

    private void clearLocalDatabase() {
        // The clear itself goes in doInIOThread; dismissing the dialog and updating views go in
        // doInUIThread.
        TaskRunner.runTask(new BaseTask<String>("") {
            @Override
            public void doInIOThread() {
                super.doInIOThread();
                CacheDataHelper.clearCache(getActivity());
            }

            @Override
            public void doInUIThread() {
                super.doInUIThread();
                // The fragment may detach while the clear runs; this check stops the method from
                // touching the activity or views after that.
                if (!isAdded()) {
                    return;
                }
                DialogUtils.dismissLoading();
                // Re-reads the cache size after the clear so the row shows the new figure.
                cacheSizeText.setText(CacheDataHelper.getCacheSize(getActivity()));
                UiUtils.showCacheToast(getActivity());
            }
        });
    }

    private void onSettingClick(View v) {
        // Opens the same content screen (4) as onAccountSafeClick.
        Navigator.openContent(getActivity(), 4);
    }

    private void onAlbumNewClick(View view) {
        openLoginPage();
    }

    private void onAccountSafeClick(View v) {
        Navigator.openContent(getActivity(), 4);
    }

    private void onAboutClick(View v) {
        Navigator.openContent(getActivity(), 3);
    }

    private void onCleanCacheClick(View v) {
        // Uses the DialogUtils in dialog2, not the util2 one imported above, and passes clearCache
        // as its callback.
        com.privarex.industry.dialog2.DialogUtils.showClearCacheDialog(getActivity(), this::clearCache);
    }

    private void onFeedbackClick(View v) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), FeedBackActivity.class);
        startActivity(intent);
    }

    /**
     * Public entry point for callers outside the fragment; besides the cache size, it also
     * refreshes the account line. It does nothing while detached.
     */
    public void refreshCacheSize() {
        if (!isAdded()) {
            return;
        }
        updateAccountInfo();
        cacheSizeText.setText(CacheDataHelper.getCacheSize(getActivity()));
    }

    /**
     * The whole body sits in one try, so a bad number string or a null unboxed value stops the
     * later fields from updating and is only logged; fields already set keep their new text.
     */
    public void bindPackageUsedInfo(PackageUsedInfoResult.PackageUsedInfo result) {
        try {
            Long endTime = result.getEndTime();
            // A null, zero or past end time leaves the time-left text as it was.
            if (endTime != null && endTime > 0) {
                long currentTime = System.currentTimeMillis();
                long leftTime = endTime - currentTime;
                if (leftTime > 0) {
                    // Example: 3.5 days left is 302400000 ms; integer division by 86400000 gives
                    // 3, shown in days.
                    long leftDays = leftTime / (24 * 60 * 60 * 1000);
                    if (leftDays > 0) {
                        packageLeftTimeText.setText(String.format(getString(R.string.package_time_left), leftDays + " " + getString(R.string.dl_day)));
                    } else if (leftDays == 0) {
                        // Example: 5 hours left gives leftDays 0; 18000000 % 86400000 / 3600000
                        // gives 5 hours.
                        long leftHours = leftTime % (24 * 60 * 60 * 1000) / (60 * 60 * 1000);
                        packageLeftTimeText.setText(String.format(getString(R.string.package_time_left), String.format(getString(R.string.record_page_storage_hour), String.valueOf(leftHours))));
                    }
                }
            }
            // Remaining is the parsed total minus the used count, e.g. "10" minus 3 shows 7; it
            // goes negative if usage exceeds the total.
            Long leftAccount = Long.parseLong(result.getConcurrentCount()) - result.getUsedConcurrent();
            usedAccountText.setText(String.valueOf(leftAccount));
            Long leftAssess = Long.parseLong(result.getAccessCount()) - result.getUsedAccess();
            usedAssessText.setText(String.valueOf(leftAssess));
            // Type 0 shows the bandwidth string as given, always labelled MB. Any other type shows
            // remaining flow scaled by setFlowText.
            if (result.getType() == 0) {
                usedFlowTitleText.setText(R.string.package_band_width);
                usedFlowText.setText(result.getBandwidth());
                usedFlowUnitText.setText("MB");
            } else {
                usedFlowTitleText.setText(R.string.package_flow_amount);
                // Example: a limit of "2048" minus 512.0 used gives 1536, which setFlowText shows
                // in GB.
                double flowLeft = Double.parseDouble(result.getFlowLimit()) - result.getUsedFlow();
                setFlowText(flowLeft);
            }
        } catch (Exception e) {
            Logger.e("package used info error:" + e.getMessage());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_person_setting, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume, so the cache size and account data stay current after
        // returning from other screens.
        cacheSizeText.setText(CacheDataHelper.getCacheSize(getActivity()));
        updateAccountInfo();
        ((MainActivity) getActivity()).queryPackageUsage();
    }

    @Override
    public void onStop() {
        // Adds nothing beyond the superclass call.
        super.onStop();
    }
}
