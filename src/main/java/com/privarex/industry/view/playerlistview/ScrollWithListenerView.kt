/*
 * Detects the end of a scroll by debouncing. Each offset change removes and re-posts one Runnable
 * 100 ms ahead, so it runs only after 100 ms without movement and then reports the current offsets
 * to the listener.
 */
package com.privarex.industry.view.playerlistview

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * A ScrollView that reports its offset once scrolling has stopped (no change for 100 ms).
 */
class ScrollWithListenerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ScrollView(context, attrs) {

    interface OnScrollStoppedListener {
        fun onScrollStopped(l: Int, t: Int)
    }

    private var listener: OnScrollStoppedListener? = null
    /**
     * Reads scrollX and scrollY when it runs, not when posted, so the listener gets the final
     * position.
     */
    private val stopped = Runnable { listener?.onScrollStopped(scrollX, scrollY) }

    fun setOnScrollStoppedListener(listener: OnScrollStoppedListener) {
        this.listener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Removing first leaves at most one pending call.
        removeCallbacks(stopped)
        postDelayed(stopped, 100)
    }
}
