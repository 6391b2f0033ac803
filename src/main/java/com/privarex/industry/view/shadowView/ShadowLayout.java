/*
 * Wraps its children in a white rounded card with a soft shadow, drawing the card in onDraw before
 * the children are drawn over it.
 */
package com.privarex.industry.view.shadowView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout that draws a soft shadow with a rounded white card behind its content.
 */
public class ShadowLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float radius;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes scale with density: at 3.0 the corner radius is 24 px, the padding and shadow blur
        // are 12 px, and the shadow sits 3 px down; this padding replaces any set in XML and keeps
        // the shadow inside the bounds.
        float density = getResources().getDisplayMetrics().density;
        radius = 8 * density;
        int inset = (int) (4 * density);
        setPadding(inset, inset, inset, inset);
        // A FrameLayout skips onDraw unless this is cleared.
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(inset, 0, density, 0x33000000);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.drawRoundRect(rect, radius, radius, paint);
        super.onDraw(canvas);
    }
}
