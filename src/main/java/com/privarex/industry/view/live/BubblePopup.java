/*
 * Shows a content view in a PopupWindow next to an anchor view, with a small downward-pointing
 * triangle drawn below the content. The constructor records the anchor's window position and the
 * screen size, and builds the triangle with a size and color chosen by fisheye mode. show() stacks
 * the content and the triangle in a vertical layout, measures them, creates the window on the
 * first call and reuses it on later calls. With TOP placement the popup sits above the anchor, and
 * the triangle is shifted sideways to stay under the anchor's centre near screen edges; LEFT and
 * RIGHT place the popup beside the anchor, centred vertically.
 */
package com.privarex.industry.view.live;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.privarex.industry.R;

/**
 * 气泡弹窗（鱼眼模式时显示指示箭头）
 */

public class BubblePopup {

    /**
     * Where the popup is placed relative to the anchor; only TOP also moves the arrow to follow
     * the anchor's centre.
     */
    public enum ArrowPosition {
        TOP, LEFT, RIGHT
    }

    /**
     * Distance in pixels that the arrow is kept inside the popup's left or right edge when it is
     * shifted in TOP placement.
     */
    private int edgeMargin;
    /**
     * Popup sizes in pixels, where zero means not yet measured, so each is computed on the first
     * show() and reused afterwards. popupHeight includes the arrow's height.
     */
    private int popupHeight;
    private int popupWidth;
    private int screenWidth;
    private int screenHeight;
    private int indicatorHeight;
    private int indicatorWidth;

    private View contentView;
    private Context context;
    private PopupWindow popupWindow;
    private View anchorView;
    private View indicatorView;
    private ArrowPosition position;

    /**
     * Anchor's top-left corner in window coordinates, read once in the constructor, so the anchor
     * must already be laid out by then and later moves are not picked up.
     */
    private float anchorX;
    private float anchorY;

    public BubblePopup(Context context, View anchorView, View contentView, boolean isFishEyeMode) {
        this(context, anchorView, contentView, isFishEyeMode, ArrowPosition.TOP);
    }

    public BubblePopup(Context context, View anchorView, View contentView, boolean isFishEyeMode, ArrowPosition position) {
        super();
        this.context = context;
        this.contentView = contentView;
        this.anchorView = anchorView;
        // In fisheye mode the triangle is 16dp wide and 8dp tall; otherwise its height is 0dp, so
        // it draws nothing and adds no height to the popup.
        if (isFishEyeMode) {
            indicatorView = createTriangle(dpToPx(16), dpToPx(8), context.getResources().getColor(R.color.clr_indicator_fisheye_mode));
        } else {
            indicatorView = createTriangle(dpToPx(16), dpToPx(0), context.getResources().getColor(R.color.clr_indicator_light_mode));
        }

        if (screenWidth == 0) {
            screenWidth = getScreenWidth();
        }

        if (screenHeight == 0) {
            screenHeight = getScreenHeight();
        }

        int[] location = new int[2];
        this.anchorView.getLocationInWindow(location);
        anchorX = location[0];
        anchorY = location[1];

        this.position = position;
    }

    /**
     * The drawable fills a triangle with its flat side along the top and its point at the bottom
     * middle, pointing down toward an anchor below the popup. Its intrinsic size makes the
     * ImageView measure to exactly width by height.
     */
    private View createTriangle(final float width, final float height, final int color) {
        ImageView triangle = new ImageView(context);
        Drawable drawable = new Drawable() {
            @Override
            public void setAlpha(int alpha) {
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
            }

            @Override
            public int getOpacity() {
                return PixelFormat.UNKNOWN;
            }

            @Override
            public void draw(@NonNull Canvas canvas) {
                Path path = new Path();
                Paint paint = new Paint();
                paint.setColor(color);
                paint.setStyle(Paint.Style.FILL);
                path.moveTo(0, 0);
                path.lineTo(width, 0);
                path.lineTo(width / 2f, height);
                path.close();
                canvas.drawPath(path, paint);
            }

            @Override
            public int getIntrinsicHeight() {
                return (int) height;
            }

            @Override
            public int getIntrinsicWidth() {
                return (int) width;
            }
        };
        triangle.setImageDrawable(drawable);
        return triangle;
    }

    private int dpToPx(float dpValue) {
        // Scales by densityDpi/160 and rounds by adding 0.5 before truncating: at 480 dpi the
        // scale is 3.0, so 16dp gives 48.5 and becomes 48 px.
        float scale = context.getResources().getDisplayMetrics().densityDpi / 160.0f;
        return (int) (dpValue * scale + 0.5f);
    }

    private int getScreenHeight() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        return displayMetrics.heightPixels;
    }

    private int getScreenWidth() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        return displayMetrics.widthPixels;
    }

    /**
     * Both specs are UNSPECIFIED, so the view reports its natural size with no parent limit.
     */
    private int measureHeight(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    private int measureWidth(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredWidth();
    }

    public void dismiss() {
        // A window must not be dismissed on an activity that is already destroyed, since its window
        // token may already be gone.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void show() {
        // Nothing is shown once the activity is finishing.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        int anchorWidth = anchorView.getWidth();
        if (popupWindow == null) {
            LinearLayout mRootView = new LinearLayout(context);
            mRootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mRootView.setOrientation(LinearLayout.VERTICAL);

            LinearLayout pView = new LinearLayout(context);
            pView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            pView.setOrientation(LinearLayout.HORIZONTAL);

            mRootView.addView(pView);

            // The arrow sits below the content row in the vertical root and is centred there, so
            // any translation set later moves it away from that centred spot.
            if (indicatorView != null) {
                LinearLayout.LayoutParams params;
                if (indicatorView.getLayoutParams() == null) {
                    params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    params = (LinearLayout.LayoutParams) indicatorView.getLayoutParams();
                }
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                indicatorView.setLayoutParams(params);
                mRootView.addView(indicatorView);
            }

            // contentView is attached to this row, so it must not already have a parent when
            // show() first runs.
            pView.addView(contentView);

            if (popupWidth == 0) {
                popupWidth = measureWidth(pView);
            }
            if (indicatorView != null && indicatorWidth == 0) {
                // WRAP_CONTENT and MATCH_PARENT are negative constants, so an explicit pixel size
                // is used only when the layout params give one; otherwise the view is measured.
                if (indicatorView.getLayoutParams().width > 0) {
                    indicatorWidth = indicatorView.getLayoutParams().width;
                } else {
                    indicatorWidth = measureWidth(indicatorView);
                }
            }
            if (indicatorView != null && indicatorHeight == 0) {
                if (indicatorView.getLayoutParams().height > 0) {
                    indicatorHeight = indicatorView.getLayoutParams().height;
                } else {
                    indicatorHeight = measureHeight(indicatorView);
                }
            }
            if (popupHeight == 0) {
                // Content height plus arrow height: with 8dp at 480 dpi, a 100 px content row
                // gives a 124 px popup.
                popupHeight = measureHeight(pView) + indicatorHeight;
            }

            // The last argument makes the window focusable.
            popupWindow = new PopupWindow(mRootView
                    , popupWidth
                    , popupHeight
                    , true);

            popupWindow.setTouchable(true);
            // A non-null background lets the popup close on touches outside it and on the back
            // key.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }

        if (position == ArrowPosition.TOP) {
            if (indicatorView != null) {
                // leftMargin and rightMargin are the distances from the anchor's horizontal centre
                // to the screen's left and right edges.
                float leftMargin = anchorX + anchorWidth / 2f;
                float rightMargin = screenWidth - (anchorX + anchorWidth / 2);
                // Here the popup would cross the left screen edge. The arrow is moved left from
                // the popup's centre by popupWidth/2 - leftMargin, which puts it under the
                // anchor's centre if the popup rests against the edge. For example, anchorX 20,
                // anchorWidth 100 and popupWidth 400 give leftMargin 70 and a translation of 70 -
                // 200 = -130. If leftMargin is less than half the arrow plus edgeMargin, the shift
                // is capped so the arrow stays edgeMargin inside the popup.
                if (leftMargin < popupWidth / 2f) {
                    if (leftMargin < indicatorWidth / 2f + edgeMargin) {
                        indicatorView.setTranslationX(indicatorWidth / 2f + edgeMargin - popupWidth / 2f);
                    } else {
                        indicatorView.setTranslationX(leftMargin - popupWidth / 2f);
                    }
                } else if (rightMargin < popupWidth / 2f) {
                    if (rightMargin < indicatorWidth / 2f + edgeMargin) {
                        indicatorView.setTranslationX(popupWidth / 2f - indicatorWidth / 2f - edgeMargin);
                    } else {
                        indicatorView.setTranslationX(popupWidth / 2f - rightMargin);
                    }
                } else {
                    // Resetting to zero matters because the window and arrow are reused, so a
                    // shift from an earlier show() would otherwise remain.
                    indicatorView.setTranslationX(0);
                }
            }
            // Centres the popup horizontally on the anchor and puts its bottom edge, where the
            // arrow's tip is, at the anchor's top edge.
            int x = (int) anchorX + anchorWidth / 2 - popupWidth / 2;
            popupWindow.showAtLocation(anchorView, Gravity.START | Gravity.TOP
                    , x, (int) anchorY - popupHeight);
        } else {
            int anchorHeight = anchorView.getHeight();
            float x = anchorX;
            // Centres the popup vertically on the anchor's middle.
            int y = (int) anchorY + anchorHeight / 2 - popupHeight / 2;
            // LEFT puts the popup's right edge on the anchor's left edge; RIGHT puts its left edge
            // on the anchor's right edge.
            x = position == ArrowPosition.LEFT ? x-popupWidth : x+anchorWidth;
            popupWindow.showAtLocation(anchorView, Gravity.START | Gravity.TOP
                    , (int) x, y);
        }
    }
}
