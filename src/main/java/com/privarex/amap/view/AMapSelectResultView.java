/*
 * A map card that shows a selected place: an address line, two description lines and an OK button.
 * `showMode` picks the layout. `MODE_NORMAL` shows the online count and the player link. Any other
 * value shows a taller address and the OK button. `pageMode` switches the normal layout to a
 * shop-tour link. `showResult` stores a payload that the confirm callback casts to `LatLng` and
 * the player callback casts to `String`, so the payload must match the listener in use.
 * `setShowMode` should come before `showResult`, which branches on the mode set at the time.
 */
package com.privarex.amap.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.amap.api.maps.model.LatLng;
import com.privarex.amap.R;
import com.privarex.industry.util2.ScreenUtils;

public class AMapSelectResultView extends FrameLayout {
    /**
     * Only `MODE_NORMAL` is tested against `showMode`, so `MODE_CONFIG` and any other string get
     * the non-normal layout. `MODE_SHOP_TOUR` is compared only with `pageMode`.
     */
    public static final String MODE_NORMAL = "map_show_normal";
    public static final String MODE_CONFIG = "map_show_config";
    public static final String MODE_SHOP_TOUR = "map_shop_tour";

    private Context context;
    private View contentView;

    private TextView contentText;
    private TextView des1Text;
    private TextView des2Text;
    private TextView okText;

    private String showMode = MODE_NORMAL;
    /**
     * Holds a `LatLng` for confirm or a `String` for the player. A payload of the wrong type
     * throws `ClassCastException` when the matching listener fires.
     */
    private Object payload;
    /**
     * Empty by default, so it does not match `MODE_SHOP_TOUR` until `setPageMode` is called.
     */
    private String pageMode = "";

    public AMapSelectResultView(@NonNull Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            contentView = inflater.inflate(R.layout.layout_amap_result, this, false);
        }
        addView(contentView);

        bindViews();
        setupListeners();
    }

    private void bindViews() {
        contentText = findViewById(R.id.map_result_content_tv);
        des1Text = findViewById(R.id.map_result_des1_tv);
        des2Text = findViewById(R.id.map_result_des2_tv);
        okText = findViewById(R.id.map_result_ok_tv);

        // `init` runs this with the default normal mode, so the card starts in the normal layout.
        // It needs all four views found above.
        updateLayout();
    }

    private void setupListeners() {
    }

    private void notifyConfirm(ConfirmListener listener, View view) {
        if (listener != null) {
            // The address passed on is the text shown at tap time, that is, the one from the last
            // `showResult`.
            listener.onConfirm((LatLng) payload, contentText.getText().toString());
        }
    }

    private void notifyGoPlayer(GoPlayerListener listener, View view) {
        if (listener != null) {
            listener.onGoPlayer((String) payload);
        }
    }

    private void updateLayout() {
        // Normal mode hides OK and shows the second line; any other mode does the opposite.
        okText.setVisibility(showMode.equals(MODE_NORMAL) ? View.GONE : View.VISIBLE);
        des2Text.setVisibility(showMode.equals(MODE_NORMAL) ? View.VISIBLE : View.GONE);

        ConstraintLayout.LayoutParams contentLayoutParams = (ConstraintLayout.LayoutParams) contentText.getLayoutParams();
        int rightMargin = ScreenUtils.dpToPx(context, 20);
        // `dpToPx` scales to the screen, so the 20 dp right margin applies only outside normal
        // mode. The first description gets 12 dp top margin in normal mode and 8 dp otherwise.
        contentLayoutParams.setMargins(0, 0, showMode.equals(MODE_NORMAL) ? 0 : rightMargin, 0);
        contentText.setLayoutParams(contentLayoutParams);

        ConstraintLayout.LayoutParams des1LayoutParams = (ConstraintLayout.LayoutParams) des1Text.getLayoutParams();
        int topMargin1 = ScreenUtils.dpToPx(context, 12);
        int topMargin2 = ScreenUtils.dpToPx(context, 8);
        des1LayoutParams.setMargins(0, showMode.equals(MODE_NORMAL) ? topMargin1 : topMargin2, 0, 0);
        des1Text.setLayoutParams(des1LayoutParams);
    }

    public void setOnConfirmClick(ConfirmListener myConfirmValue) {
        // Each call replaces the OK click handler. It needs `init` to have found `okText`, which
        // every constructor ensures.
        okText.setOnClickListener(view -> notifyConfirm(myConfirmValue, view));
    }

    public void showResult(String address, String onlineStr, String allStr, Object payload) {
        this.payload = payload;
        contentText.setText(address);

        if (showMode.equals(MODE_NORMAL)) {
            des1Text.setVisibility(View.VISIBLE);
            contentText.setMaxLines(2);
            String preString = getResources().getString(R.string.onlineNum);
            String allText = preString + " " + onlineStr + "/" + allStr;
            // The span starts at the first match of `onlineStr`. For example, a prefix of
            // "Online", `onlineStr` "3" and `allStr` "10" give "Online 3/10", so characters 7 to 8
            // get the accent color.
            int startSpan = allText.indexOf(onlineStr);
            SpannableStringBuilder builder = new SpannableStringBuilder(allText);
            ForegroundColorSpan blackSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_0AC5AD));
            builder.setSpan(blackSpan, startSpan, onlineStr.length() + startSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            des1Text.setText(builder);

            // The link is disabled only when both counts are exactly "0"; "0" out of "5" stays
            // enabled.
            boolean ableClick = !("0".equals(onlineStr) && "0".equals(allStr));
            if (pageMode.equals(MODE_SHOP_TOUR)) {
                des1Text.setVisibility(View.GONE);
                des2Text.setText(getResources().getString(R.string.map_shop_tour));

                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) des2Text.getLayoutParams();
                // 0 is `ConstraintLayout`'s parent id, so the second line moves to the top of the
                // card while the first is hidden.
                params.topToTop = 0;
                des2Text.setLayoutParams(params);

                ableClick = true;
            } else {
                des2Text.setText(getResources().getString(R.string.camView));
            }

            // A disabled link ignores taps, and its color and trailing icon switch to the grey set
            // to match.
            des2Text.setEnabled(ableClick);
            des2Text.setTextColor(getResources().getColor(ableClick ? R.color.color_2F8EFF : R.color.color_CCCCCC));
            des2Text.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(ableClick ? R.drawable.img_map_player_n : R.drawable.img_map_player_d),
                    null);
        } else {
            // In non-normal mode the address may take up to 6 lines and the counts line is hidden.
            contentText.setMaxLines(6);
            des1Text.setVisibility(View.GONE);
        }

        // Each `showResult` re-enables OK, so callers that need it disabled call
        // `setOkEnabled(false)` after it.
        setOkEnabled(true);
    }

    public void setOkEnabled(boolean enable) {
        okText.setEnabled(enable);
        okText.setClickable(enable);
        // Enabled state, clickability and the blue or grey background are kept in step.
        okText.setBackground(getResources().getDrawable((enable) ? R.drawable.shape_blue_bg : R.drawable.shape_gray_bg));
    }

    public void setGoPlayerClick(GoPlayerListener onClick) {
        des2Text.setOnClickListener(view -> notifyGoPlayer(onClick, view));
    }

    public interface ConfirmListener {
        void onConfirm(LatLng latLng, String address);
    }

    public interface GoPlayerListener {
        void onGoPlayer(String payload);
    }

    public void setPageMode(String showMode) {
        // Sets `pageMode` despite the parameter name. It is read only in `showResult`, so it takes
        // effect at the next result.
        this.pageMode = showMode;
    }

    public void setShowMode(String showMode) {
        this.showMode = showMode;
        // Visibility and margins update at once, but the description text and the max lines change
        // only at the next `showResult`.
        updateLayout();
    }

    public AMapSelectResultView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
}
