package com.privarex.industry.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class PasteAwareEditText extends AppCompatEditText {

    public PasteAwareEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasteAwareEditText(Context context) {
        super(context);
    }

    private OnPasteListener optListener;
    private OnPasteListener secondaryListener;

    /**
     * Only the paste item from the text context menu triggers the listener.
     */
    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            if (optListener != null) {
                // This is called before super performs the paste, so the pasted text is not in the
                // field yet.
                optListener.onPaste();
            }
        }
        // The original menu handling always runs, and its result is returned whether or not a
        // listener is set.
        return super.onTextContextMenuItem(id);
    }

    /**
     * Hook called when text is pasted into the EditText. Pass an implementation to
     * setEditTextOptListener() to be notified of paste actions.
     */
    public interface OnPasteListener {
        void onPaste();
    }

    /**
     * Set editText operation listener.
     */
    public void setEditTextOptListener(OnPasteListener listener) {
        this.optListener = listener;
    }
}
