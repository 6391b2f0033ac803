/*
 * Shows a long toast when a fling travels more than 50 pixels horizontally, naming the direction
 * and the distance.
 */
package com.privarex.industry.ui.multi;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

public class FlingToastListener extends GestureDetector.SimpleOnGestureListener {
    private Context context;

    public FlingToastListener(Context context) {
        this.context = context;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Example: a fling from x=300 to x=200 gives 100, so the right-to-left toast shows; a move
        // of 50 or less either way shows nothing.
        if (e1.getX() - e2.getX() > 50) {
            Toast.makeText(context, "从右往左滑动" + (e1.getX() - e2.getX()), Toast.LENGTH_LONG).show();
        //大于50区域为滑动
        } else if (e2.getX() - e1.getX() > 50) {
            Toast.makeText(context, "从左往右滑动" + (e2.getX() - e1.getX()), Toast.LENGTH_LONG).show();
        }
        return super.onFling(e1, e2, velocityX, velocityY);
    }
}
