/*
 * Extends AmapView so that tapping a tour marker sends a tourClick event carrying the store id and
 * name to the JavaScript component bound to this view's id. Each requestLayout also posts a pass
 * that measures and lays out the view again at its current bounds.
 */
package com.privarex.industry.rn.rnmap;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.privarex.amap.view.AmapView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.v2.clhttpclient.api.model.GetMapStoreListResult;

public class ReactAMapView extends AmapView {

    private final ReactApplicationContext mReactContext;

    public ReactAMapView(@NonNull ReactApplicationContext reactContext, @NonNull Context context, Bundle savedInstanceState) {
        super(context, savedInstanceState);
        mReactContext = reactContext;
        init();
    }

    private void init() {

        setOnTourClickListener(new OnTourClickListener() {
            @Override
            public void onTourClick(GetMapStoreListResult.DataBean makerInfo) {
                WritableMap event = Arguments.createMap();
                event.putString("storeId", makerInfo.getStoreId());
                event.putString("storeName", makerInfo.getStoreName());
                // getId() is the React tag, and the manager's exported bubbling mapping delivers
                // this event to onTourClick.
                mReactContext.<RCTEventEmitter>getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "tourClick", event);
            }
        });
    }

    // Re-measures and lays out the view with its current bounds after a layout request
    private final Runnable mLayoutRunnable = () -> layoutAgain();

    private void layoutAgain() {
        // EXACTLY specs hold the view at its current width and height, so children are measured
        // against the existing bounds.
        measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.EXACTLY));
        layout(getLeft(), getTop(), getRight(), getBottom());
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // Posting defers the pass to a later UI-thread message, and every call queues another run
        // of the same Runnable.
        post(mLayoutRunnable);
    }


}
