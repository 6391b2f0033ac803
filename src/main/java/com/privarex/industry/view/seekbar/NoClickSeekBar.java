/*
 * Seek bar that, once setCanClickState(false) is called, rejects any touch whose down event lands
 * off the thumb, so the value can then change only by dragging the thumb.
 */
package com.privarex.industry.view.seekbar;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

public class NoClickSeekBar extends AppCompatSeekBar {

    private boolean canClick = true;

    public NoClickSeekBar(Context context) {
        super(context);
    }

    public NoClickSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!canClick) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                int thumbLeft = getThumb().getBounds().left;
                int thumbRight = getThumb().getBounds().right;
                // Maps the touch into the thumb's coordinate space, e.g. x 100, left padding 16
                // and thumb offset 10 give 94, inside bounds 80 to 110.
                int x = (int) event.getX() - getPaddingLeft() + getThumbOffset();
                if (event.getAction() == MotionEvent.ACTION_DOWN && (x <= thumbLeft || x >= thumbRight)) {
                    // Refusing the down event means the rest of that gesture is not delivered to
                    // the bar.
                    return false;
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public void setCanClickState(boolean mCanClickState) {
        canClick = mCanClickState;
    }
}
