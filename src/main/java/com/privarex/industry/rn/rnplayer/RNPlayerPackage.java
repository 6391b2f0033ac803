/*
 * Registers the two native player views with React Native; it supplies no native modules, only one
 * view manager for the single player and one for the multi-device player list.
 */
package com.privarex.industry.rn.rnplayer;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

public class RNPlayerPackage  implements ReactPackage {

    @Override
    @Nonnull
    public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    @Nonnull
    public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactContext) {
        // Each manager receives the application context, and JavaScript finds each one by the name
        // its getName returns.
        return Arrays.<ViewManager>asList(
                new ReactPlayerManager(reactContext),
                new ReactMultiPlayerManager(reactContext));
    }
}
