/*
 * Inflates a label and an AudioTalkImageView into this layout and maps the button's press start
 * and end onto the listener's onTalkStart and onTalkStop. startAudioTalk and stopAudioTalk disable
 * and enable both views. resumeAudioTalk and releaseAudioTalk clear and set the button's selected
 * state, and pauseAudioTalk hides the label.
 */
package com.privarex.industry.view.audio;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privarex.devicecomponents.DeviceComponents.AudioTalkController;
import com.privarex.devicecomponents.DeviceComponents.AudioTalkListener;
import com.privarex.industry.R;

public class AudioTalkSimplexRF extends RelativeLayout implements AudioTalkController {

    private static final String TAG = "AudioTalkSimplexRF";
    protected View contentView;
    protected TextView label;
    protected AudioTalkImageView talkButton;
    private AudioTalkListener listener;

    public AudioTalkSimplexRF(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);
    }

    public AudioTalkSimplexRF(final Context context) {
        // With null attributes, initView skips the styled drawable lookup.
        this(context, null);
    }

    protected void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater)
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // bindViews looks up children of the inflated layout, so inflation must come first.
        contentView = inflater.inflate(R.layout.audio_talk_simplex_rf_view, this);
        bindViews();

        if (attrs != null) {
            TypedArray styledAttrs = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.LiveBottomTab, 0, 0);
            try {
                Drawable talkButtonBackground = styledAttrs.getDrawable(1);
                if (talkButtonBackground != null) {
                    talkButton.setImageDrawable(talkButtonBackground);
                }
            } finally {
                styledAttrs.recycle();
            }
        }
    }

    protected void bindViews() {
        talkButton = contentView.findViewById(R.id.iv_simplex_talk_rf);
        label = contentView.findViewById(R.id.tv_simplex_talk_rf);

        // Controls start disabled until stopAudioTalk is called, and this step is skipped in the
        // layout editor preview; the call needs talkButton and label, which are bound above.
        if (!isInEditMode()) {
            startAudioTalk();
        }

        talkButton.setAudioTalkViewListener(new AudioTalkBitmapView.TouchListener() {
            @Override
            public void onPressStart() {
                // The image view reports presses even while disabled, so this check keeps a
                // disabled button from starting talk.
                if (listener != null && talkButton.isEnabled()) {
                    listener.onTalkStart();
                }
            }

            @Override
            public void onPressEnd() {
                // Ends are forwarded regardless of enabled state, so a press that began while
                // enabled still stops talk after startAudioTalk disables the button.
                if (listener != null) {
                    listener.onTalkStop();
                }
            }
        });
    }

    @Override
    public void startAudioTalk() {
        talkButton.setEnabled(false);
        label.setEnabled(false);
    }

    @Override
    public void stopAudioTalk() {
        talkButton.setEnabled(true);
        label.setEnabled(true);
    }

    @Override
    public void pauseAudioTalk() {
        label.setVisibility(INVISIBLE);
    }

    @Override
    public void resumeAudioTalk() {
        talkButton.setSelected(false);
    }

    @Override
    public void releaseAudioTalk() {
        talkButton.setSelected(true);
    }

    @Override
    public void seekAudioTalk(final long decibel) {
    }

    @Override
    public void setTalkVolume(int seconds) {

    }

    @Override
    public void setAudioTalkViewListener(final AudioTalkListener listener) {
        this.listener = listener;
    }
}
