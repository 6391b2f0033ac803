/*
 * A ConstraintLayout that lets outside code watch every touch event reaching it.
 * dispatchTouchEvent passes each event to all registered TouchListeners before the normal dispatch
 * to children. Listeners therefore see events even when a child consumes them, and they cannot
 * stop or consume them.
 */
package com.privarex.industry.view;

import android.content.Context;
import android.database.Observable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

public class TouchConstraintLayout extends ConstraintLayout {

    private TouchObservable touchObservable;

    public TouchConstraintLayout(Context context) {
        super(context);
        touchObservable = new TouchObservable();
    }

    public TouchConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchObservable = new TouchObservable();
    }

    public TouchConstraintLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchObservable = new TouchObservable();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        touchObservable.dispatchTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    public interface TouchListener {
        void onTouch(final MotionEvent ev);
    }

    /**
     * android.database.Observable throws when registering null or a listener already registered,
     * and when unregistering one that is not registered.
     */
    private class TouchObservable extends Observable<TouchListener> {

        void dispatchTouch(final MotionEvent ev) {
            // Listeners are called in registration order with the same event object that normal
            // dispatch then uses.
            for (TouchListener listener : mObservers) {
                listener.onTouch(ev);
            }
        }

    }

    public void addTouchListener(TouchListener listener) {
        this.touchObservable.registerObserver(listener);
    }

    public void removeTouchListener(TouchListener listener) {
        this.touchObservable.unregisterObserver(listener);
    }
}
