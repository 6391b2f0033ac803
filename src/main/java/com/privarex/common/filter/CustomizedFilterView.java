/*
 * Keeps one piece of state, openPosition, which is the index of the title whose panel is showing,
 * or -1 when closed. Title taps, the confirm button and closePanel all read or reset it.
 * setTitleList must run before any tap, because a tap reads the mode in titleList at that index
 * and confirming writes into the title view at the same index of the row.
 */
package com.privarex.common.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privarex.common.R;

import java.util.List;

/**
 * Filter bar: a row of titles; tapping one opens (or closes) a panel under the bar holding the
 * view its listener makes, with a confirm button when the title asks for one. Confirming shows the
 * listener's result in place of the title and closes the panel.
 */
public class CustomizedFilterView extends LinearLayout {
    private final LinearLayout titleRow;
    private final FrameLayout panel;
    private final Button sureButton;
    private List<FilterItem> titleList;
    private TitleItemListener titleItemListener;
    private SureBtnListener sureBtnListener;
    private int openPosition = -1;

    public CustomizedFilterView(Context context) {
        this(context, null);
    }

    public CustomizedFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleRow = new LinearLayout(context);
        addView(titleRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        panel = new FrameLayout(context);
        panel.setVisibility(GONE);
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        sureButton = new Button(context);
        sureButton.setText(R.string.common_btn_ok);
        sureButton.setVisibility(GONE);
        sureButton.setOnClickListener(v -> onSure());
        addView(sureButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitleList(List<FilterItem> titles) {
        this.titleList = titles;
        titleRow.removeAllViews();
        // Twelve density-independent pixels converted to pixels, e.g. 24 px at density 2.0, used
        // as the top and bottom padding of each title.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            TextView title = new TextView(getContext());
            title.setText(titles.get(i).getTitle());
            title.setGravity(Gravity.CENTER);
            title.setPadding(0, padding, 0, padding);
            title.setOnClickListener(v -> onTitleClick(position));
            // Zero width with weight 1 gives every title an equal share of the row.
            titleRow.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setTitleItemListener(TitleItemListener listener) {
        this.titleItemListener = listener;
    }

    public void setSureBtnListener(SureBtnListener listener) {
        this.sureBtnListener = listener;
    }

    private void onTitleClick(int position) {
        // The old content is removed first in both branches, so tapping another title swaps the
        // panel content without closing it.
        panel.removeAllViews();
        if (openPosition == position) {
            closePanel();
            return;
        }
        openPosition = position;
        // With no listener, or a null view, the panel still opens, just empty.
        View content = titleItemListener == null ? null : titleItemListener.onTitleItemClick(position);
        if (content != null) {
            panel.addView(content);
        }
        panel.setVisibility(VISIBLE);
        sureButton.setVisibility(titleList.get(position).getMode() == FilterModesKt.NEED_SURE ? VISIBLE : GONE);
    }

    private void onSure() {
        // openPosition is -1 once the panel is closed, so a confirm at that point changes no
        // title.
        if (sureBtnListener != null && openPosition >= 0) {
            ((TextView) titleRow.getChildAt(openPosition)).setText(sureBtnListener.onSure());
        }
        // The panel closes even when no listener is set.
        closePanel();
    }

    private void closePanel() {
        // Resetting to -1 makes the next tap on the same title open it again instead of closing
        // it.
        openPosition = -1;
        panel.removeAllViews();
        panel.setVisibility(GONE);
        sureButton.setVisibility(GONE);
    }

    public interface TitleItemListener {
        View onTitleItemClick(int position);
    }

    public interface SureBtnListener {
        String onSure();
    }
}
