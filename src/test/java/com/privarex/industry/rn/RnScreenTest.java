package com.privarex.industry.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.JSBundleLoaderDelegate;
import com.facebook.react.uimanager.ViewManager;
import com.privarex.industry.util2.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * An RN page opened the way a native screen opens it starts its host with its module's bundle
 * (the asset <MODULE_CODE>.android.bundle while no hot update is stored), and its packages give the
 * bridge their view managers (React Native's own, MainReactPackage's, among them).
 */
@RunWith(RobolectricTestRunner.class)
public class RnScreenTest {

    @Test
    public void pageOpensWithItsModuleBundle() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        CLXReactNativeActivity page = Robolectric.buildActivity(CLXReactNativeActivity.class,
                Navigator.createAddModeListIntent(app)).setup().get();
        // the loader the host handed to React: it names the bundle the JS engine would run
        Field field = ReactInstanceManager.class.getDeclaredField("mBundleLoader");
        field.setAccessible(true);
        JSBundleLoader loader = (JSBundleLoader) field.get(page.mReactInstanceManager);
        String url = loader.loadScript((JSBundleLoaderDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{JSBundleLoaderDelegate.class}, (p, m, a) -> null));
        assertEquals("assets://ADD_Device.android.bundle", url);
        try (BufferedReader bundle = new BufferedReader(new InputStreamReader(app.getAssets().open("ADD_Device.android.bundle")))) {
            assertNotNull(bundle.readLine());
        }
        // as the bridge asks for them when it starts its UI manager
        List<String> views = new ArrayList<>();
        for (ViewManager manager : page.mReactInstanceManager.getOrCreateViewManagers(new JsSide().context(page))) {
            views.add(manager.getName());
        }
        assertTrue(views.toString(), views.contains("RCTImageView") && views.contains("RCTText"));
    }
}
