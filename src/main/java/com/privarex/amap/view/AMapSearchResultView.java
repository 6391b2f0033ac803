/*
 * A `FrameLayout` that inflates a search-result layout with a `RecyclerView` and feeds it through
 * a `MultiTypeAdapter` that has a store-row binder and a no-result binder. Every constructor calls
 * `init`. `init` inflates and attaches the layout, builds the adapter, then links the row binder's
 * click to this view's listener. Item taps reach `OnSearchItemClickListener` with only the
 * position and item; the tapped `View` is dropped. `setData` and `getData` pass straight through
 * to the adapter's item list.
 */
package com.privarex.amap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privarex.amap.R;
import com.privarex.amap.binder.EmptyItemBinder;
import com.privarex.amap.binder.ResultItemBinder;
import com.privarex.common.ui.recycler.MultiTypeAdapter;

import java.util.List;

public class AMapSearchResultView extends FrameLayout {
    private Context context;
    private View contentView;

    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private ResultItemBinder resultBinder;

    private OnSearchItemClickListener listener;

    public AMapSearchResultView(@NonNull Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            // The layout is inflated without attaching, then added once by `addView` below.
            contentView = inflater.inflate(R.layout.layout_amap_search_result, this, false);
        }
        addView(contentView);

        // `setupViews` must run after `addView`, because `findViewById` searches the children
        // added there. It must also run before `bindListeners`, which uses the `resultBinder` it
        // creates.
        setupViews();
        bindListeners();
    }

    private void setupViews() {
        recyclerView = findViewById(R.id.recyclerView);

        resultBinder = new ResultItemBinder();
        adapter = MultiTypeAdapter.create()
                .register(R.layout.layout_item_search_result, resultBinder)
                .register(R.layout.layout_amap_search_no_result, new EmptyItemBinder());

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * The listener is read at tap time, so `setOnSearchItemClick` may be called before or after
     * data is set. A null listener drops the tap.
     */
    private void onItemClick(View view, int position, Object o) {
        if (listener != null) {
            listener.onItemClick(position, o);
        }
    }

    private void bindListeners() {
        // The cast to the raw interface lets the lambda accept the item as a plain `Object`
        // whatever its type.
        resultBinder.setListener((ResultItemBinder.OnItemClickListener) (view, position, data) -> onItemClick(view, position, data));
    }

    public void setData(List<?> data) {
        adapter.setItems(data);
    }

    public List<?> getData() {
        return adapter.getItems();
    }

    public void setOnSearchItemClick(OnSearchItemClickListener onClick) {
        this.listener = onClick;
    }

    public interface OnSearchItemClickListener {
        void onItemClick(int position, Object itemData);
    }

    public AMapSearchResultView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AMapSearchResultView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
