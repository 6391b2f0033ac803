/*
 * Image view that always measures to a fixed frame. By default the frame is the screen width minus
 * a horizontal margin and border stroke on each side, with a 16:9 height, unless setSize replaces
 * both values. Parent measure specs are ignored.
 */
package com.privarex.industry.view.live;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatImageView;

import com.privarex.industry.R;
import com.privarex.industry.util2.ScreenUtils;

public class DeviceListImageView extends androidx.appcompat.widget.AppCompatImageView {
    private int frameWidth;
    private int frameHeight;

    public DeviceListImageView(Context context) {
        super(context);
        computeSize(context);
    }

    public DeviceListImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        computeSize(context);
    }

    public DeviceListImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        computeSize(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DeviceListImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        computeSize(context);
    }

    private void computeSize(Context context){
        int margin = context.getResources().getDimensionPixelSize(R.dimen.camera_item_large_margin_horizontal);
        int borderWidth = context.getResources().getDimensionPixelSize(R.dimen.camera_item_large_frame_stroke_width);
        // Example: a 1080-pixel screen with a 30-pixel margin and a 3-pixel border gives a width
        // of 1080 - 66 = 1014 and a height of 1014 * 9 / 16 = 570 after integer division. When the
        // width is not positive, frameHeight stays 0.
        frameWidth = ScreenUtils.getScreenWidth(context) - (margin + borderWidth) * 2;
        if(frameWidth > 0){
            frameHeight = frameWidth * 9/16;
        }
    }

    /**
     * The new size is used only the next time the view is measured.
     */
    public void setSize(int width, int height){
        frameWidth = width;
        frameHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(frameWidth, frameHeight);
    }
}
