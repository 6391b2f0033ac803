/*
 * Custom layout that shows a store hierarchy as two side-by-side RecyclerViews under a
 * swipe-to-refresh container. The listener constructor creates tagAdapter, init then inflates
 * layout_org_tree and wires the views, and setList feeds the same store models to both adapters.
 * Only the store list takes drags; its scrolling is replayed onto the tag list, and its position
 * decides whether swipe-to-refresh is allowed. Picking a row in storeAdapter publishes the store's
 * id, name, user and token as JSON on EventBus and closes the hosting OrganizationTreeActivity.
 */
package com.privarex.industry.ui.organization.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privarex.common.bean.DataChangedEvent;
import com.v2.clsdk.common.Logger;
import com.privarex.common.view.CustomSwipeToRefresh;
import com.privarex.common.view.MyHorizontalScrollView;
import com.privarex.common.view.NoTouchRecyclerView;
import com.privarex.industry.R;
import com.privarex.industry.json.GsonUtils2;
import com.privarex.industry.rn.CLXRNBusinessBean;
import com.privarex.industry.ui.home.MainV2Activity;
import com.privarex.industry.ui.organization.action.ActionFactory;
import com.privarex.industry.ui.organization.bean.IStoreModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OrganizationTreeView extends RelativeLayout {
    /**
     * Set by init; when false, isItemDisabled marks the first store known to StoreListSingleton as
     * disabled.
     */
    private boolean canSelectMaintainType = true;
    private RecyclerView storeRecyclerView;
    private io.reactivex.disposables.Disposable disposable;
    private List<IStoreModel> stores = new ArrayList<>();
    private String tag = "OrganizationTree";
    /**
     * Mode passed to both adapters and to ActionFactory; first read from the style attribute, then
     * replaced by init.
     */
    private int type;
    private NoTouchRecyclerView tagRecyclerView;
    private MyHorizontalScrollView storeScrollView;
    LinearLayoutManager storeLayoutManager;
    NoScrollLayoutManager tagLayoutManager;
    private CustomSwipeToRefresh refreshLayout;
    private OnSwipeRefreshListener swipeRefreshListener;
    /**
     * Field initializers run after the superclass constructor, so getContext already returns the
     * view's context here.
     */
    private OrganizationTreeAdapter storeAdapter = new OrganizationTreeAdapter(getContext(), new ArrayList<>(), new OrganizationTreeAdapter.OnItemClickListener() {
        @Override
        public void onItemSelected(IStoreModel model) {
            CLXRNBusinessBean clxrnBusinessBean = new CLXRNBusinessBean();
            clxrnBusinessBean.setStoreId(model.getStoreId());
            clxrnBusinessBean.setStoreName(model.getName());
            clxrnBusinessBean.setUserName(model.getUsername());
            clxrnBusinessBean.setShortToken(model.getShortToken());
            // Serializes the chosen store so any EventBus subscriber of this event can switch to
            // it.
            EventBus.getDefault().post(new DataChangedEvent(52, GsonUtils2.toJson(clxrnBusinessBean)));
            // Only closes the screen when this view sits directly in an OrganizationTreeActivity;
            // in other hosts the selection is just broadcast.
            if (getContext() instanceof OrganizationTreeActivity) {
                ((OrganizationTreeActivity) getContext()).finish();
            }
        }

        @Override
        public boolean isItemDisabled(IStoreModel model) {
            if (!canSelectMaintainType && StoreListSingleton.getInstance().isFirstStoreId(model.getStoreId())) {
                return true;
            }
            return false;
        }
    });
    private StoreListAdapter tagAdapter;

    /**
     * The only constructor that creates tagAdapter, which init and the layout listener
     * dereference, so init must be called on views built this way.
     */
    public OrganizationTreeView(StoreListAdapter.OnStoreItemClickListener listener, Context context) {
        this(context);
        tagAdapter = new StoreListAdapter(getContext(), 0, new ArrayList<>(), listener);
    }

    /**
     * canScrollVertically(-1) is true while the list can still move up, so refresh is enabled only
     * when the first row is at the top; for example, after scrolling down one row result is true
     * and the swipe is disabled.
     */
    private void checkSwipeRefreshEnabled(RecyclerView recyclerView) {
        boolean result = recyclerView.canScrollVertically(-1);
        Logger.log("checkSwipeRefreshViewEnalbe" + result);
        setRefreshEnabled(!result);
    }



    private void initRecyclerViews() {
        tagRecyclerView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        // The listener stays registered and fires on every layout; rebinding only
                        // when the computed padding changes stops notifyDataSetChanged from
                        // triggering layout after layout.
                        if (tagAdapter.updateMaxTextPaddingEnd(tagRecyclerView.getWidth())) {
                            tagAdapter.notifyDataSetChanged();
                        }
                    }

                });

        refreshLayout.setOnRefreshListener(() -> onSwipeRefresh());

        storeLayoutManager = new LinearLayoutManager(getContext());
        tagLayoutManager = new NoScrollLayoutManager(getContext());
        // The store list is driven by tagAdapter and the tag list by storeAdapter; setList keeps
        // both fed from the same models.
        storeRecyclerView.setLayoutManager(storeLayoutManager);
        storeRecyclerView.setAdapter(tagAdapter);
        tagRecyclerView.setLayoutManager(tagLayoutManager);
        tagRecyclerView.setAdapter(storeAdapter);
        // Both adapters start from the same empty list; real data arrives later through setList.
        tagAdapter.setStoreModels(stores);
        storeAdapter.setData(stores);
        stores.clear();
        storeRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // While a search is running the refresh switch is left as it was, so scroll stops
                // don't re-enable pull-to-refresh.
                if (MainV2Activity.isSearching) {
                    return;
                }
                checkSwipeRefreshEnabled(recyclerView);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // keep the tag list in step with the store list while it is being scrolled
                if (storeRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                    tagRecyclerView.scrollBy(dx, dy);
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * init views.
     */
    private void bindViews(View parent) {

        storeRecyclerView = (RecyclerView) parent.findViewById(R.id.rv_store_list);
        tagRecyclerView = (NoTouchRecyclerView) parent.findViewById(R.id.rv_tag_list);
        // The tag list takes a row's tap for the row's action but no drag, so its position only
        // ever follows the store list.
        NoTouchInterceptor listener = new NoTouchInterceptor() {
            private float downY;

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // The down position is recorded per gesture; the check below returns false on
                // ACTION_DOWN itself since the distance is zero.
                if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    downY = e.getY();
                }
                // Past the system touch slop the gesture is taken from the rows and handed to the
                // empty onTouchEvent, so the list does not move; shorter moves stay with the rows
                // as taps.
                return Math.abs(e.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
            }
        };
        tagRecyclerView.addOnItemTouchListener(listener);
        refreshLayout = (CustomSwipeToRefresh) parent.findViewById(R.id.swipeRefreshLayout);
        storeScrollView = (MyHorizontalScrollView) parent.findViewById(R.id.sv_store_list);
        // Runs after every view lookup because initRecyclerViews touches refreshLayout and both
        // lists.
        initRecyclerViews();
    }

    private void onSwipeRefresh() {
        // swipeRefreshListener must be set before the first swipe. When it declines, the spinner
        // is stopped at once; otherwise it keeps spinning until setList or
        // setSrlRefreshing(false).
        if (!swipeRefreshListener.canRefresh()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Needs init to have run, as refreshLayout is only found during bindViews.
     */
    public void setRefreshEnabled(boolean isEnabled) {
        refreshLayout.setEnabled(isEnabled);
    }

    /**
     * Reports tagAdapter.canClickItems(), boxed as a Boolean.
     */
    public Boolean getSelectedTags() {
        return tagAdapter.canClickItems();
    }

    public boolean isSelectionValid() {
        // Asks the action for the current type whether selection is allowed, so the type set by
        // init takes effect here.
        return ActionFactory.create(type).isSelectable();
    }

    public void clearSelection() {
        storeAdapter.notifyFilterChanged();
    }

    public void refreshAdapters() {
        tagAdapter.notifyDataSetChanged();
        storeAdapter.notifyDataSetChanged();
    }

    /**
     * Adapter modes and canSelectMaintainType are set before inflation so the first bind sees
     * them; inflating with this as root attaches the layout to this view, and bindViews then
     * locates its children.
     */
    public void init(int type, int maxSelectCount, boolean canSelectMaintainType) {
        this.type = type;
        storeAdapter.setMode(type);
        storeAdapter.setMaxSelect(maxSelectCount);
        tagAdapter.setMode(type);
        this.canSelectMaintainType = canSelectMaintainType;
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_org_tree, this);
        bindViews(contentView);
    }

    public void setList(List<IStoreModel> storeModels) {

        // storeAdapter takes the list through setData alone, while tagAdapter is notified
        // explicitly.
        storeAdapter.setData(storeModels);
        tagAdapter.setStoreModels(storeModels);
        tagAdapter.notifyDataSetChanged();
        // Null until init, so a list can be supplied before the layout exists without failing
        // here; otherwise the refresh spinner ends once data arrives.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    public void setOnSwipeRefreshListener(OnSwipeRefreshListener swipeRefreshListener) {
        this.swipeRefreshListener = swipeRefreshListener;
    }

    public void setSingleChoose(int index) {
    }

    public void setSrlRefreshing(boolean b) {
        refreshLayout.setRefreshing(b);
    }

    public interface OnSwipeRefreshListener {
        boolean canRefresh();
    }

    public OrganizationTreeView(Context context) {
        this(context, null);
    }

    public OrganizationTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the first attribute of OrganizationTreeStyle as the initial type, 0 when absent;
        // recycle releases the TypedArray.
        android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OrganizationTreeStyle);
        type = a.getInt(0, 0);
        a.recycle();
    }
}
