/*
 * Shows one of two icons depending on a boolean in the GeneralInfo preference store that controls
 * the multi-state list display. The icon is read at construction and again after every click. So a
 * click listener that flips that preference sees the icon follow the new value.
 */
package com.privarex.industry.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.privarex.industry.R;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.page.BaseIpcListFragment;

public class SwitchColumnImageView extends androidx.appcompat.widget.AppCompatImageView {
    BaseIpcListFragment.IpcListType pageType;

    public SwitchColumnImageView(Context context) {
        super(context);
        updateIcon();
    }

    public SwitchColumnImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateIcon();
    }

    public void updateIcon() {
        boolean multiState = PreferenceStore.getInstance(getContext(), "GeneralInfo").getBoolean(".ipc_show_mul_state", false);
        if (multiState) {
            setImageResource(R.drawable.ic_multi_list);
        } else {
            setImageResource(R.drawable.ic_multi_list_single);
        }
    }

    @Override
    public boolean performClick() {
        // The icon is refreshed after super.performClick, so it reflects any preference change
        // made by the click listener.
        boolean ret = super.performClick();
        updateIcon();
        return ret;
    }

    public void setType(BaseIpcListFragment.IpcListType type) {
        pageType = type;

    }

}
