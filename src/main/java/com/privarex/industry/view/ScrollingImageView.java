/*
 * Shows a bitmap scaled to 60% of the view's height, starting 20% down, and lets the user pan it
 * horizontally by dragging, by a single step, or by frame-driven auto-scrolling. The layout
 * listeners in waitForLayout and setBitmap(String) set targetHeight and topOffset once the view
 * has a nonzero height; setBitmapRes and setBitmap(Bitmap) then decode and scale the image to that
 * height. onDraw lazily derives the scroll bounds from the canvas clip on the first draw after a
 * new bitmap, and every scroll path clamps scrollOffset to the range minOffset through 0. Taps are
 * mapped back to coordinates in the unscaled image and passed to the click listener.
 */
package com.privarex.industry.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;

/**
 * 滚动设置
 */

public class ScrollingImageView extends View {
    public enum ScrollDirection {
        Left, Right
    }
    public interface OnImageClickListener {
        void onImageClick(int x, int y);
    }

    private Bitmap bitmap;
    /**
     * Pixels moved per animation frame during auto-scroll and per startScroll call.
     */
    private final int scrollSpeed = 10;
    private int targetHeight;
    /**
     * Unscaled image height divided by targetHeight, used to map taps back to original image
     * coordinates.
     */
    private float scaleRatio;
    private int touchSlop;
    private int lastTouchX;
    private int downX;

    private boolean scrolling;
    private int topOffset;
    private Rect clipRect = new Rect();
    /**
     * Always 0 or negative between draws, because every update clamps it to the range minOffset
     * through 0.
     */
    private int scrollOffset = 0;   // 图片左侧相对于视图左边界的偏移
    private int minOffset; // 最小的scrollOffset取值
    /**
     * Either 1 or -1; 1 moves the image right toward offset 0, and -1 moves it left toward
     * minOffset.
     */
    private int scrollDirection = 1;    // scrollOffset的变化方向
    private OnImageClickListener clickListener;

    public ScrollingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }
    /**
     * 计算采样大小
     *
     * @param inSampleSize
     *            采样率大小
     * @return 不大于8时为2的幂，否则为8的倍数
     */
    private int computeSampleSize(int inSampleSize) {
        int initialSize = 1;
        if(inSampleSize <= 8) {
            while(initialSize < inSampleSize) {
                initialSize <<= 1;
            }
        } else {
            initialSize = (inSampleSize + 7) / 8 * 8;
        }
        return initialSize;
    }

    /**
     * Accepts a file path or a resource id; any other type yields null. With inJustDecodeBounds
     * set, only the out fields of options are filled and the returned bitmap is not used.
     */
    private Bitmap decodeBitmap(Object imgRes, BitmapFactory.Options options) {
        Bitmap bitmap;
        if (imgRes instanceof String) {
            bitmap = BitmapFactory.decodeFile((String)imgRes, options);
        }
        else if (imgRes instanceof Integer) {
            bitmap = BitmapFactory.decodeResource(getResources(), (Integer) imgRes, options);
        }
        else {
            return null;
        }

        return bitmap;
    }

    /**
     * Runs while minOffset is 0, which each new bitmap resets, so the bounds follow the current
     * clip width. For example, with a clip width of 1080 and a bitmap width of 1800, minOffset is
     * -720 and the image starts centered at -360.
     */
    private void initOffsets() {
        if (minOffset == 0 && initialized == 0) {
            initialized = 0;
            minOffset = clipRect.width() - bitmap.getWidth();
            scrollOffset = -(bitmap.getWidth() - clipRect.width())/2;   // 在布局的时候，将图片的中心点放在中心
        }
    }

    /**
     * Returns false once a bound is reached, which onDraw uses to end auto-scrolling.
     */
    private boolean advanceScroll() {
        scrollOffset += scrollSpeed * scrollDirection;
        if (scrollOffset >= 0) { // 对左侧的越界进行处理
            scrollOffset = 0;
            return false;
        }
        else if (scrollOffset <= minOffset) {
            scrollOffset = minOffset;
            return false;
        }
        return true;
    }

    /**
     * Both branches post the redraw, so this can be called off the UI thread. On API 16 and later,
     * the redraw waits for the next animation frame.
     */
    private void invalidateView() {
        if (Build.VERSION.SDK_INT >= 16) {
            postInvalidateOnAnimation();
        }
        else {
            postInvalidate();
        }
    }

    /**
     * The first decode reads only the dimensions, so a sample size can be chosen before the full
     * decode. targetHeight must be nonzero, because the integer division below throws when it is
     * zero. For example, with a 2000 px tall image and a targetHeight of 600, the ratio 3 becomes
     * a sample size of 4, and the roughly 500 px tall result is then scaled by 1.2.
     */
    private void setBitmapRes(Object imgRes) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        decodeBitmap(imgRes, opts);
        scaleRatio = opts.outHeight/(float)targetHeight;
        Log.i("ClickFilterHook", "bitmap:"+opts.outWidth +"x" + opts.outHeight + "," + targetHeight);
        opts.inJustDecodeBounds = false;
        // 计算采样比例
        opts.inSampleSize = computeSampleSize(opts.outHeight/targetHeight);
        Log.i("ClickFilterHook", "inSampleSize:"+opts.inSampleSize);
        Bitmap bitmap0 = decodeBitmap(imgRes, opts);
        if (bitmap0 == null) {
            return;
        }
        Log.i("ClickFilterHook", "bitmap0:"+bitmap0.getWidth() +"x" + bitmap0.getHeight());

        float scaleRatio = (float) targetHeight / bitmap0.getHeight();
        // 缩放bitmap
        Matrix matrix = new Matrix();
        matrix.postScale(scaleRatio, scaleRatio);
        bitmap = Bitmap.createBitmap(bitmap0, 0, 0, bitmap0.getWidth(), bitmap0.getHeight(), matrix, true);
        // Zeroing minOffset makes initOffsets recompute the bounds and re-center the image on the
        // next draw.
        minOffset = 0;
        bitmap0.recycle();
        Log.i("ClickFilterHook", "bitmap1:"+bitmap.getWidth() +"x" + bitmap.getHeight());
        invalidateView();
    }

    /**
     * Does nothing once targetHeight is known. Otherwise it waits for the first layout that gives
     * the view a nonzero height, then removes the listener so the sizes are set only once.
     */
    public void waitForLayout() {
        if (targetHeight != 0) {
            return;
        }
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        if (getHeight() == 0) {
                            return;
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        // 布局完成后根据测量高度计算图片高度和顶部偏移
                        targetHeight = (int) (getMeasuredHeight() * 0.6);
                        topOffset = (int) (getMeasuredHeight() * 0.2);
                        invalidateView();
                    }
                });
    }

    /**
     * Moves the image by one step of scrollSpeed; Left maps to +1, which raises scrollOffset
     * toward 0.
     */
    public void startScroll(ScrollDirection direction) {
        scrollDirection = ScrollDirection.Left == direction ? 1:-1;
        advanceScroll();
        invalidateView();
    }

    /**
     * The scrolling flag keeps repeated calls from changing direction while a scroll is already
     * running.
     */
    public void startAutoScroll(ScrollDirection direction) {
        if (!scrolling) {
            scrolling = true;
            scrollDirection = ScrollDirection.Left == direction ? 1 : -1;
            invalidateView();
        }
    }

    public void stopAutoScroll() {
        if (scrolling) {
            scrolling = false;
            invalidateView();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until a bitmap has been decoded and scaled.
        if (canvas == null || bitmap == null) {
            return;
        }
        else {
            // 根据clipBounds对图片进行绘制
            canvas.getClipBounds(clipRect);
            Log.i("ScrollingImageView", "clipBounds:"+clipRect +"\uff0c"+bitmap.getWidth());
            // clipRect must be filled before initOffsets runs, since the bounds depend on its
            // width.
            initOffsets();
            canvas.drawBitmap(bitmap, scrollOffset, topOffset, null);
            if (scrolling) {
                // Each frame advances one step and asks for another, until advanceScroll hits a
                // bound.
                scrolling = advanceScroll();
                invalidateView();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // downX keeps the press position for click detection, while lastTouchX tracks the
                // last position used for panning.
                lastTouchX = (int)event.getX();
                downX = lastTouchX;
                break;
            case MotionEvent.ACTION_MOVE: {
                int x = (int) event.getX();
                // The drag delta is applied directly, so the image follows the finger one to one.
                int dx = x - lastTouchX;
                scrollOffset += dx;
                if (scrollOffset >= 0) { // 对左侧的越界进行处理
                    scrollOffset = 0;
                    return true;
                } else if (scrollOffset <= minOffset) {
                    scrollOffset = minOffset;
                    return true;
                }
                lastTouchX = x;
                invalidateView();
            }
                break;
            case MotionEvent.ACTION_UP: {
                // 判断是click事件，则执行click回调
                if (Math.abs(event.getX() - downX) < touchSlop) {
                    // Converts view coordinates to bitmap coordinates: with scrollOffset at -360
                    // and topOffset at 200, a tap at (200, 300) becomes (560, 100).
                    Point point = new Point((int)event.getX() - scrollOffset, (int)(event.getY()) - topOffset);
                    // Scaled by original height divided by target height. For example, with a
                    // ratio of 5, a tap at (100, 50) from the image's top-left corner reports (500, 250).
                    Point origin = new Point((int)(point.x*scaleRatio), (int)(point.y*scaleRatio));
                    if (clickListener != null) {
                        clickListener.onImageClick(origin.x, origin.y);
                    }
                    Log.i("ScrollingImageView", String.format("onclick: point=[%s,%s], origin=[%s,%s]", point.x, point.y, origin.x, origin.y));
                }
            }
            default:
                break;
        }

        return true;
    }

    /**
     * Only read by initOffsets and never set to anything but 0.
     */
    private  int initialized;
    /**
     * Defers decoding until layout has produced targetHeight, because setBitmapRes divides by it.
     */
    public void setBitmap(final String bitmapSource) {
        if (targetHeight == 0) {
            getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            if (getHeight() == 0) {
                                return;
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                            // 布局完成后根据测量高度计算图片高度和顶部偏移
                            targetHeight = (int) (getMeasuredHeight() * 0.6);
                            topOffset = (int) (getMeasuredHeight() * 0.2);
                            setBitmapRes(bitmapSource);
                        }
                    });
        }
        else {
            setBitmapRes(bitmapSource);
        }
    }

    public void setOnImageClick(OnImageClickListener listener) {
        clickListener = listener;
    }

    /**
     * Recycles inRes after scaling, so the caller must not use it afterwards. Relies on
     * targetHeight from a completed layout.
     */
    public void setBitmap(Bitmap inRes) {
        if (inRes == null) {
            return;
        }

        scaleRatio = inRes.getHeight()/(float)targetHeight;
        float scaleRatio = (float) targetHeight / inRes.getHeight();
        // 缩放bitmap
        Matrix matrix = new Matrix();
        matrix.postScale(scaleRatio, scaleRatio);
        bitmap = Bitmap.createBitmap(inRes, 0, 0, inRes.getWidth(), inRes.getHeight(), matrix, true);
        minOffset = 0;
        inRes.recycle();

        invalidateView();
    }

    /**
     * 设置图片
     * @param inRes 图片资源ID
     */
    public void setBitmap(int inRes) {
        setBitmapRes(inRes);
    }
}
