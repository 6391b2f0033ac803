/*
 * A floating image the user can drag inside its parent once setCanDrag(true) is called; otherwise
 * touches go to ImageView unchanged. On press it records the parent size and the raw screen
 * position. It then moves by each raw-coordinate delta, clamped to the parent. On release it
 * animates to the side the finger is nearer, then dims to 0.3 alpha two seconds later. Every fade
 * is posted through one Handler, and each scheduling cancels the pending one.
 */
package com.privarex.industry.view.drag;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

/**
 * @ des:悬浮球
 */
public class DragFloatActionImageView extends ImageView {

    /**
     * isAtEdge treats a view marked as dragging as not docked.
     */
    private boolean dragging;//判断是否是拖拽
    private int lastTouchX;
    private int lastTouchY;
    private ViewGroup parentView;
    /**
     * Both are captured on ACTION_DOWN; while they are still 0, ACTION_MOVE ignores movement.
     */
    private int parentHeight;
    private int parentWidth;
    Handler handler = new Handler();
    Runnable fadeOutRunnable = new Runnable() {
        @Override
        public void run() {
            DragFloatActionImageView.this.setAlpha(0.3f);
        }
    };

    /**
     * This is a boxed Boolean, so a null from setCanDrag would fail when onTouchEvent unboxes it.
     */
    private Boolean canDrag = false;
    public DragFloatActionImageView(Context context) {
        super(context);
    }

    public DragFloatActionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragFloatActionImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 是否未在拖拽且停靠在父控件的左右边上
     */
    private boolean isAtEdge() {
        // Float positions are compared exactly, so only a view resting at 0 or at parentWidth
        // minus its width counts; snapToEdge animates to exactly those places.
        return !dragging && (this.getX() == 0 || this.getX() == parentWidth - this.getWidth());
    }

    /**
     * 往边上拖动
     */
    private void snapToEdge(int x) {
        // x is the finger's raw screen x compared with half the parent width. Example: a parent
        // 1080 wide and a release at 600 send the view right, and xBy covers the remaining
        // distance to parentWidth minus the view width.
        if (x >= parentWidth / 2) {
            //往右边滑动
            this.animate().setInterpolator(new DecelerateInterpolator()).setDuration(500).xBy(parentWidth - this.getWidth() - this.getX()).start();
            scheduleFadeOut();
        } else {
            //往左边滑动
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "x", this.getX(), 0);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.setDuration(500);
            animator.start();
            scheduleFadeOut();
        }
    }

    private void scheduleFadeOut() {
        // Removing first keeps a single pending fade, so the two-second delay restarts from the
        // latest call.
        handler.removeCallbacks(fadeOutRunnable);
        handler.postDelayed(fadeOutRunnable, 2000);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canDrag) {
            return super.onTouchEvent(event);
        }
        //event.getX() 控件左上角为原点
        //event.getRawX() 屏幕左上角为原点
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        // Masking strips the pointer-index bits from the action code.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                this.setAlpha(0.9f);
                this.setPressed(true);
                dragging = false;
                //拦截父控件的触摸事件
                getParent().requestDisallowInterceptTouchEvent(true);
                lastTouchX = x;
                lastTouchY = y;
                if (getParent() != null) {
                    parentView = (ViewGroup) getParent();
                    parentHeight = parentView.getHeight();
                    parentWidth = parentView.getWidth();
                }
                break;
            case MotionEvent.ACTION_MOVE:

                if (parentHeight <= 0.2 || parentWidth <= 0.2) {
                    dragging = false;
                    break;
                }
                dragging = true;
                this.setAlpha(0.9f);
                //计算手指移动了多少
                final int dx = x - lastTouchX;
                final int dy = y - lastTouchY;

                // Deltas are integers, so this is zero only when both are zero, and such a move is
                // not counted as a drag.
                int distance = (int) Math.sqrt(dx * dx + dy * dy);
                if (distance == 0) {
                    dragging = false;
                } else {
                    //图像偏移量
                    float rawX = this.getX() + dx;
                    float rawY = this.getY() + dy;
                    // This keeps the view fully inside the parent. Example: with a parent 1080
                    // wide and a view 120 wide, rawX 1000 becomes 960.
                    if (rawX < 0) {
                        rawX = 0;
                    } else if (rawX > parentWidth - this.getWidth()) {
                        rawX = parentWidth - this.getWidth();
                    }
                    if (rawY < 0) {
                        rawY = 0;
                    } else if (rawY + this.getHeight() > parentHeight) {
                        rawY = parentHeight - this.getHeight();
                    }
                    this.setX(rawX);
                    this.setY(rawY);
                    // The last touch point is updated only after an actual move, so the next delta
                    // is measured from here.
                    lastTouchX = x;
                    lastTouchY = y;
                    Log.i("aa", "isDrag=" + dragging + "getX=" + this.getX() + ";getY=" + this.getY() + ";parentWidth=" + parentWidth);
                }
                break;
            case MotionEvent.ACTION_UP:
                // While dragging is still set from the last move, isAtEdge is false and the view
                // always animates to a side. A release on a docked view without a move only
                // restarts the fade.
                if (!isAtEdge()) {
                    //抬起手后，停靠在父控件的左右边上
                    this.setPressed(false);
                    snapToEdge(x);
                } else {
                    scheduleFadeOut();
                }

                break;
        }
        // Returns true while the view is off the edge, consuming the event. Once docked,
        // ImageView's own handling decides the result, so taps reach View's click handling.
        return !isAtEdge() || super.onTouchEvent(event);
    }

    public void setCanDrag(Boolean canDrag) {
        this.canDrag = canDrag;
    }
}
