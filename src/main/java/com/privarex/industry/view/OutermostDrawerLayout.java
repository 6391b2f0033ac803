package com.privarex.industry.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The home screen's root drawer. While forced, an open drawer stays open when the content beside
 * it is touched, until the code closes it.
 */
public class OutermostDrawerLayout extends DrawerLayout {
    private boolean force;

    public OutermostDrawerLayout(Context context) {
        super(context);
    }

    public OutermostDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (force && isDrawerOpen(Gravity.START)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void closeDrawer(int gravity) {
        force = false;
        super.closeDrawer(gravity);
    }
}
