/*
 * Inflates six buttons (zoom, focus and aperture, each with an add and a less control) into this
 * RelativeLayout and sends every tap through one shared listener. That listener reads the tapped
 * button's tag as an integer and forwards it to the optional OnItemSelectListener. Callers
 * therefore tell the buttons apart by tag value, not by view.
 */
package com.privarex.industry.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.privarex.industry.R;

public class ZoomLayout extends RelativeLayout {
    OnItemSelectListener itemSelectListener;

    public interface OnItemSelectListener {
        void onItemSelect(Integer position);
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.itemSelectListener = listener;
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initView attaches it.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each button's tag must be a decimal integer string. A missing or non-numeric tag
            // throws here.
            Integer viewId = Integer.valueOf(v.getTag().toString());
            // Taps that arrive before a listener is set, or after it is set to null, are ignored.
            OnItemSelectListener listener = itemSelectListener;
            if (listener != null) {
                listener.onItemSelect(viewId);
            }
        }
    };

    public ZoomLayout(Context context) {
        super(context);
        initView(context);
    }

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Passing this as the root attaches the layout directly, so the returned view is this
        // layout itself.
        View view = mInflater.inflate(R.layout.layout_zoom_custom_arrowdown, this);

        view.findViewById(R.id.iv_yunTab_zoom_add).setOnClickListener(clickListener);
        view.findViewById(R.id.iv_yunTab_zoom_less).setOnClickListener(clickListener);
        view.findViewById(R.id.iv_yunTab_focus_add).setOnClickListener(clickListener);
        view.findViewById(R.id.iv_yuntab_focus_less).setOnClickListener(clickListener);
        view.findViewById(R.id.iv_yuntab_aperture_add).setOnClickListener(clickListener);
        view.findViewById(R.id.iv_yuntab_aperture_less).setOnClickListener(clickListener);
    }
}
