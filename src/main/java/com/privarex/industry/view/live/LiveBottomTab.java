/*
 * Compound tab that inflates a layout holding an icon and a title. It reads its initial title,
 * icon, title visibility and enabled state from XML attributes and binds them in refreshViews.
 * setEnabled and setSelected are overridden to pass the state to both children, so state-list
 * drawables and colours on the icon and text follow the tab.
 */
package com.privarex.industry.view.live;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privarex.industry.R;

public class LiveBottomTab extends RelativeLayout {

    private View rootView;
    private TextView titleView;
    private ImageView iconView;
    private Drawable icon;
    private String title;
    private boolean titleVisible;
    private boolean enabledState;

    public LiveBottomTab(Context context) {
        // With no attributes every field keeps its Java default, so a tab built in code starts
        // disabled with its title hidden.
        this(context, null);
    }

    public LiveBottomTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = layoutInflater.inflate(R.layout.ref_custom_item_live_bottom, this);
        if(attrs != null) {
            // Attributes are read by index into R.styleable.LiveBottomTab, so the indices must
            // match that array's order. Index 0 is inverted, so a true value there gives a
            // disabled tab.
            TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LiveBottomTab, 0, 0);
            try {
                title = array.getString(2);
                titleVisible = array.getBoolean(3, true);
                icon = array.getDrawable(1);
                enabledState = !array.getBoolean(0, false);
            } finally {
                array.recycle();
            }
        }

        refreshViews();
    }

    private void refreshViews(){
        titleView = rootView.findViewById(R.id.tv_item);
        iconView = rootView.findViewById(R.id.iv_item);
        if(TextUtils.isEmpty(title)){
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        // This call runs after the empty-title branch, so titleVisible alone decides the final
        // visibility.
        titleView.setVisibility(titleVisible?VISIBLE : GONE);
        if(icon != null){
            iconView.setImageDrawable(icon);
        }
        setEnabled(enabledState);
    }

    public View getImageView(){
        return iconView;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        titleView.setEnabled(enabled);
        iconView.setEnabled(enabled);
    }

    public void setImageDrawable(int resId){
        iconView.setImageDrawable(getResources().getDrawable(resId));
    }

    public void setImageLevel(int level){
        iconView.setImageLevel(level);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        iconView.setSelected(selected);
        titleView.setSelected(selected);
    }

    public void setText(int resId){
        titleView.setText(resId);
    }

    public void setTextVisibility(int visibility){
        titleView.setVisibility(visibility);
    }
}
