/*
 * A row with a title and an icon that acts as a switch. The constructor inflates
 * layout_switch_setting into this layout, applies the title and isLast attributes, and routes icon
 * clicks to onIconClick. The click only reports the opposite of the icon's selected state to
 * OnSwitchListener. The owner must call setSelected, which forwards to the icon, for the switch to
 * change.
 */
package com.privarex.industry.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privarex.industry.R;

public class SwitchSettingLayout extends RelativeLayout {
    private ImageView iconView;
    private TextView titleView;
    private View dividerView;
    public OnSwitchListener switchListener;//观察者

    public SwitchSettingLayout(Context context) {
        this(context, null);
    }

    public SwitchSettingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchSettingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With this layout as root the children are attached to it, so the returned view is this
        // layout and its lookups search the inflated content.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_switch_setting
                , this);
        iconView = view.findViewById(R.id.imgLayoutContent);
        titleView = view.findViewById(R.id.tvLayContent);
        dividerView = view.findViewById(R.id.line_divide);
        readAttributes(context, attrs);
        iconView.setOnClickListener(view1 -> onIconClick(view1));
    }

    private void applyAttribute(int index, TypedArray array) {

        switch (index) {

            case R.styleable.SwitchSettingLayout_switch_title:
                titleView.setText(array.getString(index));
                break;
            case R.styleable.SwitchSettingLayout_switch_isLast:
                // A row marked as last hides its divider line.
                if (array.getBoolean(R.styleable.SwitchSettingLayout_switch_isLast, false))
                    dividerView.setVisibility(GONE);
                break;
        }
    }

    private void readAttributes(Context context, AttributeSet attr) {
        // Only attributes actually present are visited by the getIndex loop; with no attributes
        // the count is 0 and nothing changes.
        TypedArray typedArray = context.obtainStyledAttributes(attr, R.styleable.SwitchSettingLayout);
        int attributeCount = typedArray.getIndexCount();
        for (int i = 0; i < attributeCount; i++) {
            applyAttribute(typedArray.getIndex(i), typedArray);
        }
        typedArray.recycle();
    }

    private void onIconClick(View view) {
        // Selected reports off and unselected reports on; with no listener set a click does
        // nothing.
        if (iconView.isSelected()) {
            if (switchListener != null) {
                switchListener.onSwitched(false);
            }
        } else {
            if (switchListener != null) {
                switchListener.onSwitched(true);
            }
        }
    }

    /**
     * Selection lives on the icon alone, so isSelected and setSelected on this layout read and
     * write the icon's state.
     */
    @Override
    public boolean isSelected() {
        return iconView.isSelected();
    }

    @Override
    public void setSelected(boolean selected) {
        iconView.setSelected(selected);
    }


    public void setOnSwitchListener(OnSwitchListener onSwitchListener) {
        this.switchListener = onSwitchListener;
    }

    public OnSwitchListener getOnSwitchListener() {
        return this.switchListener;
    }

    public interface OnSwitchListener {
        public abstract void onSwitched(boolean on);
    }

}
