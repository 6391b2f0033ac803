/*
 * Tests the camera home's store drawer through the screens: the home opened with a logged-in
 * intent starts the camera page, which the test builds from that intent and polls until the drawer
 * shows the organisation row. Two searches then go through search, which types a key, fires the
 * keyboard's search action and reads the store names back with texts.
 */
package com.privarex.industry.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.privarex.industry.CloudLogin;
import com.privarex.industry.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The camera home's store drawer: its first load shows the organisation; its search finds a store by part of its name, none for an unknown name. */
@RunWith(RobolectricTestRunner.class)
public class StoreSearchTest {

    @Test
    public void drawerLoadsAndSearchFindsAStoreByPartOfItsName() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class, CloudLogin.logInOnTheScreens()).setup().get();
        CloudLogin.tap(home.getWindow().getDecorView(), home.getString(R.string.minetab_Video_Surveillance));
        // awaitNextActivity returns the intent the home started on the tile's tap, waiting up to 3
        // s for it.
        MainV2Activity cameras = Robolectric.buildActivity(MainV2Activity.class, CloudLogin.awaitNextActivity(3000)).setup().get();
        List<String> drawer = new ArrayList<>();
        // Up to 60 rounds of 50 ms (3 s), idling the main looper so the cloud's answers reach the
        // list, and rereading the drawer's texts each round.
        for (int i = 0; i < 60 && !drawer.contains("Demo Retail  (6/8)"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            drawer = texts(cameras.findViewById(R.id.rv_store_list), new ArrayList<>());
        }
        assertTrue(drawer.contains("Demo Retail  (6/8)")); // the organisation, its cameras online/all

        // The lowercase key finds a capitalised name, so the match must ignore case and take part
        // of the name.
        assertEquals(Arrays.asList("Harbour Mall"), search(cameras, "harb"));
        assertEquals(new ArrayList<String>(), search(cameras, "Nowhere"));
    }

    /** Types key in the search field and presses the keyboard's search; the store names the list shows then. */
    private static List<String> search(MainV2Activity cameras, String key) throws InterruptedException {
        EditText field = cameras.findViewById(R.id.et_search);
        field.requestFocus();
        field.setText(key);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        List<String> names = new ArrayList<>();
        // Always runs the full 40 rounds (2 s): an empty result, as for "Nowhere", looks the same
        // as a list that has not loaded yet.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            names = texts(cameras.findViewById(R.id.rv_store_list), new ArrayList<>());
        }
        List<String> stores = new ArrayList<>();
        for (String name : names) {
            // Texts without " (" carry no camera count and are dropped.
            if (name.contains(" (")) {
                stores.add(name.substring(0, name.indexOf(" (")).trim()); // "Harbour Mall  (4/4)": name and cameras online/all
            }
        }
        return stores;
    }

    private static List<String> texts(View view, List<String> into) {
        // isShown is false under any hidden ancestor, so texts in hidden parts of the list are not
        // collected.
        if (view instanceof TextView && view.isShown()) {
            into.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }
}
