/*
 * Hosts OrganizationTreeFragment in a plain activity. The static start helpers pack the tree type,
 * an optional store id, the main-store flag or a selection cap into Intent extras, and onCreate
 * hands all of those extras unchanged to the fragment as its arguments. The activity keeps only
 * the type, which decides whether backing out reports RESULT_OK. It also hides the soft keyboard
 * when a touch lands outside a focused OneKeyClearEditView.
 */
package com.privarex.industry.ui.organization.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.privarex.industry.R;
import com.privarex.industry.base.BaseActivity;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.view.orgnization.OneKeyClearEditView;

public class OrganizationTreeActivity extends BaseActivity {
    /**
     * Intent extra keys; the same Bundle becomes the fragment's arguments. They are static but not
     * final, so reassigning one changes the key for every later launch.
     */
    public static String EXTRA_TYPE = "param_type";
    public static String EXTRA_STORE_ID = "param_Store_id";
    public static String EXTRA_CAN_SELECT_MAIN_STORE = "is_can_select_maintainstore";
    public static String EXTRA_MAX_SELECT_NUM = "param_max_select_num";

    private int type = 0;

    /**
     * Starts the screen without expecting a result; FLAG_ACTIVITY_NEW_TASK allows launching from a
     * Context that is not an Activity.
     */
    public static void start(Context context, int type, boolean isCanSeleteMainStore) {
        Intent intent = new Intent(context, OrganizationTreeActivity.class);
        Log.d("TAG5", type + "start send type" + type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_CAN_SELECT_MAIN_STORE, isCanSeleteMainStore);
        context.startActivity(intent);
    }

    /**
     * The context must be an Activity or the cast throws ClassCastException; the result returns to
     * the caller under requestCode.
     */
    public static void startForResultWithMax(Context context, int requestCode, int type, int maxSelectNum) {
        Intent intent = new Intent(context, OrganizationTreeActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_MAX_SELECT_NUM, maxSelectNum);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Same cast requirement as above; results return with the fixed request code 25.
     */
    public static void startForResult(Context context, int type, boolean isCanSeleteMainStore) {
        Intent intent = new Intent(context, OrganizationTreeActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_CAN_SELECT_MAIN_STORE, isCanSeleteMainStore);
        ((Activity) context).startActivityForResult(intent, 25);
    }

    public static void startForResultWithStore(Context context, String storeId, int type, boolean isCanSeleteMainStore) {
        Intent intent = new Intent(context, OrganizationTreeActivity.class);
        intent.putExtra(EXTRA_STORE_ID, storeId);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_CAN_SELECT_MAIN_STORE, isCanSeleteMainStore);
        ((Activity) context).startActivityForResult(intent, 25);
    }

    /**
     * Returns true only when v is an EditText and the touch lies outside its window bounds; points
     * on an edge count as outside. For v at (100,200) sized 300x50, a touch at (50,220) gives true
     * and one at (150,220) gives false.
     */
    public boolean isTouchOutside(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    // 取消键盘事件
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the ACTION_DOWN of each gesture is checked, and every event still continues to
        // super so views receive it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View currentV = getCurrentFocus();
            if (isTouchOutside(currentV, ev)) {
                // 获得输入法管理器对象
                InputMethodManager manager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager != null && currentV instanceof OneKeyClearEditView) {
                    manager.hideSoftInputFromWindow(currentV.getWindowToken(), 0); //强制隐藏键盘
                    currentV.clearFocus();  //清空edittext的焦点
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed, so the caller gets RESULT_OK when type is
        // 5; other types leave the result unset.
        finishWithResult();
        super.onBackPressed();
    }

    private void finishWithResult() {
        if (type == 5) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ScreenUtils.setTransparentStatusBarCompat(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_org);
        // type falls back to 0 when the extra is absent.
        type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        Fragment fragment = new OrganizationTreeFragment();
        // The whole extras Bundle becomes the fragment's arguments, not just the type; with no
        // extras the fragment gets no arguments.
        if (getIntent().getExtras() != null) {
            fragment.setArguments(getIntent().getExtras());
        }
        getSupportFragmentManager().beginTransaction().add(R.id.rl_root, fragment).commit();
    }
}
