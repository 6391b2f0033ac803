/*
 * Adds a clear button to an edit text through its relative end compound drawable. The constructor
 * takes the end drawable from the layout or falls back to a platform icon, sizes it and hides it.
 * A TextWatcher then shows the icon while the text is non-empty, and onTouchEvent treats a release
 * over the icon's area as a clear.
 */
package com.privarex.industry.view.orgnization;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Search box with a clear icon at its right end: the icon shows while there is text, and a tap on
 * it empties the box.
 */
public class OneKeyClearEditView extends AppCompatEditText {
    private Drawable clearIcon;

    public OneKeyClearEditView(Context context) {
        this(context, null);
    }

    public OneKeyClearEditView(Context context, AttributeSet attrs) {
        // Passes the platform edit-text style so the view is styled like a plain EditText when
        // built from XML.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public OneKeyClearEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 2 of the relative drawables is the end slot. It is read before being hidden, so an
        // icon set in the layout is kept.
        clearIcon = getCompoundDrawablesRelative()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // The drawable needs bounds to be drawn, because setCompoundDrawablesRelative uses them as
        // given.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, including setText(""), so clearing also hides the icon.
                setClearIconVisible(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawablesRelative();
        // The start, top and bottom drawables are kept; only the end slot changes.
        setCompoundDrawablesRelative(drawables[0], drawables[1], visible ? clearIcon : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only while the icon is showing, and only on a release within one icon width of the
        // right padding edge. For example, with width 600, padding 20 and icon 48, any x above 532
        // clears.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawablesRelative()[2] != null
                && event.getX() > getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()) {
            // Returning true keeps this release from also reaching the normal edit-text handling.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
