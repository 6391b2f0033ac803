/*
 * Item-touch listener that claims every gesture for itself and then drops it, so a RecyclerView
 * using it neither scrolls nor lets its rows receive touches.
 */
package com.privarex.industry.ui.organization.v2;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class NoTouchInterceptor implements RecyclerView.OnItemTouchListener {
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        return true;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
