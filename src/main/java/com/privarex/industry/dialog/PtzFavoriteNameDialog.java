/*
 * Asks the user for a name for a PTZ favorite, with a thumbnail beside the text field. Views exist
 * only after onCreate, so setThumbnail and the text part of setFavoriteInfo depend on the dialog
 * having been created. clear resets both the input and the held favorite. Save and cancel hide the
 * keyboard and report to the listener, but leave dismissing to it.
 */
package com.privarex.industry.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.privarex.industry.R;
import com.privarex.industry.business.database.ptzfavoriteinfo.PtzFavoriteInfo;

public class PtzFavoriteNameDialog extends Dialog {

    private EditText nameInput;
    private NameDialogListener clickListener;
    private Button cancelButton;
    private Button saveButton;
    private Context context;
    private PtzFavoriteInfo favoriteInfo;
    private ImageView thumbnailView;

    public interface NameDialogListener {
        void onCancel();
        void onSave(String name);
    }

    public PtzFavoriteNameDialog(Context context, int theme, NameDialogListener listener) {
        super(context, theme);
        clickListener = listener;
        this.context = context;
    }

    /**
     * Uses the input's window token, so it needs nameInput to have been set in onCreate.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
    }

    public PtzFavoriteInfo getFavoriteInfo() {
        return favoriteInfo;
    }

    /**
     * After this, getFavoriteInfo returns null until setFavoriteInfo is called again.
     */
    public void clear() {
        if(nameInput != null) {
            nameInput.setText("");
        }
        favoriteInfo = null;
    }

    public void setThumbnail(Bitmap bitmap) {
        // A null bitmap keeps the current image; thumbnailView is only assigned in onCreate, so
        // this needs the dialog created.
        if(bitmap == null) return;
        thumbnailView.setImageBitmap(bitmap);
    }

    public void setFavoriteInfo(PtzFavoriteInfo favoriteInfo) {
        this.favoriteInfo = favoriteInfo;

        // Before onCreate only the field is stored; the name is written into the input only when
        // the input already exists.
        if(nameInput != null) {
            nameInput.setText(favoriteInfo.getName());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflate.inflate(R.layout.new_clip_vedio_dialog, null);
        thumbnailView = (ImageView) view.findViewById(R.id.clip_item_iv_thumbail);

        nameInput = (EditText) view.findViewById(R.id.clip_item_name);
        nameInput.setHint(context.getResources().getString(R.string.refactor_ptz_dialog_input_name_hint));
        cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        saveButton = (Button) view.findViewById(R.id.btn_save);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the button does nothing, not even hide the keyboard.
                if(clickListener != null) {
                    hideKeyboard();
                    clickListener.onCancel();
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null) {
                    hideKeyboard();
                    // The name is trimmed, so an all-space entry arrives as an empty string; no
                    // length or empty check is made here.
                    clickListener.onSave(nameInput.getText().toString().trim());
                }
            }
        });

        setContentView(view);

    }
}
