/*
 * Adds nothing to the AppCompat image view; its two constructors pass straight through, so it
 * behaves as a plain image view from code or XML.
 */
package com.privarex.industry.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Device card thumbnail: the camera's last picture.
 */
public class PlayerThumbImageView extends AppCompatImageView {

    public PlayerThumbImageView(Context context) {
        super(context);
    }

    public PlayerThumbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
