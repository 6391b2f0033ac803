package com.privarex.industry.ui.myFavorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privarex.industry.CloudLogin;
import com.privarex.industry.R;
import com.privarex.industry.StartApp;
import com.privarex.industry.ui.home.MainV2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Two cameras filed into two of the account's favourites folders, from the follow icon of their rows in the store's
 * camera list; on the Favorites tab the folder name opens the folders, and the folder picked lists its camera only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FavoritesTest {

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void camerasFiledInTwoFoldersAreListedByFolder() throws Exception {
        MainV2Activity cameras = CloudLogin.openStoreList("Main Street");
        Map<String, RecyclerView.ViewHolder> rows = CloudLogin.cameraRows(cameras);
        file(rows.get("Front door"), "Entrances");
        file(rows.get("Cash desk"), "Tills");

        View tab = CloudLogin.find(cameras.findViewById(R.id.tl_camera_list), cameras.getString(R.string.homepage_favorite));
        while (!tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        CloudLogin.frames(cameras, 1000); // the pages slide
        TextView name = cameras.findViewById(R.id.favorites_name_tv);
        Rect seen = new Rect();
        assertTrue(name.isShown() && name.getGlobalVisibleRect(seen) && seen.height() == name.getHeight());
        StartApp.screenshot(cameras, new File("target/screens/favorites-tab.png"));
        Thread.sleep(1000); // a moment after the last tap (the app takes a tap within a second of another as a repeat)
        name.performClick();
        CloudLogin.frames(cameras, 1000); // the drawer slides open
        StartApp.screenshot(cameras, new File("target/screens/favorites-folders.png"));
        CloudLogin.tap(cameras.findViewById(R.id.favorites_tree), "Tills");
        CloudLogin.frames(cameras, 1000);

        View page = name;
        while (page.findViewById(R.id.base_ipc_list_rv) == null) {
            page = (View) page.getParent();
        }
        assertEquals(Arrays.asList("Cash desk"), new ArrayList<>(CloudLogin.cameraRows((RecyclerView) page.findViewById(R.id.base_ipc_list_rv)).keySet()));
        assertEquals("Tills", name.getText().toString());
        StartApp.screenshot(cameras, new File("target/screens/favorites-tills.png"));
    }

    /** The row's follow icon, then the folder picked in the list of folders it opens. */
    private static void file(RecyclerView.ViewHolder row, String folder) throws Exception {
        Thread.sleep(1000); // a moment after the last tap
        assertTrue(row.itemView.findViewById(R.id.tab_follow_iv).isShown());
        CloudLogin.tapShown(row.itemView.findViewById(R.id.tab_follow_iv));
        AddMyFavorites activity = Robolectric.buildActivity(AddMyFavorites.class, CloudLogin.awaitNextActivity(3000)).setup().get();
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < 50 && list.getAdapter().getCount() < 2; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        List<Object> folders = Arrays.asList(list.getAdapter().getItem(0), list.getAdapter().getItem(1));
        assertEquals(Arrays.asList("Entrances", "Tills"), folders);

        list.performItemClick(null, folders.indexOf(folder), 0);
        for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(activity.isFinishing());
    }
}
