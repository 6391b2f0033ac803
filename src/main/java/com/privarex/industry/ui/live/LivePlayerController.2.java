package com.privarex.industry.ui.live;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.cloud.manager.PrivilegeCode;
import com.privarex.devicecomponents.AudioTalkController;
import com.privarex.devicecomponents.AudioTalkListener;
import com.privarex.industry.R;
import com.privarex.industry.adapter.DebouncedClickListener;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.util2.ClickNotifier;
import com.privarex.industry.view.live.DHVolumeFloatView;
import com.privarex.industry.view.live.GuideView;
import com.privarex.industry.view.live.LiveBottomTab;
import com.privarex.industry.view.timeline.NewTimeline;

/** Live player UI controller. */
public class LivePlayerController implements PlayerView {
    private static final String TAG = "DHMediaPlayerController";
    private static final int MODE_ONE = 1;

    /**
     * The default mode is MODE_ONE, value 1.
     */
    private static final int MODE_DEFAULT = MODE_ONE;
    /**
     * Ascending speeds, with normal speed 1.0 at index 1.
     */
    private static final float[] PLAYBACK_SPEEDS = {0.5F, 1.0F, 2.0F, 4.0F};
    private Activity activity;
    private final View rootView;
    private PlayerCallback listener;

    private LiveContract.LiveConfig liveConfig;

    private LinearLayout timelineLayout;
    private LiveBottomTab lightAdjustTab;
    private RelativeLayout centerRefLayout;
    private RelativeLayout centerTouchLayout;
    private LinearLayout middleLeftLayout;
    private LinearLayout middleRightLayout;
    private TextView liveLabel;
    private LiveBottomTab recordPlaybackTab;

    private AudioTalkController talkView;
    private AudioTalkController mrTalkView;
    private AudioTalkController mrTalkHorizView;
    private LiveBottomTab createEventTab;
    private ImageView eventIcon;
    private LiveBottomTab eventTab;
    private LiveBottomTab createEventPlaybackTab;
    private LiveBottomTab eventPlaybackTab;
    /**
     * Null until a countdown is started; package-private.
     */
    CountDownTimer countDownTimer = null;
    private LiveBottomTab clipTab;
    private RelativeLayout bottomBarLayout;

    private NewTimeline timeline;
    private LiveBottomTab actionTab;
    private LiveBottomTab backTab;
    private LiveBottomTab favoritesTab;
    private LiveBottomTab favoritesPlaybackTab;
    private LiveBottomTab guardTab;
    private LiveBottomTab recordTab;
    private LinearLayout controlPanel;
    private LiveBottomTab bottomTabSnapshot;
    private LiveBottomTab bottomTabClip;
    private LiveBottomTab qualityTab;
    private ImageView applyAspectSize;
    private ImageView qualityHorizIcon;
    private ImageView qualityVerticalIcon;
    private GuideView guideView;
    private LiveBottomTab voicePlaybackTab;
    private LiveBottomTab lightLevelIcon;
    private int lightLevel;
    private ImageView statusIcon;
    private DHVolumeFloatView volumeFloatView;
    /**
     * Starts in portrait; isCasting and isRecording also start false.
     */
    private boolean isLandscape = false;
    private TextView playerBarTimezone;
    private TextView audioTalkStatusText;
    private LinearLayout bottomPanelLayout;
    private RelativeLayout castLayout;
    private ImageView chargingIcon;
    private ClickNotifier cameraController;
    private ImageView bottomIconRight;
    private boolean isCasting = false;
    private boolean isRecording = false;
    private ImageView fisheyeLeftButton;
    private ImageView cruiseButton;
    private boolean isLightLocked = false;
    private TextView adsExpiringText;

    /**
     * Shows one talk family: duplex hides every half-duplex talk view, otherwise every duplex one.
     * talkView is then picked by shared, doorbell and AP flags, and all three controllers get the
     * same start/stop forwarding.
     */
    private void setupTalkControls() {
        if (liveConfig.isDuplexTalk()) {
            rootView.findViewById(R.id.atsv_dh_player_bar_bottom_talk).setVisibility(View.GONE);
            rootView.findViewById(R.id.atsv_dh_player_bar_bottom_talk_share).setVisibility(View.GONE);
            rootView.findViewById(R.id.atsv_dh_player_bar_bottom_talk_ap).setVisibility(View.GONE);
            rootView.findViewById(R.id.atsv_dh_player_bar_bottom_talk_db).setVisibility(View.GONE);
            rootView.findViewById(R.id.atsv_dh_player_bar_bottom_mr_talk_db).setVisibility(View.GONE);
            rootView.findViewById(R.id.atsv_dh_player_bar_bottom_mr_talk_db_horiz)
                    .setVisibility(View.GONE);
            rootView.findViewById(R.id.atsv_dh_player_bar_bottom_talk_share_db).setVisibility(View.GONE);

            if(liveConfig.isShared()){
                if(liveConfig.isDoorbell()){
                    talkView =
                            rootView.findViewById(
                                    R.id.atsv_dh_player_bar_bottom_duplex_talk_share_db);
                }else{
                    talkView =
                            rootView.findViewById(R.id.atsv_dh_player_bar_bottom_duplex_talk_share);
                }
            }else{
                // In duplex mode the doorbell check comes before AP mode, so a doorbell in AP mode
                // gets the doorbell view. The half-duplex branch below checks AP mode first.
                if(liveConfig.isDoorbell()){
                    talkView = rootView.findViewById(R.id.atsv_dh_player_bar_bottom_duplex_talk_db);
                }else if (liveConfig.isApMode()){
                    talkView = rootView.findViewById(R.id.atsv_dh_player_bar_bottom_duplex_talk_ap);
                }else{
                    talkView = rootView.findViewById(R.id.atsv_dh_player_bar_bottom_duplex_talk);
                }
            }
            // Both mr views always come from the doorbell ids, whatever isDoorbell returns.
            mrTalkView =
                    (AudioTalkController) rootView.findViewById(R.id.atsv_dh_player_bar_bottom_mr_duplex_talk_db);
            mrTalkHorizView = rootView.findViewById(R.id.atsv_dh_player_bar_bottom_mr_duplex_talk_db_horiz);
        } else {
            rootView.findViewById(R.id.atsv_dh_player_bar_bottom_duplex_talk).setVisibility(View.GONE);
            rootView.findViewById(R.id.atsv_dh_player_bar_bottom_duplex_talk_share).setVisibility(View.GONE);
            rootView.findViewById(R.id.atsv_dh_player_bar_bottom_duplex_talk_ap).setVisibility(View.GONE);
            rootView.findViewById(R.id.atsv_dh_player_bar_bottom_duplex_talk_db).setVisibility(View.GONE);
            rootView.findViewById(R.id.atsv_dh_player_bar_bottom_mr_duplex_talk_db).setVisibility(View.GONE);
            rootView.findViewById(R.id.atsv_dh_player_bar_bottom_mr_duplex_talk_db_horiz)
                    .setVisibility(View.GONE);
            rootView.findViewById(R.id.atsv_dh_player_bar_bottom_duplex_talk_share_db).setVisibility(View.GONE);

            if(liveConfig.isShared()){
                if(liveConfig.isDoorbell()){
                    talkView =
                            rootView.findViewById(R.id.atsv_dh_player_bar_bottom_talk_share_db);
                }else{
                    talkView = rootView.findViewById(R.id.atsv_dh_player_bar_bottom_talk_share);
                }

            }else{
                if (liveConfig.isApMode()) {

                    talkView = rootView.findViewById(R.id.atsv_dh_player_bar_bottom_talk_ap);
                } else {
                    if(liveConfig.isDoorbell()){
                        talkView = rootView.findViewById(R.id.atsv_dh_player_bar_bottom_talk_db);
                    }else{
                        talkView = rootView.findViewById(R.id.atsv_dh_player_bar_bottom_talk);
                    }

                }
            }
            mrTalkView =
                    (AudioTalkController) rootView.findViewById(R.id.atsv_dh_player_bar_bottom_mr_talk_db);
            mrTalkHorizView = rootView.findViewById(R.id.atsv_dh_player_bar_bottom_mr_talk_db_horiz);
        }

        volumeFloatView = rootView.findViewById(R.id.v_dh_player_float_volume);
        audioTalkStatusText = rootView.findViewById(R.id.dh_ref_player_audio_talk_status_tv);
        // Status text starts hidden whichever talk family is chosen.
        audioTalkStatusText.setVisibility(View.GONE);
        talkView.setAudioTalkViewListener(
                new AudioTalkListener() {
                    @Override
                    public void onTalkStart() {
                        if (listener != null) listener.onStartTalk();
                    }

                    @Override
                    public void onTalkStop() {
                        // Ending a talk notifies onLayoutChanged, not a stop callback.
                        if (listener != null) listener.onLayoutChanged();
                    }
                });
        mrTalkHorizView.setAudioTalkViewListener(
                new AudioTalkListener() {
                    @Override
                    public void onTalkStart() {
                        if (listener != null) listener.onStartTalk();
                    }

                    @Override
                    public void onTalkStop() {
                        if (listener != null) listener.onLayoutChanged();
                    }
                });
        mrTalkView.setAudioTalkViewListener(
                new AudioTalkListener() {
                    @Override
                    public void onTalkStart() {
                        if (listener != null) listener.onStartTalk();
                    }

                    @Override
                    public void onTalkStop() {
                        if (listener != null) listener.onLayoutChanged();
                    }
                });
        if (AppConfig.isTestEnv) {
            talkView.pauseAudioTalk();
        }
        // Both mr controllers are always paused here, but talkView is paused only in the test
        // environment.
        mrTalkHorizView.pauseAudioTalk();
        mrTalkView.pauseAudioTalk();
    }

    /**
     * Builds the bottom bars, tabs and talk controls for the current LiveConfig. liveConfig,
     * rootView and activity must be set before this runs. Views are looked up by id, so each id
     * below must exist in the inflated layout.
     */
    private void setupPlaybackControls() {
        // Bars are only ever hidden here, never shown, so each flag's hides add up. A bar stays
        // visible only if no flag hides it; a non-doorbell, non-shared, non-AP device keeps upper,
        // lower and playback.
        if(liveConfig.isDoorbell()){
            rootView.findViewById(R.id.ll_bottom_actionbar_upper).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_bottom_actionbar_lower).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_bottom_actionbar_playback).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_bottom_actionbar_live_ap).setVisibility(View.GONE);
            rootView.findViewById(R.id.cl_bottom_actionbar_playback_ap).setVisibility(View.GONE);


            if(liveConfig.isShared()) {
                rootView.findViewById(R.id.cl_bottom_actionbar_live_share).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_bottom_actionbar_db).setVisibility(View.GONE);

            }
        }else{
            rootView.findViewById(R.id.ll_bottom_actionbar_db).setVisibility(View.GONE);
        }
        if(liveConfig.isShared()) {
            rootView.findViewById(R.id.ll_bottom_actionbar_upper).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_bottom_actionbar_lower).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_bottom_actionbar_playback).setVisibility(View.GONE);
        }else{
            rootView.findViewById(R.id.cl_bottom_actionbar_live_share).setVisibility(View.GONE);
        }

        if (liveConfig.isApMode()) {

            rootView.findViewById(R.id.ll_bottom_actionbar_upper).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_bottom_actionbar_lower).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_bottom_actionbar_playback).setVisibility(View.GONE);
            rootView.findViewById(R.id.cl_bottom_actionbar_live_share).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.ll_bottom_actionbar_live_ap).setVisibility(View.GONE);
            rootView.findViewById(R.id.cl_bottom_actionbar_playback_ap).setVisibility(View.GONE);
        }


        centerRefLayout = rootView.findViewById(R.id.r1_dh_player_bar_center_ref);
        centerTouchLayout = rootView.findViewById(R.id.rl_dh_player_bar_center_touch_view);

        controlPanel = rootView.findViewById(R.id.ll_dh_player_bar_replay);
        // The replay/resume panel starts hidden.
        controlPanel.setVisibility(View.GONE);
        // Replay reports onSettingsClose and resume reports onHomePressed; these callbacks are
        // what the listener receives.
        controlPanel.findViewById(R.id.iv_dh_player_bar_player_replay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onSettingsClose();
                }

            }
        });
        controlPanel.findViewById(R.id.iv_dh_player_bar_player_resume).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onHomePressed();
                }
            }
        });
        timelineLayout = rootView.findViewById(R.id.ll_dh_player_bar_timeline);

        bottomBarLayout = rootView.findViewById(R.id.rl_dh_player_bar_bottom);

        middleLeftLayout = rootView.findViewById(R.id.ll_dh_player_bar_middle_left);
        middleRightLayout = rootView.findViewById(R.id.ll_dh_player_bar_middle_right);

        liveLabel = rootView.findViewById(R.id.tv_dh_player_bar_zoom_factor);
        // INVISIBLE rather than GONE keeps the label's space, so neighbours do not shift when it
        // appears.
        liveLabel.setVisibility(View.INVISIBLE);


        // Hides the whole bottom bar on top of the per-bar rules above.
        if(liveConfig.isBottomBarHidden()){
            bottomBarLayout.setVisibility(View.GONE);
        }

        if(liveConfig.isDoorbell()){
            eventTab = rootView.findViewById(R.id.tab_event_db);
            createEventTab = rootView.findViewById(R.id.tab_create_event_db);
        }else{
            eventTab = rootView.findViewById(R.id.tab_event);
            createEventTab = rootView.findViewById(R.id.tab_create_event);
        }
        // Debounced, so repeated taps within the debounce window start only one create-event flow.
        // The plain event tabs are not debounced.
        createEventTab.setOnClickListener(
                new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View view) {
                        // Resources are released before the listener is told, on every tab that
                        // calls releaseResources.
                        releaseResources();
                        if (listener != null) listener.onPtzStop();
                    }
                });
        eventTab.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        releaseResources();
                        if (listener != null) {
                            // Seeks to the timeline's camera time after resources are released.
                            listener.onSeekTo(timeline.getCameraTime());
                        }
                    }
                });
        eventPlaybackTab = rootView.findViewById(R.id.tab_event_playback);
        createEventPlaybackTab = rootView.findViewById(R.id.tab_create_event_playback);
        createEventPlaybackTab.setOnClickListener(
                new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View view) {
                        releaseResources();
                        if (listener != null) listener.onPtzStop();
                    }
                });




        // Video-event permission picks exactly one pair: the create-event tabs when granted, the
        // plain event tabs otherwise.
        boolean hasVideoEvent = hasPermission(PrivilegeCode.SuperviseInspect_VideoEvent.toString());
        createEventPlaybackTab.setVisibility((hasVideoEvent) ? View.VISIBLE : View.GONE);
        createEventTab.setVisibility((hasVideoEvent) ? View.VISIBLE : View.GONE);
        eventIcon.setVisibility((hasVideoEvent) ? View.VISIBLE : View.GONE);
        eventPlaybackTab.setVisibility((hasVideoEvent) ? View.GONE : View.VISIBLE);
        eventTab.setVisibility((hasVideoEvent) ? View.GONE : View.VISIBLE);
        eventPlaybackTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releaseResources();
                if (listener != null) {
                    listener.onSeekTo(timeline.getCameraTime());
                }
            }
        });
        bottomTabClip = rootView.findViewById(R.id.tab_play_control);
        applyAspectSize = rootView.findViewById(R.id.iv_pause_dh_player_bar_middle_bottom_horiz);
        bottomTabClip.setOnClickListener(view -> onPlayControlClick(view));
        applyAspectSize.setOnClickListener(view -> onToggleButtonClick(view));
        if (liveConfig.isApMode()) {
            qualityTab = rootView.findViewById(R.id.tab_video_quality_ap);
        } else {
            qualityTab = rootView.findViewById(R.id.tab_video_quality);
        }

        qualityHorizIcon = rootView.findViewById(R.id.iv_quality_dh_player_bar_middle_bottom_horiz);
        qualityVerticalIcon = rootView.findViewById(R.id.iv_quality_dh_player_bar_middle);
        // Full-HD swaps the quality artwork on all three quality views so they match. Otherwise
        // the layout defaults stay.
        if(liveConfig.isFullHd()){
            qualityTab.setImageDrawable(R.drawable.ref_tool_quality_fhd);
            qualityHorizIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ref_tool_quality_fhd_horiz));
            qualityVerticalIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ref_tool_quality_fhd_vertical));
        }


        qualityVerticalIcon.setOnClickListener(view -> onVerticalQualityClick(view));
        qualityVerticalIcon.setSelected(liveConfig.isHighQuality());
        qualityHorizIcon.setOnClickListener(view -> onHorizontalQualityClick(view));
        qualityHorizIcon.setSelected(liveConfig.isHighQuality());
        qualityTab.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A disabled tab ignores the tap and keeps its selected state.
                        if (!qualityTab.isEnabled()) return;
                        // Flips the selection, then notifies the listener. The first tap starts
                        // from the isHighQuality state set just below.
                        if (qualityTab.isSelected()) {
                            qualityTab.setSelected(false);
                        } else {
                            qualityTab.setSelected(true);
                        }
                        if (listener != null) {
                            listener.onZoomOut();
                        }
                    }
                });
        // Starts in the same selected state as the horizontal and vertical quality icons, all
        // taken from isHighQuality.
        qualityTab.setSelected(liveConfig.isHighQuality());
        // Talk controls are set up here, after the quality tab and before the snapshot tab, using
        // the same liveConfig flags.
        setupTalkControls();
        if(liveConfig.isShared()){
            if(liveConfig.isDoorbell()){
                bottomTabSnapshot = rootView.findViewById(R.id.tab_voice_share_db);
            }else{
                bottomTabSnapshot = rootView.findViewById(R.id.tab_voice_share);
            }
            // In the test environment the shared snapshot tab keeps its icon but its label stays
            // invisible, still holding its space.
            if(AppConfig.isTestEnv){
                bottomTabSnapshot.setTextVisibility(View.INVISIBLE);
            }
        }else{
            if(liveConfig.isApMode()){
                bottomTabSnapshot = rootView.findViewById(R.id.tab_voice_ap);

            }else{
                if(liveConfig.isDoorbell()){
                    bottomTabSnapshot = rootView.findViewById(R.id.tab_voice_db);
                }else{
                    bottomTabSnapshot = rootView.findViewById(R.id.tab_voice);
                }

            }
        }
        bottomTabSnapshot.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        releaseResources();
                        if (listener != null) listener.onReconnect();
                    }
                });

        actionTab = rootView.findViewById(R.id.tab_bottom_actionbar_more);
        // Hides the upper action bar; backTab's listener shows it again, so the two form a pair.
        actionTab.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rootView.findViewById(R.id.ll_bottom_actionbar_upper).setVisibility(View.GONE);
                    }
                });
        if (liveConfig.isApMode()) {
            recordTab = rootView.findViewById(R.id.tab_record_ap);
        } else {
            if (liveConfig.isDoorbell()) {
                if (liveConfig.isShared()) {
                    recordTab = rootView.findViewById(R.id.tab_record_share_db);
                } else {
                    recordTab = rootView.findViewById(R.id.tab_record_db);
                }

            } else {
                recordTab = rootView.findViewById(R.id.tab_record);
            }
        }

        // This tab calls releaseResources before onBackPressed; recordPlaybackTab below notifies
        // without releasing.
        recordTab.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        releaseResources();
                        if (listener != null) {
                            listener.onBackPressed();
                        }
                    }
                });
        if (liveConfig.isApMode()) {
            recordPlaybackTab = rootView.findViewById(R.id.tab_record_playback_ap);
        } else {
            recordPlaybackTab = rootView.findViewById(R.id.tab_record_playback);
        }

        recordPlaybackTab.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onBackPressed();
                        }
                    }
                });
        if(liveConfig.isDoorbell()){
            favoritesTab = rootView.findViewById(R.id.tab_favorites_db);
        }else{
            favoritesTab = rootView.findViewById(R.id.tab_favorites);
        }
        // This tab notifies without releasing; favoritesPlaybackTab below releases first.
        favoritesTab.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onLoadingStart();
                    }
                });
        favoritesPlaybackTab = rootView.findViewById(R.id.tab_favorites_playback);
        favoritesPlaybackTab.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        releaseResources();
                        if (listener != null) listener.onLoadingStart();
                    }
                });
        guardTab = rootView.findViewById(R.id.tab_guard);
        guardTab.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshTimeline();
                    }
                });
        // The debug state follows the defence flag even when the guard tab is hidden just below.
        setDebugVisible(liveConfig.isDefenceOn());
        if (!liveConfig.isGuardSupported()) {
            guardTab.setVisibility(View.GONE);
        }
        backTab = rootView.findViewById(R.id.tab_bottom_actionbar_back);
        backTab.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rootView.findViewById(R.id.ll_bottom_actionbar_upper).setVisibility(View.VISIBLE);
                    }
                });
        if(liveConfig.isDoorbell()){
            clipTab = rootView.findViewById(R.id.tab_clip_db);
        }else{
            clipTab = rootView.findViewById(R.id.tab_clip);
        }
        // Doorbells never show the clip tab, though it still gets a click listener.
        if(liveConfig.isDoorbell()){
            clipTab.setVisibility(View.GONE);
        }
        clipTab.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // setLiveMode(false) runs only when a listener is set. The center time is
                        // read while the timeline is still in live mode.
                        if (listener != null) {
                            listener.onTimeChanged(timeline.getCenterTime());
                            timeline.setLiveMode(false);
                        }
                    }
                });
        if (liveConfig.isApMode()) {
            voicePlaybackTab = rootView.findViewById(R.id.tab_voice_playback_ap);
        } else {
            voicePlaybackTab = rootView.findViewById(R.id.tab_voice_playback);
        }

        voicePlaybackTab.setOnClickListener(view -> onVoicePlaybackClick(view));
        if (liveConfig.isApMode()) {
            lightLevelIcon = rootView.findViewById(R.id.tab_light_ap);
        } else {
            lightLevelIcon = rootView.findViewById(R.id.tab_light);
        }

        lightLevelIcon.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LivePlayerController.this.showLightPopup(lightLevelIcon.getImageView());
                    }
                });

        lightAdjustTab = rootView.findViewById(R.id.tab_light_adjust);
        lightAdjustTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBrightnessPopup(lightAdjustTab.getImageView());
            }
        });

        // The light tab stays visible if either the light or the night light is supported.
        if (!liveConfig.isLightSupported()&&!liveConfig.isNightLightSupported()) {
            lightLevelIcon.setVisibility(View.GONE);
        } else {
            // The stream mode is the drawable level and picks the label: 0 off, 1 on, 2 auto. Any
            // other value sets the level but leaves the text from the layout.
            lightLevel = getStreamMode();
            lightLevelIcon.setImageLevel(lightLevel);
            switch(lightLevel){
                case 1:
                    lightLevelIcon.setText(R.string.device_manage_status_on);
                    break;
                case 2:
                    lightLevelIcon.setText(R.string.setting_auto);

                    break;
                case 0:
                    lightLevelIcon.setText(R.string.device_manage_status_off);

                    break;

            }
        }
        // The adjust tab keeps its click listener even when hidden here.
        if (!liveConfig.isLightAdjustSupported()) {
            lightAdjustTab.setVisibility(View.GONE);
        }
        // Clip controls are set up last, after every tab above is bound.
        initClipControls();
    }
}
