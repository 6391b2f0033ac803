/*
 * Exposes ReactAMapView to JavaScript under RCTCLXAMapView and tracks every live view in a set.
 * Dropping a view or shutting down the bridge calls onDestroy on the map, but only for views still
 * in the set, so this class destroys each map at most once. The operatingStatus and refreshStatus
 * boolean props are forwarded to the view, and the view's tourClick event reaches JavaScript as
 * onTourClick.
 */
package com.privarex.industry.rn.rnmap;

import android.os.Bundle;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

public class ReactAMapManager extends SimpleViewManager<ReactAMapView> {
    public static final String REACT_CLASS = "RCTCLXAMapView";
    @Nonnull
    @Override
    public String getName() {
        return REACT_CLASS;
    }

    private final Bundle mSavedInstanceState;

    ReactApplicationContext mReactContext;

    public ReactAMapManager(ReactApplicationContext reactContext, Bundle savedInstanceState) {
        super();
        mReactContext = reactContext;
        mSavedInstanceState = savedInstanceState;
    }

    /**
     * Declares tourClick as a bubbling event so that what ReactAMapView emits arrives at the
     * onTourClick prop.
     */
    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        return MapBuilder.builder()
                .put("tourClick", MapBuilder.of(
                        "phasedRegistrationNames",
                        MapBuilder.of("bubbled", "onTourClick")))
                .build();
    }

    /**
     * Holds the most recently created view. It is cleared when that view is dropped or when the
     * bridge shuts down.
     */
    private ReactAMapView mReactAMapView;

    private final Set<ReactAMapView> mReactAMapViews = new HashSet<>();

    @Override
    @Nonnull
    protected ReactAMapView createViewInstance(@Nonnull ThemedReactContext reactContext) {
        // The ThemedReactContext argument goes unused. The current activity serves as the view's
        // Context, and the application context is the fallback when no activity is present.
        mReactAMapView = new ReactAMapView(mReactContext, mReactContext.getCurrentActivity() == null ? mReactContext : mReactContext.getCurrentActivity(), mSavedInstanceState);
        mReactAMapViews.add(mReactAMapView);
        return mReactAMapView;
    }

    @Override
    public void onDropViewInstance(@Nonnull ReactAMapView view) {
        super.onDropViewInstance(view);
        // remove returns true only when the view was still tracked, which stops onDestroy from
        // running again after bridge shutdown has already cleared the set.
        if (mReactAMapViews.remove(view)) {
            view.getMapView().onDestroy();
        }
        if (view == mReactAMapView) {
            mReactAMapView = null;
        }
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        // Destroys the maps of all views still alive when the bridge shuts down.
        for (ReactAMapView view : mReactAMapViews) {
            view.getMapView().onDestroy();
        }
        mReactAMapViews.clear();
        mReactAMapView = null;
    }

    @ReactProp(name = "operatingStatus")
    public void operatingStatus(final ReactAMapView aMapView, final boolean operatingStatus) {
        if (aMapView != null) {
            aMapView.operatingStatusView(operatingStatus);
        }
    }

    @ReactProp(name = "refreshStatus")
    public void refreshStatus(final ReactAMapView aMapView, final boolean refreshStatus) {
        // A false value does nothing; only true triggers a refresh.
        if (refreshStatus) {
            aMapView.refresh();
        }
    }
}
