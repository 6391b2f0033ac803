/*
 * Draws a floating volume indicator: a rounded-rectangle background, one of nine wave icons chosen
 * by the current volume, and, only when AppConfig.isDomestic is set, a caption beneath the icon.
 * The constructor runs init, which builds both paints, converts sizes to pixels and loads the nine
 * bitmaps. onMeasure then sizes the view, and onDraw paints the background, icon and caption in
 * that order. setCurrentVolume is the only outside way to change the volume; it stores the value
 * and requests a redraw, so callers can feed it every sample.
 */
package com.privarex.industry.view.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.privarex.industry.IPCamApplication;
import com.privarex.industry.R;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.util2.ScreenUtils;

/**
 * 音量视图
 */
public class DHVolumeFloatView extends View {
    // 背景画笔
    private Paint backgroundPaint;
    // 文字画笔
    private Paint textPaint;
    // 图标，层级1
    private Bitmap level1Bitmap;
    // 图标，层级2
    private Bitmap level2Bitmap;
    // 图标，层级3
    private Bitmap level3Bitmap;
    // 图标，层级4
    private Bitmap level4Bitmap;
    // 图标，层级5
    private Bitmap level5Bitmap;
    // 图标，层级6
    private Bitmap level6Bitmap;
    // 图标，层级7
    private Bitmap level7Bitmap;
    // 图标，层级8
    private Bitmap level8Bitmap;
    // 图标，层级9
    private Bitmap level9Bitmap;
    // 悬浮视图默认宽、高
    private int defaultSize = 180;
    // 圆角半径
    private int cornerRadius = 18;
    // 描述文字大小
    private int textSize = 9;
    // 描述文字
    private String text = "";
    // 当前音量值
    private int volume = 10;
    // 上下偏移
    private int verticalOffset = 0;

    /**
     * Only the XML-inflation constructor exists. init must run here because onDraw and onMeasure
     * read the paints, bitmaps and sizes it sets.
     */
    public DHVolumeFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 绘制音量图标
     *
     * @param canvas 画布
     */
    private void drawVolumeIcon(Canvas canvas) {
        // The same source and destination rectangles serve every level, so every level bitmap is
        // drawn into the one on-screen box computed from the level-1 bitmap's size.
        Rect src = new Rect(0, 0, level1Bitmap.getWidth(), level1Bitmap.getHeight());
        // The icon is centred in the measured box and then raised by verticalOffset. For a
        // 270-pixel-wide view and a 90-pixel bitmap, left is (270 - 90) / 2 = 90 and right is (270
        // + 90) / 2 = 180.
        Rect desc = new Rect((getMeasuredWidth() - level1Bitmap.getWidth()) / 2, (getMeasuredHeight() - level1Bitmap.getHeight()) / 2 - verticalOffset,
                (getMeasuredWidth() + level1Bitmap.getWidth()) / 2, (getMeasuredHeight() + level1Bitmap.getHeight()) / 2 - verticalOffset);
        // Volume is bucketed in steps of ten: 35 falls in (30, 40] and draws level 4, while every
        // value above 80 up to 100 shares level 9. Zero, negative values and values above 100
        // reach the final else and show level 1.
        if (volume > 0 && volume <= 10) { // 根据音量选择声波渐大或者渐小的图标
            canvas.drawBitmap(level1Bitmap, src, desc, null);
        } else if (volume > 10 && volume <= 20) {
            canvas.drawBitmap(level2Bitmap, src, desc, null);
        } else if (volume > 20 && volume <= 30) {
            canvas.drawBitmap(level3Bitmap, src, desc, null);
        } else if (volume > 30 && volume <= 40) {
            canvas.drawBitmap(level4Bitmap, src, desc, null);
        } else if (volume > 40 && volume <= 50) {
            canvas.drawBitmap(level5Bitmap, src, desc, null);
        } else if (volume > 50 && volume <= 60) {
            canvas.drawBitmap(level6Bitmap, src, desc, null);
        } else if (volume > 60 && volume <= 70) {
            canvas.drawBitmap(level7Bitmap, src, desc, null);
        } else if (volume > 70 && volume <= 80) {
            canvas.drawBitmap(level8Bitmap, src, desc, null);
        } else if (volume > 80 && volume <= 100) {
            canvas.drawBitmap(level9Bitmap, src, desc, null);
        } else {
            canvas.drawBitmap(level1Bitmap, src, desc, null);
        }
    }

    /**
     * 初始化
     *
     * @param context 上下文
     */
    private void init(Context context) {
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(context.getResources().getColor(R.color.bright_foreground_light_disabled));
        // textSize becomes 12 scaled pixels, so the caption follows the user's font scale. The
        // field default of 9 is replaced before any draw.
        textSize = (int) (ScreenUtils.getScaledDensity(IPCamApplication.getAppContext()) * 12);
        text = context.getResources().getString(R.string.live_release_listener);
        // On domestic builds the icon is raised by 10 dp to leave room for the caption drawn below
        // it. Otherwise the icon stays centred and onDraw draws no caption.
        if (AppConfig.isDomestic) {
            verticalOffset = (int) (ScreenUtils.getDensity(IPCamApplication.getAppContext()) * 10);
        } else {
            verticalOffset = 0;
        }
        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(context.getResources().getColor(R.color.theme_txt_white));
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        // The default edge is 90 dp in pixels, for example 270 pixels at density 3. onMeasure uses
        // it for any dimension that is not specified EXACTLY.
        defaultSize = (int) (ScreenUtils.getDensity(IPCamApplication.getAppContext()) * 90);
        // Each level bitmap is taken only when the resource is a BitmapDrawable; otherwise the
        // field stays null. drawVolumeIcon and onDraw read level1Bitmap's size on every draw.
        Drawable level1drawable = context.getResources().getDrawable(R.drawable.say_1);
        if (level1drawable != null && level1drawable instanceof BitmapDrawable) {
            level1Bitmap = ((BitmapDrawable) level1drawable).getBitmap();
        }

        Drawable level2drawable = context.getResources().getDrawable(R.drawable.say_2);
        if (level2drawable != null && level2drawable instanceof BitmapDrawable) {
            level2Bitmap = ((BitmapDrawable) level2drawable).getBitmap();
        }

        Drawable level3drawable = context.getResources().getDrawable(R.drawable.say_3);
        if (level3drawable != null && level3drawable instanceof BitmapDrawable) {
            level3Bitmap = ((BitmapDrawable) level3drawable).getBitmap();
        }

        Drawable level4drawable = context.getResources().getDrawable(R.drawable.say_4);
        if (level4drawable != null && level4drawable instanceof BitmapDrawable) {
            level4Bitmap = ((BitmapDrawable) level4drawable).getBitmap();
        }

        Drawable level5drawable = context.getResources().getDrawable(R.drawable.say_5);
        if (level5drawable != null && level5drawable instanceof BitmapDrawable) {
            level5Bitmap = ((BitmapDrawable) level5drawable).getBitmap();
        }

        Drawable level6drawable = context.getResources().getDrawable(R.drawable.say_6);
        if (level6drawable != null && level6drawable instanceof BitmapDrawable) {
            level6Bitmap = ((BitmapDrawable) level6drawable).getBitmap();
        }

        Drawable level7drawable = context.getResources().getDrawable(R.drawable.say_7);
        if (level7drawable != null && level7drawable instanceof BitmapDrawable) {
            level7Bitmap = ((BitmapDrawable) level7drawable).getBitmap();
        }

        Drawable level8drawable = context.getResources().getDrawable(R.drawable.say_8);
        if (level8drawable != null && level8drawable instanceof BitmapDrawable) {
            level8Bitmap = ((BitmapDrawable) level8drawable).getBitmap();
        }

        Drawable level9drawable = context.getResources().getDrawable(R.drawable.say_9);
        if (level9drawable != null && level9drawable instanceof BitmapDrawable) {
            level9Bitmap = ((BitmapDrawable) level9drawable).getBitmap();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = this.getMeasuredHeight();
        int width = this.getMeasuredWidth();
        RectF rectF = new RectF();
        rectF.left = 0;
        rectF.right = width;
        rectF.top = 0;
        rectF.bottom = height;
        // The background fills the whole measured area with corners of cornerRadius pixels, which
        // keeps its field value of 18 because init does not change it.
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, backgroundPaint);
        drawVolumeIcon(canvas);
        if (AppConfig.isDomestic) {
            // The caption is centred horizontally. Its baseline sits one text height below (height
            // + iconHeight) / 2, which is the icon's bottom before the verticalOffset lift, so the
            // lift plus the text height separate the icon from the caption.
            canvas.drawText(text, (width - ScreenUtils.getTextWidth(textPaint, text)) / 2, (getMeasuredHeight() + level1Bitmap.getHeight()) / 2 + ScreenUtils.getTextHeight(textPaint, text), textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width;
        int height;
        // EXACTLY specs are used as given. AT_MOST and UNSPECIFIED both fall back to defaultSize,
        // even when it exceeds an AT_MOST limit.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            width = defaultSize;
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = defaultSize;
        }
        setMeasuredDimension(width, height);
    }

    /**
     * 设置当前音量大小
     *
     * @param current 当前音量
     */
    public void setCurrentVolume(int current) {
        // No clamping happens here; drawVolumeIcon shows level 1 for out-of-range values.
        this.volume = current;
        invalidate();
    }
}
