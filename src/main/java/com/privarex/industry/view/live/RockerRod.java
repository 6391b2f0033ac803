/*
 * Turns touches on an image into three states for a listener: a press picks 1 for the upper half
 * or 2 for the lower half, and release or cancel sends 0. Moves send nothing, so sliding across
 * the middle keeps the first state.
 */
package com.privarex.industry.view.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A two-way rod: pressing the upper half reports 1, the lower half 2, and letting go reports 0.
 */
public class RockerRod extends AppCompatImageView {

    public interface OnRodClickListener {
        void onRodClick(int state);
    }

    private OnRodClickListener listener;

    public RockerRod(Context context) {
        super(context);
    }

    public RockerRod(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRockerRodClickListner(OnRodClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no listener, or when disabled, touches get the normal image view handling.
        if (listener == null || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Splits at half the height: on a 200 px rod, a press at y 80 gives 1 and one at y
                // 120 gives 2.
                listener.onRodClick(event.getY() < getHeight() / 2f ? 1 : 2);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.onRodClick(0);
                return true;
            default:
                // Consuming moves and other actions keeps the gesture here, so the final UP or
                // CANCEL arrives.
                return true;
        }
    }
}
