/*
 * Builds a PopupWindow from a layout resource and shows it at positions computed from an anchor
 * view or from given coordinates. The Builder only stores settings, while the constructor inflates
 * the layout and creates the window at once. The popup therefore exists as soon as build()
 * returns, and the show methods can be chained because each returns this. Builder setters left
 * unset keep the Java defaults of zero or false.
 */
package com.privarex.industry.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.RequiresApi;

import com.privarex.industry.util2.ScreenUtils;

/**
 * Wraps a PopupWindow configured through a Builder.
 */
public class PopupHelper {
    private View contentView;//弹框内容
    private Context context;
    private PopupWindow popupWindow;//弹框
    public PopupHelper(Builder builder){
        this.context = builder.context;
        // Inflating with a null parent drops the layout root's own layout parameters, so the popup
        // size comes only from the builder width and height.
        this.contentView = LayoutInflater.from(context).inflate(builder.layoutId,null);
        popupWindow = new PopupWindow(this.contentView,builder.width,builder.height,builder.focusable);
        popupWindow.setOutsideTouchable(builder.outsideTouchable);
        // A fully transparent background leaves only the inflated layout visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        //动画效果
        popupWindow.setAnimationStyle(builder.animStyle);
    }

    public void dismiss(){
        if (popupWindow != null){
            popupWindow.dismiss();
        }
    }

    public View findViewById(int id){
        if (popupWindow != null){
            return contentView.findViewById(id);
        }
        return null;
    }

    public PopupWindow getPopupWindow(){
        return popupWindow;
    }
    public void setOnFocusChangeListener(int id, View.OnFocusChangeListener onFocusChange){
        // The id must exist in the content layout; otherwise findViewById returns null and this
        // call throws.
        findViewById(id).setOnFocusChangeListener(onFocusChange);
    }
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public PopupHelper showAsDropDown(View parentView, int gravity, int x, int y) {
        if (popupWindow != null) {
            // Below API 24 the popup drops below the anchor with the given gravity. From 24 on it
            // is placed at the anchor's top-left screen corner plus the offset, and gravity is
            // ignored: an anchor at (100, 400) with x 0 and y 50 shows it at (100, 450).
            if (Build.VERSION.SDK_INT < 24) {
                popupWindow.showAsDropDown(parentView, x, y, gravity);
            } else {
                // on API 24+ place the popup at the anchor's screen position instead
                int[] location = new int[2];
                parentView.getLocationOnScreen(location);
                int x2 = location[0];
                int y2 = location[1];
                popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, x + x2, y + y2);
            }
        }
        return this;
    }
    public PopupHelper showAboveView(View parentView, int x, int y) {
        popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Placement uses a fixed 172 by 168 dp size rather than the measured content. The popup is
        // centred horizontally over the anchor and raised by its height plus 70 px above the
        // anchor's top: at density 2, an anchor at x 200 with width 100 gives a left edge of 200 +
        // 50 - 172 + x = 78 + x.
        int popupWidth=ScreenUtils.dpToPx(parentView.getContext(), 172);
        int popupHeight=ScreenUtils.dpToPx(parentView.getContext(), 168);
        int[] location = new int[2];
        parentView.getLocationOnScreen(location);
        int x2 = location[0];
        int y2 = location[1];
        popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, location[0]+parentView.getWidth()/2 - popupWidth/2 + x, location[1]-popupHeight-70 + y);
        return this;
    }
    public PopupHelper showAtLocation(View sourceView, int gravity, int x, int y) {
        if (popupWindow != null) {
            popupWindow.showAtLocation(sourceView, gravity, x, y);
        }
        return this;
    }

    /**
     * The host activity's decor view serves as the parent argument; the inflated view is used only
     * when the context is not an activity. The popup still shows contentView.
     */
    public PopupHelper showAtLocationById(int layoutId,int gravity, int x, int y) {
        if (popupWindow != null) {
            View contentView = context instanceof Activity
                    ? ((Activity) context).getWindow().getDecorView()
                    : LayoutInflater.from(context).inflate(layoutId,null);
            popupWindow.showAtLocation(contentView, gravity, x, y);
        }
        return this;
    }

    /**
     * Plain setter chain; build() performs no checks, and the PopupHelper constructor needs at
     * least the context and the layout id to be set.
     */
    public static class Builder{
        private Context context;
        private int layoutId;//弹框内容布局
        private int width;
        private int height;
        private boolean focusable;//是否可获取焦点
        private int animStyle;//动画
        private boolean outsideTouchable;//是否可触摸外部取消
        public PopupHelper build(){
            return new PopupHelper(this);
        }
        public Builder setAnimationStyle(int animstyle){
            this.animStyle = animstyle;
            return this;
        }

        public Builder setContentView(int contentviewid) {
            this.layoutId = contentviewid;
            return this;
        }

        public Builder setContext(Context ctx) {
            this.context = ctx;
            return this;
        }
        public Builder setFocusable(boolean fouse) {
            this.focusable = fouse;
            return this;
        }
        public Builder setOutsideTouchable(boolean outsidecancel) {
            this.outsideTouchable = outsidecancel;
            return this;
        }
        public Builder setHeight(int h) {
            this.height = h;
            return this;
        }

        public Builder setWidth(int w) {
            this.width = w;
            return this;
        }
    }
}
