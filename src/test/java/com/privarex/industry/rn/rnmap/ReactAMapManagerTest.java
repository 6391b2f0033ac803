package com.privarex.industry.rn.rnmap;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.privarex.industry.R;
import com.privarex.industry.media.SdkHelper;
import com.privarex.industry.rn.JsSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.cloud.CloudStandIn;

/**
 * The store map view manager (RCTCLXAMapView) as the RN bridge drives it: it makes its view and
 * sets the operatingStatus prop, which shows or hides the store tour bar (the map page opens with the
 * cloud client started).
 */
@RunWith(RobolectricTestRunner.class)
public class ReactAMapManagerTest {

    @Test
    public void makesMapViewAndTakesOperatingStatus() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        CloudStandIn.start(app);
        SdkHelper.initSdkAndUpdate(false);
        ReactApplicationContext reactContext = new JsSide().context(app);
        ReactAMapManager manager = new ReactAMapManager(reactContext, null);
        ReactAMapView view = manager.createView(new ThemedReactContext(reactContext, app), null, null, null);

        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of("operatingStatus", false)));
        assertEquals(View.GONE, view.findViewById(R.id.siteShopTour_ll).getVisibility());
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of("operatingStatus", true)));
        assertEquals(View.VISIBLE, view.findViewById(R.id.siteShopTour_ll).getVisibility());
    }
}
