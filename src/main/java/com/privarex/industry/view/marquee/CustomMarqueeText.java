/*
 * Draws one line of text by hand and scrolls it leftward in a loop, on top of whatever the
 * underlying TextView draws. A Handler message is first sent 2 seconds after attaching or after
 * setText. Each tick moves the x offset 5 px left every 30 ms and reposts itself; once the text
 * has fully left on the left side, it restarts at the screen width. Attaching starts the loop and
 * detaching stops it. The measured flag makes onDraw recompute the baseline after the text or the
 * size changes.
 */
package com.privarex.industry.view.marquee;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.v2.clsdk.common.Logger;

import java.util.Locale;

/**
 * 跑马灯
 */
public class CustomMarqueeText extends androidx.appcompat.widget.AppCompatTextView {

    private static final String TAG = "CustomMarqueeText";

    /**
     * True while detached; setText then stores the text without starting the loop.
     */
    private boolean paused;
    /**
     * Starts at 0, so the first pass begins at the left edge rather than off-screen on the right.
     */
    private float offsetX;
    private boolean measured;
    private String text;
    private float textWidth;
    private float viewWidth;
    private float baselineY;
    private float textHeight;

    @SuppressLint("HandlerLeak")
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // 偏移为负且已超过文本宽度时,回到右侧起点
                if (offsetX < 0 && Math.abs(offsetX) > textWidth) {
                    // Restarts at the screen width: with textWidth 200 the offset steps to -205,
                    // then jumps back.
                    offsetX = viewWidth;
                } else {
                    offsetX -= 5;
                }
                invalidate();
                // The message reposts itself, so every new start first removes pending message 0;
                // otherwise two loops would run and double the speed.
                sendEmptyMessageDelayed(0, 30);//延迟绘制
            }
        }
    };

    public CustomMarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onAttachedToWindow() {
        paused = false;
        if (text != null && !text.isEmpty()) {
            if (scrollHandler.hasMessages(0))
                scrollHandler.removeMessages(0);
            // The loop starts only if text was already set, after a 2 second wait.
            scrollHandler.sendEmptyMessageDelayed(0, 2000);
        }
        super.onAttachedToWindow();
    }


    @Override
    protected void onDetachedFromWindow() {
        paused = true;
        // Removing message 0 ends the self-reposting loop while detached.
        if (scrollHandler.hasMessages(0))
            scrollHandler.removeMessages(0);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Forces onDraw to recompute the baseline for the new height.
        measured = false;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onDraw(Canvas canvas) {
        // The TextView's own text is still drawn first; the scrolling text is drawn on top of it.
        super.onDraw(canvas);
        if (text != null && !text.isEmpty()) {
            // measured is reset when the text or the size changes, so the baseline is recomputed then.
            if (!measured) {
                final Rect textBounds = new Rect();
                // 计算文本宽高
                final TextPaint textPaint = getPaint();
                textPaint.getTextBounds(text, 0, text.length(), textBounds);

                // 根据文本与显示View，计算Y坐标
                textHeight = textBounds.height();
                // Centres the text bounds vertically: a 40 px view with 20 px tall text gets a
                // baseline at 30.
                baselineY = (getHeight() + textHeight) / 2;
                measured = true;
                Logger.log(String.format(Locale.getDefault(), "mTextHeight = %s, mCalculateHeight = %s", textHeight, baselineY));
            }

            canvas.drawText(text, offsetX, baselineY, getPaint());
        }
    }

    /**
     * A String argument resolves to this overload rather than TextView.setText(CharSequence), so
     * the TextView's own text is left unchanged; text must be non-null because measureText is
     * called on it.
     */
    public void setText(String text) {
        this.text = text;
        this.textWidth = getPaint().measureText(this.text);
        measured = false;
        // The wrap point is the screen width, not the view's own width.
        viewWidth = getResources().getDisplayMetrics().widthPixels;
        if (scrollHandler.hasMessages(0))
            scrollHandler.removeMessages(0);
        // While detached, onAttachedToWindow starts the loop later instead.
        if (!paused)
            scrollHandler.sendEmptyMessageDelayed(0, 2000);
    }

}
