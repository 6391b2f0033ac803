package com.privarex.industry.ui.myFavorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.privarex.industry.CloudLogin;
import com.privarex.industry.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** A camera filed into one of the account's favourites folders, from the follow icon of its row in the store's camera list. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    @Test
    public void cameraIsFiledInAFolder() throws Exception {
        CloudLogin.cameraRows(CloudLogin.openStoreList("Main Street")).get("Front door").itemView.findViewById(R.id.tab_follow_iv).performClick();
        AddMyFavorites activity = Robolectric.buildActivity(AddMyFavorites.class, CloudLogin.awaitNextActivity(3000)).setup().get();
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < 50 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("Entrances", list.getAdapter().getItem(0));

        list.performItemClick(null, 0, 0);
        for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(activity.isFinishing());
    }
}
