/*
 * Masks an image view's content to a rounded rectangle or circle. initAttributes reads the shape
 * type and corner radius from XML and prepares a DST_IN paint. onLayout creates a RoundRectShape
 * and resizes it to the view. onDraw paints the image, then draws the shape in an offscreen layer
 * whose DST_IN compositing keeps only the image pixels under the shape.
 */
package com.privarex.industry.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.privarex.industry.R;

import java.util.Arrays;

/**
 * Customized image view which shows images with custom shapes.
 */
public class ShapedImageView extends AppCompatImageView {
    /**
     * These values match the type attribute; the default 0 draws the image without a mask.
     */
    private static final int SHAPE_ROUNDED = 1;
    private static final int SHAPE_CIRCLE = 2;

    private Shape shape;
    private Paint paint;
    /**
     * Only the alpha of this paint matters: its opaque default colour makes the shape fully keep
     * the pixels beneath it.
     */
    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int shapeType = 0;
    private float cornerRadius = 0;

    public ShapedImageView(Context context) {
        super(context);
        initAttributes(null);
    }

    public ShapedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public ShapedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initAttributes(AttributeSet attrs) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        // Read config from xml file if needed.
        if (attrs != null) {
            TypedArray a = this.getContext().obtainStyledAttributes(
                    attrs, R.styleable.ShapedImageView);
            this.shapeType = a.getInt(R.styleable.ShapedImageView_type, 0);
            this.cornerRadius = a.getDimension(R.styleable.ShapedImageView_radius, 0.0F);
            a.recycle();
        }

        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setFilterBitmap(true);
        this.paint.setColor(0xFF000000);
        // DST_IN keeps the destination (the image) only where the layer drawn with this paint is
        // opaque.
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The save count lets restoreToCount undo both the save and the optional saveLayer;
        // restoring the layer is what composites the mask onto the image.
        final int count = canvas.getSaveCount();
        canvas.save();
        super.onDraw(canvas);
        if ((this.shapeType == SHAPE_ROUNDED || this.shapeType == SHAPE_CIRCLE)
                && this.shape != null) {
            canvas.saveLayer(null, this.paint);
            this.shape.draw(canvas, this.shapePaint);
        }
        canvas.restoreToCount(count);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            if (this.shapeType == SHAPE_CIRCLE) {
                // A circle uses half the shorter side; for example 120x80 gives radius 40.
                this.cornerRadius = Math.min(this.getWidth(), this.getHeight()) / 2.0F;
            }
            // The radii are fixed when the shape is first created on a changed layout; later
            // layouts only resize it.
            if (this.shape == null) {
                // RoundRectShape takes an x and a y radius for each of the four corners, hence
                // eight equal values.
                float[] radius = new float[8];
                Arrays.fill(radius, cornerRadius);
                this.shape = new RoundRectShape(radius, null, null);
            }
            this.shape.resize(this.getWidth(), this.getHeight());
        }
    }
}
