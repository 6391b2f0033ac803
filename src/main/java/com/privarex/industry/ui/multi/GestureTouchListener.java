/*
 * Turns raw touches on a RecyclerView into item-level single taps, double taps and long presses.
 * Each event the RecyclerView offers, at intercept time and during touch handling, goes to one
 * gesture detector. The detector's inner forwarder finds the child view under the touch point and
 * passes its ViewHolder to the abstract callbacks. Subclasses implement the three item callbacks
 * and may override onTapFinished, which runs after every confirmed single tap.
 */
package com.privarex.industry.ui.multi;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

public abstract class GestureTouchListener implements RecyclerView.OnItemTouchListener {
    private GestureDetectorCompat gestureDetector;
    private RecyclerView recyclerView;

    public GestureTouchListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new GestureForwarder());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // Returning false means the listener only observes. The RecyclerView and its children keep
        // receiving every event, and onTouchEvent is only reached if another listener intercepts.
        return false;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    public void onTapFinished() {

    }

    public abstract void onDoubleTap2(RecyclerView.ViewHolder vh, int i);

    public abstract void onSingleTap(RecyclerView.ViewHolder vh);

    public abstract void onLongPress2(RecyclerView.ViewHolder vh);

    /**
     * Each handler ignores touches that land on no child. findChildViewUnder returns null there,
     * so no callback receives a holder.
     */
    private class GestureForwarder extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (e != null) {
                View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (view != null) {
                    RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(view);
                    int i = recyclerView.getChildLayoutPosition(view);
                    onDoubleTap2(vh, i);
                }
            }
            // Returns true even when no item is hit, so the detector treats every double tap as
            // handled.
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (e != null) {
                View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (view != null) {
                    RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(view);
                    onLongPress2(vh);
                }
            }
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (e != null) {
                View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (view != null) {
                    RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(view);
                    onSingleTap(vh);
                }
            }
            // Runs whether or not a child was hit, so taps on empty space still reach
            // onTapFinished.
            onTapFinished();
            return true;
        }
    }
}
