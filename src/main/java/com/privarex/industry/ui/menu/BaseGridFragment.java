/*
 * Base for menu screens that show GridItem entries in a four-column grid and send taps to the
 * subclass. onCreateView inflates the subclass's layout, which must contain a RecyclerView with id
 * list_grid_main. It fills a FilterableListAdapter whose factory creates MenuViewHolder rows, and
 * it calls onEmptyMenu when the subclass returns no items. Each bound row wires its root layout to
 * onMenuItemClick with that row's position and item. GridSpacingDecoration gives per-column
 * offsets for a grid with equal gaps.
 */
package com.privarex.industry.ui.menu;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privarex.common.input.SingleClickListener;
import com.privarex.industry.R;
import com.privarex.industry.adapter.BaseViewHolder;
import com.privarex.industry.adapter.FilterableListAdapter;
import com.privarex.industry.base.BaseFragment;
import com.privarex.industry.business.data.GridItem;

import java.util.List;

public abstract class BaseGridFragment extends BaseFragment {

    protected RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = LayoutInflater.from(this.getContext()).inflate(getLayoutId(), null);
        recyclerView = inflate.findViewById(R.id.list_grid_main);
        recyclerView.setLayoutManager(new GridLayoutManager(this.getContext(), 4));
        FilterableListAdapter adapter = new FilterableListAdapter(this.getContext(), new FilterableListAdapter.ViewHolderFactory() {
            @Override
            public BaseViewHolder create(ViewGroup parent, int viewType) {
                View inflate = LayoutInflater.from(BaseGridFragment.this.getContext()).inflate(R.layout.item_grid_main, null);
                return new MenuViewHolder(inflate);
            }
        });
        // getMenuItems is called twice, once here and once in the empty check. Both shown
        // subclasses build a fresh list on each call, so it must give the same contents each time.
        adapter.setItems(getMenuItems(), true);

        // An empty list still gets an adapter attached below, and onEmptyMenu is only a hook where
        // the subclass can react.
        if (getMenuItems().size() <= 0) { //如果顺序，子类可以考虑覆写onEmptyMenu
            onEmptyMenu();
        }

        recyclerView.setAdapter(adapter);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    protected abstract void onEmptyMenu();

    abstract int getLayoutId();

    abstract List<GridItem> getMenuItems();

    abstract void onMenuItemClick(int position, GridItem menu);

    class MenuViewHolder extends BaseViewHolder<GridItem> {

        private TextView titleView;
        private ImageView iconView;
        private LinearLayout rootLayout;

        public MenuViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_grid_main);
            iconView = itemView.findViewById(R.id.iv_grid_main);
            rootLayout = itemView.findViewById(R.id.rl_root);
        }

        @Override
        public void bind(int position, GridItem item) {
            super.bind(position, item);
            this.titleView.setText(item.getTitle());
            this.iconView.setImageResource(item.getResource());
            // Each bind sets a new listener that replaces the one from the row's previous item, so
            // a recycled row reports its current position and item.
            rootLayout.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    onMenuItemClick(position, item);
                }
            });
        }
    }

    /**
     * 网格及列表控制
     **/
    class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private int space;
        private int column;

        public GridSpacingDecoration(int space, int column) {
            this.space = space;
            this.column = column;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // 得到itemView的position
            // mSpace is each item's share of the total horizontal gap. With column 4 and space 8
            // it is (5*8)/4 = 10, and integer division drops any remainder.
            int mSpace = (column + 1) * space / column;
            // 所在列
            int p = position % column;
            // For column p, left plus right equals mSpace. With space 8 and mSpace 10, the columns
            // get left/right of 8/2, 6/4, 4/6 and 2/8, so the outer edges get 8 and each inner gap
            // is 2+6 = 4+4 = 8.
            outRect.left = (p + 1) * space - p * mSpace;
            outRect.right = (p + 1) * mSpace - (p + 1) * space;
            // 第一行top无偏移
            if (position >= column) {
                outRect.top = space; // item top
            }
        }
    }

}
