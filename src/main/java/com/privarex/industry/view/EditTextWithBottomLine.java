/*
 * Draws a bracket-shaped line under the edit text's content: a short vertical tick at each end
 * joined by a horizontal line near the bottom edge. Scroll offsets are added to every point, so
 * the line stays at the visible bottom while the text scrolls. The line is light gray while
 * focused, a slightly different gray when showBottomLine is set, and transparent otherwise.
 */
package com.privarex.industry.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class EditTextWithBottomLine extends AppCompatEditText {
    private final int linePaddingX;
    private final int linePaddingY;
    private boolean showBottomLine;

    public EditTextWithBottomLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaddingX = 3;
        linePaddingY = 3;
        showBottomLine = true;
    }

    /**
     * Only the flag changes here; the new state shows at the next redraw.
     */
    public void setShowBottomLine(final boolean showBottomLine) {
        // 状态不同时才需要更改原状态
        if (this.showBottomLine ^ showBottomLine) {
            this.showBottomLine = showBottomLine;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.0F);
        if (this.isFocused()) {
            paint.setColor(Color.parseColor("#cccccc"));
        } else if (showBottomLine) {
            paint.setColor(Color.rgb(200, 200, 200));
        } else {
            paint.setColor(Color.TRANSPARENT);
        }
        Path mPath = new Path();
        // For height 100, width 300 and no scroll, the ticks run from y 92 to y 97 at x 3 and x
        // 297, and the horizontal line runs along y 97 from x 3 to x 297.
        mPath.setLastPoint(linePaddingX + getScrollX(), getHeight() - linePaddingY + getScrollY() - 5);
        mPath.moveTo(linePaddingX + getScrollX(), getHeight() - linePaddingY + getScrollY() - 5);
        mPath.lineTo(linePaddingX + getScrollX(), getHeight() + getScrollY() - 3);
        mPath.moveTo(linePaddingX + getScrollX(), getHeight() + getScrollY() - 3);
        mPath.lineTo(-linePaddingY + (getWidth() + getScrollX()), getHeight() + getScrollY() - 3);
        mPath.moveTo(-linePaddingY + (getWidth() + getScrollX()), getHeight() + getScrollY() - 3);
        mPath.lineTo(-linePaddingY + (getWidth() + getScrollX()), getHeight() - linePaddingY + getScrollY() - 5);
        mPath.moveTo(-linePaddingY + (getWidth() + getScrollX()), getHeight() - linePaddingY + getScrollY() - 5);
        canvas.drawPath(mPath, paint);
        // The line is drawn first, so the text is painted over it.
        super.onDraw(canvas);
    }
}
