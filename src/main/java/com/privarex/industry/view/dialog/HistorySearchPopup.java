/*
 * Shows a drop-down popup of past search terms as tappable chips in a FlowLayout, read once from
 * SearchHistoryDao when the popup is built. The Builder supplies the context and width. The
 * constructor inflates the layout, creates an inner PopupWindow of that width with wrapped height,
 * and fills it with chips. showBelow then shows that inner window under an anchor, and
 * dismissPopup hides it. Tapping a chip hands its text to the ItemClickListener, which must be set
 * before any chip is tapped because onClick calls it directly.
 */
package com.privarex.industry.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privarex.industry.R;
import com.privarex.industry.prefs.SearchHistoryDao;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.view.FlowLayout;

import java.util.List;

public class HistorySearchPopup extends PopupWindow implements View.OnClickListener {

    /**
     * Taken from the Builder that builds this popup.
     */
    private Context context;
    /**
     * Set through setItemClickListener and called from onClick for every chip tap.
     */
    ItemClickListener itemClickListener;
    private View contentView;
    /**
     * The window that showBelow and dismissPopup act on; it holds contentView, not this object.
     */
    private PopupWindow popupWindow;
    private TextView titleView;

    public HistorySearchPopup(Builder builder) {
        context = builder.context;
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_organization_history, null);
        // Width comes from Builder.setWidth and is 0 when setWidth was never called; the height
        // wraps the chips.
        popupWindow = new PopupWindow(contentView, builder.width, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(false);

        FlowLayout flowLayout = contentView.findViewById(R.id.fl_history);
        titleView = contentView.findViewById(R.id.tv_search_title);
        List<String> historyStrings = SearchHistoryDao.getInstance(context).getHistoryStrings();
        // With no history the title is hidden and the flow layout stays empty, so the popup still
        // shows but has no chips.
        if (historyStrings.size() <= 0) {
            titleView.setVisibility(View.GONE);
        }
        int length = historyStrings.size();
        // Walks the list from its last element to its first, so the chips appear in reverse of the
        // stored order; for example, [a, b, c] gives chips c, b, a.
        for (int i = length; i > 0; i--) {
            TextView textView = createHistoryItem(historyStrings.get(i - 1));
            textView.setOnClickListener(this);
            // Each chip is 26dp tall with a 15dp left and 12dp top margin and no right or bottom
            // margin, so the spacing comes only from the previous chip and the row above.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ScreenUtils.dpToPx(context, 26));
            params.setMargins(ScreenUtils.dpToPx(context, 15),
                    ScreenUtils.dpToPx(context, 12), 0, 0);
            flowLayout.addView(textView, params);
        }
    }

    /**
     * Builds one chip: grey 14sp text on the rounded history background, with 16dp side and 3dp
     * vertical padding, centred on a single line.
     */
    private TextView createHistoryItem(String text) {
        TextView tv_history = new TextView(context);
        tv_history.setText(text);
        tv_history.setTextColor(context.getResources().getColor(R.color.color_666666));
        tv_history.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv_history.setPadding((int) dpToPx(16), (int) dpToPx(3), (int) dpToPx(16), (int) dpToPx(3));
        tv_history.setGravity(Gravity.CENTER);
        tv_history.setBackgroundResource(R.drawable.shape_search_history_flowlayout);

        tv_history.setSingleLine();
        // 文本过长时在开头省略
        tv_history.setEllipsize(TextUtils.TruncateAt.START);
        return tv_history;
    }

    /**
     * Converts dp to px using the display density and returns a float that callers cast to int,
     * which truncates; for example, 3dp at density 2.625 gives 7.875, which becomes 7.
     */
    private float dpToPx(float dp) {
        return TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                        context.getResources().getDisplayMetrics());
    }


    /**
     * Does nothing unless the inner window exists and is currently showing, so repeated calls have
     * no effect.
     */
    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    /**
     * Posting to the anchor runs showAsDropDown later on the UI thread instead of during this
     * call; returning this lets the call be chained after build().
     */
    public HistorySearchPopup showBelow(final View anchor) {
        if (popupWindow != null) {
            anchor.post(new Runnable() {
                @Override
                public void run() {
                    popupWindow.showAsDropDown(anchor);
                }
            });
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        // Every view given this listener is a chip TextView made by createHistoryItem, so the cast
        // holds.
        TextView view = (TextView) v;
        view.getText();
        itemClickListener.onItemClick(view.getText().toString());
    }

    /**
     * Collects the context and width; build() runs the constructor immediately, so the chips
     * reflect the history stored at that moment.
     */
    public static class Builder {
        private int contentViewId;
        private int width;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public HistorySearchPopup build() {
            return new HistorySearchPopup(this);
        }

        public Builder setContentView(int contentViewId) {
            this.contentViewId = contentViewId;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }
    }

    /**
     * Receives the text of the tapped history chip.
     */
    public interface ItemClickListener {
        void onItemClick(String text);
    }
}
