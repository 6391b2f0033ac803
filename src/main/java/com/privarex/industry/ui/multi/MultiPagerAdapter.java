/*
 * Pages a list of camera devices across a ViewPager, cutting it into slices of rows times columns
 * items, each shown by its own RecyclerView with a grid adapter. pages holds consecutive
 * capacity-sized slices of datas, and recyclerViews holds one view per page, indexed by page
 * number. Items are cast to CameraDevice throughout, so T must be CameraDevice or a subclass.
 * instantiateItem binds a page with a grid adapter, drag helper and gesture listener. A double tap
 * or page change toggles between a 1x1 and a 2x2 grid by rebuilding every page.
 */
package com.privarex.industry.ui.multi;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.v2.clsdk.common.Logger;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.industry.R;
import com.privarex.industry.adapter.FilterableListAdapter;
import com.privarex.industry.util2.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MultiPagerAdapter<T> extends PagerAdapter {

    /**
     * When true, getCount reports two extra pages, destroyItem leaves views attached, and
     * finishUpdate calls the finish listener instead of the base method.
     */
    private boolean hasExtraPage = false;

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and re-instantiate every page on
        // notifyDataSetChanged. relayout and removeItem depend on this to show their rebuilt
        // pages.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // A page object is the RecyclerView itself, since instantiateItem returns the view it
        // adds.
        return view == object;
    }
    private final int extraPageCount = 2;
    private LayoutInflater inflater;
    private int columnCount;
    private int rowCount;
    private List<T> datas; //真实数据源
    private List<List<T>> pages;//保存分页处理的数组
    private FilterableListAdapter.ViewHolderFactory createListener;
    private SrcIdResolver<T> srcIdResolver;
    private ViewPager viewPager;
    /**
     * Index i shows pages.get(i); the views are reused across instantiateItem calls and replaced
     * only by relayout, addItem(s) and removeItem.
     */
    private List<RecyclerView> recyclerViews = new ArrayList<>();
    /**
     * Filled by bindPage for each page position and read by onPageSelected; a rebind replaces the
     * entry.
     */
    private HashMap<Integer, MultiGridLayoutManager2> layoutManagers = new HashMap<>();
    /**
     * True while the grid is 1x1; only toggleLayout flips it.
     */
    private boolean fullScreen;
    private Context context;
    private MultiItemListener itemListener;
    /**
     * Holder of the last double-tapped item, cleared whenever a page is selected.
     */
    private RecyclerView.ViewHolder selectedHolder;
    private OnFinishUpdateListener finishListener;
    /**
     * With the source id below, this sets the initial selection used by the constructor and
     * addItems.
     */
    private final String selectedSrcId;
    private final String selectedChannelNo;

    /**
     * Builds pages and RecyclerViews from datas at once and sets each device's full-screen and
     * single-select flags. datas is stored by reference, so later additions also grow the caller's
     * list.
     */
    public MultiPagerAdapter(Context context, ViewPager viewPager,
                             int rowCount, int columnCount, // eg: 1x2 / 2x1
                             List<T> datas,
                             FilterableListAdapter.ViewHolderFactory mCreateListener,
                             SrcIdResolver<T> mParentMacListener,
                             String selectSrcId,
                             String channelNo) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.datas = datas;
        this.rowCount = rowCount;
        this.columnCount = columnCount;
        this.createListener = mCreateListener;
        this.srcIdResolver = mParentMacListener;
        this.selectedSrcId = selectSrcId;
        this.selectedChannelNo = channelNo;
        this.viewPager = viewPager;

        // Example: a 2x2 grid has capacity 4, so items 0 to 3 go to page 0 and item 5 to page 1 (5
        // / 4 = 1). Rows and columns must be positive, as a zero capacity throws on the division.
        int capacity = rowCount * columnCount;
        pages = new ArrayList<>();
        int size = datas.size();
        for (int i = 0; i < size; i++) {
            int index = i / capacity;
            // A page is opened at each multiple of capacity, so pages.get(index) exists before the
            // item is added.
            if (i % capacity == 0) {
                pages.add(new ArrayList<T>());
            }
            CameraDevice cameraDevice = (CameraDevice) datas.get(i);
            // The flag depends on the row count alone, so a 1x2 layout is also marked full screen.
            cameraDevice.setFullScreen(rowCount == 1);
            boolean isSingle = cameraDevice.getSrcId().equals(selectSrcId);
            // A non-empty channel number replaces the source-id test entirely. Only channels are
            // compared, so every device with that channel number is selected whatever its source
            // id.
            if (!TextUtils.isEmpty(channelNo))
                isSingle = cameraDevice.getChannelNo().equals(channelNo);
            cameraDevice.setSingleSelect(isSingle);
            pages.get(index).add((T) cameraDevice);
        }

        // Example: 5 items at capacity 4 give ceil(1.25) = 2 RecyclerViews, matching the two pages
        // built above; an empty list gives none.
        int pageSize = (int) Math.ceil((float) datas.size() / capacity);//根据源数据判断分页数
        for (int i = 0; i < pageSize; i++) {
            recyclerViews.add(new RecyclerView(this.context));
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private View.OnClickListener clickListener;

    public void setItemListener(MultiItemListener listener) {
        this.itemListener = listener;
    }

    public void setFinishListener(OnFinishUpdateListener mOnFinishUpdateListener) {
        this.finishListener = mOnFinishUpdateListener;
    }

    /**
     * Rebuilds pages and RecyclerViews for a rows by columns grid, and every device loses its single
     * selection. When isToggle is true, the current item is left as it is.
     */
    public void relayout(int rows, int columns, boolean isToggle) {
        rowCount = rows;
        columnCount = columns;
        // Read before the rebuild and used only when not toggling.
        int each = viewPager.getCurrentItem();
        int capacity = rowCount * columnCount;
        pages.clear();
        recyclerViews.clear();
        int size = datas.size();
        for (int i = 0; i < size; i++) {
            int index = i / capacity;
            if (i % capacity == 0) {
                pages.add(new ArrayList<T>());
            }
            T source = datas.get(i);
            // A null item is skipped, but its slot still counts toward page boundaries, so a page
            // can hold fewer than capacity items.
            if (source == null) {
                continue;
            }
            CameraDevice cameraDevice = (CameraDevice) source;
            cameraDevice.setFullScreen(rowCount == 1);
            cameraDevice.setSingleSelect(false);
            pages.get(index).add((T) cameraDevice);
        }

        int pageSize = (int) Math.ceil((float) datas.size() / capacity);//根据源数据判断分页数
        for (int i = 0; i < pageSize; i++) {
            recyclerViews.add(new RecyclerView(context));
        }

        notifyDataSetChanged();
        if (!isToggle) {
            // The old current item is divided by four: item 5 becomes page 1, and items 0 to 3
            // become page 0.
            viewPager.setCurrentItem(each / 4);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // instantiateItem also removes a still-attached view before adding it again.
        if (!hasExtraPage)
            container.removeView((View) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // With extra pages and a listener set, the listener runs instead of the base finishUpdate.
        if (finishListener != null && hasExtraPage) {
            finishListener.onUpdateFinished();
            return;
        }
        super.finishUpdate(container);
    }

    public void addItems(List<T> items) {
        for (T item : items) {
            CameraDevice cameraDevice = (CameraDevice) item;
            // A new NVR device counts as a duplicate only when both its source id and its channel
            // number match an existing item. Other devices are matched through equals via
            // datas.contains.
            if (cameraDevice.isNewNvrDevice()) {
                boolean isContained = false;
                for (CameraDevice tmp : (List<CameraDevice>) datas) {
                    if (cameraDevice.getSrcId().equals(tmp.getSrcId())) {
                        if (cameraDevice.getChannelNo().equals(tmp.getChannelNo())) {
                            isContained = true;
                        }
                    }
                }
                if (isContained) {
                    continue;
                }
            } else {
                if (datas.contains(item)) {
                    continue;
                }
            }

            boolean isSingle = cameraDevice.getSrcId().equals(selectedSrcId);
            if (!TextUtils.isEmpty(selectedChannelNo))
                isSingle = cameraDevice.getChannelNo().equals(selectedChannelNo);
            cameraDevice.setSingleSelect(isSingle);

            int capacity = rowCount * columnCount;
            // datas.size() still excludes this item, which is why datas.add comes last. A multiple
            // of capacity means the last page is full or none exists; for example, 4 items at
            // capacity 4 open page 1.
            if (datas.size() % capacity == 0) { // 新的一页
                recyclerViews.add(new RecyclerView(context));
                List<T> page = new ArrayList<>();
                page.add(item);
                pages.add(page);
            } else {
                pages.get(pages.size() - 1).add(item);
                // Only a page that was already bound has an adapter to refresh; an unbound page
                // shows the item when instantiateItem binds it.
                if (recyclerViews.get(pages.size() - 1).getAdapter() != null) {//add到上一次不满额的那一页
                    recyclerViews.get(pages.size() - 1).getAdapter().notifyDataSetChanged();
                }
            }
            notifyDataSetChanged();

            datas.add(item);
        }
    }

    @Override
    public int getCount() {
        return (pages == null ? 0 : (pages.size() + (hasExtraPage ? extraPageCount : 0)));
    }

    /**
     * Works like addItems for one item, but duplicates are found only with equals and the
     * selection flag is left unchanged.
     */
    public void addItem(T srcId) {
        if (datas.contains(srcId)) {
            return;
        }
        int capacity = rowCount * columnCount;
        if (datas.size() % capacity == 0) { // 新的一页
            recyclerViews.add(new RecyclerView(context));
            List<T> page = new ArrayList<>();
            pages.add(page);
            page.add(srcId);
        } else {
            pages.get(pages.size() - 1).add(srcId);
            if (recyclerViews.get(pages.size() - 1).getAdapter() != null) {//add到上一次不满额的那一页
                recyclerViews.get(pages.size() - 1).getAdapter().notifyDataSetChanged();
            }
        }
        datas.add(srcId);
        notifyDataSetChanged();
    }

    public void updateSelectedItem(CameraDevice cameraDevice) {
        // Nothing happens until a double tap has set selectedHolder. The holder must be a
        // MultiPlayerSubViewHolder or the cast throws.
        if (selectedHolder != null) {
            ((MultiPlayerSubViewHolder) selectedHolder).applyCameraFeatures(cameraDevice);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The modulo folds positions beyond the real pages, such as extra ones counted by
        // getCount, back onto a page: position 3 with 3 pages shows page 0.
        int pos = position % getPageCount();
        Logger.log("instantiateItem position: " + pos);
        RecyclerView recyclerView = recyclerViews.get(pos);
        // Every instantiation rebinds, creating a fresh layout manager, adapter, drag helper and
        // gesture listener for the page.
        bindPage(pos, recyclerView, pages.get(pos));

        // A reused RecyclerView may still be attached from an earlier instantiation. It is removed
        // first because addView throws for a view that already has a parent.
        if (recyclerView.getParent() != null) {
            container.removeView(recyclerView);
        }
        container.addView(recyclerView);
        return recyclerView;
    }

    public void setBottomBarVisible(boolean visible) {
        // Any failure, such as no RecyclerView for the current item, is printed and ignored.
        try {
            View bottom = getCurrentRecyclerView().findViewById(R.id.ll_dh_player_bar_bottom_opt);
            TextView tv_dh_player_talktips = (TextView) recyclerViews.get(viewPager.getCurrentItem()).findViewById(R.id.multi_audio_talk_status_tv);
            if (bottom != null) {
                bottom.setVisibility(visible ? View.VISIBLE : View.GONE);
                if (tv_dh_player_talktips != null) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_dh_player_talktips.getLayoutParams();
                    // The talk-status text sits 45dp from the top when the bottom bar shows and
                    // 18dp when it is hidden. It only moves when this page has the bottom bar.
                    params.setMargins(0, ScreenUtils.dpToPx(context, visible ? 45.0F : 18.0F), 0, 0);
                    tv_dh_player_talktips.setLayoutParams(params);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flips between 1x1 and 2x2, giving the passed layout manager the new span count at once.
     * relayout gets fullScreen as isToggle, so the current page is kept when entering full screen
     * and recomputed when leaving it.
     */
    public void toggleLayout(GridLayoutManager layoutManager) {
        fullScreen = !fullScreen;
        int gridSize;
        if (fullScreen) {
            gridSize = 1;
        } else {
            gridSize = 2;
        }
        layoutManager.setSpanCount(gridSize);
        relayout(gridSize, gridSize, fullScreen);
    }

    /**
     * If the newly selected page has been bound, its layout manager is toggled, so each such page
     * change flips between the full-screen and grid layouts.
     */
    public void onPageSelected(int position) {
        if (layoutManagers.containsKey(position) && layoutManagers.get(position) != null) {
            GridLayoutManager layoutManager = layoutManagers.get(position);
            if (layoutManager != null) {
                toggleLayout(layoutManager);
            }
        }
        selectedHolder = null;
    }

    /**
     * Throws a plain Exception when no RecyclerViews exist.
     */
    public View getCurrentRecyclerView() throws Exception {
        int index = viewPager.getCurrentItem();
        int count = recyclerViews.size();
        if (recyclerViews.size() > 0) {
            if (index <= count) {
                return recyclerViews.get(viewPager.getCurrentItem());
            } else {
                throw new Exception("IndexOutOfBoundsException");
            }
        } else {
            throw new Exception("mRecyclerViews Empty");
        }
    }

    public int getPageCount() {
        return pages == null ? 0 : pages.size();
    }

    public List<T> getDatas() {
        return datas;
    }

    public int getRecyclerViewCount() {
        return recyclerViews.size();
    }

    /**
     * Relies on CameraDevice equality with a device built from the source id alone; returns the
     * first matching page, or -1.
     */
    public int findPageBySrcId(String srcId) {
        int size = pages.size();
        int index = -1;
        for (int i = 0; i < size; i++) {
            List<T> page = pages.get(i);
            if (page.contains(new CameraDevice(srcId))) {
                index = i;
                return index;
            }
        }
        return index;
    }

    /**
     * Requires both source id and channel number to match; the first match wins, and -1 means
     * none.
     */
    public int findPageByChannel(String srcId, String channel) {
        int size = pages.size();
        int index = -1;
        for (int i = 0; i < size; i++) {
            List<T> page = pages.get(i);
            for (T dev : page) {
                CameraDevice cameraDevice = (CameraDevice) dev;
                if (cameraDevice.getSrcId().equals(srcId) && cameraDevice.getChannelNo().equals(channel)) {
                    index = i;
                    return index;
                }
            }
        }
        return index;
    }

    /**
     * Only holders at laid-out positions in each RecyclerView are checked; returns the first
     * match, or null.
     */
    public MultiPlayerSubViewHolder findHolderBySrcId(String srcId) {
        for (RecyclerView recyclerView : recyclerViews) {
            int count = recyclerView.getChildCount();
            for (int i = 0; i < count; i++) {
                MultiPlayerSubViewHolder holder = (MultiPlayerSubViewHolder) recyclerView.findViewHolderForLayoutPosition(i);
                if (srcId.equals(holder.getSrcId())) {
                    return holder;
                }
            }
        }
        return null;
    }

    /**
     * Converts a global item index to page and slot: index 5 in a 2x2 grid is slot 1 of page 1.
     * The result is null when that slot has no laid-out holder.
     */
    public RecyclerView.ViewHolder getViewHolder(int index) {
        int capacity = rowCount * columnCount;
        int pageIndex = index / capacity;
        index = index % capacity;
        return recyclerViews.get(pageIndex).findViewHolderForLayoutPosition(index);
    }

    /**
     * Returns null for a page index past the last RecyclerView. Entries can be null for positions
     * with no laid-out holder.
     */
    public List<RecyclerView.ViewHolder> getPageHolders(int pageIndex) {
        if (pageIndex > recyclerViews.size() - 1) {
            return null;
        }
        RecyclerView recyclerView = recyclerViews.get(pageIndex);
        List<RecyclerView.ViewHolder> holders = new ArrayList<>();
        int count = recyclerView.getChildCount();
        for (int i = 0; i < count; i++) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(i);
            holders.add(holder);
        }
        return holders;
    }

    public OnFinishUpdateListener getFinishListener() {
        return finishListener;
    }

    public boolean containsSrcId(String srcId) {
        // The answer depends on how CameraDevice.equals compares a device holding only the source
        // id.
        return datas != null && datas.contains(new CameraDevice(srcId));
    }

    public void bindPage(int position, RecyclerView recyclerView, List<T> items) {
        // The span count starts at 2; toggleLayout later sets it to 1 or 2.
        MultiGridLayoutManager2 layoutManager = new MultiGridLayoutManager2(context, 2);
        layoutManagers.put(position, layoutManager);
        recyclerView.setLayoutManager(layoutManager);
        MultiGridAdapter<T> adapter = new MultiGridAdapter<>(rowCount, columnCount, items, createListener);
        recyclerView.setAdapter(adapter);

        //拖放排序
        DragItemTouchHelperCallback<T> callback = new DragItemTouchHelperCallback<T>(items, adapter) {
            @Override
            public void onItemMoved(int fromPosition, int toPosition) {
                super.onItemMoved(fromPosition, toPosition);
            }
        };
        // Drops helpers left by an earlier bind so a rebound view does not run two drag helpers.
        // The loop runs backwards because detaching a helper removes its item decoration and
        // shifts the lower indices.
        for (int i = recyclerView.getItemDecorationCount() - 1; i >= 0; i--) {
            if (recyclerView.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                ((ItemTouchHelper) recyclerView.getItemDecorationAt(i)).attachToRecyclerView(null);
            }
        }
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);

        // A confirmed single tap reaches itemListener and then clickListener. A double tap records
        // the holder and toggles the layout between the pre- and post-select callbacks.
        GestureTouchListener gestureTouchListener = new GestureTouchListener(recyclerView) {

            @Override
            public void onTapFinished() {
                super.onTapFinished();
                if (clickListener != null) {
                    // The click listener receives null instead of a view, so it must not use its
                    // argument.
                    clickListener.onClick(null);
                }
            }

            @Override
            public void onSingleTap(RecyclerView.ViewHolder vh) {
                if (itemListener != null) {
                    itemListener.onSingleTap(vh);
                }
            }

            @Override
            public void onDoubleTap2(RecyclerView.ViewHolder vh, int i) {
                selectedHolder = vh;
                if (itemListener != null) {
                    itemListener.onPreSelect(vh);
                }
                // This is the layout manager created by this bindPage call, so the page where the
                // tap happened is the one toggled.
                toggleLayout(layoutManager);
                if (itemListener != null) {
                    itemListener.onPostSelect(vh);
                }
            }

            @Override
            public void onLongPress2(RecyclerView.ViewHolder vh) {
                // Long presses start a drag only in the grid layout.
                if (fullScreen) {
                    return;
                }
                helper.startDrag(vh);
            }
        };
        // The tag holds the current listener so the next bind can remove it; otherwise each bind
        // would add another and gestures would fire repeatedly.
        if (recyclerView.getTag() != null && recyclerView.getTag() instanceof GestureTouchListener) {
            recyclerView.removeOnItemTouchListener((RecyclerView.OnItemTouchListener) recyclerView.getTag());
        }
        recyclerView.setTag(gestureTouchListener);
        recyclerView.addOnItemTouchListener(gestureTouchListener);

    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void removeItem(String devSrcId) {
        // 先释放播放再处理数据
        if (findHolderBySrcId(devSrcId) != null) {
            findHolderBySrcId(devSrcId).release();
        }
        // Removal uses CameraDevice equality with a device built from the source id. Example: in a
        // 2x2 grid, removing one of 5 items leaves 4, so a single page remains.
        datas.remove(new CameraDevice(devSrcId));
        //上面的删除后，以下用于补位
        this.pages.clear();
        int capacity = rowCount * columnCount;
        int length = datas.size();
        for (int i = 0; i < length; i++) {
            int index = i / capacity;
            if (i % capacity == 0) {//删除视频之后剩余视频数据之后要重新填充视频页的分页数量
                pages.add(new ArrayList<T>());
            }
            pages.get(index).add(datas.get(i));
        }

        // A single removal empties at most one page, so dropping only the last view keeps
        // recyclerViews in step with pages.
        if (recyclerViews.size() > pages.size()) {// 判断之前view是否需要去除多余无数据的分页
            recyclerViews.remove(recyclerViews.size() - 1);//删除最后一页（删除之后的补位可能需要）
            notifyDataSetChanged();//刷新view
        }

        //重新更新所有页的数据（已经是可以保证前面页每页满几个，最后一页少与等于填充几个的情况，因为在都是1*2的情况下删除第一页缺的一个会从第二页补过来）
        int count = recyclerViews.size();
        // Bound pages get their new slice here; unbound pages receive it when instantiateItem
        // binds them.
        for (int i = 0; i < count; i++) {
            List<T> items = pages.get(i);
            MultiGridAdapter mdapter = (MultiGridAdapter<T>) recyclerViews.get(i).getAdapter();
            if (mdapter != null) {
                mdapter.setItems(items);
            }
        }
    }

    public interface OnFinishUpdateListener {
        public void onUpdateFinished();
    }
}
