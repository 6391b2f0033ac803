/*
 * Draws a vertical picker from a WheelAdapter, keeping currentItem in the middle row between two
 * lines and fading the other rows. Touch drags build up scrollOffset in pixels, and each half row
 * of drag steps currentItem through setCurrentItem, which wraps on cyclic wheels, ignores
 * out-of-range indexes otherwise, and tells the listeners. Measuring, drawing and dragging all
 * take the row height from the adapter's row 0; with no adapter or no items the wheel draws
 * nothing and ignores touches.
 */
package com.privarex.industry.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.privarex.industry.view.wheel.adapter.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: shows visibleItems rows around the current item, which sits in the middle
 * between two lines; dragging moves the current item one row per row height. A cyclic wheel wraps
 * from the last item to the first.
 */
public class WheelView extends View {
    /**
     * Called in order of addition, synchronously, each time the current item actually changes.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    protected final Paint linePaint = new Paint();
    private final int defaultItemHeight;
    private WheelAdapter viewAdapter;
    private int visibleItems = 5;
    private int currentItem;
    private boolean cyclic;
    private float lastY;
    /**
     * Pixels dragged since the current item last changed; a positive value means the rows moved
     * up, toward later items.
     */
    private float scrollOffset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultItemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        linePaint.setColor(0xFFCCCCCC);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setViewAdapter(WheelAdapter adapter) {
        this.viewAdapter = adapter;
        invalidateWheel(true);
    }

    public void setVisibleItems(int count) {
        this.visibleItems = count;
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = itemCount();
        if (count == 0) {
            return;
        }
        // A plain wheel drops out-of-range indexes; a cyclic one wraps them, so with 12 items -1
        // becomes 11 and 13 becomes 1.
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        // Listeners hear nothing when the index is unchanged.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
        invalidate();
    }

    public void invalidateWheel(boolean clearCaches) {
        int count = itemCount();
        // Clamps the current item when the new list is shorter, without telling the listeners.
        if (count > 0 && currentItem >= count) {
            currentItem = count - 1;
        }
        requestLayout();
        invalidate();
    }

    private int itemCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemCount();
    }

    private int itemHeight() {
        // Row 0 is built and measured on each call, and the height is never below 40 dp.
        View first = viewAdapter == null ? null : viewAdapter.getItemView(0, null, null);
        if (first == null) {
            return defaultItemHeight;
        }
        first.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        return Math.max(first.getMeasuredHeight(), defaultItemHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = itemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = itemCount();
        if (count == 0) {
            return;
        }
        int itemHeight = itemHeight();
        float centerTop = (getHeight() - itemHeight) / 2f;
        // Draws one extra row on each side, so 7 rows for 5 visible, so that rows slid in by a
        // partial drag are drawn too; null rows past a plain wheel's ends are skipped.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            }
            View item = viewAdapter.getItemView(index, null, null);
            if (item == null) {
                continue;
            }
            item.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            item.layout(0, 0, getWidth(), itemHeight);
            canvas.save();
            // Row i sits i rows from the middle, shifted up by scrollOffset; with a 200 px view
            // and 40 px rows the middle row starts at 80 px.
            canvas.translate(0, centerTop + i * itemHeight - scrollOffset);
            item.setAlpha(i == 0 ? 1f : 0.4f);
            item.draw(canvas);
            canvas.restore();
        }
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps parents such as a pager or scroll view from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += lastY - event.getY();
                lastY = event.getY();
                int itemHeight = itemHeight();
                // Each half row of offset steps one item and takes a full row off the offset so
                // the picture doesn't jump: 25 px on 40 px rows becomes the next item at -15 px,
                // drawn where it already was.
                while (Math.abs(scrollOffset) >= itemHeight / 2f) {
                    int step = scrollOffset > 0 ? 1 : -1;
                    int before = currentItem;
                    setCurrentItem(currentItem + step);
                    // No change means a plain list has reached an end, or a one-item cyclic wheel
                    // stepped onto itself; the offset is reset and the loop stops.
                    if (before == currentItem) {
                        scrollOffset = 0;
                        break;
                    }
                    scrollOffset -= step * itemHeight;
                }
                invalidate();
                return true;
            default:
                // Any other action, such as up or cancel, snaps the rows back to the current item.
                scrollOffset = 0;
                invalidate();
                return true;
        }
    }
}
