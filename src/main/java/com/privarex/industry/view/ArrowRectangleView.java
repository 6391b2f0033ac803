/*
 * Draws a speech-bubble style box: a ViewGroup that sizes itself to its children plus room for a
 * small triangular arrow, lays its first child out in the remaining area, and paints the arrow
 * over the children. Arrow size, side, spacing and horizontal offset start from defaults and are
 * then overridden by XML attributes in the constructor. onMeasure has to run before the first
 * draw, because it fills in the default arrow offset that dispatchDraw uses.
 */
package com.privarex.industry.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.privarex.industry.R;
import com.privarex.industry.util2.ScreenUtils;

/**
 * 带箭头的长方形
 *
 */

public class ArrowRectangleView extends ViewGroup {
    /**
     * Sizes are in pixels. The defaults are 7dp tall and 10dp wide, converted through
     * ScreenUtils.dpToPx.
     */
    private int arrowHeight;
    private int arrowWidth;
    boolean arrowOnTop;
    private int arrowSpacing;
    /**
     * Distance in pixels from the right edge of the view back to the arrow's left corner. Zero
     * means unset, and onMeasure then replaces it with half the measured width.
     */
    private int arrowOffset;

    public ArrowRectangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arrowHeight = ScreenUtils.dpToPx(context, 7.0F);
        arrowWidth = ScreenUtils.dpToPx(context, 10.0F);
        arrowOnTop = false;
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.ArrowRectangleView, 0, 0);
        final int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            final int attr = a.getIndex(i);
            // 属性下标: 0 箭头在上, 1 箭头高度, 2 箭头偏移, 3 箭头宽度, 5 箭头间距
            switch (attr) {
                case 0:
                    arrowOnTop = a.getBoolean(attr, true);
                    break;
                case 1:
                    arrowHeight = a.getDimensionPixelSize(attr, arrowHeight);
                    break;
                case 3:
                    arrowWidth = a.getDimensionPixelSize(attr, arrowWidth);
                    break;
                case 2:
                    arrowOffset = a.getDimensionPixelSize(attr, 0);
                    break;
                case 5:
                    arrowSpacing = a.getDimensionPixelSize(attr, arrowSpacing);
                    break;
            }
        }
        a.recycle();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(getContext().getColor(R.color.black_pale));
        if (arrowOnTop) {
            // Example: a measured width of 200 and the default offset of 100 put the base corners
            // at x 100 and 110 for a 10px wide arrow, with the tip at 105.
            int arrowLeft = getMeasuredWidth() - arrowOffset;
            Path mPath = new Path();
            // The base lies on the line y = arrowHeight and the tip at y = 0, so the arrow points
            // up out of the top strip that onLayout leaves free.
            mPath.moveTo(arrowLeft, arrowHeight);
            mPath.lineTo(arrowLeft + arrowWidth, arrowHeight);
            mPath.lineTo(arrowLeft + arrowWidth / 2, 0);
            mPath.close();
            canvas.drawPath(mPath, mPaint);
        } else {
            int arrowLeft = getMeasuredWidth() - arrowOffset;
            Path mPath = new Path();
            // Mirror of the top case: the base sits arrowHeight above the bottom edge and the tip
            // touches the bottom edge, so the arrow points down.
            mPath.moveTo(arrowLeft, getMeasuredHeight() - arrowHeight);
            mPath.lineTo(arrowLeft + arrowWidth, getMeasuredHeight() - arrowHeight);
            mPath.lineTo(arrowLeft + arrowWidth / 2, getMeasuredHeight());
            mPath.close();
            canvas.drawPath(mPath, mPaint);
        }
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        // Converts the parent-relative box to this view's own coordinates, so the child starts at
        // 0,0 before the arrow strip is cut off.
        r -= l; b -= t; l = 0; t = 0;
        // Only the arrow side is trimmed, by arrowHeight plus half the spacing. The first child
        // gets the rest of the box.
        if (arrowOnTop) {
            t += arrowHeight + arrowSpacing / 2;
        } else {
            b -= arrowHeight + arrowSpacing / 2;
        }
        View view = getChildAt(0);
        view.layout(l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        int maxWidth = 0;
        // Height starts with the full arrow height plus spacing, and each visible child's height
        // is stacked on top of that. Width is the widest child. GONE children add nothing.
        int childHeight = arrowHeight + arrowSpacing;
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
            childHeight += child.getMeasuredHeight();
        }
        maxWidth += getPaddingLeft() + getPaddingRight();
        childHeight += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(maxWidth, childHeight);
        // The offset is filled in only while it is still zero, so later measures with a different
        // width keep the first value.
        if (arrowOffset == 0) {
            arrowOffset = maxWidth / 2;
        }
    }

}
