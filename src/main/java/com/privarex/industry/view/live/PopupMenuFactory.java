/*
 * Builds a more-menu popup through PopupHelper's builder, using the popwindow_list layout,
 * wrap-content width and height, and the focusable and outside-touchable flags. Each create() call
 * returns a new helper.
 */
package com.privarex.industry.view.live;

import android.content.Context;
import android.view.ViewGroup;

import com.privarex.industry.R;
import com.privarex.industry.base.PopupHelper;

/**
 * Builds the live page's more-menu popup.
 */
public class PopupMenuFactory {

    public interface Listener {
        void onItemSelected(Integer tag);
    }

    public PopupHelper create(Context context, Listener listener, boolean landscape) {
        return new PopupHelper.Builder()
                .setContext(context)
                .setContentView(R.layout.popwindow_list)
                .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .build();
    }
}
