/*
 * Builds a fixed-width popup of six buttons and sends their clicks to one callback. The button ids
 * name zoom, focus and aperture, each with add and less. show picks an arrow-up or arrow-down
 * layout and builds the popup through PopupHelper.Builder. It then binds one shared click
 * listener, which reports each button by the integer parsed from its view tag.
 */
package com.privarex.industry.view.live;

import android.content.Context;
import android.view.View;

import com.privarex.industry.R;
import com.privarex.industry.base.PopupHelper;
import com.privarex.industry.util2.ScreenUtils;

/**
 * 云台操作的弹窗
 */
public class PtzZoomPopup {

    /**
     * Holds the popup from the latest show call; each call replaces it.
     */
    PopupHelper popup;

    public interface ZoomClickListener{
        void onZoomClick(Integer tab);
    }

    /**
     * 显示自定义弹窗
     * @param mContext 上下文
     * @param mListener 点击监听
     * @param isVetical 是否是竖屏2种布局
     * @return 弹窗
     */
    public PopupHelper show(Context mContext, ZoomClickListener mListener, boolean isVetical) {

        // isVetical true selects the arrow-up layout, false the arrow-down one; both must contain
        // the six button ids bound below.
        int layoutId = isVetical?R.layout.layout_zoom_custom_arrowup:R.layout.layout_zoom_custom_arrowdown;

        // Width is 172 dp converted to pixels; height -2 is the value of
        // ViewGroup.LayoutParams.WRAP_CONTENT.
        popup = new PopupHelper.Builder().setContentView(layoutId)
                .setWidth(ScreenUtils.dpToPx(mContext, 172.0F))
                .setHeight(-2)
                .setContext(mContext)
                .setOutsideTouchable(false)
                .build();

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each button needs a numeric tag: a missing tag throws NullPointerException and a
                // non-numeric one throws NumberFormatException.
                Integer tag = Integer.valueOf(v.getTag().toString());

                if(null != tag && null != mListener){
                    mListener.onZoomClick(tag);
                }

            }
        };

        // All six buttons share one listener, so the tag is the only thing that tells them apart.
        popup.findViewById(R.id.iv_yunTab_zoom_add).setOnClickListener(listener);
        popup.findViewById(R.id.iv_yunTab_zoom_less).setOnClickListener(listener);
        popup.findViewById(R.id.iv_yunTab_focus_add).setOnClickListener(listener);
        popup.findViewById(R.id.iv_yuntab_focus_less).setOnClickListener(listener);
        popup.findViewById(R.id.iv_yuntab_aperture_add).setOnClickListener(listener);
        popup.findViewById(R.id.iv_yuntab_aperture_less).setOnClickListener(listener);

        return popup;
    }
}
