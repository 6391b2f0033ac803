/*
 * A builder-made action-sheet dialog that shows a thumbnail and a name field for a clip. It
 * reports the entered name or a cancel through a NameInputListener. configure() must come before
 * create(), because create() reads the default name and listener into the views and click handlers
 * once.
 */
package com.privarex.industry.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.privarex.industry.R;
import com.privarex.industry.util2.ScreenUtils;

public class ClipVideoDialog extends Dialog {

    public ClipVideoDialog(Context context) {
        super(context);
    }

    public ClipVideoDialog(Context context, int theme) {
        super(context, theme);
    }


    /**
     * Fields other than context, defaultName and callback stay null until create() runs.
     * getThumbnail() and getDialog() return null before that.
     */
    public static class Builder {
        private Context context;
        private ClipVideoDialog dialog;
        private ImageView thumbnail;
        private EditText nameEdit;
        private Button cancelButton, saveButton;
        private String defaultName;
        private NameInputListener callback;

        public Builder(Context context) {
            this.context = context;

        }


        public ClipVideoDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            dialog = new ClipVideoDialog(context, R.style.ActionSheetDialogStyle);
            // Taps outside the dialog do not close it, so only the cancel button ends it without
            // saving.
            dialog.setCanceledOnTouchOutside(false);

            View vv = inflater.inflate(R.layout.new_clip_vedio_dialog, null);
            thumbnail = (ImageView) vv.findViewById(R.id.clip_item_iv_thumbail);
            nameEdit = (EditText) vv.findViewById(R.id.clip_item_name);
            cancelButton = (Button) vv.findViewById(R.id.btn_cancel);
            saveButton = (Button) vv.findViewById(R.id.btn_save);

            // Cancel hides the keyboard, then notifies the listener, then dismisses.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScreenUtils.hideSoftInput(context, nameEdit);
                    if (null != callback)
                        callback.onCancel();
                    dialog.dismiss();
                }
            });

            // When no name is configured the field stays at its layout default. When one is given,
            // the cursor is placed after the last character, e.g. a 7-character name puts it at 7.
            if (!TextUtils.isEmpty(defaultName)) {
                String tmp = "" + defaultName;
                nameEdit.setText(tmp);
                nameEdit.setSelection(tmp.length());
            }

            nameEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });


            // Save hides the keyboard and passes the trimmed text, so "  clip " arrives as "clip"
            // and blank input arrives as an empty string. It does not dismiss; the caller closes
            // the dialog through getDialog().
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScreenUtils.hideSoftInput(context, nameEdit);
                    if (null != callback)
                        callback.onSave(nameEdit.getText().toString().trim());
                }
            });

            dialog.setContentView(vv);

            return dialog;
        }

        public ImageView getThumbnail() {
            return thumbnail;
        }

        public ClipVideoDialog getDialog() {
            return dialog;
        }



        /**
         * The listener is read when a button is clicked, so it can be replaced until then. The
         * name is read only by create().
         */
        public Builder configure(String name, NameInputListener listener) {
            this.callback = listener;
            this.defaultName = name;
            return this;
        }

        public interface NameInputListener {
            void onSave(String name);

            void onCancel();
        }


    }

}
