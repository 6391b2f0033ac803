/*
 * Groups UI helpers: dialog builders, orientation and thread checks, listener removal, numeric
 * password masking, and centered custom toasts. showToast keeps the last toast, its text and its
 * show time in static fields. It reads and writes them only inside the task given to
 * TaskRunner.runUiTask, and uses them to suppress repeated messages.
 */
package com.privarex.industry.util2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Looper;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.privarex.common.dialog.CustomDialog;
import com.privarex.common.task.TaskRunner;
import com.privarex.industry.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class UiUtils {

    private UiUtils() {
    }

    /**
     * Sets the private mShowing field declared on the dialog's direct superclass through
     * reflection. If that class has no such field, or the dialog is null, the exception is only
     * printed.
     */
    public static void setDialogShowing(DialogInterface dialog, boolean showing) {
        try {
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, showing);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * verticalAllowed true rejects landscape and false rejects portrait; any other orientation
     * value, such as undefined, is allowed.
     */
    public static boolean isOrientationAllowed(Context context, boolean verticalAllowed) {
        Configuration config = context.getResources().getConfiguration();
        if (verticalAllowed && config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        }
        if (!verticalAllowed && config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            return false;
        }
        return true;
    }

    /**
     * Guard for work that must stay off the UI thread. It compares threads rather than loopers, so
     * a background HandlerThread passes.
     */
    public static void checkNotMainThread() {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new IllegalStateException("Method call should not happen from the main thread.");
        }
    }

    public static AlertDialog.Builder createAlertDialogBuilder(Context context, int themeResId) {
        return new AlertDialog.Builder(context, themeResId);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static CustomDialog.Builder createDialogBuilder(Context context) {
        return new CustomDialog.Builder(context);
    }

    /**
     * With CompatFlags.hasRemoveOnGlobalLayout set, the listener is removed through a reflective
     * call and then again directly. A reflection failure is printed, and the direct call still
     * runs. Otherwise the deprecated removeGlobalOnLayoutListener is used.
     */
    public static void removeGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        boolean clientType = CompatFlags.hasRemoveOnGlobalLayout;
        if (clientType) {
            try {
                Method m = ViewTreeObserver.class.getMethod("removeOnGlobalLayoutListener", ViewTreeObserver.OnGlobalLayoutListener.class);
                m.invoke(view.getViewTreeObserver(), listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ViewTreeObserver vto;
            vto = view.getViewTreeObserver();
            vto.removeOnGlobalLayoutListener(listener);

        } else {
            ViewTreeObserver vto;
            vto = view.getViewTreeObserver();
            //noinspection deprecation
            vto.removeGlobalOnLayoutListener(listener);
        }
    }

    /**
     * The input class is always numeric. Hidden input uses the number-password variation when
     * CompatFlags.hasNumberPassword is set, otherwise a PasswordTransformationMethod. Shown input
     * drops the variation, and on the path without the flag it also clears the transformation.
     */
    public static void setPasswordVisible(final EditText edV, boolean visible) {
        if (visible) {
            if (CompatFlags.hasNumberPassword) {
                edV.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                edV.setInputType(InputType.TYPE_CLASS_NUMBER);
                edV.setTransformationMethod(null);
            }
        } else {
            if (CompatFlags.hasNumberPassword) {
                edV.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            } else {
                edV.setInputType(InputType.TYPE_CLASS_NUMBER);
                edV.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
    }

    public static void showCacheToast(Activity mActivity) {
        Toast toast = new Toast(mActivity);
        // The decor view is passed only so the layout's root parameters resolve; attachToRoot is
        // false.
        toast.setView(LayoutInflater.from(mActivity).inflate(R.layout.cache_toast_layout, (ViewGroup) mActivity.getWindow().getDecorView(), false));
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Text equal to the last shown toast within 2500 ms is dropped. "Saved" at 0 ms shows, again
     * at 1000 ms is skipped, and at 3000 ms shows, since 3000 > 2500. Different text cancels the
     * current toast at once. lastToastTime moves only when a toast is shown, so skipped repeats do
     * not extend the window.
     */
    public static void showToast(final Context context, final String content, final int duration) {
        TaskRunner.runUiTask(() -> {
            // The application context keeps the toast from holding an Activity.
            View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.layout_toast, null);
            TextView textView = view.findViewById(R.id.tv_toast);
            textView.setText(content);

            if (toast == null) {
                toast = new Toast(context.getApplicationContext());
                lastToastTime = System.currentTimeMillis();
            } else {
                long curTimeMillis = System.currentTimeMillis();
                if (content != null && content.equals(lastToastMsg)) {
                    if (curTimeMillis - lastToastTime > 2500) {
                        toast.cancel();
                        toast = new Toast(context.getApplicationContext());
                        lastToastTime = curTimeMillis;
                    } else {
                        return;
                    }
                } else {
                    toast.cancel();
                    toast = new Toast(context.getApplicationContext());
                    lastToastTime = curTimeMillis;
                }
            }
            lastToastMsg = content;
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(duration);
            toast.setView(view);
            toast.show();
        });
    }

    private static String lastToastMsg;
    private static Toast toast;
    private static long lastToastTime = 0;
}
