/*
 * State lives in roots, which is the full tree, and in visibleNodes, a flat pre-order list of what
 * is shown. Every change rebuilds visibleNodes through refresh and then redraws storeAdapter.
 * lastExpanded links clicks and addNodes: expanding a node makes it the target of later additions,
 * and setRootNodes clears it. bindLayout has to run before storeAdapter creates rows, because the
 * layout id is read there.
 */
package com.privarex.common.view.tree;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.privarex.common.ui.recycler.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Tree for a ScrollHorTreeView. storeAdapter lists the visible nodes (roots, and the children of
 * expanded nodes) in the bound layout, each bound with the indent width; tapping a row expands or
 * collapses it (loading its children through the children loader the first time) and reports its
 * data to the item listener. Nodes added later go under the node expanded last. tagAdapter is the
 * label column beside the rows; no caller supplies labels, so it has no rows.
 */
public class TreeAdapter<T> {
    private final List<TreeNode<T>> roots = new ArrayList<>();
    /**
     * Indexes match storeAdapter positions; the list is rebuilt whole on every refresh.
     */
    private final List<TreeNode<T>> visibleNodes = new ArrayList<>();
    private int layoutId;
    private TreeItemBinder<TreeNode<T>> binder;
    private ChildrenLoader<T> childrenLoader;
    private OnItemClickListener<T> onItemClickListener;
    private int indentWidth;
    /**
     * Starts at -1 so that the first real width always reports a change.
     */
    private int labelWidth = -1;
    /**
     * Set only on expand; collapsing a node keeps it as the target, so nodes added afterwards stay
     * hidden until it opens again.
     */
    private TreeNode<T> lastExpanded;

    private final RecyclerView.Adapter<ViewHolder> storeAdapter = new RecyclerView.Adapter<ViewHolder>() {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            TreeNode<T> node = visibleNodes.get(position);
            // Rows are reused, so the click target is set again on every bind.
            holder.setOnClickListener(v -> onNodeClick(node));
            if (binder != null) {
                binder.bind(node, holder, indentWidth);
            }
        }

        @Override
        public int getItemCount() {
            return visibleNodes.size();
        }
    };

    private final RecyclerView.Adapter<ViewHolder> tagAdapter = new RecyclerView.Adapter<ViewHolder>() {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(new View(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 0;
        }
    };

    public RecyclerView.Adapter<ViewHolder> getStoreAdapter() {
        return storeAdapter;
    }

    public RecyclerView.Adapter<ViewHolder> getTagAdapter() {
        return tagAdapter;
    }

    public TreeAdapter<T> bindLayout(int layoutId, TreeItemBinder<TreeNode<T>> binder) {
        this.layoutId = layoutId;
        this.binder = binder;
        return this;
    }

    public TreeAdapter<T> setChildrenLoader(ChildrenLoader<T> loader) {
        this.childrenLoader = loader;
        return this;
    }

    public TreeAdapter<T> setOnItemClickListener(OnItemClickListener<T> listener) {
        this.onItemClickListener = listener;
        return this;
    }

    public TreeAdapter<T> setIndentWidth(int indentWidth) {
        this.indentWidth = indentWidth;
        return this;
    }

    public TreeAdapter<T> setRootNodes(List<T> data) {
        roots.clear();
        lastExpanded = null;
        for (T item : data) {
            // Roots get no parent and level 0.
            roots.add(new TreeNode<>(null, new ArrayList<>(), 0, item, false, false));
        }
        refresh();
        return this;
    }

    public void addNodes(List<T> data) {
        for (T item : data) {
            if (lastExpanded == null) {
                roots.add(new TreeNode<>(null, new ArrayList<>(), 0, item, false, false));
            } else {
                // Children sit one level deeper than their parent, e.g. level 2 under a level 1
                // node.
                lastExpanded.getChildren().add(new TreeNode<>(lastExpanded, new ArrayList<>(),
                        lastExpanded.getLevel() + 1, item, false, false));
            }
        }
        refresh();
    }

    /** Records the label column's width; true when it changed, so the rows are bound again. */
    public boolean shouldRefresh(int width) {
        if (width == labelWidth) {
            return false;
        }
        labelWidth = width;
        return true;
    }

    private void onNodeClick(TreeNode<T> node) {
        // Toggles first, so the branch below sees the new state.
        node.setExpanded(!node.isExpanded());
        if (node.isExpanded()) {
            lastExpanded = node;
            // The loader runs only while the child list is empty, so a node that still has no
            // children asks the loader again on its next expand.
            if (childrenLoader != null && node.getChildren().isEmpty()) {
                node.buildChildren(childrenLoader.loadChildren(node.getData()));
            }
        }
        // The list is rebuilt before the listener runs, so the listener already sees the new rows.
        refresh();
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(node.getData());
        }
    }

    private void refresh() {
        visibleNodes.clear();
        addVisible(roots);
        storeAdapter.notifyDataSetChanged();
    }

    /**
     * Pre-order walk: roots A (expanded, with children A1 and A2) and B give A, A1, A2, B.
     * Children of a collapsed node are skipped, however deep they sit.
     */
    private void addVisible(List<TreeNode<T>> nodes) {
        for (TreeNode<T> node : nodes) {
            visibleNodes.add(node);
            if (node.isExpanded()) {
                addVisible(node.getChildren());
            }
        }
    }

    public interface ChildrenLoader<T> {
        List<T> loadChildren(T data);
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T data);
    }
}
