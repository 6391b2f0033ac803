/*
 * Registers RNNativeModule with React Native so JavaScript can call it, and supplies no view
 * managers.
 */
package com.privarex.industry.rn.rnnative;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

public class RNNativePackage implements ReactPackage {
    @Nonnull
    @Override
    public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new RNNativeModule(reactContext));

        return modules;
    }


    @Nonnull @Override public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactContext) {
        // This package defines no native UI components.
        return Collections.emptyList();
    }
}
