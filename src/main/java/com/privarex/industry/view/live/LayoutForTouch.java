/*
 * RelativeLayout that lets outside code watch every touch event reaching it. dispatchTouchEvent
 * first hands the event to each registered TouchListener and then dispatches normally, so
 * listeners observe touches but cannot consume or block them.
 */
package com.privarex.industry.view.live;

import android.content.Context;
import android.database.Observable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 自定义容器,该容器用于将dispatchTouchEvent()这一事件分发出去，可以通过添加listener扩展其他效果
 */

public class LayoutForTouch extends RelativeLayout {

    private final String tag = "LayoutForTouch";

    private TouchObservable observers = new TouchObservable();

    public LayoutForTouch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addTouchListener(TouchListener listener){
        // android.database.Observable rejects a null listener and throws if the same listener is
        // registered twice. Unregistering a listener that was never added also throws.
        observers.registerObserver(listener);
    }

    public void removeAllListeners(){
        observers.unregisterAll();
    }

    public void removeTouchListener(TouchListener listener){
        observers.unregisterObserver(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        observers.dispatchTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    public LayoutForTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LayoutForTouch(Context context) {
        super(context);
    }

    private class TouchObservable extends Observable<TouchListener>{
        public void dispatchTouch(final MotionEvent ev){
            // Listeners run in registration order on the thread delivering touches. Adding or
            // removing listeners from inside onTouch would change the list during this for-each
            // loop.
            for(TouchListener listener : mObservers){
                listener.onTouch(ev);
            }
        }
    }

    public interface TouchListener{
        void onTouch(final MotionEvent ev);
    }
}
