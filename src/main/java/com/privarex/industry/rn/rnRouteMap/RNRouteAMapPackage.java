/*
 * Supplies React Native with a single route map view manager and no native modules. The
 * saved-state Bundle given at construction is forwarded to that manager.
 */
package com.privarex.industry.rn.rnRouteMap;

import android.os.Bundle;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

public class RNRouteAMapPackage implements ReactPackage {
    private final Bundle mSavedInstanceState;

    public RNRouteAMapPackage(Bundle savedInstanceState) {
        mSavedInstanceState = savedInstanceState;
    }

    @Override
    @Nonnull
    public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    @Nonnull
    public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactContext) {
        // Unlike the other map packages, this manager receives only the Bundle and not the
        // application context.
        return Arrays.<ViewManager>asList(
                new ReactRouteAMapManager(mSavedInstanceState)
        );
    }
}
