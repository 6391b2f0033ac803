/*
 * Supplies React Native with a native AMap MapView for each JS instance of this view. Each map is
 * started from the bundle given at construction and has the my-location layer turned on. The map
 * is destroyed when React Native drops the view, so its onCreate and onDestroy calls are paired
 * per instance.
 */
package com.privarex.industry.rn.rnLocationMap;

import android.os.Bundle;

import com.amap.api.maps.MapView;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

import javax.annotation.Nonnull;

/**
 * The location map view of RN pages: an AMap view showing the phone's location, started from the
 * host's saved state in the current activity.
 */
public class ReactLocationAMapManager extends SimpleViewManager<MapView> {
    /**
     * getName returns this name, and JS code uses it to request this native view.
     */
    public static final String REACT_CLASS = "RCTCLXLocationAMapView";

    private final ReactApplicationContext mReactContext;
    /**
     * The same bundle goes to every map this manager creates, not one bundle per view.
     */
    private final Bundle mSavedInstanceState;

    public ReactLocationAMapManager(ReactApplicationContext reactContext, Bundle savedInstanceState) {
        mReactContext = reactContext;
        mSavedInstanceState = savedInstanceState;
    }

    @Nonnull
    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Nonnull
    @Override
    protected MapView createViewInstance(@Nonnull ThemedReactContext reactContext) {
        // Builds the map on the current activity when one is attached and falls back to the
        // application context otherwise; the themed context passed in is not used.
        MapView mapView = new MapView(mReactContext.getCurrentActivity() == null ? mReactContext : mReactContext.getCurrentActivity());
        // onCreate has to run before getMap is used on the next line.
        mapView.onCreate(mSavedInstanceState);
        mapView.getMap().setMyLocationEnabled(true);
        return mapView;
    }

    @Override
    public void onDropViewInstance(@Nonnull MapView view) {
        super.onDropViewInstance(view);
        // Frees the map only after the base class has dropped the view.
        view.onDestroy();
    }
}
