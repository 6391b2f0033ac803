/*
 * Builds a dialog that slides up from the bottom, with subclasses supplying the layout, the
 * content setup and the confirm action. onCreate inflates the subclass layout. bindViews then
 * wires the optional cancel and finish labels and hands over to initContent, so subclasses can
 * look up their own views there. After binding, the window is pinned to the bottom and sized to
 * the display width. In landscape, on devices that have a notch and show a navigation bar, the
 * bar's thickness is taken off that width.
 */
package com.privarex.industry.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.privarex.industry.R;
import com.privarex.industry.util2.ScreenUtils;

/**
 * 从底部滑出的dialog
 */
public abstract class ActionSheetDialog extends Dialog {
    public Context context;
    public TextView cancelText = null;
    public TextView finishText = null;
    public OnResultListener listener = null;
    private boolean cancelable = true;

    public ActionSheetDialog(Context context, OnResultListener listener) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
        this.listener = listener;
    }

    public ActionSheetDialog(Context context, int theme, OnResultListener listener) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
    }

    /**
     * Called last in bindViews, after the layout is set, so subclass views can be found here.
     */
    abstract void initContent();

    abstract boolean confirm();

    /**
     * Layout inflated in onCreate; its cancel_tv and finish_tv labels are each optional and
     * skipped when absent.
     */
    abstract int getLayoutId();

    public void bindViews() {
        cancelText = (TextView) findViewById(R.id.cancel_tv);
        finishText = (TextView) findViewById(R.id.finish_tv);

        if (cancelText != null) {
            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        if (finishText != null) {
            finishText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A subclass returns false from confirm to keep the dialog open; true closes
                    // it.
                    if (confirm()) {
                        dismiss();
                    }
                }
            });
        }

        initContent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, which the platform
        // requires.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(cancelable);
        this.setContentView(getLayoutId());

        // Runs after setContentView, since findViewById only sees views from the inflated layout.
        bindViews();
        // 设置宽度，高度自适应
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        Display d = getWindow().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值



        // The context must be an Activity here, or the cast throws ClassCastException.
        boolean isHaveNavigationBar = ScreenUtils.hasNavigationBarInActivity((Activity) context);
        boolean isPortrait = ScreenUtils.isPortrait(context);
        boolean hasFtNotch = ScreenUtils.hasFtNotch(context);

        WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE
        );
        int bottomMargin = 0;
        if (manager != null) {
            // 竖屏、横屏情况下，有菜单栏和无菜单栏的处理逻辑
            if (!isPortrait) {
                // The margin stays 0 in portrait and in landscape without both a notch and a
                // navigation bar.
                if (hasFtNotch && isHaveNavigationBar) {
                    bottomMargin = ScreenUtils.getNavigationBarThickness(manager);
                }
            }

        }

        // Example: a display 2340 pixels wide with a 126-pixel bar gives a dialog width of 2214.
        p.width = d.getWidth() - bottomMargin; // 宽度设置为屏幕宽度减去导航栏
        window.setAttributes(p);
    }

    public interface OnResultListener {
        void onResult(String code, String res);
    }
}
