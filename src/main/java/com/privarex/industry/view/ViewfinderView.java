/*
 * Overlay for a camera scanner that animates a nine-patch scan bar sliding down the view and
 * wrapping back to the top. While no result bitmap is set, onDraw advances scanLineY by a
 * density-scaled step and schedules the next frame after FRAME_DELAY_MS. setResultBitmap stops the
 * loop, because onDraw then draws nothing and posts no new frame. clearResultBitmap's invalidate
 * restarts it. Possible result points are gathered into a set.
 */
package com.privarex.industry.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.privarex.industry.R;
import com.google.zxing.ResultPoint;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview. It draws the scanning
 * animation.
 */
public final class ViewfinderView extends View {
	private static final String LOG_TAG = "log";
	/**
	 * Delay between animation frames in milliseconds.
	 */
	private static final long FRAME_DELAY_MS = 10L;

	private final int maskColor;
	private final int resultColor;

	private static final int ALPHA_OPAQUE = 0xFF;

	private final int laserColor;
	private static final int SCANNER_DELAY = 10;
	private static final int UNUSED_STEP = 2;
	private static final int POINT_CAPACITY = 5;
	private static int scanLineStep;
	private final Paint paint;
	private int scanLineY;
	private Bitmap resultBitmap;
	private Collection<ResultPoint> possibleResultPoints;
	private Collection<ResultPoint> lastResultPoints;

	// This constructor is used when the class is built from an XML resource.
	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// density and scanLineStep are static, so each new instance overwrites them for all
		// instances.
		ViewfinderView.density = density;
		// For example density 2.0 gives a 6 px step per frame.
		scanLineStep = (int) (3.0F * density);
		cornerLength = (int) (density * 20.0F);
		paint = new Paint();
		Resources resources = getResources();
		maskColor = resources.getColor(R.color.theme_divide);
		resultColor = resources.getColor(R.color.theme_divide);
		possibleResultPoints = new HashSet<ResultPoint>(POINT_CAPACITY);
		laserColor = resources.getColor(R.color.theme_divide);
		frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qrscan_frame);
		scanBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.smart_config_scaning_image);
		// Built as a NinePatch so the scan image stretches to the full width of the bar rect.
		scanPatch = new NinePatch(scanBitmap, scanBitmap.getNinePatchChunk(), null);
	}

	public void addPossibleResultPoint(ResultPoint point) {
		possibleResultPoints.add(point);
	}

	private NinePatch scanPatch;
	private Bitmap frameBitmap;
	private Bitmap scanBitmap;
	private int cornerLength;
	private static final int CORNER_LENGTH = 12;
	private static final int CORNER_THICKNESS = 30;
	private static final int MASK_COLOR = 0xFF828282;
	private static final int RESULT_COLOR = 0xFF40C0C4;
	private static final int SCANNER_HEIGHT = 80;
	private static float density;

	public void setResultBitmap(Bitmap barcode) {
		resultBitmap = barcode;
		invalidate();
	}

	public void clearResultBitmap() {
		resultBitmap = null;
		invalidate();
	}

	private int frameBottom;

	boolean initialized;

	@Override
	public void onDraw(Canvas canvas) {
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		// The first draw starts the bar at the top and records the canvas height.
		if (!initialized) {
			initialized = true;
			scanLineY = 0;
			frameBottom = height;
		}
		paint.setColor(resultBitmap != null ? resultColor : maskColor);
		if (resultBitmap != null) {
			paint.setAlpha(ALPHA_OPAQUE);
		} else {
			// Move the scanning image down to show decoding is active
			paint.setAlpha(ALPHA_OPAQUE);
			scanLineY += scanLineStep;
			// Wraps once the bar's top reaches the bottom; for example with height 600 and a 6 px
			// step it resets after 100 frames.
			if (scanLineY >= height)
				scanLineY = 0;
			int cHeight = SCANNER_HEIGHT;
			// The bar spans the view's width and is SCANNER_HEIGHT pixels tall, without density
			// scaling.
			Rect scanRect = new Rect(0, scanLineY, width, scanLineY + cHeight);
			scanPatch.draw(canvas, scanRect);
			// Each frame schedules the next one over the whole view, which keeps the animation
			// running until a result bitmap is set.
			postInvalidateDelayed(FRAME_DELAY_MS, 0, 0, width, height);
		}
	}
}
