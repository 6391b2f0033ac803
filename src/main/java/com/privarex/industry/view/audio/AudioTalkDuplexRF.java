/*
 * Inflates a talk label, a duration chronometer and a talk button into this layout and drives them
 * through the AudioTalkController calls. startAudioTalk and stopAudioTalk disable and enable the
 * controls. releaseAudioTalk marks them selected and starts timing from zero, and resumeAudioTalk
 * clears selection and stops the timer. Tapping the button flips its selected state and reports
 * onTalkStart or onTalkStop to the listener, while the label's tag, set by pauseAudioTalk, keeps
 * the label hidden across later resumes.
 */
package com.privarex.industry.view.audio;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privarex.devicecomponents.DeviceComponents.AudioTalkController;
import com.privarex.devicecomponents.DeviceComponents.AudioTalkListener;
import com.privarex.industry.R;

public class AudioTalkDuplexRF extends RelativeLayout implements AudioTalkController {
    protected View contentView;

    protected TextView talkLabel;
    protected Chronometer timer;
    protected ImageView talkButton;

    private AudioTalkListener listener;

    public AudioTalkDuplexRF(Context context) {
        super(context);
        initView(context, null);
    }

    public AudioTalkDuplexRF(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    @Override
    public void startAudioTalk() {
        talkLabel.setEnabled(false);
        talkButton.setEnabled(false);
    }

    @Override
    public void stopAudioTalk() {
        talkLabel.setEnabled(true);
        talkButton.setEnabled(true);
    }

    @Override
    public void pauseAudioTalk() {
        // The tag is read by resumeAudioTalk, and no code in this class clears it, so once paused
        // the label stays hidden when talk resumes.
        talkLabel.setTag(true);
        talkLabel.setVisibility(INVISIBLE);
    }

    @Override
    public void resumeAudioTalk() {
        setSelected(false);
        if (!(talkLabel.getTag() != null && (boolean) talkLabel.getTag())) {
            talkLabel.setVisibility(VISIBLE);
        }
        timer.setVisibility(GONE);
        timer.stop();
    }

    @Override
    public void releaseAudioTalk() {
        setSelected(true);
        // Landscape is treated as full screen, where the running timer stays hidden but still
        // counts.
        boolean fullScreen = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        talkLabel.setVisibility(INVISIBLE);
        timer.setVisibility(fullScreen ? GONE : VISIBLE);
        // Resetting the base makes the displayed duration start at 00:00:00 for each new talk.
        timer.setBase(SystemClock.elapsedRealtime());
        timer.start();
    }

    @Override
    public void seekAudioTalk(final long decibel) {

    }

    @Override
    public void setTalkVolume(final int seconds) {
        // Splits a total of seconds into hours, minutes and seconds, e.g. 3725 gives rh = 1, a
        // remainder of 125, rm = 2 and rs = 5.
        int rh = seconds / 3600;
        int remainingDuration = seconds - rh * 3600;
        int rm = remainingDuration / 60;
        int rs = remainingDuration - rm * 60;
        String.format("%02d:%02d:%02d", rh, rm, rs);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean fullScreen = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (fullScreen) {
            timer.setVisibility(GONE);
        } else {
            // In portrait the timer shows only while the label is selected, which setSelected
            // keeps in step with the button.
            timer.setVisibility(talkLabel.isSelected() ? VISIBLE : GONE);
        }
    }

    @Override
    public void setAudioTalkViewListener(final AudioTalkListener listener) {
        this.listener = listener;
    }

    protected void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater)
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated layout to this view; bindViews needs the
        // inflated children, so it must follow.
        contentView = inflater.inflate(R.layout.audio_talk_duplex_rf_view, this);
        bindViews();

        if (attrs != null) {
            TypedArray styledAttrs = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.LiveBottomTab, 0, 0);
            // The finally block recycles the TypedArray even if reading the drawable throws.
            try {
                Drawable talkButtonBackground = styledAttrs.getDrawable(1);
                if (talkButtonBackground != null) {
                    talkButton.setImageDrawable(talkButtonBackground);
                }
            } finally {
                styledAttrs.recycle();
            }
        }
    }

    @Override
    public void setSelected(final boolean selected) {
        super.setSelected(selected);
        talkLabel.setSelected(selected);
        talkButton.setSelected(selected);
    }

    protected void bindViews() {
        talkLabel = contentView.findViewById(R.id.tv_talk_duplex_rf);
        timer = contentView.findViewById(R.id.chm_duplex_talk_time_rf);
        timer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(final Chronometer chronometer) {
                // Shows elapsed whole seconds since the base as hh:mm:ss in place of the
                // chronometer's default text; e.g. 3725 s gives hours 1, minutes (3725 - 3600) /
                // 60 = 2 and seconds 3725 % 60 = 5, shown as 01:02:05.
                long time = (SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000;
                long hours = time / 3600;
                long minutes = (time - hours * 3600) / 60;
                long seconds = time % 60;
                String newText =
                    String.format("%02d:%02d:%02d", hours,
                        minutes, seconds);
                chronometer.setText(newText);
            }
        });
        timer.setVisibility(GONE);

        talkButton = contentView.findViewById(R.id.iv_talk_duplex_rf);

        // Controls start disabled until stopAudioTalk is called. startAudioTalk uses talkButton,
        // so it must come after talkButton is bound, and it is skipped in the layout editor
        // preview.
        if (!isInEditMode()) {
            startAudioTalk();
        }

        talkButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (listener != null) {
                    // The button's own selected state decides the direction; with no listener set,
                    // a tap changes nothing.
                    if (talkButton.isSelected()) {
                        setSelected(false);
                        listener.onTalkStop();
                    } else {
                        setSelected(true);
                        listener.onTalkStart();
                    }
                }
            }
        });
    }
}
