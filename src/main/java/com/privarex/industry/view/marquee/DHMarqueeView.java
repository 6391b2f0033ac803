/*
 * A banner that inflates its layout into itself and gives callers access to the scrolling text and
 * the close button. Text goes to CustomMarqueeText through its String setter, and the two click
 * listeners are attached directly to the inner views.
 */
package com.privarex.industry.view.marquee;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.privarex.industry.R;

public class DHMarqueeView extends RelativeLayout {

    private CustomMarqueeText marqueeText;
    private ImageView closeButton;

    public DHMarqueeView(Context context, AttributeSet attr) {
        super(context, attr);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as root attaches the layout's views to this RelativeLayout, so the
        // findViewById calls below can find them.
        inflater.inflate(R.layout.dh_float_ads_banner, this);

        marqueeText = findViewById(R.id.mq_dh_player_float_ads_content);
        closeButton = findViewById(R.id.iv_dh_player_float_ads_btn_cancel);

    }

    public void setMarqueeText(String text) {
        // Calls the String overload, which restarts the scroll after 2 seconds unless the text
        // view is detached.
        marqueeText.setText(text);
    }

    public void setOnCloseListener(OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    /**
     * Clicks register on the text view only, not on the whole banner.
     */
    public void setOnContentClickListener(OnClickListener listener) {
        marqueeText.setOnClickListener(listener);
    }

}
