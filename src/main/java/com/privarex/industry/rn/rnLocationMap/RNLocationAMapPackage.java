/*
 * Supplies React Native with a single map view manager and no native modules. The saved-state
 * Bundle given at construction is kept and handed to that manager.
 */
package com.privarex.industry.rn.rnLocationMap;

import android.os.Bundle;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

public class RNLocationAMapPackage implements ReactPackage {
    private final Bundle mSavedInstanceState;

    public RNLocationAMapPackage(Bundle savedInstanceState) {
        mSavedInstanceState = savedInstanceState;
    }

    @Override
    @Nonnull
    public List<NativeModule> createNativeModules(
            @Nonnull ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    @Nonnull
    public List<ViewManager> createViewManagers(
            @Nonnull ReactApplicationContext reactContext) {
        // Each call builds a new manager from the application context and the stored Bundle.
        // Arrays.asList returns a fixed-size list.
        return Arrays.<ViewManager>asList(
                new ReactLocationAMapManager(reactContext, mSavedInstanceState)
        );
    }
}
