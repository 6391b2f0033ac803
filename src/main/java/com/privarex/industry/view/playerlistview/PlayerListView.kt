/*
 * A ViewGroup that arranges item views in one column (isSingle) or in two columns with gaps,
 * wrapping to a new row when the running width passes the available width. onMeasure measures the
 * children and calls layoutChildren, which stores each child's bounds in childViewList; onLayout
 * then places the children from that map. getVisibleRange reads the same map to report which item
 * indices fall inside a scroll window. setAdapter must run before setIsSingle or getVisibleRange,
 * because both use the lateinit adapter.
 */
package com.privarex.industry.view.playerlistview

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.privarex.industry.R
import com.privarex.industry.util2.ScreenUtils
import kotlin.jvm.JvmOverloads

class PlayerListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ViewGroup(context, attrs, defStyleAttr) {
    private lateinit var mAdapter: PlayerListAdapter2
    private var refreshListener: RefreshListener? = null
    private var isInit: Boolean = false
    /**
     * Largest height spec size seen by onMeasure; it only grows.
     */
    private var parentHeight = 0

    var isSingle = true
    /**
     * Insertion-ordered map, so iteration order matches the order in which children are laid out;
     * re-measuring overwrites the same view keys.
     */
    var childViewList = mutableMapOf<View, Rect>()
    var mItemViews = mutableListOf<View>()
    private val maxPlayCount = 6

    // Computes each child's bounds into childViewList and returns the total height
    private fun layoutChildren(maxWidth: Int): Int {
        // In two-column mode this starts one gap below zero, so the first child's added gap
        // cancels out and its left edge is 0. Example: width 1000, gap 20px, children 490px wide:
        // the first spans 0–490, the second 510–1000, and the third (1510 > 1000) wraps to left 0.
        var parentWidth = if (isSingle) 0 else -getWidthDecoration()
        var maxHeight = -getHeightDecoration()
        var top = ScreenUtils.dpToPx(context, 10f)
        var temp = 0
        for (i in 0 until childCount) {
            val rect = Rect()
            val childView = getChildAt(i)
            val childViewWidth = childView.measuredWidth
            val childViewHeight = childView.measuredHeight
            if (isSingle) {
                parentWidth += childViewWidth
            } else {
                parentWidth += getWidthDecoration() + childViewWidth
            }
            if (childViewHeight > maxHeight) {
                maxHeight = childViewHeight
            }
            if (parentWidth > maxWidth) {
                top += getHeightDecoration() + maxHeight
                rect.left = 0
                rect.right = childViewWidth
                rect.top = top
                rect.bottom = childViewHeight + top
                childViewList[childView] = rect
                if (i < childCount - 1) {
                    //换行
                    parentWidth = childViewWidth
                    maxHeight = 0
                }
            } else {
                rect.left = parentWidth - childViewWidth
                rect.right = parentWidth
                rect.top = top
                rect.bottom = childViewHeight + top
                childViewList[childView] = rect
            }
            if (i == childCount - 1) {
                top += getHeightDecoration() + maxHeight
            }

            // With more than maxPlayCount children in two-column mode, the row at index
            // childCount-5 records parentHeight past its top, so the returned height leaves at
            // least a viewport of room below that point.
            if (!isSingle && childCount > maxPlayCount && i == childCount - maxPlayCount + 1) {
                temp = parentHeight + top
            }
        }
        return if (top > temp) top else temp
    }

    private fun getHeightDecoration() = ScreenUtils.dpToPx(context, 15f)

    private fun getWidthDecoration() = ScreenUtils.dpToPx(context, 10f)

    fun addItems(items: MutableList<PlayerListAdapter2.ItemViewHolder>) {
        for (item in items) {
            addView(item.getItemView())
            mItemViews.add(item.getItemView())
        }
        refreshListener?.onRefresh()
    }

    fun setAdapter(adapter: PlayerListAdapter2){
        mAdapter = adapter
        mAdapter.bindListView(this)
    }

    /**
     * Returns [first, last] indices; the start is the first child whose top is at or below the
     * given top.
     */
    fun getVisibleRange(top: Int, height: Int): IntArray {
        val items = IntArray(2)
        items[0] = 0
        items[1] = mAdapter.getPlayerCount() - 1
        var isStop = false
        var temp = items[1]
        for ((index, entry) in childViewList.entries.withIndex()) {
            val key = entry.key
            val value = entry.value
            if (!isStop && value.top >= top) {
                items[0] = index
                isStop = true
            }
            if (value.bottom > top + height) {
                // Uses the child before the first one that extends past the bottom of the window,
                // but never a value below the start.
                temp = maxOf(index - 1, items[0])
                break
            }
        }
        if (isSingle) {
            items[1] = temp
        } else {
            // Two-column mode ignores the measured end and takes maxPlayCount items from the
            // start, capped at the last player index.
            items[1] = if (items[0] + maxPlayCount > mAdapter.getPlayerCount()) mAdapter.getPlayerCount() - 1 else items[0] + maxPlayCount - 1
        }
        return items
    }


    /**
     * The bounds from layoutChildren are used as given, so l, t, r and b are ignored.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (entry in childViewList.entries) {
            val key = entry.key
            val value = entry.value
            key.layout(value.left, value.top, value.right, value.bottom)

        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        // Children are capped at half the width minus one gap in two-column mode.
        var childWidth = if (isSingle) widthSize else (widthSize - getWidthDecoration()) / 2
        if (heightSize > parentHeight) {
            parentHeight = heightSize
        }

        measureChildren(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST), heightMeasureSpec)
        val height = layoutChildren(widthSize)
        setMeasuredDimension(widthSize, height)
    }

    interface RefreshListener{
        fun onRefresh()
    }

    /**
     * The first call only marks the view as initialised; later calls re-layout each item's cover
     * image.
     */
    fun setIsSingle(isSingle: Boolean) {
        this.isSingle = isSingle
        mAdapter.updateLayoutMode()
        if(isInit){
            for (item in this.mItemViews) {
                val coverImg = item.findViewById<ImageView>(R.id.item_cover_img)
                coverImg.requestLayout()
                coverImg.invalidate()
            }
        }
        isInit = true
    }

    fun setRefreshListView(listener: RefreshListener){
        this.refreshListener = listener

    }
}
