/*
 * Builds and shows a dialog from the view_alertdialog layout with an optional title, message and
 * up to two buttons. build() must come first: it inflates the views with every part hidden and
 * sizes the panel to 85 percent of the display width. The setters then fill in text and set flags,
 * and show() turns visibility on from those flags. Each button click runs its listener and then
 * dismisses. With no title and no message a default title appears, and with no button a positive
 * button that only dismisses is shown.
 */
package com.privarex.industry.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privarex.industry.R;

/**
 * 系统对话框
 */
public class AlertDialogBuilder {
    private Context context;
    private Dialog dialog;
    private LinearLayout layout;
    private TextView txt_title;
    private TextView txt_msg;
    private Button btn_negative;
    private Button btn_positive;
    private ImageView img_line;
    private Display display;
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    public AlertDialogBuilder(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    private void updateVisibility() {
        // The default title appears only when setTitle and setMessage were both skipped; a message
        // alone shows no title.
        if (!showTitle && !showMsg) {
            txt_title.setText("提示");
            txt_title.setVisibility(View.VISIBLE);
        }

        if (showTitle) {
            txt_title.setVisibility(View.VISIBLE);
        }

        if (showMsg) {
            txt_msg.setVisibility(View.VISIBLE);
        }

        // The fallback button gets its own dismiss-only listener, because no setter attached one.
        if (!showPosBtn && !showNegBtn) {
            btn_positive.setText("确定");
            btn_positive.setVisibility(View.VISIBLE);
            btn_positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        // The divider between the buttons appears only when both are present.
        if (showPosBtn && showNegBtn) {
            btn_positive.setVisibility(View.VISIBLE);
            btn_negative.setVisibility(View.VISIBLE);
            img_line.setVisibility(View.VISIBLE);
        }

        if (showPosBtn && !showNegBtn) {
            btn_positive.setVisibility(View.VISIBLE);
        }

        if (!showPosBtn && showNegBtn) {
            btn_negative.setVisibility(View.VISIBLE);
        }
    }

    public AlertDialogBuilder build() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);
        layout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_title.setVisibility(View.GONE);
        txt_msg = (TextView) view.findViewById(R.id.txt_msg);
        txt_msg.setVisibility(View.GONE);
        btn_negative = (Button) view.findViewById(R.id.btn_neg);
        btn_negative.setVisibility(View.GONE);
        btn_positive = (Button) view.findViewById(R.id.btn_pos);
        btn_positive.setVisibility(View.GONE);
        img_line = (ImageView) view.findViewById(R.id.img_line);
        img_line.setVisibility(View.GONE);
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // For example, a 1080-pixel-wide display gives a 918-pixel panel; the height wraps the
        // content.
        int width = (int) (display.getWidth() * 0.85);
        layout.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    /**
     * Like every setter, this needs build() first, since the views are null until then.
     */
    public AlertDialogBuilder setMessage(String msg) {
        showMsg = true;

        // Only an exact empty string gets the placeholder; null is passed to setText unchanged.
        txt_msg.setText(TextUtils.equals("", msg) ? "内容" : msg);

        return this;
    }


    public AlertDialogBuilder setNegativeButton(String text, final View.OnClickListener listener) {
        showNegBtn = true;
        if (TextUtils.equals("", text)) {
            btn_negative.setText("取消");
        } else {
            btn_negative.setText(text);
        }
        btn_negative.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The listener runs before the dismiss. A null listener is accepted here but
                // throws on click.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public AlertDialogBuilder setPositiveButton(String text, final View.OnClickListener listener) {
        showPosBtn = true;
        if (TextUtils.equals("", text)) {
            btn_positive.setText("确定");
        } else {
            btn_positive.setText(text);
        }
        btn_positive.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public AlertDialogBuilder setTitle(String title) {
        showTitle = true;
        if (TextUtils.equals("", title)) {
            txt_title.setText("标题");
        } else {
            txt_title.setText(title);
        }
        return this;
    }

    /**
     * Visibility is applied from the flags only now, so setter calls after show() do not reveal
     * new parts until show() is called again.
     */
    public void show() {
        updateVisibility();
        dialog.show();
    }
}
