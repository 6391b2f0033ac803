/*
 * Draws a small battery icon from filled rectangles: an outline with a positive terminal, then a
 * fill whose look depends on status. FULL and ERROR fill up to the edge set by setProgress, LOW
 * fills the whole inner area with the charging colour, and CHARGING grows its fill in 5-pixel
 * steps on an 800 ms Handler loop. setStatus and the attach and detach callbacks clear pending
 * callbacks before starting that loop, so at most one runnable is pending. The view always
 * measures to its own battery size.
 */
package com.privarex.industry.view.live;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.privarex.industry.R;
import com.privarex.industry.util2.ScreenUtils;

public class LiveBellBatteryView extends View {

    public static final int STATUS_FULL = 0;
    public static final int STATUS_CHARGING = 1;
    public static final int STATUS_LOW = 2;
    public static final int STATUS_ERROR = 3;

    private int status = STATUS_LOW;
    /**
     * X offset that sets the charging fill's right edge; it is -1 until the first animation step.
     */
    private int chargingOffset = -1;
    /**
     * Right edge in pixels of the FULL and ERROR fill; it stays -1 until setProgress is called.
     */
    private int level = -1;
    // 像素
    private int padding = 2;
    // 像素
    private float batteryWidth = 40;
    private float batteryHeight = 20;
    private int borderInset = 1;

    Paint progressPaint, chargingPaint, alertPaint, outlinePaint;

    /**
     * A Handler built without a looper binds to the thread that constructs the view, so the
     * animation runnable runs on that thread.
     */
    private Handler handler = new Handler();

    public LiveBellBatteryView(Context context) {
        this(context, null);
    }

    public LiveBellBatteryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(padding);
        progressPaint.setColor(getResources().getColor(R.color.live_page_battery_progress));

        chargingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        chargingPaint.setStyle(Paint.Style.FILL);
        chargingPaint.setAntiAlias(true);
        chargingPaint.setStrokeWidth(padding);
        chargingPaint.setColor(getResources().getColor(R.color.live_page_battery_charging));

        alertPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        alertPaint.setStyle(Paint.Style.FILL);
        alertPaint.setAntiAlias(true);
        alertPaint.setStrokeWidth(padding);
        alertPaint.setColor(getResources().getColor(R.color.live_page_battery_border));

        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setStyle(Paint.Style.FILL);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStrokeWidth(padding);
        outlinePaint.setColor(getResources().getColor(R.color.live_page_battery_border));

        // At density 3 the battery is 3 * 20 + 4 = 64 pixels wide and 30 high. These values
        // replace the field defaults.
        batteryWidth = ScreenUtils.getDensity(context) * 20 + padding * 2;
        batteryHeight = ScreenUtils.getDensity(context) * 10;
    }

    /**
     * With the 64 x 30 example, the outline is a left bar at x 0-2, a right bar at x 56-58, top
     * and bottom bars spanning x 2-56, and a terminal from x 58 to 64.
     */
    private void drawBatteryOutline(Canvas canvas){
        //  高位  头
        canvas.drawRect(0 , padding, padding, batteryHeight - padding, outlinePaint);
        //  高位  末
        canvas.drawRect(batteryWidth - padding * 4 , padding, batteryWidth - padding * 3, batteryHeight - padding, outlinePaint);

        // 长度方向头
        canvas.drawRect(padding, 0,  batteryWidth - padding * 4 , padding, outlinePaint);

        // 长度方向尾
        canvas.drawRect(padding, batteryHeight - padding,  batteryWidth - padding * 4, batteryHeight, outlinePaint);

        // 正极
        float height = (batteryHeight - padding * 2) / 2;
        // The terminal is half the inner height and centred: (30 - 4) / 2 = 13 high, with its top
        // at 2 + (26 - 13) / 2 = 8.5.
        float top = padding + (batteryHeight - padding * 2 - height)/2;
        canvas.drawRect(batteryWidth - padding * 3, top, batteryWidth ,  top + height, outlinePaint);
    }

    /**
     * Advances the fill by 5 pixels per tick and wraps before it reaches the terminal. For width
     * 64 the limit is 64 - 10 = 54, so offsets go 4, 9, ... 49, then clamp at 54, then restart at
     * 0.
     */
    private void advanceChargingAnimation(){
        if(padding * 5 + chargingOffset >= batteryWidth)
            chargingOffset = -5;
        if(padding * 5 + (chargingOffset += 5) >= batteryWidth)
            chargingOffset = (int)(batteryWidth - padding * 5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(getResources().getColor(R.color.transparent));
        if(status == STATUS_ERROR) {
            drawBatteryOutline(canvas);
            canvas.drawRect(padding + borderInset, padding + borderInset,  level - borderInset, batteryHeight - padding - borderInset, alertPaint);
        } else if(status == STATUS_FULL){
            drawBatteryOutline(canvas);
            canvas.drawRect(padding + borderInset, padding + borderInset,  level - borderInset, batteryHeight - padding - borderInset, progressPaint);
        } else if(status == STATUS_CHARGING){
            drawBatteryOutline(canvas);
            canvas.drawRect(padding + borderInset, padding + borderInset,  chargingOffset + padding - borderInset, batteryHeight - padding - borderInset, chargingPaint);
            Log.i("LiveBellBatteryView", "onDraw:" + chargingOffset);
        } else if(status == STATUS_LOW){
            drawBatteryOutline(canvas);
            canvas.drawRect(padding + borderInset, padding + borderInset,  batteryWidth - padding * 4 - borderInset, batteryHeight - padding - borderInset, chargingPaint);
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clearing first keeps a reattach from running two animation loops at once.
        handler.removeCallbacksAndMessages(null);
        if(status == STATUS_CHARGING){
            startChargingAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling on detach stops the runnable from reposting itself once the view has left the
        // window.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Parent measure specs are overridden, and the float sizes are truncated to whole pixels.
        setMeasuredDimension((int)batteryWidth, (int)batteryHeight);
    }

    public void setProgress(int progress){
        // Maps a 0-100 percentage onto the space after the left padding. With width 64, a progress
        // of 50 gives 2 + 58 * 50 / 100.0 = 31. The value is not clamped.
        level = (int)(padding + ((int)(batteryWidth-padding*3)*progress/100.0));

        invalidate();
    }

    public void setStatus(int status){
        // Setting the current status again returns early, so a running charging animation is not
        // restarted and chargingOffset keeps its position.
        if(this.status == status) return;
        this.status = status;
        chargingOffset = -1;
        // 停止之前的充电动画
        handler.removeCallbacksAndMessages(null);
        invalidate();

        if(STATUS_CHARGING == status){
            startChargingAnimation();
        }
    }

    private void startChargingAnimation() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                advanceChargingAnimation();
                invalidate();
                handler.postDelayed(this, 800);
            }
        }, 800);
    }
}
