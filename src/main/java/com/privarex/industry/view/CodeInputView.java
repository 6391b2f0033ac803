/*
 * Lays out a row of single-character edit boxes that together collect a code of codeLength
 * characters, with codeBuffer holding the entered characters in box order. Typing into a box goes
 * through one shared TextWatcher, which appends to the buffer, moves focus to the next empty box,
 * recolors the backgrounds and notifies the OnInputListener. A DEL key-up removes the last
 * buffered character and clears its box, which sends the watcher down its delete branch. A paste
 * reads the clipboard and fills boxes directly, and the watcher ignores those edits while
 * clipboardText is non-empty. Measuring shrinks the boxes when the row would be wider than the
 * screen, and layout centers the row horizontally.
 */
package com.privarex.industry.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.v2.clsdk.common.Logger;
import com.privarex.industry.R;
import com.privarex.industry.util2.ScreenUtils;

import java.lang.reflect.Field;
import java.util.Locale;

/**
 * info：自定义支持验证码输入框，边框颜色、大小、位置等属性可以设置
 */

public class CodeInputView extends ViewGroup {

    private static final String LOG_FORMAT = "CodeInputView %s";
    /**
     * These values come from the mode attribute; any value other than MODE_NUMBER or MODE_TEXT is
     * handled the same way as MODE_PASSWORD.
     */
    private static final int MODE_NUMBER = 0;
    private static final int MODE_TEXT = 1;
    private static final int MODE_PASSWORD = 2;

    /**
     * When non-zero, every box keeps this background and updateChildBackgrounds does nothing. When
     * zero, boxes switch between filledBgRes and emptyBgRes according to their own text.
     */
    private int defaultBgRes;
    private int filledBgRes;
    private int emptyBgRes;
    /**
     * These are pixel defaults that the attributes replace; onMeasure may also lower childWidth
     * later to fit the screen.
     */
    private int childWidth = 120;
    private int childHeight = 120;
    private int childSpacing = 14;
    private int childVerticalMargin = 14;
    private ViewGroup.MarginLayoutParams parentLayoutParams;
    private int inputMode = MODE_NUMBER;
    private int textColor = Color.parseColor("#333333");
    private int textSize;

    private int codeLength;
    /**
     * The buffer's length is also the index of the box that takes the next character. appendChar
     * never grows it past codeLength.
     */
    private StringBuffer codeBuffer = new StringBuffer();
    private OnInputListener inputListener;
    /**
     * Non-empty only while a paste is being applied, so that the shared watcher skips the setText
     * calls that fillCode makes.
     */
    private String clipboardText;
    private boolean autoFocus;

    public CodeInputView(Context context) {
        this(context, null);
    }


    public CodeInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read and the boxes built here, so the number of boxes is fixed for the life
     * of the view.
     */
    public CodeInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        readAttributes(context, attrs);
    }


    /**
     * An input is reported only when the buffer has a character; anything else is reported as a
     * delete. In both cases onComplete also fires when the buffer is full. With codeLength 4 and
     * buffer "1234", this gives onInput(4, '4', "1234") and then onComplete("1234").
     */
    private void notifyInputChanged(boolean isInput) {
        if (isInput) {
            if (codeBuffer.length() > 0) {
                if (inputListener != null) {
                    inputListener.onInput(codeBuffer.length(), codeBuffer.charAt(codeBuffer.length() - 1), codeBuffer.toString());
                }
            }
        } else if (inputListener != null) {
            inputListener.onDelete(codeBuffer.toString());
        }
        if (codeBuffer.length() == codeLength && inputListener != null) {
            inputListener.onComplete(codeBuffer.toString());
        }
    }

    /**
     * The caller must make sure the buffer is non-empty. After the removal, the buffer length
     * equals the index of the box that held the removed character: "123" becomes "12" and box 2 is
     * cleared. Clearing it runs the shared watcher with empty text, which refocuses that box and
     * reports onDelete.
     */
    private void deleteLastChar() {
        codeBuffer.deleteCharAt(codeBuffer.length() - 1);
        PasteAwareEditText lastEditText = (PasteAwareEditText) getChildAt(codeBuffer.length());
        lastEditText.setText(null);
    }

    private void readAttributes(Context context, AttributeSet attribute) {
        TypedArray typeArray = context.obtainStyledAttributes(attribute, R.styleable.codeInputView);
        // 按 codeInputView 样式属性的索引读取
        codeLength = typeArray.getInt(8, 4);
        childSpacing = (int) typeArray.getDimension(2, 0);
        childVerticalMargin = (int) typeArray.getDimension(4, 0);
        defaultBgRes = typeArray.getResourceId(1, 0);
        filledBgRes = typeArray.getResourceId(10, 0);
        emptyBgRes = typeArray.getResourceId(0, 0);
        autoFocus = typeArray.getBoolean(9, true);
        textColor = typeArray.getColor(6, textColor);
        inputMode = typeArray.getInt(11, MODE_NUMBER);
        textSize = typeArray.getInt(7, 15);
        childWidth = (int) typeArray.getDimension(5, childWidth);
        childHeight = (int) typeArray.getDimension(3, childHeight);
        typeArray.recycle();
        // The boxes are built only after every attribute is read, because their count, size,
        // colors and mode come from those values.
        initChildViews();

        Logger.d("deviceWidth = " + ScreenUtils.getScreenWidth(context));
        Logger.d("init childWidth = " + childWidth);
    }

    private void initChildViews() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 粘贴板剪切时被调用
                if (!TextUtils.isEmpty(clipboardText)) {
                    // Without this return, each setText in fillCode would append its character a
                    // second time, since the paste path already updates the buffer through
                    // appendChar.
                    return;
                }
                // The length filter caps each box at one character, so length 1 means a character
                // was entered. appendChar then moves focus to the next box.
                if (s.length() == 1 && codeBuffer.length() < codeLength) {
                    appendChar(s.toString());
                    updateChildBackgrounds();
                    notifyInputChanged(true);
                } else if (s.length() == 0)//判断为删除控件
                {
                    // A box cleared without a DEL key event still holds its character in the
                    // buffer, so the last buffered character is dropped here.
                    if (codeBuffer.length() > 0 && ((TextView) getChildAt(codeBuffer.length() - 1)).length() == 0) {
                        codeBuffer.deleteCharAt(codeBuffer.length() - 1);
                    }
                    // Nothing is appended here; this call only moves focus to the box at the
                    // buffer's length, which is the first empty one.
                    appendChar(null);
                    updateChildBackgrounds();
                    notifyInputChanged(false);
                }
            }
        };

        View.OnKeyListener keyListener = new View.OnKeyListener() {
            @Override
            public synchronized boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of DEL is handled; every other key event is left to the box.
                if (keyCode != KeyEvent.KEYCODE_DEL || event.getAction() != KeyEvent.ACTION_UP) {
                    return false;
                }

                // The last character of the code is removed no matter which box has focus. The
                // event is consumed even when the buffer is already empty.
                if (codeBuffer.length() > 0) {
                    deleteLastChar();
                }
                return true;
            }
        };

        PasteAwareEditText.OnPasteListener pasteListener = new PasteAwareEditText.OnPasteListener() {
            @Override
            public void onPaste() {
                // 获取系统剪贴板
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null && clipboard.hasPrimaryClip() && clipboard.getPrimaryClip() != null && clipboard.getPrimaryClip().getItemCount() > 0) {
                    // 获取剪切事件的内容
                    CharSequence clipText = clipboard.getPrimaryClip().getItemAt(0).getText();
                    // Setting clipboardText before fillCode is what makes the shared watcher
                    // ignore the boxes being filled.
                    clipboardText = clipText != null ? clipText.toString() : "";
                    if (!TextUtils.isEmpty(clipboardText)) {
                        // At most the first 6 clipboard characters are used, and fillCode stops at
                        // codeLength. With "12345678", 4 empty boxes and codeLength 4, boxes 0–3
                        // receive 1, 2, 3 and 4, and the listener gets onDelete("1234") and then
                        // onComplete("1234").
                        int length = clipboardText.length() <= 6 ? clipboardText.length() : 6;
                        fillCode(clipboardText.substring(0, length));
                        updateChildBackgrounds();
                        notifyInputChanged(false);
                        // Clearing it again lets later typing reach the shared watcher.
                        clipboardText = "";
                    }
                }
            }
        };

        for (int i = 0; i < codeLength; i++) {
            LinearLayout.LayoutParams layoutParams;
            PasteAwareEditText child = new PasteAwareEditText(getContext());
            layoutParams = new LinearLayout.LayoutParams(childWidth, childHeight);
            layoutParams.topMargin = layoutParams.bottomMargin = childVerticalMargin;
            // The first box has no left margin and the last has no right margin; every other side
            // gets childSpacing. Neighbouring boxes are therefore 2 * childSpacing apart, which is
            // the gap that onMeasure and onLayout assume.
            if (i == 0) {
                layoutParams.leftMargin = 0;
            } else {
                layoutParams.leftMargin = childSpacing;
            }
            if (i == codeLength - 1) {
                layoutParams.rightMargin = 0;
            } else {
                layoutParams.rightMargin = childSpacing;
            }
            layoutParams.gravity = Gravity.CENTER;

            // 添加监听
            child.setOnKeyListener(keyListener);
            child.setBackgroundResource(defaultBgRes > 0 ? defaultBgRes : emptyBgRes);
            child.setTextColor(textColor);
            child.setLayoutParams(layoutParams);
            child.setGravity(Gravity.CENTER);
            child.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            child.setEditTextOptListener(pasteListener);
            // Password mode only sets the masking transformation and keeps the box's default input
            // type.
            switch (inputMode) {
                case MODE_NUMBER: {
                    child.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
                }
                case MODE_TEXT: {
                    child.setInputType(InputType.TYPE_CLASS_TEXT);
                    break;
                }
                case MODE_PASSWORD: {
                    child.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    break;
                }
                default: {
                    child.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
            child.setId(i);
            child.setEms(1);
            child.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

            // 设置游标颜色
            try {
                // The private field is looked up by name through reflection. If it cannot be found
                // or set, the exception is dropped and the box keeps its default cursor.
                Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                f.setAccessible(true);
                f.set(child, R.drawable.code_input_cursor);
            } catch (Exception ignored) {
            }

            // 最后一个输入框，需要在文本框为空时展示游标
            if (i == codeLength - 1) {
                child.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // A character typed into the last box hides its cursor again.
                        if (TextUtils.isEmpty(s)) {
                            child.setCursorVisible(true);
                        } else {
                            child.setCursorVisible(false);
                        }
                    }
                });
            }
            child.setTypeface(Typeface.DEFAULT_BOLD);
            // This watcher is added after the cursor watcher, so in the last box the cursor
            // updates before the buffer does.
            child.addTextChangedListener(textWatcher);
            // Each box is added at index i, so a child's index equals its position in the code;
            // the getChildAt(codeBuffer.length()) lookups depend on this.
            addView(child, i);
        }
    }

    /**
     * With codeLength 4, buffer "12" and code "3", the buffer becomes "123" and box 3 gets focus.
     * Once the buffer is full, focus stays where it is.
     */
    private void appendChar(String code) {
        if (code != null && codeBuffer.length() < codeLength) {
            codeBuffer.append(code);
        }

        if (codeBuffer.length() < codeLength) {
            PasteAwareEditText nextEditText = (PasteAwareEditText) getChildAt(codeBuffer.length());
            nextEditText.requestFocus();
        }
    }

    private void fillCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }

        // Box i receives codeArray[i]. The loop starts after the boxes already filled and stops
        // at codeLength.
        String[] codeArray = code.split("(?!^)");
        for (int i = codeBuffer.length(); i < codeArray.length && i < codeLength; i++) {
            PasteAwareEditText currentEditText = (PasteAwareEditText) getChildAt(i);
            // The watcher is suppressed during a paste, so the buffer grows only through
            // appendChar.
            currentEditText.setText(codeArray[i]);
            appendChar(codeArray[i]);
        }
    }

    /**
     * Each box's background is chosen from the box's own text, not from the buffer.
     */
    private void updateChildBackgrounds() {
        if (defaultBgRes == 0) {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                final PasteAwareEditText editText = (PasteAwareEditText) getChildAt(i);
                if (editText.getText().length() > 0) {
                    editText.setBackgroundResource(filledBgRes);
                } else {
                    editText.setBackgroundResource(emptyBgRes);
                }
            }
        }
    }

    public void setOnInputListener(OnInputListener listener) {
        this.inputListener = listener;
    }

    /**
     * LinearLayout params carry the margins and gravity that the boxes are given.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LinearLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        appendChar(null);
        return false;
    }

    /**
     * Assumes at least one box exists, which holds whenever codeLength is positive.
     */
    public void requestFirstFocus() {
        PasteAwareEditText editText = (PasteAwareEditText) getChildAt(0);
        editText.requestFocus();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        int measuredWidth = getMeasuredWidth();
        Logger.d("ViewGroup width = " + measuredWidth);
        // For width 600, four 120 px boxes and spacing 10, the free space is 600 − (480 + 60) =
        // 60. This gives left 30, and the boxes start at 30, 170, 310 and 450.
        int childLeftMargin = measuredWidth - (childWidth * codeLength + 2 * (codeLength - 1) * childSpacing);
        int left = childLeftMargin / 2;
        Logger.d("ViewGroup left = " + left);
        // left小于0，说明小伙伴们长度超过整个容器长度了，此时left=0
        left = left < 0 ? 0 : left;
        for (int i = 0; i < count; ++i) {
            final View child = getChildAt(i);
            child.setVisibility(View.VISIBLE);
            final int cWidth = child.getMeasuredWidth();
            final int cHeight = child.getMeasuredHeight();
            final int childLeft = left + i * cWidth + i * 2 * childSpacing;
            // Every box sits at the same top offset, matching the vertical margin that onMeasure
            // adds above and below.
            final int childTop = childVerticalMargin;
            child.layout(childLeft, childTop, childLeft + cWidth, childTop + cHeight);
            Logger.d("cWidth = " + cWidth);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
        Logger.d("before calculate = " + childWidth);
        // The cast requires this view's own layout params to be MarginLayoutParams.
        parentLayoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        // The total width, including this view's side margins, is compared with the full screen
        // width rather than with the measure spec.
        if (childWidth * codeLength + 2 * childSpacing * (codeLength - 1) +
                parentLayoutParams.leftMargin + parentLayoutParams.rightMargin >
                ScreenUtils.getScreenWidth(getContext())) {
            // With a 1080 px screen, no margins, spacing 14 and 6 boxes, the gaps take 140 px and
            // the width becomes 940 / 6 = 156 after integer division. The boxes were measured
            // above with their old params, so the new params only take effect on a later measure
            // pass.
            childWidth =
                    (ScreenUtils.getScreenWidth(getContext()) - parentLayoutParams.leftMargin - parentLayoutParams.rightMargin
                            - 2 * childSpacing * (codeLength - 1)) / codeLength;
            for (int i = 0; i < codeLength; i++) {
                PasteAwareEditText childEditText = (PasteAwareEditText) getChildAt(i);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(childWidth, childHeight);
                layoutParams.topMargin = layoutParams.bottomMargin = childVerticalMargin;
                if (i == 0) {
                    layoutParams.leftMargin = 0;
                } else {
                    layoutParams.leftMargin = childSpacing;
                }
                if (i == codeLength - 1) {
                    layoutParams.rightMargin = 0;
                } else {
                    layoutParams.rightMargin = childSpacing;
                }
                layoutParams.gravity = Gravity.CENTER;
                childEditText.setLayoutParams(layoutParams);
            }
        }

        int w = 0;
        int h = 0;
        if (count > 0) {
            final View child = getChildAt(0);
            h = child.getMeasuredHeight();
            w = child.getMeasuredWidth();
            h += 2 * childVerticalMargin;
            // The row is sized from the first box's measured size, times the box count, plus the
            // gaps; the height adds the vertical margin on both sides. With no children, the size
            // set by super.onMeasure is kept.
            w = w * codeLength + 2 * (codeLength - 1) * childSpacing;
            setMeasuredDimension(ViewGroup.resolveSize(w, widthMeasureSpec), ViewGroup.resolveSize(h, heightMeasureSpec));
        }
        Logger.d("after childWidth = " + childWidth);
        Logger.d("childHPadding = " + childSpacing);
        Logger.d(String.format(Locale.getDefault(), "childWidth = %s, length = %s, childHPadding = %s, params.leftMargin = %s, params.rightMargin = %s, " +
                        "sum = %s",
                childWidth,
                codeLength, childSpacing,
                parentLayoutParams.leftMargin,
                parentLayoutParams.rightMargin,
                childWidth * codeLength + 2 * (codeLength - 1) * childSpacing + parentLayoutParams.leftMargin + parentLayoutParams.rightMargin));
    }

    /**
     * onInput fires for each typed character and onDelete for each removal and after a paste;
     * onComplete fires whenever either leaves the buffer at codeLength.
     */
    public interface OnInputListener {

        // code 输入的新字符，也表示第count位输入
        // count 目前已经输入的个数
        // code 整体字符串
        void onInput(int count, char code, String codeString);

        // code 删除之后的字符串
        void onDelete(String codeString);

        // code 已经输入完成的字符串
        void onComplete(String codeString);
    }
}
