/*
 * Provides a settings row that inflates setting_item_style into itself, with a title, an optional
 * subtitle, right-hand text, a switch, an arrow, an update icon and a divider. The attributes
 * constructor reads plain attributes with no namespace into fields before initView inflates the
 * layout and applies them. updateStyle switches between the title-only and subtitle layouts and
 * can be run again when the style or margin changes. The setters keep each field and its child
 * view in step, and click listeners are routed to the inner root or switch views rather than to
 * this container.
 */
package com.privarex.industry.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privarex.industry.R;

public class SettingItemView extends LinearLayout {

    private static final boolean DEBUG = false;

    /**
     * Attribute names are read with a null namespace, so they appear in XML without a prefix.
     */
    private static final String ATTR_TITLE_TEXT = "titleText";
    private static final String ATTR_SUBTITLE_TEXT = "subtitleText";
    private static final String ATTR_SUBTITLE_TEXT_RIGHT = "subtitleTextRight";
    private static final String ATTR_CLICKABLE = "clickable";
    private static final String ATTR_ENABLE = "enable";
    private static final String ATTR_SHOW_SWITCHER = "showSwitcher";
    private static final String ATTR_SHOW_ARROW = "showArrow";
    private static final String ATTR_SHOW_UPDATE = "showUpdate";
    private static final String ATTR_SHOW_DIVIDE = "showDivide";
    private static final String ATTR_SWITCHER_CLICKABLE = "switcherClickable";
    private static final String ATTR_STYLE = "style";
    private static final String ATTR_TITLE_MARGIN_LEFT = "titleMarginleft";

    private static final int STYLE_TITLE_ONLY = 0;
    private static final int STYLE_WITH_SUBTITLE = 1;

    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    private boolean clickable = true;
    private boolean enabled = true;
    private boolean showSwitcher = false;
    private boolean showArrow = false;
    private boolean showUpdate = false;
    private boolean showDivide = false;
    private boolean switcherClickable = false;

    /**
     * -1 means "use the setting_title_margin_left dimension", which updateStyle substitutes and
     * then stores.
     */
    private int titleMarginLeft = -1;
    private int style = STYLE_TITLE_ONLY;

    private SettingsSwitch switcher;
    private View rootView;
    private RelativeLayout switcherLayout;
    private TextView subtitleView;
    private TextView subtitleRightView;
    private TextView titleView;
    private ImageView arrowView;
    private ImageView updateView;
    private View divideView;

    private String titleText;
    private String subtitleText;
    private String subtitleTextRight;

    public SettingItemView(Context context) {
        this(context, null);
    }

    /**
     * In edit mode nothing is inflated, so the child view fields stay null.
     */
    private void initView(final Context mContext) {

        if (isInEditMode()) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.setting_item_style, this);

        rootView = findViewById(R.id.setting_rl_root);
        rootView.setClickable(clickable);
        rootView.setEnabled(enabled);

        titleView = (TextView) findViewById(R.id.setting_tv_title);
        titleView.setText(titleText);

        subtitleRightView = (TextView) findViewById(R.id.setting_tv_subtitle_right);
        subtitleRightView.setText(subtitleTextRight);

        updateStyle();

        switcherLayout = (RelativeLayout) findViewById(R.id.setting_rl_switcher);
        switcherLayout.setVisibility(showSwitcher ? View.VISIBLE : View.GONE);
        // The switch area itself is not clickable until setOnSwitchClickListener gives it a
        // listener.
        switcherLayout.setClickable(false);
        switcher = (SettingsSwitch) findViewById(R.id.setting_tbtn_switcher);
        switcher.setClickable(switcherClickable);
        // The initial checked state is taken from switcherClickable.
        switcher.setChecked(switcherClickable);
        arrowView = (ImageView) findViewById(R.id.setting_iv_arrow);
        arrowView.setVisibility(showArrow ? View.VISIBLE : View.GONE);
        updateView = (ImageView) findViewById(R.id.setting_iv_update);
        updateView.setVisibility(showUpdate ? View.VISIBLE : View.GONE);
        divideView = findViewById(R.id.setting_v_divide);
        divideView.setVisibility(showDivide ? View.VISIBLE : View.GONE);
    }

    /**
     * Values other than the two style constants leave the layout unchanged. subtitleView is
     * assigned only in the subtitle case.
     */
    private void updateStyle() {
        switch (style) {
        case STYLE_TITLE_ONLY:
            findViewById(R.id.setting_tv_subtitle).setVisibility(View.GONE);
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.setting_ll_title);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)linearLayout.getLayoutParams();
            
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Converts 10 dp to pixels; at a density of 3 this gives 30 px above and below the
            // title.
            int marginTopBottom = (int)(10 * dm.density);
            linearLayout.setPadding(0, marginTopBottom, 0, marginTopBottom);
            if (titleMarginLeft < 0) {
                titleMarginLeft = getResources().getDimensionPixelSize(R.dimen.setting_title_margin_left);
            }
            params.leftMargin = titleMarginLeft;
            linearLayout.setLayoutParams(params);
            break;
        case STYLE_WITH_SUBTITLE:
            subtitleView = (TextView) findViewById(R.id.setting_tv_subtitle);
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(subtitleText);
            LinearLayout subTitleLinearLayout = (LinearLayout) findViewById(R.id.setting_ll_title);
            RelativeLayout.LayoutParams subTitleParams = (RelativeLayout.LayoutParams)subTitleLinearLayout.getLayoutParams();
            subTitleLinearLayout.setPadding(0, 0, 0, 0);
            if (titleMarginLeft < 0) {
                titleMarginLeft = getResources().getDimensionPixelSize(R.dimen.setting_title_margin_left);
            }
            subTitleParams.leftMargin = titleMarginLeft;
            subTitleLinearLayout.setLayoutParams(subTitleParams);
            break;
        default:
            break;
        }
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            // A resource reference is preferred; when there is none, the attribute is read as a
            // literal string, which may be null.
            int label_id = attrs.getAttributeResourceValue(null, ATTR_TITLE_TEXT, 0);
            if (label_id > 0) {
                titleText = context.getString(label_id);
            } else {
                titleText = attrs.getAttributeValue(null, ATTR_TITLE_TEXT);
            }

            int sub_label_id = attrs.getAttributeResourceValue(null, ATTR_SUBTITLE_TEXT, 0);
            if (sub_label_id > 0) {
                subtitleText = context.getString(sub_label_id);
            } else {
                subtitleText = attrs.getAttributeValue(null, ATTR_SUBTITLE_TEXT);
            }
            
            int sub_label_id_right = attrs.getAttributeResourceValue(null, ATTR_SUBTITLE_TEXT_RIGHT, 0);
            if (sub_label_id_right > 0) {
                subtitleTextRight = context.getString(sub_label_id_right);
            } else {
                subtitleTextRight = attrs.getAttributeValue(null, ATTR_SUBTITLE_TEXT_RIGHT);
            }

            clickable = attrs.getAttributeBooleanValue(null, ATTR_CLICKABLE, true);
            enabled = attrs.getAttributeBooleanValue(null, ATTR_ENABLE, true);
            showSwitcher = attrs.getAttributeBooleanValue(null, ATTR_SHOW_SWITCHER, false);
            showArrow = attrs.getAttributeBooleanValue(null, ATTR_SHOW_ARROW, false);
            showUpdate = attrs.getAttributeBooleanValue(null, ATTR_SHOW_UPDATE, false);
            showDivide = attrs.getAttributeBooleanValue(null, ATTR_SHOW_DIVIDE, false);
            switcherClickable = attrs.getAttributeBooleanValue(null, ATTR_SWITCHER_CLICKABLE, false);
            style = attrs.getAttributeIntValue(null, ATTR_STYLE, STYLE_TITLE_ONLY);

            // The margin is read as a raw integer, so it is used directly as pixels.
            titleMarginLeft = attrs.getAttributeIntValue(null, ATTR_TITLE_MARGIN_LEFT, -1);
        }

        initView(context);
    }

    public boolean isSwitchChecked() {
        return switcher.isChecked();
    }

    /**
     * When notifyListener is false, the listener is detached around setChecked, and only the one
     * stored by setOnSwitchCheckedChangedListener is put back.
     */
    public void applySwitchChecked(final boolean checked, final boolean notifyListener) {
        if (notifyListener) {
            switcher.setChecked(checked);
        } else {
            // 暂时移除监听，避免触发回调
            switcher.setOnCheckedChangeListener(null);
            switcher.setChecked(checked);
            switcher.setOnCheckedChangeListener(checkedChangeListener);
        }
    }

    public void setUpdateVisibility(boolean visibility) {
        updateView.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public String getTitleText() {
        return titleText;
    }

    public void setArrowVisibility(final int visibility) {
        // Only VISIBLE counts as shown; INVISIBLE and GONE both clear the flag.
        showArrow = visibility == View.VISIBLE;
        arrowView.setVisibility(visibility);
    }

    public void setBackground(final int res) {
        rootView.setBackgroundResource(res);
    }

    @Override
    public void setClickable(final boolean clickable) {
        this.clickable = clickable;

        rootView.setClickable(clickable);
    }

    public void setCustomArrawSource(int resource) {
        if (arrowView != null) {
            arrowView.setBackgroundResource(resource);
        }
    }

    @Override
    public void setEnabled(final boolean enable) {

        enabled = enable;

        rootView.setEnabled(enable);
        switcher.setEnabled(enable);

        if (titleView != null) {
            if (enable) {
                titleView.setTextColor(titleView.getContext().getResources()
                        .getColorStateList(R.color.text_setting_title_style));
            } else {
                titleView.setTextColor(titleView.getContext().getResources().getColor(R.color.theme_txt_disable));
            }
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        rootView.setOnClickListener(l);
        if (l == null) {
            rootView.setClickable(false);
        }
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        rootView.setOnLongClickListener(l);
    }

    public void setOnSwitchCheckedChangedListener(CompoundButton.OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
        switcher.setOnCheckedChangeListener(listener);
    }

    /**
     * Setting a click listener also makes the switch area clickable again after initView disabled
     * it.
     */
    public void setOnSwitchClickListener(final OnClickListener listener) {
        switcherClickable = true;
        switcherLayout.setOnClickListener(listener);
    }

    /**
     * 设置update图片按钮的监听事件
     * 
     * @param listener
     */
    public void setOnUpdateClickListener(final OnClickListener listener) {
        updateView.setOnClickListener(listener);
    }

    public void setShowDivide(final boolean show_divide) {
        this.showDivide = show_divide;
        divideView.setVisibility(show_divide ? View.VISIBLE : View.GONE);
    }

    public void setStyle(final int style) {
        this.style = style;
        updateStyle();
    }

    /**
     * Ignored unless the style shows a subtitle, since subtitleView is only looked up in that
     * style.
     */
    public void setSubtitleText(final String title) {
        if (style == STYLE_WITH_SUBTITLE) {
            subtitleText = title;
            subtitleView.setText(title);
        }
    }

    public void setSubtitleTextRight(final String title) {
        subtitleTextRight = title;
        subtitleRightView.setText(title);
    }

    public void setSwitchChecked(final boolean checked) {
        applySwitchChecked(checked, true);
    }

    /**
     * Changes only the switch itself; the surrounding switch area keeps the visibility set at
     * inflation.
     */
    public void setSwitchVisibility(final int visibility) {
        showSwitcher = visibility == View.VISIBLE;
        switcher.setVisibility(visibility);
    }

    /**
     * Takes a color resource id, not a color value.
     */
    public void setTitleColor(int color) {
        titleView.setTextColor(getResources().getColor(color));
    }

    public void setTitleMarginLeft(final int title_marginLeft) {
        this.titleMarginLeft = title_marginLeft;
        updateStyle();
    }

    public void setTitleSize(int size) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * Rejects both null and empty titles.
     */
    public void setTitleText(final String title) {
        if (TextUtils.isEmpty(title)) {
            throw new IllegalArgumentException("title can not been set to null.");
        }
        this.titleText = title;
        titleView.setText(title);
    }
    
    /**
     * Hiding uses INVISIBLE, so the title still takes up its space.
     */
    public void setTitleVisiable(boolean bVisibility) {
        titleView.setVisibility(bVisibility ? View.VISIBLE : View.INVISIBLE);
    }


}
