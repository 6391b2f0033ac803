package com.privarex.industry.ui.live;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.arcsoft.privarex.PrivarexApiClient;
import com.privarex.common.dialog.CustomDialog;
import com.privarex.common.logging.Logger;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.R;
import com.privarex.industry.advert.AdvertManager;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.dialog.ActionSheetDialog;
import com.privarex.industry.dialog.MinuteSecondDialog;
import com.privarex.industry.dialog.TimelineDateDialog;
import com.privarex.industry.util.TimeUtil;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.ui.castscreen.SelectCastScreenDeviceActivity;
import com.privarex.industry.util2.ClickNotifier;
import com.privarex.industry.util2.DialogUtils;
import com.privarex.industry.util2.Navigator;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.util2.UiUtils;
import com.privarex.industry.view.RockerView;
import com.privarex.industry.view.TextDrawableView;
import com.privarex.industry.view.calendar.bean.SectionBean;
import com.privarex.industry.view.dialog.CalendarDialogFragment;
import com.privarex.industry.view.live.DHVolumeFloatView;
import com.privarex.industry.view.live.GuideView;
import com.privarex.industry.view.live.LayoutForTouch;
import com.privarex.industry.view.live.LiveBottomTab;
import com.privarex.industry.view.marquee.DHMarqueeView;
import com.privarex.industry.view.timeline.NewTimeline;
import com.privarex.industry.base.PopupHelper;
import com.v2.clhttpclient.api.model.GetBootStrapAdvertResult;

import app.cloud.api.TimelineCallback;
import app.cloud.api.http.CloudApi;
import app.cloud.manager.PrivilegeManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Controller class for the Live video playback screen.
 * Manages overlay UI elements, control interactions, and view hierarchy.
 */
public class LivePlayerController implements PlayerView {
    private static final String TAG = "DHMediaPlayerController";
    private static final int MODE_FIRST = 1;
    private static final int MODE_SECOND = 2;
    private static final int MODE_THIRD = 3;
    private static final int DEFAULT_MODE = 1;
    private static final float[] PLAY_SPEEDS = {0.5F, 1.0F, 2.0F, 4.0F};
    private LinearLayout bottomLayout;
    private LinearLayout bottomLayout2;
    private RockerView ptzRocker;
    private LinearLayout bottomLayout3;
    private ImageView audioButton;
    private ImageView backButton;
    private TextDrawableView ptzPresetView;
    private ConstraintLayout castPanel;
    private TextView liveLabel;
    private TextView castStatusText;
    private TextView bitrateText;
    private TextView castDeviceNameText;
    private TextView castActionText;
    private LayoutForTouch touchLayout;
    private DHMarqueeView marqueeView;
    private DHVolumeFloatView volumeFloatView;
    private com.privarex.devicecomponents.DeviceComponents.AudioTalkController audioTalkController;
    private boolean adEnabled;
    private ImageView speakerButton;
    private ImageView moreButton;
    private ImageView infraredRedButton;
    private LinearLayout dynamicViewContainer;
    private ImageView castScreenButton;
    private ClickNotifier cameraController;
    private GuideView fishEyeGuideView;
    private GuideView bottomFirstView;
    private ImageView lightOffButton;
    private GuideView bottomSecondView;
    private GuideView bottomThirdView;
    private GuideView bottomFourthView;
    private GuideView bottomFifthView;
    private TodayEventsPresenter todayEventsPresenter;
    private PopupHelper liveInfoProvider;
    private PopupHelper bottomMenuController;
    // Timeline & Clock
    private NewTimeline timeline;
    private TextView clipWarningText;
    private TextView startTimeText;
    private boolean isReleased;
    private RelativeLayout bottomBar;
    private LiveBottomTab bottomTabClip;
    private LiveBottomTab bottomTabSecondary;
    private TextView clipDurationText;
    private com.yanbo.lib_screen.h.c_2 castScreenDevice;
    private RelativeLayout centerBar;
    private TextView clipStartButton;
    private TextView clipEndButton;
    private RelativeLayout centerTouchLayout;
    private LinearLayout bottomPanelLayout;
    private LiveBottomTab actionTab;
    private LinearLayout middleLayout;
    CountDownTimer countDownTimer = null;
    private CustomDialog continueDialog = null;
    private int[] location = new int[2];
    private boolean isCasting = false;
    private TextView adHintText = null;
    private boolean followTimeline = true;
    private View.OnClickListener fisheyeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The fullscreen state flips only when a listener is present. Without one, the flag
            // would change without anything being told.
            if (listener != null) {
                isFullscreen = !isFullscreen;
                listener.onFullscreenChanged(isFullscreen);
            }
        }
    };
    private boolean isLightLocked = false;
    private Activity activity;
    private LiveContract.LiveConfig liveConfig;
    // Layout Views
    private final View rootView;
    // Callbacks & Listeners
    private PlayerCallback listener;
    private PtzOverallViewPresenter ptzOverallViewPresenter;
    private WindowManager windowManager;

    private void fetchRecordDates(boolean isSDMode) {
        // SD mode makes no network call and passes an empty day string, so the calendar shows no
        // marked days.
        if (isSDMode) {
            showDateSelectDialog("", true);
        } else {
            // The loading indicator is dismissed on every callback path: error, completion and
            // result.
            DialogUtils.showConnecting(activity);
            CloudApi cloudApi = PrivarexApiClient.getInstance().getCloudApi();
            cloudApi.checkAccess("token", getCurrentDevice().getToken());
            cloudApi.fetchStreamUrl(getCurrentDevice().getSrcId(), "", 2, new TimelineCallback<String>() {
                @Override
                public void onError(int unUsed) {
                    DialogUtils.dismissLoading();
                }

                @Override
                public void onComplete(long unUsed1, long unUsed2) {
                    DialogUtils.dismissLoading();
                }

                @Override
                public void onResult(String availableDates) {
                    DialogUtils.dismissLoading();
                    showDateSelectDialog(availableDates, false);
                }

                @Override
                public boolean isCancelled() {
                    return false;
                }
            });
        }
    }

    private void openCastDeviceSelector(View view) {
        Intent intent = new Intent(activity, SelectCastScreenDeviceActivity.class);
        // The result returns to the activity under request code 10099.
        activity.startActivityForResult(intent, 10099);
    }

    private void showDateSelectDialog(String availableDays, boolean isSDMode) {
        // The cast holds because buildSectionBeans always returns an ArrayList.
        CalendarDialogFragment newInstanceWithSections = CalendarDialogFragment.newInstanceWithSections(timeline.getCenterTime(), (ArrayList<SectionBean>) buildSectionBeans(availableDays, !isSDMode), new CalendarDialogFragment.SelectFinishCallback() {
            @Override
            public void onSelect(long totalMillions, String totalTime) {
                // An empty selection is ignored. A valid selection clears followTimeline before
                // the timeline jumps to the chosen time.
                if (!TextUtils.isEmpty(totalTime)) {
                    followTimeline = false;
                    timeline.playAt(totalMillions, true);
                    Logger.info(TAG, "NewSelectDateFragmentDialog onSelectFinishCallback" + (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(totalMillions));
                }
            }
        });
        // The activity must be a FragmentActivity to host the calendar fragment.
        newInstanceWithSections.show(((FragmentActivity) activity).getSupportFragmentManager(), "dialog");
    }

    private void showCardAGuide() {
        ImageView guideImage = new ImageView(activity);
        guideImage.setImageResource(R.drawable.guide_carda_n);
        bottomThirdView = new GuideView.GuideViewBuilder(activity)
                .setCustomGuideView(guideImage)
                .setBgColor(activity.getResources().getColor(R.color.clr_guide_view_shadow))
                .setOnClickExit(true)
                .build();
        // Tapping the first card guide hides it and chains to the second card guide.
        guideImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomThirdView.hide();
                showCardBGuide();
            }
        });
        bottomThirdView.show();
    }

    private void onExitClick(View view) {
        closePanels();
        if (listener != null) {
            listener.onTouchEnd();
        }
    }

    private void showRockerGuide() {
        ImageView guideImage = new ImageView(activity);
        guideImage.setImageResource(R.drawable.guide_ptza_n);
        bottomFirstView = new GuideView.GuideViewBuilder(activity)
                .setTargetView(ptzRocker)
                .setCustomGuideView(guideImage)
                .setDirection(GuideView.GuideViewAnchor.TOP)
                .setRadius(activity.getResources().getDimensionPixelSize(R.dimen.guide_view_radius_roker))
                .setShape(GuideView.GuideViewShape.CIRCULAR)
                .setBgColor(activity.getResources().getColor(R.color.clr_guide_view_shadow))
                .setOnClickExit(true)
                .build();
        // Tapping the rocker guide chains to the second PTZ guide. That second guide is the one
        // that clears GUIDE_LIVE_PTZ.
        guideImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomFirstView.hide();
                showPtzBGuide();
            }
        });
        bottomFirstView.show();
    }

    private void showPtzBGuide() {
        ImageView guideImage = new ImageView(activity);
        guideImage.setImageResource(R.drawable.guide_ptzb_n);
        bottomSecondView = new GuideView.GuideViewBuilder(activity)
                .setCustomGuideView(guideImage)
                .setBgColor(activity.getResources().getColor(R.color.clr_guide_view_shadow))
                .setOnClickExit(true)
                .build();
        guideImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onGuideFinished();
                bottomSecondView.hide();
                // The cleared flag keeps the PTZ guide from showing again.
                PreferenceStore.getInstance(activity, "GeneralInfo").putBoolean("GUIDE_LIVE_PTZ", false).apply();
            }
        });
        bottomSecondView.show();
    }

    private void onCloseButtonClick(View view) {
        closePanels();
        if (listener != null) {
            listener.onTouchEnd();
        }
    }

    private void showCardBGuide() {
        ImageView guideImage = new ImageView(activity);
        guideImage.setImageResource(R.drawable.guide_cardb_n);
        // After the second card guide, the third card guide follows only if both the upper action
        // bar and the action tab are visible. Otherwise the normal guide is marked as done.
        guideImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomFourthView.hide();
                if (rootView.findViewById(R.id.ll_bottom_actionbar_upper).getVisibility() == View.VISIBLE
                        && actionTab.getVisibility() == View.VISIBLE) {
                    showCardCGuide();
                } else {
                    listener.onGuideFinished();
                    PreferenceStore.getInstance(activity, "GeneralInfo").putBoolean("GUIDE_LIVE_NORMAL", false).apply();
                }
            }
        });
        bottomFourthView.show();
    }

    private void addOverlayWindow() {
        // Nothing is added for a missing or finishing activity.
        if (activity != null && !activity.isFinishing()) {
            if (isLandscape()) {
                // Landscape uses fullscreen, in-screen layout. FLAG_NOT_FOCUSABLE leaves key input
                // with the activity beneath the overlay. These flags must stay identical to those
                // in updateWindowLayoutForOrientation.
                final WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);
                // The root view is attached to the window manager here.
                // updateWindowLayoutForOrientation can only update a view that is already
                // attached, so this must run first.
                windowManager.addView(rootView, params);
            } else {
                // Portrait forces the status bar to stay visible. Otherwise the flags match
                // landscape.
                final WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);

                windowManager.addView(rootView, params);
            }
        }
    }

    private void showContinueWatchingDialog() {
        // Any earlier timer and dialog are torn down first. Otherwise two countdowns could run,
        // and a stale one could finish the activity after the user confirmed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (continueDialog != null) {
            continueDialog.dismiss();
            continueDialog = null;
        }

        continueDialog = UiUtils.createDialogBuilder(activity).setMessage(activity.getString(R.string.live_continue_to_watch, "10")).setPositiveButton(activity.getResources()
                .getString(R.string.common_btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int w) {
                // Cancelling here is what keeps onFinish from closing the screen after the user
                // confirms.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                d.dismiss();
                if (listener != null) {
                    listener.onContinueWatching();
                }
            }
        }).create();

        // The dialog cannot be cancelled, so it is dismissed only by the button or by the activity
        // finishing.
        continueDialog.setCancelable(false);
        continueDialog.show();

        // Closes the screen unless the user confirms within ten seconds
        countDownTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks show whole seconds left. For example, 9400 ms remaining shows "9".
                continueDialog.setMessage(activity.getString(R.string.live_continue_to_watch, "" + millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                activity.finish();
            }
        }.start();
    }

    private void hideVolumeFloatView() {
        volumeFloatView.setVisibility(View.GONE);
    }

    private void onPlayClick(View view) {
        if (listener != null) {
            listener.onPlayClicked();
        }
    }

    private void showStartTimePicker() {
        Long longDateValue = TimeUtil.parseShortDateTime(startTimeText.getText().toString());
        TimelineDateDialog dialog = new TimelineDateDialog(activity, liveConfig.getServiceDays(), longDateValue, liveConfig.getTimeZone(), new ActionSheetDialog.OnResultListener() {
            @Override
            public void onResult(String leftTxt, String rightTxt) {
                // rightTxt is parsed as an epoch time in milliseconds. The label and the timeline
                // are both updated from that same value.
                if (!TextUtils.isEmpty(rightTxt)) {
                    startTimeText.setText(TimeUtil.formatFullDateTime(Long.parseLong(rightTxt)));
                    timeline.jumpToTime(Long.parseLong(rightTxt));
                }
            }
        });
        dialog.show();
    }

    private void showVolumeFloatView() {
        volumeFloatView.setVisibility(View.VISIBLE);
    }

    private void showClipTimeDialog() {
        // The selected length is split for the dialog. For example, 125 seconds opens it at 2
        // minutes and 5 seconds.
        int totalSeconds = (int)(long) timeline.getSelectedSeconds();
        int currentMinutes = totalSeconds / 60;
        int currentSeconds = totalSeconds % 60;
        long differenceMs = System.currentTimeMillis() - timeline.getSelectedStartTime();
        // The cap is 600 seconds. Below ten minutes since the selected start it is the elapsed
        // whole seconds: for example 250000 ms gives 250, and 600000 ms or more gives 600. The int
        // cast applies before the division, which is exact only while the difference fits in an
        // int.
        int maxSeconds = 600000 > differenceMs ? (int) differenceMs / 1000 : 600;

        MinuteSecondDialog mDlg = new MinuteSecondDialog(activity, currentMinutes, currentSeconds, maxSeconds, new ActionSheetDialog.OnResultListener() {
            @Override
            public void onResult(String leftTxt, String rightTxt) {
                if (!TextUtils.isEmpty(rightTxt)) {
                    clipDurationText.setText(rightTxt);
                }
                if (!TextUtils.isEmpty(leftTxt)) {
                    // leftTxt is added to the start time and compared against 600000 below, so it
                    // is treated as milliseconds. An end time later than now is pulled back to 30
                    // seconds before now.
                    long calculatedEndTime = timeline.getSelectedStartTime() + Integer.valueOf(leftTxt);
                    if (calculatedEndTime > System.currentTimeMillis()) {
                        calculatedEndTime = System.currentTimeMillis() - 30000;
                    }
                    timeline.setSelectedEndTime(calculatedEndTime);
                }

                // More than 600000 ms, which is ten minutes, disables both clip buttons. Anything
                // up to that re-enables them and hides the warning text.
                if (Integer.valueOf(leftTxt) > 600000) {
                    UiUtils.showToast(activity, activity.getString(R.string.refactor_timeline_clip_over_ten_minutes),
                            0);
                    clipStartButton.setEnabled(false);
                    clipEndButton.setEnabled(false);
                } else {
                    clipWarningText.setVisibility(View.GONE);
                    clipStartButton.setEnabled(true);
                    clipEndButton.setEnabled(true);
                }
            }
        });

        mDlg.show();
    }

    private void clearDynamicViews() {
        int index = 0;
        while (index < dynamicViewContainer.getChildCount()) {
            // Children with no tag, or with the tag "1", are kept. Every other tagged child is
            // removed.
            if(dynamicViewContainer.getChildAt(index) != null && dynamicViewContainer.getChildAt(index).getTag() != null && !"1".equals(dynamicViewContainer.getChildAt(index).getTag().toString())){
                dynamicViewContainer.removeViewAt(index);
                // A removal shifts the next child into the same slot. The step back makes the loop
                // examine that slot again instead of skipping a child.
                index--;
            }
            index++;
        }
    }

    private void onSettingsClick(View view) {
        if (listener != null) {
            listener.onSettingsClicked();
        }
    }

    private void showCardCGuide() {
        ImageView guideImage = new ImageView(activity);
        guideImage.setImageResource(R.drawable.guide_cardc_n);
        bottomFifthView = new GuideView.GuideViewBuilder(activity)
                .setTargetView(actionTab)
                .setCustomGuideView(guideImage)
                .setDirection(GuideView.GuideViewAnchor.LEFT_TOP)
                .setRadius(activity.getResources().getDimensionPixelSize(R.dimen.guide_view_radius_big))
                .setOffset(activity.getResources().getDimensionPixelSize(R.dimen.guide_view_radius), activity.getResources()
                        .getDimensionPixelSize(R.dimen.guide_view_radius))
                .setShape(GuideView.GuideViewShape.CIRCULAR)
                .setBgColor(activity.getResources().getColor(R.color.clr_guide_view_shadow))
                .setOnClickExit(true)
                .build();
        guideImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onGuideFinished();
                bottomFifthView.hide();
                // This is the last step of the normal guide, so it clears GUIDE_LIVE_NORMAL.
                PreferenceStore.getInstance(activity, "GeneralInfo").putBoolean("GUIDE_LIVE_NORMAL", false).apply();
            }
        });
        bottomFifthView.show();
    }

    private void adjustStatusBarMargin() {
        if (bottomLayout != null) {
            int visibleCount = 0;
            // Only visible ImageView children are counted. Other visible views do not affect the
            // margin.
            for (int i = 0; i < bottomLayout.getChildCount(); i++) {
                if (bottomLayout.getChildAt(i).getVisibility() == View.VISIBLE && bottomLayout.getChildAt(i) instanceof ImageView) {
                    visibleCount++;
                }
            }
            // With fewer than five visible icons, the status bar gets a 38dp bottom margin. This
            // method never restores the margin when there are five or more.
            if (visibleCount < 5) {
                RelativeLayout layout = activity.findViewById(R.id.rl_middle_bar_status_ver);
                if (layout != null) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                    params.bottomMargin = ScreenUtils.dpToPx(activity, 38F);
                }
            }
        }
    }

    private void showFishEyeGuide() {
        ImageView guideImage = new ImageView(activity);
        guideImage.setImageResource(R.drawable.guide_fisheyec_n);
        fishEyeGuideView = new GuideView.GuideViewBuilder(activity)
                .setCustomGuideView(guideImage)
                .setBgColor(activity.getResources().getColor(R.color.clr_guide_view_shadow))
                .setOnClickExit(true)
                .build();
        guideImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onGuideFinished();
                fishEyeGuideView.hide();
                // Clearing GUIDE_LIVE_FISH_EYE keeps the fish-eye guide from showing again.
                PreferenceStore.getInstance(activity, "GeneralInfo").putBoolean("GUIDE_LIVE_FISH_EYE", false).apply();
            }
        });
        fishEyeGuideView.show();
    }

    private void setPtzControlsEnabled(boolean isEnable) {
        // The PTZ group, including the audio button, is enabled only if the caller allows it and
        // the device is online, supports PTZ, and the user holds the PTZ control privilege.
        if (!isEnable || !(liveConfig.isDeviceOnline() && liveConfig.isPtzSupported() && PrivilegeManager.getInstance().
                hasPrivilegeCodeString(PrivilegeManager.PrivilegeCode.VideoControl_PtzControl.toString()))) {
            audioButton.setEnabled(false);
            ptzPresetView.setEnabled( false);
            ptzRocker.setEnabled(false);
        } else {
            audioButton.setEnabled(true);
            ptzPresetView.setEnabled(true);
            ptzRocker.setEnabled(true);
        }
    }

    private void onAlarmClick(View view) {
        if (listener != null) {
            listener.onSettingsClicked();
        }
    }

    private void updateAdBanner(boolean isShow) {
        // Share, offline and playback-only modes, and the AppConfig feature flag, leave the banner
        // untouched.
        if (liveConfig.isShareMode() || AppConfig.isFeatureOn || liveConfig.isOfflineMode() || liveConfig.isPlaybackOnly()) {
            return;
        }

        if (isShow) {
            // This branch applies to an owner without cloud service whose service has not expired.
            // That user sees the hint text instead of the marquee.
            if (!liveConfig.hasCloudService() && liveConfig.isOwner() && !liveConfig.isServiceExpired()) {
                this.marqueeView.setVisibility(View.GONE);
                this.adHintText.setVisibility(View.VISIBLE);
            } else {
                this.adHintText.setVisibility(View.GONE);
                if (liveConfig.getServiceStatus() == 1 && !AdvertManager.getInstance().hasAdType("17")) {
                    this.marqueeView.setVisibility(View.GONE);
                } else if (adEnabled && !timeline.isManagerMode()) {
                    this.marqueeView.setVisibility(View.VISIBLE);
                }
            }

        } else if (adEnabled) {
            if (liveConfig.getServiceStatus() == 1 && !AdvertManager.getInstance().hasAdType("17")) {
                this.marqueeView.setVisibility(View.GONE);
            } else {
                this.marqueeView.setVisibility(View.VISIBLE);
            }
        }
        if (marqueeView.getVisibility() == View.VISIBLE) {
            GetBootStrapAdvertResult.AdsBean ad = null;

            // Service statuses 1, 2 and 3 pair with ad types "17", "18" and "19". Any other
            // combination falls back to a click that reports to the listener without an ad.
            if (AdvertManager.getInstance().hasAdType("17") && liveConfig.getServiceStatus() == 1) {
                ad = AdvertManager.getInstance().getFirstAd("17");
                final Intent intent = Navigator.createAdWithDeviceIntent(activity, ad, liveConfig.getDeviceId(), 6);
                marqueeView.setOnContentClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (intent != null) {
                            activity.startActivity(intent);
                        }
                    }
                });
            } else if (AdvertManager.getInstance().hasAdType("18") && liveConfig.getServiceStatus() == 2) {
                ad = AdvertManager.getInstance().getFirstAd("18");
                final Intent intent = Navigator.createAdWithDeviceIntent(activity, ad, liveConfig.getDeviceId(), 6);
                marqueeView.setOnContentClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (intent != null) {
                            activity.startActivity(intent);
                        }
                    }
                });
            } else if (AdvertManager.getInstance().hasAdType("19") && liveConfig.getServiceStatus() == 3) {
                ad = AdvertManager.getInstance().getFirstAd("19");
                final Intent intent = Navigator.createAdWithDeviceIntent(activity, ad, liveConfig.getDeviceId(), 6);
                marqueeView.setOnContentClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (intent != null) {
                            activity.startActivity(intent);
                        }
                    }
                });
            } else {
                marqueeView.setOnContentClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null){
                            listener.onMarqueeClick(null, 6);
                        }
                    }
                });
            }
            // The marquee text changes only when a matching ad was found, so the fallback case
            // keeps whatever text it already had.
            if (ad != null) {
                marqueeView.setMarqueeText(ad.getDocuments());
            }
        }
        // In landscape, this overrides every visibility decision made above, after the click
        // handler has already been set.
        if (isLandscape()) {
            marqueeView.setVisibility(View.GONE);
        }
    }

    private Drawable getScaledDrawable(int drawableRes, int boundsDP) {
        Drawable drawable = (Drawable) activity.getResources().getDrawable(drawableRes);
        int dpSize = ScreenUtils.dpToPx(activity, boundsDP);
        // The bounds must be set because setCompoundDrawables uses them as given. For example,
        // 18dp at density 2 becomes a 36 px square.
        drawable.setBounds(0, 0, dpSize, dpSize);
        return drawable;
    }

    private void stopCastScreen() {
        com.yanbo.lib_screen.k.b_2.m().E(new com.yanbo.lib_screen.f.d_2() {
            private void showCastStopped() {
                Toast.makeText(activity,
                        activity.getResources().getString(R.string.cast_screen_stop), 0).show();
                castStatusText.setCompoundDrawables(null, null, null, null);
                castStatusText.setText(activity.getResources().getString(R.string.cast_screen_dont_start));
                castDeviceNameText.setText(com.yanbo.lib_screen.k.c_2.f().e().a().getDetails().getFriendlyName());
                castActionText.setText(activity.getResources().getString(R.string.cast_screen_start));
                castActionText.setBackground(activity.getResources().getDrawable(R.drawable.bg_cast_screen_text_on));
            }

            @Override
            public void a(int code, String msg) {
                Toast.makeText(activity, String.format("Stop cast failed %s", msg), 0).show();
            }

            // Success may arrive off the main thread. The casting state is reset here, and views
            // are touched only through runOnUiThread.
            @Override
            public void onSuccess() {
                com.yanbo.lib_screen.k.b_2.m().C(com.yanbo.lib_screen.k.b_2.p.STOPED);
                com.yanbo.lib_screen.k.b_2.m().F();
                LivePlayerController.this.isCasting = false;
                LivePlayerController.this.activity.runOnUiThread(() -> {
                    showCastStopped();
                });
            }
        });
    }

    private CameraDevice getCurrentDevice(){
        // The hosting activity must be a DHRefactorPlayerActivity, or this cast throws
        // ClassCastException.
        return  ((DHRefactorPlayerActivity)activity).getCameraInfo();
    }

    private void onToggleClick(View view) {
        togglePanel();
    }

    private void updateStatusLayout(boolean isLand) {
        View view = rootView.findViewById(R.id.layStatus);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (isLand) {
            // removeRule exists only from API 17. On older versions, adding the rule with anchor 0
            // clears it.
            if (Build.VERSION.SDK_INT >= 17) {
                layoutParams.removeRule(RelativeLayout.ALIGN_BOTTOM);
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
            }
        } else {
            // In portrait, the status layout is aligned to the bottom of the centre reference bar.
            // In landscape, that alignment is dropped.
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.r1_dh_player_bar_center_ref);
        }
        view.setLayoutParams(layoutParams);
    }

    private int getStreamMode() {
        // Channel devices read the channel stream mode. All other devices read the device stream
        // mode.
        return liveConfig.isChannelDevice() ? liveConfig.getChannelStreamMode() : liveConfig.getDeviceStreamMode();
    }

    private void updateWindowLayoutForOrientation(boolean isLand){
        if (isLand) {
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            windowManager.updateViewLayout(rootView, params);
        } else {
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);

            windowManager.updateViewLayout(rootView, params);
        }
    }

    /**
     * Builds the calendar sections from a day flag string, one character per day going back from today.
     */
    public static List<SectionBean> buildSectionBeans(String source, boolean isLoadToday) {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        List<SectionBean> sectionBeans = new ArrayList<>();

        // An empty source adds no dated sections. Only the character '1' marks a day, and any
        // other character just advances one day back.
        for (int i = 0; i < source.length(); i++) {
            char snDay = source.charAt(i);

            // The day is stepped back before it is read, so the first character maps to yesterday
            // and never to today. For example, "101" marks yesterday and three days ago. Calendar
            // months are zero-based, hence the +1 below.
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            if ('1' == snDay) {
                SectionBean sectionBean = new SectionBean(calendar.get(Calendar.YEAR),
                        1 + calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                sectionBeans.add(sectionBean);
            }
        }
        // Today's entry is an empty SectionBean. It is added only when requested and the
        // "HaveTodaySection" flag is set, so SD mode, which passes false, never gets it.
        if (isLoadToday) {
            boolean isNeedSave = PreferenceStore.getInstance(IPCamApplication.getAppContext()
                    , "GeneralInfo").getBoolean("HaveTodaySection", false);
            if (isNeedSave) {
                Logger.debug(" Common.Preference_GeneralInfo save init SectionBean");
                sectionBeans.add(new SectionBean());
            }
        }


        return sectionBeans;
    }

    private void toggleCastPanel(View displayedView) {
        // The button's selected state mirrors the panel visibility, and each click flips both
        // together.
        if (castScreenButton.isSelected()) {
            castPanel.setVisibility(View.GONE);
            castScreenButton.setSelected(false);
        } else {
            castPanel.setVisibility(View.VISIBLE);
            castActionText.setText(activity.getResources().
                    getString(R.string.cast_screen_start));
            updateCastScreenDevice(getScaledDrawable(R.drawable.cast_screen_ico_switch, 18));
            castScreenButton.setSelected(true);
        }
    }
}
