/*
 * Supplies React Native with a plain AMap MapView built on the themed context of each view. Each
 * map is started from the bundle given at construction and destroyed when React Native drops the
 * view. Unlike the location map, it does not turn on the my-location layer.
 */
package com.privarex.industry.rn.rnRouteMap;

import android.os.Bundle;

import com.amap.api.maps.MapView;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

import javax.annotation.Nonnull;

/**
 * The route map view of RN pages: an AMap view started from the host's saved state.
 */
public class ReactRouteAMapManager extends SimpleViewManager<MapView> {
    public static final String REACT_CLASS = "RCTCLXRouteAMapView";

    private final Bundle mSavedInstanceState;

    public ReactRouteAMapManager(Bundle savedInstanceState) {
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
        // Uses the themed context React Native passes in for this view.
        MapView mapView = new MapView(reactContext);
        mapView.onCreate(mSavedInstanceState);
        return mapView;
    }

    @Override
    public void onDropViewInstance(@Nonnull MapView view) {
        super.onDropViewInstance(view);
        view.onDestroy();
    }
}
