/*
 * Builds its three parts in code in the constructor: the left text view pinned to the start, a
 * vertical title column centred in the whole bar, and a horizontal pair of texts pinned to the
 * end. The left view and the right text report clicks through one TopBarClickListener, which is
 * checked at click time so it can be set later. The extra text on the right has its own listener.
 */
package com.privarex.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar: a back part on the left (icon and text), the title with a subtitle line in the
 * middle, and on the right an extra text and the right text, each switchable.
 */
public class CommonTopBar extends RelativeLayout {
    private final TextView leftView;
    private final TextView midView;
    private final TextView subTitleView;
    private final TextView rightAdditionView;
    private final TextView rightView;
    private TopBarClickListener topBarClickListener;

    public CommonTopBar(Context context) {
        this(context, null);
    }

    public CommonTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Twelve dp converted to pixels, e.g. 36 px at density 3.0, used as the side padding of
        // the left and right texts.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        // At least 48 dp high, e.g. 144 px at density 3.0, even with small text.
        setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));

        leftView = new TextView(context);
        leftView.setGravity(Gravity.CENTER_VERTICAL);
        leftView.setPadding(padding, 0, padding, 0);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Start and end follow the layout direction, so the back part moves to the right in
        // right-to-left layouts.
        leftParams.addRule(ALIGN_PARENT_START);
        leftParams.addRule(CENTER_VERTICAL);
        addView(leftView, leftParams);
        leftView.setOnClickListener(v -> {
            if (topBarClickListener != null) {
                topBarClickListener.onLeftClick();
            }
        });

        LinearLayout middle = new LinearLayout(context);
        middle.setOrientation(LinearLayout.VERTICAL);
        middle.setGravity(Gravity.CENTER);
        midView = new TextView(context);
        subTitleView = new TextView(context);
        // The subtitle line starts hidden and takes no space.
        subTitleView.setVisibility(GONE);
        middle.addView(midView);
        middle.addView(subTitleView);
        LayoutParams midParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centred against the whole bar, not against the space between the sides.
        midParams.addRule(CENTER_IN_PARENT);
        addView(middle, midParams);

        LinearLayout right = new LinearLayout(context);
        right.setGravity(Gravity.CENTER_VERTICAL);
        rightAdditionView = new TextView(context);
        rightAdditionView.setPadding(padding, 0, padding, 0);
        rightView = new TextView(context);
        rightView.setPadding(padding, 0, padding, 0);
        // Added first, so the extra text sits before the right text.
        right.addView(rightAdditionView);
        right.addView(rightView);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightParams.addRule(ALIGN_PARENT_END);
        rightParams.addRule(CENTER_VERTICAL);
        addView(right, rightParams);
        rightView.setOnClickListener(v -> {
            if (topBarClickListener != null) {
                topBarClickListener.onRightClick();
            }
        });
    }

    public void setCommonTopBarClick(TopBarClickListener listener) {
        this.topBarClickListener = listener;
    }

    public void setBarElevation(float elevation) {
        setElevation(elevation);
    }

    public void setLeftVisible(boolean visible) {
        leftView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLeftImage(int resId) {
        // Puts the icon before the text at its own size; the zeros clear the other three sides.
        leftView.setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setLeftTextSize(float size) {
        // Sizes here are in sp, so they follow the user's font scale.
        leftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setMidText(CharSequence text) {
        midView.setText(text);
    }

    public void setMidText(int resId) {
        midView.setText(resId);
    }

    public void setMidTextBold(boolean bold) {
        // With a null typeface the view takes the default font family in the chosen style.
        midView.setTypeface(null, bold ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
    }

    public void setMidTextSize(float size) {
        midView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setSubTitleSize(float size) {
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setRightText(int resId) {
        rightView.setText(resId);
    }

    public void setRightTextColor(int color) {
        rightView.setTextColor(color);
    }

    /**
     * Takes whole sp values, unlike the float setters above.
     */
    public void setRightTextSize(int size) {
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setRightTextVisible(boolean visible) {
        rightView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightAdditionText(int resId) {
        rightAdditionView.setText(resId);
    }

    public void setRightAdditionColor(int color) {
        rightAdditionView.setTextColor(color);
    }

    public void setRightAdditionSize(int size) {
        rightAdditionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setRightAdditionVisible(boolean visible) {
        rightAdditionView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * The only click hook for the extra text; its clicks never reach TopBarClickListener.
     */
    public void setRightAdditionListener(View.OnClickListener listener) {
        rightAdditionView.setOnClickListener(listener);
    }
}
