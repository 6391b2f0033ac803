/*
 * A modal two-button alert created through its Builder. show packs the title, content and button
 * texts into the arguments Bundle, sets the click listeners directly on the new fragment and shows
 * it under a fixed tag. onCreateView removes the dialog title, makes the window background
 * transparent, blocks outside touches and the back key, then binds the texts and buttons. Button
 * taps only call the matching listener with the dialog, so closing it is up to that listener. When
 * AppConfig.isDomestic is set, the content is rewrapped to the text view's width after the first
 * layout.
 */
package com.privarex.industry.business.adddevice.fragment;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.privarex.industry.R;
import com.privarex.industry.config.AppConfig;

/**
 * alert dialog with a title, a content and two buttons
 */
public class CancelDialogFragment extends DialogFragment {

    private TextView titleView;
    private TextView contentView;
    private TextView negativeButton;
    private TextView positiveButton;
    /**
     * Set only by Builder.show; a null listener makes its button do nothing when tapped.
     */
    private ButtonClickListener positiveListener;
    private ButtonClickListener negativeListener;

    /**
     * Rewraps the text so that no line is wider than the view's inner width. Each source line,
     * with carriage returns removed, is kept whole if it fits; otherwise characters are appended
     * while their summed widths fit. At the first character that does not fit, a newline is
     * inserted, the width is reset and the same character is retried. Example: inner width 100 and
     * characters 30 wide each turn "abcdef" into "abc" and "def", because adding "d" would reach
     * 120.
     */
    private String fitTextToWidth(final TextView tv) {
        String text = tv.getText().toString();
        Paint paint = tv.getPaint();
        // The available width excludes padding, and getWidth is only meaningful after layout,
        // which is why this runs from a global layout listener.
        float viewWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();
        String[] srcLines = text.replaceAll("\r", "").split("\n");
        StringBuilder lines = new StringBuilder();
        for (String line : srcLines) {
            if (paint.measureText(line) <= viewWidth) {
                lines.append(line);
            } else {
                float width = 0;
                for (int j = 0; j != line.length(); j++) {
                    char c = line.charAt(j);
                    width += paint.measureText(String.valueOf(c));
                    if (width <= viewWidth) {
                        lines.append(c);
                    } else {
                        lines.append("\n");
                        width = 0;
                        j--;
                    }
                }
            }
            lines.append("\n");
        }
        // The newline appended after the last source line is removed unless the original ended
        // with one; an empty text becomes "\n" and is then reduced to "", which the caller
        // ignores.
        if (!text.endsWith("\n")) {
            lines.deleteCharAt(lines.length() - 1); // \n
        }
        return lines.toString();
    }

    /**
     * Copies the Bundle texts into the views and wires both buttons; without arguments nothing is
     * set, so the views keep their layout defaults and the buttons get no click handlers.
     */
    private void bindArguments() {
        Bundle bundle = getArguments();
        if (getArguments() == null) return;
        String title = bundle.getString("titleStr");
        String content = bundle.getString("contentStr");
        String negativeText = bundle.getString("negativeStr");
        String positiveText = bundle.getString("positiveStr");

        titleView.setText(title);
        contentView.setText(content);
        if (AppConfig.isDomestic) { // wrap the message text to the view width
            // The listener waits for the first layout, because only then does contentView have a
            // real width for fitTextToWidth.
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so the setText below, which can trigger
                    // another layout, does not run it again; the older remove method is used only
                    // below API level 16.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    String content = fitTextToWidth(contentView);
                    // An empty wrapped result leaves the original content in place.
                    if (!TextUtils.isEmpty(content)) {
                        contentView.setText(content);
                    }
                }
            });
        }

        negativeButton.setText(negativeText);
        positiveButton.setText(positiveText);

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do not dismiss the dialog; the listener receives the fragment and must
                // dismiss it itself.
                if (negativeListener != null) {
                    negativeListener.onClick(CancelDialogFragment.this);
                }
            }
        });

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onClick(CancelDialogFragment.this);
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated from saved state, the dialog has lost its listeners, so it closes.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Outside touches are ignored, and the key listener consumes every back key event, both
        // down and up, so neither closes the dialog and only the button listeners can.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        View view = inflater.inflate(R.layout.fragment_dialog, container, false);
        titleView = (TextView) view.findViewById(R.id.txtTitle);
        contentView = (TextView) view.findViewById(R.id.txtContent);
        negativeButton = (TextView) view.findViewById(R.id.btnNegative);
        positiveButton = (TextView) view.findViewById(R.id.btnPositive);

        // Must follow the findViewById calls, because it writes to these four views.
        bindArguments();

        return view;
    }

    public interface ButtonClickListener {
        void onClick(DialogFragment dialog);
    }

    /**
     * Texts travel in the arguments Bundle, but listeners are set as plain fields. A fragment
     * recreated from saved state has null listeners, so it dismisses itself in onCreate.
     */
    public static class Builder {
        private String title;  // title
        private String content; // content
        private String negativeText; // negative button text
        private ButtonClickListener negativeListenerHolder;  // negative button click listener
        private String positiveText; // positive button text
        private ButtonClickListener positiveListenerHolder; // positive button click listener

        private FragmentManager manager;

        /**
         * The manager given here is the one show uses to add the dialog.
         */
        public Builder(FragmentManager m) {
            this.manager = m;
        }

        public Builder setTitle(String t) {
            this.title = t;
            return this;
        }

        public Builder setNegativeButton(String negativeText, ButtonClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListenerHolder = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveText, ButtonClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListenerHolder = listener;
            return this;
        }

        public Builder setContent(String c) {
            this.content = c;
            return this;
        }

        /**
         * Each call creates and shows a new fragment under the tag CancelDialogFrag, and texts
         * never set on the Builder go in as null and display as empty text.
         */
        public CancelDialogFragment show() {
            Bundle bundle = new Bundle();
            bundle.putString("titleStr", title);
            bundle.putString("contentStr", content);
            bundle.putString("negativeStr", negativeText);
            bundle.putString("positiveStr", positiveText);

            CancelDialogFragment dialog = new CancelDialogFragment();
            dialog.setArguments(bundle);

            // 传递按钮点击事件监听器
            dialog.positiveListener = this.positiveListenerHolder;
            dialog.negativeListener = this.negativeListenerHolder;

            dialog.show(manager, "CancelDialogFrag");
            return dialog;
        }
    }
}
