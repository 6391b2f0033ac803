/*
 * Shows a bottom-anchored dialog whose whole content is a horizontal RecyclerView of share
 * channels. The builder gathers an optional background and the cancel flags, and build() creates
 * the dialog and applies the flags. The list starts with no adapter, so the caller supplies the
 * items afterwards through setAdapter().
 */
package com.privarex.industry.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privarex.common.ui.recycler.MultiTypeAdapter;

/**
 * Bottom sheet listing the share channels in one horizontal row.
 */
public class ShareDialog extends Dialog {
    private final RecyclerView channelList;

    /**
     * The content is set before the window is sized. The window is then pinned to the bottom edge
     * at full width and wrap-content height, so the row sits like a sheet.
     */
    private ShareDialog(Context context, int backgroundResource) {
        super(context);
        channelList = new RecyclerView(context);
        channelList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // 0 means "no resource" here, so the list keeps its default background unless a resource
        // id was set on the builder.
        if (backgroundResource != 0) {
            channelList.setBackgroundResource(backgroundResource);
        }
        setContentView(channelList);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setAdapter(MultiTypeAdapter adapter) {
        channelList.setAdapter(adapter);
    }

    public static class ShareDialogBuilder {
        private final Context context;
        /**
         * Stays 0 unless set, which the constructor treats as no background.
         */
        private int backgroundResource;
        private boolean cancelable;
        private boolean canceledOnTouchOutside;

        public ShareDialogBuilder(Context context) {
            this.context = context;
        }

        public ShareDialogBuilder setBackgroundResource(int backgroundResource) {
            this.backgroundResource = backgroundResource;
            return this;
        }

        public ShareDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public ShareDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public ShareDialog build() {
            ShareDialog dialog = new ShareDialog(context, backgroundResource);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return dialog;
        }
    }
}
