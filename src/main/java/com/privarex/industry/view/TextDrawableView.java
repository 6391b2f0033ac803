/*
 * Adds no behaviour to the AppCompat text view; its three constructors only pass their arguments
 * through, so drawables and click handling come from the base class and the layout attributes.
 */
package com.privarex.industry.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Clickable label with a compound drawable (filter status, package record link).
 */
public class TextDrawableView extends AppCompatTextView {

    public TextDrawableView(Context context) {
        super(context);
    }

    public TextDrawableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextDrawableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
