/*
 * Circular progress indicator: a square view that draws a full ring in one color, overlays a
 * round-capped arc in a second color for the current progress, and prints a number in the middle.
 * Progress is held on a 0 to 100 scale. setProgress sets it at once, while
 * setProgressWithAnimation animates it up from zero, and both end in a redraw. Ring width and
 * colors come from XML attributes or setters. The text color, size and suffix setters do not
 * invalidate, so their changes appear only on the next draw.
 */
package com.privarex.industry.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.privarex.industry.R;

/**
 * 圆形进度条
 *
 */

public class CircleSeekProgressBar extends View {
    private int maxProgress = 100;
    private int progress = 0;
    private int circleWidth;
    private int firstColor;
    private int secondColor;
    private Paint arcPaint;
    private int[] colorArray = {Color.parseColor("#27B197"), Color.parseColor("#00A6D5")};

    /**
     * Holds the last angle drawn by drawProgressRing, recomputed from progress on each draw.
     */
    private float sweepAngle; // 扫过的角度
    private Paint textPaint;
    private String displaySuffix = "%";
    private int displayTextColor = Color.BLACK;
    /**
     * Passed straight to Paint.setTextSize, so the value is in pixels, not sp.
     */
    private int displayTextSize = 40;


    public CircleSeekProgressBar(Context context) {
        this(context, null);
    }

    public CircleSeekProgressBar(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public CircleSeekProgressBar(Context context, AttributeSet attr, int style) {
        super(context, attr, style);
        TypedArray a = context.getTheme().obtainStyledAttributes(attr, R.styleable.circleSeekProgressBar, style, 0);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr2 = a.getIndex(i);
            // 属性下标: 1 圆环宽度, 2 底色, 3 进度色
            switch (attr2) {
                case 1:
                    // 默认6dp
                    circleWidth = a.getDimensionPixelSize(attr2, (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()));
                    break;
                case 2:
                    firstColor = a.getColor(attr2, Color.LTGRAY);
                    break;
                case 3:
                    secondColor = a.getColor(attr2, Color.BLUE);
                    break;
            }
        }
        a.recycle();
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setDither(true); //获取更清晰更逼真的图像
        arcPaint.setStrokeWidth(circleWidth);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
    }

    /**
     * The base circle is drawn in firstColor with no shader, then the arc reuses the same stroke
     * paint in secondColor with round caps. Both colors are therefore reset here on every draw,
     * whatever the setters left on the paint.
     */
    private void drawProgressRing(Canvas canvas, int center, int oval) {
        arcPaint.setShader(null);
        arcPaint.setColor(firstColor);
        arcPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(center, center, oval, arcPaint);
        RectF rectF = new RectF(center - oval, center - oval, center + oval, center + oval);
        arcPaint.setColor(secondColor);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        // Casting to float before dividing keeps fractions: a progress of 25 out of 100 gives 90
        // degrees, and 33 gives 118.8.
        sweepAngle = (float) progress * 360 / maxProgress * 1.0f;
        // The arc starts at -90, the top of the circle, and the negative sweep runs
        // counterclockwise.
        canvas.drawArc(rectF, -90, -sweepAngle, false, arcPaint);
    }

    private void drawProgressText(Canvas canvas, int center, int oval) {
        // Shows the integer quotient progress / 10 followed by the suffix; for example, a progress
        // of 100 gives "10" plus the suffix.
        String strPercent = String.format("%s%s", progress / 10, displaySuffix);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(displayTextColor);
        textPaint.setTextSize(displayTextSize);
        textPaint.setStrokeWidth(0);
        Rect mRect = new Rect();
        textPaint.getTextBounds(strPercent, 0, strPercent.length(), mRect);
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        // Shifts the baseline so the font's top-to-bottom box is centered on center. With top -38
        // and bottom 10, the baseline is center + 24 - 10 = center + 14, and the box spans center
        // - 24 to center + 24.
        int baseline = center + (fm.bottom - fm.top) / 2 - fm.bottom;
        canvas.drawText(strPercent, center, baseline, textPaint);
    }

    public void setProgressWithAnimation(int progress, boolean withAnimation) {
        // With maxProgress at 100, the scaling leaves the value as given. It is then clamped to
        // 0..100, so -5 becomes 0 and 150 becomes 100.
        int finalProgress = maxProgress * progress / 100;
        if (finalProgress < 0) {
            finalProgress = 0;
        }
        if (finalProgress > 100) {
            finalProgress = 100;
        }
        if (withAnimation) {
            // The animation always starts from 0 rather than the current value. Over one second,
            // the overshoot interpolator carries it briefly past the target before it settles.
            ValueAnimator a = ValueAnimator.ofInt(0, finalProgress);
            a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    CircleSeekProgressBar.this.progress = (Integer) animation.getAnimatedValue();
                    invalidate();
                }
            });
            a.setInterpolator(new OvershootInterpolator());
            a.setDuration(1000);
            a.start();
        } else {
            // Passes the raw argument, so setProgress repeats the same scaling and clamping.
            setProgress(progress);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        int center = getWidth() / 2;
        // The radius is pulled in by half the stroke so the stroke's outer edge meets the view
        // edge. A width of 200 and a stroke of 12 give center 100 and radius 94, with the stroke
        // spanning 88 to 100 from the center.
        int oval = center - circleWidth / 2;
        drawProgressRing(canvas, center, oval);
        drawProgressText(canvas, center, oval);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes are taken from the specs whatever their mode, and the smaller one is used for both
        // sides to keep the view square. onDraw relies on this, since it derives the center from
        // the width alone.
        int measurementWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measurementHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(Math.min(measurementWidth, measurementHeight), Math.min(measurementWidth, measurementHeight));
    }

    public void setCircleWidth(int circleWidth) {
        // The argument is in dp and is converted to pixels here, unlike the attribute, which is
        // read as a pixel dimension.
        int closeCircleWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, circleWidth, getResources().getDisplayMetrics());
        this.circleWidth = closeCircleWidth;
        arcPaint.setStrokeWidth(closeCircleWidth);
        invalidate();
    }

    public void setColorArray(int[] colorArray) {
        this.colorArray = colorArray;
        invalidate();
    }

    public void setDisplayTextColor(int color) {
        this.displayTextColor = color;
    }

    public void setDisplayTextSize(int size) {
        this.displayTextSize = size;
    }

    public void setDisplayTextTemple(String textSuffix) {
        this.displaySuffix = textSuffix;
    }

    public void setFirstColor(int firstColor) {
        this.firstColor = firstColor;
        arcPaint.setColor(firstColor);
        invalidate();
    }

    public void setProgress(int progress) {
        int finalProgress = maxProgress * progress / 100;
        if (finalProgress < 0) {
            finalProgress = 0;
        }
        if (finalProgress > 100) {
            finalProgress = 100;
        }
        this.progress = finalProgress;
        invalidate();
    }

    public void setSecondColor(int secondColor) {
        this.secondColor = secondColor;
        arcPaint.setColor(secondColor);
        invalidate();
    }
}
