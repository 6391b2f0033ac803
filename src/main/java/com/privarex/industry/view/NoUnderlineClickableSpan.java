/*
 * A clickable text span that passes clicks to the listener it was built with and keeps
 * ClickableSpan's link styling, but without the underline.
 */
package com.privarex.industry.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

public class NoUnderlineClickableSpan extends ClickableSpan {
    View.OnClickListener listener;

    public NoUnderlineClickableSpan(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        // The listener must be non-null by the time a click arrives.
        listener.onClick(widget);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        // Runs after super, so the underline that super turns on is switched off while the link
        // colour it sets remains.
        ds.setUnderlineText(false);
    }
}
