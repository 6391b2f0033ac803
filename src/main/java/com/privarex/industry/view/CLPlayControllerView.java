/*
 * Player control bar: inflates a layout holding a play checkbox, a progress seek bar, current and
 * total time labels and a full-screen checkbox, styles them from XML attributes, and exposes
 * setters that push player state in and listeners that carry user actions out. Both checkbox
 * listeners are wrapped so they fire only for user presses. Progress updates are dropped while the
 * seek bar is pressed. Together these keep state pushed from the player from looping back or
 * fighting a drag.
 */
package com.privarex.industry.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.privarex.industry.R;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.view.seekbar.NoClickSeekBar;

public class CLPlayControllerView extends LinearLayout {
    private NoClickSeekBar progressSeekBar;
    private CheckBox playCheckBox;
    private CheckBox fullScreenCheckBox;
    private TextView durationView;
    private TextView currentView;
    /**
     * Holds the last text given to setCurrentText, so refreshCurrentText can put it back on the
     * label.
     */
    private String currentText;
    /**
     * textColor  text的颜色
     * textSize   text的尺寸
     * backgroundColor  背景色
     * thumb 拖动块的图片
     */
    private int textColor;
    private int textSize;
    private int backgroundColor;
    private Drawable thumb;

    public CLPlayControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout must be inflated into this view before the findViewById calls, which look the
        // children up inside it.
        LayoutInflater.from(context).inflate(R.layout.layout_play_controller, this);
        progressSeekBar = findViewById(R.id.sb_progress);
        durationView = findViewById(R.id.tv_duration);
        currentView = findViewById(R.id.tv_current);
        fullScreenCheckBox = findViewById(R.id.cb_fullscreen);
        playCheckBox = findViewById(R.id.cb_start);

        // Attribute indexes read below: 0 is the background color and 2 the text color, both
        // defaulting to app_base. 3 is the text size, read as a plain integer in sp with a default
        // of 15. 1 is the thumb drawable.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CLPlayControllerView);
        textColor = typedArray.getColor(2,
                getResources().getColor(R.color.app_base));
        textSize = typedArray.getInt(3, 15);
        backgroundColor = typedArray.getColor(0,
                getResources().getColor(R.color.app_base));
        thumb = typedArray.getDrawable(1);
        typedArray.recycle();
        this.setBackgroundColor(backgroundColor);
        currentView.setTextColor(textColor);
        currentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        durationView.setTextColor(textColor);
        durationView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        progressSeekBar.setThumb(thumb);
        // Progress runs from 0 to 1000, so setProgress values use that scale; for example, 500
        // puts the thumb at the middle.
        progressSeekBar.setMax(1000);
    }

    /**
     * Gives the play box the larger left padding and the full-screen box the larger right padding
     * (the padding_left dimension), with padding_top on the other sides. setNormalPadding puts
     * padding_top on every side.
     */
    public void setWidePadding() {
        playCheckBox.setPadding(getResources().getDimensionPixelSize(R.dimen.controller_view_seekbar_padding_left), getResources().getDimensionPixelSize(R.dimen.controller_view_seekbar_padding_top),
                getResources().getDimensionPixelSize(R.dimen.controller_view_seekbar_padding_top), getResources().getDimensionPixelSize(R.dimen.controller_view_seekbar_padding_top));
        fullScreenCheckBox.setPadding(getResources().getDimensionPixelSize(R.dimen.controller_view_seekbar_padding_top), getResources().getDimensionPixelSize(R.dimen.controller_view_seekbar_padding_top),
                getResources().getDimensionPixelSize(R.dimen.controller_view_seekbar_padding_left), getResources().getDimensionPixelSize(R.dimen.controller_view_seekbar_padding_top));
    }

    public void setNormalPadding() {
        playCheckBox.setPadding(getResources().getDimensionPixelSize(R.dimen.controller_view_seekbar_padding_top), getResources().getDimensionPixelSize(R.dimen.controller_view_seekbar_padding_top),
                getResources().getDimensionPixelSize(R.dimen.controller_view_seekbar_padding_top), getResources().getDimensionPixelSize(R.dimen.controller_view_seekbar_padding_top));
        fullScreenCheckBox.setPadding(getResources().getDimensionPixelSize(R.dimen.controller_view_seekbar_padding_top), getResources().getDimensionPixelSize(R.dimen.controller_view_seekbar_padding_top),
                getResources().getDimensionPixelSize(R.dimen.controller_view_seekbar_padding_top), getResources().getDimensionPixelSize(R.dimen.controller_view_seekbar_padding_top));
    }

    public boolean isTouchInFullScreenCheckBox(float x, float y) {
        return ScreenUtils.isPointInView(fullScreenCheckBox, x, y);
    }


    /**
     * Sets the label again from the cached text, leaving the cache unchanged.
     */
    public void refreshCurrentText() {
        currentView.setText(currentText);
    }

    public void setCurrentText(String currentText) {
        this.currentText = currentText;
        currentView.setText(currentText);
    }

    public void setDurationText(String durationText) {
        durationView.setText(durationText);
    }

    /**
     * The wrapper checks isPressed, so setFullScreenChecked and other code-driven changes update
     * the box without calling the listener. Only a user press forwards the event.
     */
    public void setFullScreenCheckBoxListener(final CompoundButton.OnCheckedChangeListener listener) {
        fullScreenCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    listener.onCheckedChanged(buttonView, isChecked);
                }
            }
        });
    }

    public void setFullScreenChecked(boolean isChecked) {
        fullScreenCheckBox.setChecked(isChecked);
    }

    public void setPlayCheckBoxChecked(boolean isChecked) {
        playCheckBox.setChecked(isChecked);
    }

    /**
     * Same press filter as the full-screen box, so setPlayCheckBoxChecked changes the box
     * silently.
     */
    public void setPlayCheckBoxListener(final CompoundButton.OnCheckedChangeListener listener) {
        playCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    listener.onCheckedChanged(buttonView, isChecked);
                }
            }
        });
    }

    /**
     * Skipped while the bar is pressed, so a running drag is not pulled back to the player
     * position.
     */
    public void setProgress(final int progress) {
        //设置进度
        if (!progressSeekBar.isPressed())
            progressSeekBar.setProgress(progress);
    }

    /**
     * Forwards to NoClickSeekBar's own click flag. Unlike setSeekBarEnable, it leaves the enabled
     * and clickable states alone.
     */
    public void setSeekBarCanClick(boolean seekBarCanClick) {
        progressSeekBar.setCanClickState(seekBarCanClick);
    }

    /**
     * Sets both flags together, so with false the bar is neither clickable nor enabled.
     */
    public void setSeekBarEnable(boolean enable) {
        progressSeekBar.setClickable(enable);
        progressSeekBar.setEnabled(enable);
    }

    public void setSeekBarListener(SeekBar.OnSeekBarChangeListener listener) {
        progressSeekBar.setOnSeekBarChangeListener(listener);
    }


}
