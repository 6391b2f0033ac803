/*
 * Shows a time label that stays hidden until positioned. updatePosition() makes it visible and
 * centres it horizontally over a given timeline, and hideOverlay() hides it again. Callers set the
 * text through getTimeTextView().
 */
package com.privarex.industry.view.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privarex.industry.view.timeline.NewTimeline;

/**
 * The date label that floats over the timeline while it is dragged.
 */
public class LiveControlView extends FrameLayout {

    private final TextView timeText;

    public LiveControlView(Context context) {
        this(context, null);
    }

    public LiveControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        timeText = new TextView(context);
        addView(timeText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setVisibility(View.GONE);
    }

    public TextView getTimeTextView() {
        return timeText;
    }

    public void hideOverlay() {
        setVisibility(View.GONE);
    }

    /**
     * Centres the label over the timeline's middle line.
     */
    public void updatePosition(NewTimeline timeline) {
        setVisibility(View.VISIBLE);
        // Measures the label unconstrained so its width is known before layout runs. For example,
        // timeline left 40, width 600 and label width 120 give a translation of 40 + 240 = 280.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        timeText.measure(unspecified, unspecified);
        // Only x moves; the vertical position is whatever the parent gives.
        setTranslationX(timeline.getLeft() + (timeline.getWidth() - timeText.getMeasuredWidth()) / 2f);
    }
}
