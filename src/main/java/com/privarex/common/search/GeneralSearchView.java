/*
 * A search bar that switches between an idle state, showing only the back arrow, and an active
 * state, showing the cancel text, the divider and, when there is text, the clear icon. A tap on
 * the field enters the active state; cancel or a search returns to idle. Typed input passes an
 * InputFilter and a text watcher that both use maxLength. The keyboard search action strips the
 * text, writes it back and hands it to the OnSearchListener.
 */
package com.privarex.common.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.privarex.common.R;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.common.input.InputMethodUtils;
import com.privarex.common.view.GeneralEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GeneralSearchView extends FrameLayout {
    private ImageView arrowIv;
    private TextView cancelTv;
    private ImageView clearIv;
    private GeneralEditText searchEt;
    private View lineView;

    private Context context;

    /**
     * Called on each tap-up in the field, after the view has switched to the active state.
     */
    private OnViewClickListener searchClickListener;
    public OnViewClickListener cancelListener;

    public interface OnSearchListener {
        void onSearch(String keyword);
    }

    /**
     * Shared by the input filter and the text watcher, so a change here moves both limits.
     */
    private int maxLength = 32;
    View rootView = null;

    public interface OnViewClickListener {
        void onClick();
    }

    public GeneralSearchView(Context context) {
        super(context);
        init(context);
    }


    public GeneralSearchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * cancel drives the divider, the cancel text and the right padding. The clear icon shows only
     * when cancel is also true. Example: with cancel true, the text gets 10dp padding on three
     * sides and 90dp on the right.
     */
    private void updateVisibility(boolean cancel, boolean clear, boolean arrow) {
        lineView.setVisibility(cancel ? VISIBLE : GONE);
        clearIv.setVisibility((cancel && clear) ? VISIBLE : GONE);
        cancelTv.setVisibility(cancel ? VISIBLE : GONE);
        arrowIv.setVisibility(arrow ? VISIBLE : GONE);

        int padding = ScreenUtils.dpToPx(context, 10.0F);
        int rightPadding = ScreenUtils.dpToPx(context, 90.0F);
        searchEt.setPadding(padding, padding, cancel ? rightPadding : padding, padding);
    }


    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            // Inflated with attachToRoot false; the next line adds it as this view's child, and
            // findViewById below depends on that.
            rootView = inflater.inflate(R.layout.layout_general_search, this, false);
        }
        addView(rootView);

        arrowIv = findViewById(R.id.search_arrow_left_iv);
        cancelTv = findViewById(R.id.search_cancel_tv);
        clearIv = findViewById(R.id.search_clear_iv);
        searchEt = findViewById(R.id.search_et);
        lineView = findViewById(R.id.search_line);

        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Pattern pattern = Pattern.compile("[`a-zA-Z0-9\u4E00-\u9FA5 `]");
                Matcher matcher = pattern.matcher(source.toString());
                // find succeeds if any character of the inserted text is allowed, so an insert is
                // kept whole when it has at least one letter, digit, CJK ideograph, space or
                // backtick. Example: typing "a" into 10 chars is kept, and typing "!" is dropped.
                if (matcher.find()) {
                    // null keeps the insert as typed, and "" drops it. Inserts are refused once
                    // the field already holds more than maxLength characters; at exactly 32 an
                    // insert still goes through and the watcher trims it.
                    return dest.length() > maxLength ? "" : null;
                } else {
                    return "";
                }
            }
        };
        // Replaces any filters set in the layout, so this is the only filter on the field.
        searchEt.setFilters(new InputFilter[]{inputFilter});

        // Start in the idle state, with only the arrow visible.
        updateVisibility(false, false, true);
        setupListeners();
    }

    //输入框点击
    private boolean onSearchTouch(View view, MotionEvent motionEvent) {
        // This acts only on the up event, so searchClickListener fires once per tap.
        if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }
        // Enters the active state with the clear icon hidden, then shows the icon if text is
        // present. If getText is null, the icon stays hidden.
        updateVisibility(true, false, false);
        InputMethodUtils.showSoftInput(searchEt, context);
        if (searchEt.getText() != null) {
            updateVisibility(true, searchEt.getText().length() > 0, false);
        }
        if (searchClickListener != null) {
            searchClickListener.onClick();
        }
        // Returning false leaves the touch to the EditText, so focus and cursor placement still
        // happen.
        return false;
    }

    private void onClearClick(View view) {
        // setText fires onTextChanged with length 0, and that call hides the clear icon.
        searchEt.setText("");
    }

    //取消
    private void onCancelClick(View view) {
        // Back to the idle state, with the keyboard hidden and focus dropped before the caller is
        // told.
        updateVisibility(false, false, true);
        clearSearchFocus();
        if (cancelListener != null) {
            cancelListener.onClick();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupListeners() {
        // show a search action key on the keyboard
        searchEt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        searchEt.setOnTouchListener((view, motionEvent) -> GeneralSearchView.this.onSearchTouch(view, motionEvent));

        //搜索框
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Example: pasting 40 allowed characters cuts the text to the first 32. That
                // setText calls this method again with length 32, which does not cut any further,
                // and the cursor moves to the end.
                if (charSequence.length() > maxLength) {
                    String sub = charSequence.toString().substring(0, maxLength);
                    searchEt.setText(sub);
                    searchEt.setSelection(sub.length());
                }
                // Every text change, including a programmatic setText, puts the bar in the active
                // state.
                updateVisibility(true, charSequence.length() > 0, false);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        clearIv.setOnClickListener(view -> GeneralSearchView.this.onClearClick(view));

        cancelTv.setOnClickListener(view -> GeneralSearchView.this.onCancelClick(view));

    }

    /**
     * Each call replaces the editor action listener, so only the latest OnSearchListener is used.
     */
    public void setOnSearchListener(OnSearchListener listener) {
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // soft keyboard search action key
                boolean isAction = actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH;
                // The listener runs when the action comes without a KeyEvent, or on the key down
                // event of one.
                boolean isEvent = event == null || event.getAction() == KeyEvent.ACTION_DOWN;
                if ((isAction && isEvent) && listener != null) {
                    // Trims the text, then removes everything except ASCII letters, digits, CJK
                    // ideographs and spaces, so backticks that the filter let in are removed.
                    // Example: " a`b! " becomes "ab".
                    String pureText = v.getText().toString().trim().replaceAll("[^a-zA-Z0-9\\u4e00-\\u9fa5 ]", "");
                    searchEt.setText(pureText);
                    searchEt.setSelection(pureText.length());
                    listener.onSearch(pureText);
                    // Must come after setText, because the text watcher shows the clear icon again
                    // when the text is non-empty.
                    clearIv.setVisibility(GONE);
                    clearSearchFocus();
                }
                // The action is never reported as consumed, so the editor's default handling still
                // runs.
                return false;
            }
        });
    }

    public void clearSearchFocus() {
        InputMethodUtils.hideSoftInputFromView(searchEt, context);
        searchEt.clearFocus();
    }

    /**
     * true selects the organization-name hint; false selects the keyword hint.
     */
    public void setHintForMode(boolean mode) {
        if (mode) {
            searchEt.setHint(R.string.plsInputOrganizationName);
        } else {
            searchEt.setHint(R.string.plsInputKeyword);
        }
    }

    /**
     * With a null listener, arrow clicks do nothing.
     */
    public void setBackClick(OnViewClickListener onViewClick) {
        arrowIv.setOnClickListener((view) -> {
            if (onViewClick != null) {
                onViewClick.onClick();
            }
        });
    }

    public void setOnCancelClick(OnViewClickListener onViewClick) {
        cancelListener = onViewClick;
    }

    /**
     * Sends the focus listener to the inner field, so focus changes of the text entry reach it and
     * the container itself never gets it.
     */
    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener l) {
        searchEt.setOnFocusChangeListener(l);
    }

    public void setOnSearchOnFocusClick(OnViewClickListener onViewClick) {
        searchClickListener = onViewClick;
    }
}
