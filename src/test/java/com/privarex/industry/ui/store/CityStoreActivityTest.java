/*
 * Runs the flow through real screens: it polls the home list for the tile by its label, replays
 * the picker's recorded intent and polls until the stores load. It then ticks stores and taps the
 * top bar's confirm text. tap climbs to the nearest clickable ancestor, and tick presses the edit
 * icon beside a name.
 */
package com.privarex.industry.ui.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.privarex.industry.CloudLogin;
import com.privarex.industry.R;
import com.privarex.industry.ui.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The workbench's store comparison tile opens the store picker, which lists the account's stores from the cloud;
 * one store alone is refused, two open the comparison.
 */
@RunWith(RobolectricTestRunner.class)
public class CityStoreActivityTest {

    @Test
    public void storeComparisonPicksTheAccountsStores() throws Exception {
        CloudLogin.logInOnTheScreens();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tile = null;
        // Up to 50 rounds of 100 ms; find returns null until the label is shown.
        for (int i = 0; i < 50 && tile == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            tile = CloudLogin.find(home.findViewById(R.id.rv_main), home.getString(R.string.shopHome_storeCompare));
        }
        tap(tile);
        Intent picker = CloudLogin.awaitNextActivity(3000);
        assertEquals(CityStoreActivity.class.getName(), picker.getComponent().getClassName());

        CityStoreActivity activity = Robolectric.buildActivity(CityStoreActivity.class, picker).setup().get();
        RecyclerView stores = activity.findViewById(R.id.rv_section);
        for (int i = 0; i < 50 && CloudLogin.find(stores, "Main Street") == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // "Harbour Mall" and "Main Street", each under its index letter
        assertEquals(4, stores.getAdapter().getItemCount());

        String ok = activity.getString(R.string.group_ok);
        // The top bar's id lives in the qlsvms package's R class, not the app's.
        View topBar = activity.findViewById(com.privarex.qlsvms.R.id.common_top_bar);
        tick(CloudLogin.find(stores, "Main Street"));
        tap(CloudLogin.find(topBar, ok));
        shadowOf(Looper.getMainLooper()).idle();
        // Started activities are recorded app-wide, so home's shadow sees what the picker starts.
        // getNextStartedActivity also removes each intent, so the later check sees only the second
        // confirm's start.
        assertNull("one store can't be compared", shadowOf(home).getNextStartedActivity());

        tick(CloudLogin.find(stores, "Harbour Mall"));
        tap(CloudLogin.find(topBar, ok));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("StoreCompare", shadowOf(home).getNextStartedActivity().getStringExtra("INTENT_KEY_SCREEN_NAME"));
    }

    /** Ticks the store whose name is shown. */
    private static void tick(View name) {
        ((View) name.getParent()).findViewById(R.id.iv_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view, or the row holding it. */
    private static void tap(View view) {
        // Climbs until a view has a click listener; if no ancestor has one, the cast or the null
        // parent ends in an exception.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
