/*
 * Draws a column of letters, each in an equal slice of the view's height, and turns a press or
 * drag into the index of the slice under the finger. setLetters replaces the list and asks for a
 * new measure and draw, and onMeasure sizes the bar from the text size and the letter count.
 * onTouchEvent updates the shared selected index, which onDraw shows in bold and which is cleared
 * when the finger lifts. The listener hears only when the index changes.
 */
package com.privarex.industry.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical bar of index letters; touching or dragging over it reports the letter under the finger.
 */
public class IndexBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> letters = new ArrayList<>();
    private OnLetterChangeListener onLetterChangeListener;
    /**
     * -1 means no letter is pressed, so none is drawn bold.
     */
    private int selected = -1;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setLetters(List<String> letters) {
        // A null list becomes an empty one, so the size checks elsewhere need no null test.
        this.letters = letters == null ? new ArrayList<String>() : letters;
        requestLayout();
        invalidate();
    }

    public void setOnLetterChangeListener(OnLetterChangeListener listener) {
        this.onLetterChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each letter gets a cell 1.5 times the text size: with 24 px text, five letters ask for
        // 36 px width and 180 px height plus padding, and resolveSize then fits that to the
        // parent's limits.
        int width = (int) (paint.getTextSize() * 1.5f) + getPaddingLeft() + getPaddingRight();
        int height = (int) (paint.getTextSize() * 1.5f * letters.size()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float itemHeight() {
        // Splits the content height evenly, and gives 0 when there are no letters.
        return letters.isEmpty() ? 0 : (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / letters.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        for (int i = 0; i < letters.size(); i++) {
            paint.setFakeBoldText(i == selected);
            // The baseline is placed so that the text's ascent-to-descent box is centred in its
            // slot; ascent is negative, so subtracting it moves the text down.
            float y = getPaddingTop() + itemHeight * i + (itemHeight - paint.ascent() - paint.descent()) / 2;
            canvas.drawText(letters.get(i), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no letters the touch is not taken, so it passes on to views beneath.
        if (letters.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Example: with no top padding and 36 px slots, y = 100 gives 2; a y above or
                // below the bar gives an index out of range, which the next line clamps to the
                // first or last letter.
                int index = (int) ((event.getY() - getPaddingTop()) / itemHeight());
                index = Math.max(0, Math.min(letters.size() - 1, index));
                if (index != selected) {
                    selected = index;
                    invalidate();
                    if (onLetterChangeListener != null) {
                        // The percent is the raw y over the view height, so it can fall below 0 or
                        // above 1 when the finger is dragged off the bar.
                        onLetterChangeListener.onLetterChange(index, letters.get(index), event.getY() / getHeight());
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting or cancelling clears the bold letter but reports nothing to the
                // listener.
                selected = -1;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    public interface OnLetterChangeListener {
        void onLetterChange(int position, String letter, float percent);
    }
}
