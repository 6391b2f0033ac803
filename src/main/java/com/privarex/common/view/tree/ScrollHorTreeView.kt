/*
 * Hosts a tree made of two lists: a main list that the user scrolls and a label list that ignores
 * touches and copies the main list's scroll offsets while the main list moves. setAdapter puts the
 * two adapters of a TreeAdapter on the lists and keeps the TreeAdapter. A global-layout callback
 * then passes the label list's width to it and may redraw the main list. Swipe refresh starts
 * disabled. Once a listener is set, each scroll-state change of the main list enables it only when
 * that list is at its top.
 */
package com.privarex.common.view.tree

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.privarex.common.R
import com.privarex.common.view.CustomSwipeToRefresh
import com.privarex.common.view.NoTouchRecyclerView
import com.privarex.industry.image.hide
import com.privarex.industry.image.show
import com.privarex.industry.ui.organization.v2.NoScrollLayoutManager
import com.privarex.industry.ui.organization.v2.NoTouchInterceptor

/**
 * 树形视图组件，包含两个 RecyclerView：
 * - `rv_store_list`：主列表，独立垂直滚动
 * - `rv_tag_list`：标签列表（[NoTouchRecyclerView]），其滚动位置跟随 `rv_store_list` 的滚动
 *
 * 当 `rv_store_list` 正在滚动时，其滚动偏移会同步到 `rv_tag_list`。
 *
 * 容器支持 SwipeRefresh 下拉刷新：
 * - 默认禁用
 * - 主列表滚动状态变化时，根据是否已滚动到顶部决定是否启用（需已设置 [OnSwipeRefreshListener]）
 * - 可通过 [setSwipeEnabled] 手动控制
 */
class ScrollHorTreeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** 当前绑定的适配器，保存到成员变量以便布局变化监听器调用其方法 */
    private var treeViewAdapter: TreeAdapter<*>? = null

    /** 下拉刷新状态监听器 */
    private var onSwipeRefreshListener: OnSwipeRefreshListener? = null

    /**
     * Inflation must come first because every findViewById in initViews looks up children of this
     * inflated layout, which is attached directly to this FrameLayout.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_common_tree, this)
        initViews()
    }

    /**
     * canScrollVertically(-1) is false only when the list cannot move further up, so refresh is
     * enabled at the top and disabled anywhere below it.
     */
    private fun updateSwipeEnabled(recyclerView: RecyclerView) {
        // 仅当主列表已滚动到顶部时允许下拉刷新
        setSwipeEnabled(!recyclerView.canScrollVertically(-1))
    }

    /**
     * 初始化所有子视图和滚动同步逻辑
     *
     * `rv_store_list` 是主滚动容器，滚动时通过 `onScrolled` 将偏移量同步到 `rv_tag_list`；
     * `onScrollStateChanged` 用于更新下拉刷新的启用状态。
     */
    private fun initViews() {
        // 1. 为标签列表设置触摸监听器
        findViewById<NoTouchRecyclerView>(R.id.rv_tag_list).addOnItemTouchListener(NoTouchInterceptor())

        // 2. 监听全局布局变化，按标签列表宽度决定是否刷新主列表
        findViewById<NoTouchRecyclerView>(R.id.rv_tag_list).let { rv ->
            rv.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                // This fires on every layout pass of the view tree, not just once. Before
                // setAdapter, treeViewAdapter is null and nothing happens.
                override fun onGlobalLayout() {
                    treeViewAdapter?.let { adapter ->
                        if (adapter.shouldRefresh(
                                findViewById<NoTouchRecyclerView>(R.id.rv_tag_list)!!.width
                            )
                        ) {
                            // Only the main list's adapter is fully rebound here; the label list's
                            // adapter is left untouched.
                            adapter.storeAdapter.notifyDataSetChanged()
                        }
                    }
                }
            })
        }

        // SwipeRefreshLayout 配置
        findViewById<CustomSwipeToRefresh>(R.id.swipeRefreshLayout).let { swipeRefreshLayout ->
            // 设置下拉刷新监听器
            swipeRefreshLayout.setOnRefreshListener(
                object : SwipeRefreshLayout.OnRefreshListener {
                    override fun onRefresh() {
                        // With no listener set this callback does nothing. When the listener
                        // reports a lock, isRefreshing is left on for other code to clear.
                        onSwipeRefreshListener?.let { listener ->
                            if (!listener.isRefreshLocked()) {
                                // 停止刷新动画
                                swipeRefreshLayout.isRefreshing = false
                            }
                        }
                    }
                }
            )
            // 默认禁用下拉刷新
            setSwipeEnabled(false)
        }

        // 3. 主列表配置
        findViewById<RecyclerView>(R.id.rv_store_list).apply {
            layoutManager = LinearLayoutManager(context)
        }

        // 4. 标签列表配置
        findViewById<NoTouchRecyclerView>(R.id.rv_tag_list).apply {
            layoutManager = NoScrollLayoutManager(context)
        }

        // 5. 监听主列表滚动状态，用于更新下拉刷新启用状态
        findViewById<RecyclerView>(R.id.rv_store_list).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Without a listener the enabled state stays whatever it was last set to, which is
                // disabled unless setSwipeEnabled was called.
                if (onSwipeRefreshListener != null) {
                    updateSwipeEnabled(recyclerView)
                }
            }

            // Offsets are mirrored only while the main list is dragging or settling. Changes
            // reported while it is idle are not copied. For example, a drag with dy = 12 calls
            // scrollBy(0, 12) on the label list.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // 5.1 同步滚动：将主列表的滚动位移传递给标签列表
                findViewById<RecyclerView>(R.id.rv_store_list).let { rv ->
                    if (rv.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                        // 标签列表跟随相同的 dx/dy
                        findViewById<NoTouchRecyclerView>(R.id.rv_tag_list).scrollBy(dx, dy)
                    }
                }
                super.onScrolled(recyclerView, dx, dy)
            }
        })
    }

    /**
     * 控制 SwipeRefreshLayout 的启用状态（是否允许下拉刷新）
     *
     * @param enable true 启用下拉刷新，false 禁用
     */
    fun setSwipeEnabled(enable: Boolean) {
        // Disabling the container blocks the pull gesture itself, not just the callback.
        findViewById<CustomSwipeToRefresh>(R.id.swipeRefreshLayout).isEnabled = enable
    }

    /**
     * 控制标签列表（`rv_tag_list`）的可见性
     *
     * @param visible true 显示标签列表，false 隐藏
     */
    fun setLabelVisible(visible: Boolean) {
        // The show and hide extension functions decide the exact visibility value used.
        if (visible) {
            findViewById<NoTouchRecyclerView>(R.id.rv_tag_list).show()
        } else {
            findViewById<NoTouchRecyclerView>(R.id.rv_tag_list).hide()
        }
    }

    /**
     * 绑定适配器，将外部适配器注入到内部的双列表
     *
     * - 将 [TreeAdapter.storeAdapter] 设置到主列表（`rv_store_list`）
     * - 将 [TreeAdapter.tagAdapter] 设置到标签列表（`rv_tag_list`）
     * - 保存适配器引用，供布局变化监听器在布局变化时调用
     *
     * @param adapter 树形视图适配器封装对象
     */
    fun <T> setAdapter(adapter: TreeAdapter<T>) {
        // Both lists get their adapters from the same TreeAdapter, so their rows come from one
        // source; any previously bound adapters are replaced.
        findViewById<RecyclerView>(R.id.rv_store_list).adapter = adapter.storeAdapter
        findViewById<NoTouchRecyclerView>(R.id.rv_tag_list).adapter = adapter.tagAdapter
        // 保存引用，供布局变化监听器使用
        this.treeViewAdapter = adapter
    }

    /**
     * 设置下拉刷新状态监听器
     *
     * @param listener 状态监听器，传 null 可移除
     */
    fun setOnSwipeRefreshListener(listener: OnSwipeRefreshListener?) {
        // Setting a listener does not change the enabled state by itself; that happens at the next
        // scroll-state change or through setSwipeEnabled. Passing null stops those updates but
        // keeps the current state.
        this.onSwipeRefreshListener = listener
    }

    /**
     * 下拉刷新状态监听器接口
     */
    interface OnSwipeRefreshListener {
        /**
         * 下拉刷新触发时调用
         *
         * @return false 时立即结束刷新动画
         */
        fun isRefreshLocked(): Boolean
    }
}
