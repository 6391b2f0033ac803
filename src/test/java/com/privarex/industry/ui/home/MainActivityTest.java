package com.privarex.industry.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.privarex.industry.CloudLogin;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.R;
import com.privarex.industry.StartApp;
import com.privarex.industry.account.AccountManager;
import com.privarex.industry.api.ApiManagerImpl;
import com.privarex.industry.ui.content.ContentActivity;
import com.privarex.industry.ui.live.DHRefactorPlayerActivity;
import com.privarex.industry.ui.livemessage.WorkbenchFragment;
import com.privarex.industry.ui.organization.v2.OrganizationTreeActivity;
import com.privarex.industry.ui.organization.v2.OrganizationTreeFragment;
import com.privarex.industry.ui.store.CityStoreActivity;
import com.privarex.industry.view.calendar.view.CLCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import stubs.cloud.CloudStandIn;

/** The home screen after logging in on the cloud stand-in: its five tabs switch the pages, filled from the cloud. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /** Logs in as the login screen does (which also fetches the package's privileges) and opens the home screen. */
    private static MainActivity logInAndOpenHome() throws Exception {
        CloudLogin.logIn();
        ApiManagerImpl.init(RuntimeEnvironment.getApplication());
        AccountManager.loginState = 0;
        CloudLogin.Reply<Integer> login = new CloudLogin.Reply<>();
        AccountManager.login(CloudLogin.USER, "demo1234", null, -1, (code, info) -> login.set(code));
        assertEquals(0, (int) login.get());
        IPCamApplication.sLaunchCount = 1; // as the splash screen leaves it
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void tabsSwitchPages() throws Exception {
        MainActivity activity = logInAndOpenHome();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        FragmentListAdapter pages = (FragmentListAdapter) pager.getAdapter();

        assertEquals(5, tabs.getTabCount());
        labelsReadWhole(activity);
        assertTrue(pages.getItem(pager.getCurrentItem()) instanceof WorkbenchFragment);
        // the workbench shows the tiles of the package and the account's quick starts, not one it lacks the privilege for
        List<String> tiles = new ArrayList<>();
        RecyclerView groups = pages.getItem(0).getView().findViewById(R.id.rv_main);
        for (int i = 0; i < 50 && !(tiles.contains("Users") && tiles.contains(activity.getString(R.string.minetab_Enterprise_Management))); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            texts(pages.getItem(0).getView(), tiles);
            groups.scrollBy(0, groups.getHeight() / 2); // groups below the list's height are laid out as it scrolls
        }
        // the applications group is below the quick starts
        RecyclerView workbench = pages.getItem(0).getView().findViewById(R.id.rv_main);
        workbench.scrollToPosition(workbench.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        texts(workbench, tiles);
        assertTrue(tiles.contains(activity.getString(R.string.minetab_Enterprise_Management)));
        assertTrue(tiles.contains("Users"));
        assertTrue(tiles.contains(activity.getString(R.string.shopHome_storeCompare)));
        assertFalse(tiles.contains("Roles"));
        // the store tile: the package holds it, the account has no privilege of its kind, so its badge says so
        assertTrue(CloudLogin.find(workbench, activity.getString(R.string.minetab_no_permission)) != null);
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pages.getItem(1) instanceof OrganizationTreeFragment);

        // the organisation page lists the account's organisation from the cloud
        RecyclerView stores = pages.getItem(1).getView().findViewById(R.id.rv_store_list);
        for (int i = 0; i < 50 && stores.getChildCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        TextView first = stores.getChildAt(0).findViewById(R.id.tv_store_name);
        assertTrue(first.getText().toString().startsWith("Demo Retail"));

        // a finger on a store's name opens it to its cameras; on its manage icon, the store's manage sheet
        CloudLogin.frames(activity, 1000); // the pager scrolls to the tab
        CloudLogin.touch(CloudLogin.find(stores, "Main Street"));
        touchIconOf(pages.getItem(1).getView(), "Main Street");
        assertTrue(CloudLogin.find(stores, "Cash desk") != null);
        assertTrue(CloudLogin.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Main Street") != null);

        // each entry of the store's sheet and of a camera's reads what a tap on it does (the sheets drawn to target/screens/org-sheet-*.png)
        View page = pages.getItem(1).getView();
        assertEquals(Arrays.asList("Main Street", "Add sub-organization", "Edit organization", "Delete organization", "Add user", "Add device",
                "Cancel"), sheetWords(activity, "org-sheet-store"));
        CloudLogin.touch(CloudLogin.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Cancel"));
        Thread.sleep(1000); // a tap within a second of another is taken as a repeat
        touchIconOf(page, "Front door");
        assertEquals(Arrays.asList("Front door", "Edit device", "Play live video", "Delete device", "Cancel"), sheetWords(activity, "org-sheet-camera"));
        // its Play opens the camera's live page
        CloudLogin.touch(CloudLogin.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Play live video"));
        Intent live = CloudLogin.awaitNextActivity(5000);
        assertEquals(DHRefactorPlayerActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(CloudLogin.FRONT_DOOR, live.getStringExtra(".src"));

        // a sub-organisation opens to its store, the store to its cameras
        Thread.sleep(1000);
        CloudLogin.touch(shown(page, "East Region"));
        Thread.sleep(1000);
        CloudLogin.touch(shown(page, "Riverside"));
        assertTrue(shown(page, "Riverside gate") != null);
        StartApp.screenshot(activity, new File("target/screens/org-tab-sub.png"));

        // an organisation without stores is deleted: the tree, refreshed, no longer shows it
        Thread.sleep(1000);
        deleteOrganization(page, "West Region");
        assertEquals(activity.getString(R.string.mn_delete_role_suc), awaitToast());
        pullDown(activity, stores);
        for (int i = 0; i < 50 && CloudLogin.find(stores, "West Region") != null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(CloudLogin.find(stores, "West Region") == null);
        assertTrue(shown(page, "Harbour Mall") != null);
        // one that holds stores is refused with its message
        Thread.sleep(1000);
        deleteOrganization(page, "Demo Retail");
        View refused = null;
        for (int i = 0; i < 50 && refused == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog latest = ShadowDialog.getLatestDialog();
            refused = latest.isShowing() ? CloudLogin.find(latest.getWindow().getDecorView(), activity.getString(R.string.mn_deleteoz_no_store)) : null;
        }
        assertTrue(refused != null);
        assertTrue(shown(page, "Demo Retail") != null);
    }

    /**
     * Store settings lists the stores set at the cloud, its Remove store shown only in Manage. Its Add new opens the tree, whose tick
     * beside an organisation sets it, listed on return; the tree opened again shows it and its store greyed, without a tick; Manage,
     * two ticked, Remove store, OK resets both, off the list. On the tree opened again the tick sets one of them again and a store,
     * whose second tap, confirmed, resets it (not listed on return); a store set shows greyed, without a tick. The stores set end as
     * they began, and Store comparison lists them with no Remove store.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void storeSettingsTickSetsAndResetsAStore() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class, CloudLogin.logInOnTheScreens()).setup().get();
        Thread.sleep(1000); // a moment after the login's tap (the app takes a tap within a second of another as a repeat)
        CloudLogin.tap(home.getWindow().getDecorView(), home.getString(R.string.store_setting));
        Intent page = CloudLogin.awaitNextActivity(3000);
        assertEquals(CityStoreActivity.class.getName(), page.getComponent().getClassName());
        CityStoreActivity settings = Robolectric.buildActivity(CityStoreActivity.class, page).setup().get();
        assertListed(settings, "Harbour Mall", "Main Street"); // not Riverside, not set
        View abolish = settings.findViewById(R.id.store_setting_abolish);
        assertFalse(abolish.isShown());
        OrganizationTreeActivity tree = addNew(settings);
        String set = home.getString(R.string.set_store);
        Thread.sleep(1000);
        TextView tick = (TextView) tagOf(tree.getWindow().getDecorView(), "East Region", R.id.iv_org_item_btn);
        assertEquals(set, tick.getText().toString());
        ShadowToast.reset();
        CloudLogin.touch(tick);
        awaitAnswer();
        assertEquals(null, latestToast()); // set
        // on the same page its store (opened) still shows a tick, which is refused; an organisation outside it sets
        Thread.sleep(1000);
        CloudLogin.touch(shown(tree.getWindow().getDecorView(), "East Region"));
        CloudLogin.touch(tagOf(tree.getWindow().getDecorView(), "Riverside", R.id.iv_org_item_btn));
        awaitAnswer();
        assertEquals(home.getString(R.string.create_shop_error_45320), latestToast());
        ShadowToast.reset();
        Thread.sleep(1000);
        CloudLogin.touch(tagOf(tree.getWindow().getDecorView(), "West Region", R.id.iv_org_item_btn));
        awaitAnswer();
        assertEquals(null, latestToast()); // set
        back(settings, tree);
        assertListed(settings, "East Region", "Harbour Mall", "Main Street", "West Region");
        StartApp.screenshot(settings, new File("target/screens/store-settings.png"));

        // the tree opened again: the organisation set and its store (opened) greyed, with no tick
        Thread.sleep(1000);
        tree = addNew(settings);
        assertTrue(greyed(tree, "East Region"));
        Thread.sleep(1000);
        CloudLogin.touch(shown(tree.getWindow().getDecorView(), "East Region"));
        assertTrue(greyed(tree, "Riverside"));
        StartApp.screenshot(tree, new File("target/screens/store-settings-tree.png"));
        Thread.sleep(1000);
        CloudLogin.touch(tagOf(tree.getWindow().getDecorView(), "Riverside", R.id.rl_root)); // a finger beside the greyed row
        awaitAnswer();
        assertEquals(home.getString(R.string.create_shop_error_45320), latestToast());
        ShadowToast.reset();
        back(settings, tree);
        assertListed(settings, "East Region", "Harbour Mall", "Main Street", "West Region");

        // Manage, a finger on three, Remove store, OK; the top bar's back arrow leaves Manage
        Thread.sleep(1000);
        ViewGroup topBar = settings.findViewById(com.privarex.qlsvms.R.id.common_top_bar);
        CloudLogin.touch(CloudLogin.find(topBar, home.getString(R.string.mn_management)));
        for (String name : new String[] {"Harbour Mall", "East Region", "West Region"}) {
            Thread.sleep(1000);
            CloudLogin.touch(CloudLogin.find(settings.findViewById(R.id.rv_section), name));
        }
        Thread.sleep(1000);
        CloudLogin.touch(abolish);
        CloudLogin.touch(CloudLogin.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), home.getString(R.string.common_btn_ok)));
        assertListed(settings, "Main Street");
        Thread.sleep(1000);
        CloudLogin.touch(topBar.getChildAt(0));
        assertFalse(abolish.isShown());

        // the tree opened again: Harbour Mall set again, Riverside set and reset, Main Street set and greyed, with no tick
        Thread.sleep(1000);
        tree = addNew(settings);
        CloudLogin.touch(tagOf(tree.getWindow().getDecorView(), "Harbour Mall", R.id.iv_org_item_btn));
        awaitAnswer();
        assertEquals(null, latestToast()); // set
        Thread.sleep(1000);
        CloudLogin.touch(shown(tree.getWindow().getDecorView(), "East Region"));
        tick = (TextView) tagOf(tree.getWindow().getDecorView(), "Riverside", R.id.iv_org_item_btn);
        CloudLogin.touch(tick);
        awaitAnswer();
        assertEquals(null, latestToast()); // set
        Thread.sleep(1000);
        int dialogs = ShadowDialog.getShownDialogs().size();
        CloudLogin.touch(tick);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(ShadowDialog.getShownDialogs().size() > dialogs && confirm.isShowing()
                && CloudLogin.find(confirm.getWindow().getDecorView(), home.getString(R.string.abolish_confirm_tip)) != null);
        CloudLogin.touch(CloudLogin.find(confirm.getWindow().getDecorView(), home.getString(R.string.common_btn_ok)));
        awaitAnswer();
        assertEquals(null, latestToast()); // reset
        assertTrue(greyed(tree, "Main Street"));
        back(settings, tree);
        assertListed(settings, "Harbour Mall", "Main Street");

        // Store comparison lists them, with no Remove store
        Thread.sleep(1000);
        CloudLogin.touch(CloudLogin.find(home.findViewById(R.id.rv_main), home.getString(R.string.shopHome_storeCompare)));
        CityStoreActivity comparison = Robolectric.buildActivity(CityStoreActivity.class, CloudLogin.awaitNextActivity(3000)).setup().get();
        assertListed(comparison, "Harbour Mall", "Main Street");
        assertFalse(comparison.findViewById(R.id.store_setting_abolish).isShown());
    }

    /** The phone's back on the tree, whose result reaches Store settings. */
    private static void back(CityStoreActivity settings, OrganizationTreeActivity tree) {
        tree.onBackPressed();
        shadowOf(settings).receiveResult(tree.getIntent(), shadowOf(tree).getResultCode(), shadowOf(tree).getResultIntent());
    }

    /** The tree's row of name shows greyed, with no tick beside it. */
    private static boolean greyed(OrganizationTreeActivity tree, String name) throws InterruptedException {
        View root = tree.getWindow().getDecorView();
        return ((TextView) shown(root, name)).getCurrentTextColor() == tree.getColor(R.color.color_CCCCCC) && !tagOf(root, name, R.id.iv_org_item_btn).isShown();
    }

    /** Store settings lists these store names, once its list is loaded. */
    private static void assertListed(CityStoreActivity settings, String... names) throws InterruptedException {
        assertRows(settings.findViewById(R.id.rv_section), R.id.rl_item_view, R.id.tv_name, names);
    }

    /** The list's rows that hold rowId show these texts (their textId), once the list is loaded. */
    private static void assertRows(RecyclerView list, int rowId, int textId, String... texts) throws InterruptedException {
        List<String> listed = new ArrayList<>();
        for (int i = 0; i < 50 && !listed.equals(Arrays.asList(texts)); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            listed.clear();
            for (int j = 0; j < list.getChildCount(); j++) {
                if (list.getChildAt(j).findViewById(rowId) != null) {
                    listed.add(((TextView) list.getChildAt(j).findViewById(textId)).getText().toString());
                }
            }
        }
        assertEquals(Arrays.asList(texts), listed);
    }

    /** A finger on the Add new of Store settings, once its stores show: the tree it opens, once it shows the stores. */
    private static OrganizationTreeActivity addNew(CityStoreActivity settings) throws InterruptedException {
        View topBar = settings.findViewById(com.privarex.qlsvms.R.id.common_top_bar);
        for (int i = 0; i < 100 && CloudLogin.find(topBar, settings.getString(R.string.add_new)) == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        CloudLogin.touch(CloudLogin.find(topBar, settings.getString(R.string.add_new)));
        OrganizationTreeActivity tree = Robolectric.buildActivity(OrganizationTreeActivity.class, CloudLogin.awaitNextActivity(3000)).setup().get();
        assertTrue(shown(tree.getWindow().getDecorView(), "Harbour Mall") != null);
        return tree;
    }

    /** Three seconds for the cloud's answer to a tap, on the client's threads and then the main thread. */
    private static void awaitAnswer() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The text of the app's latest toast (its own view), or null. */
    private static String latestToast() {
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /** The toast that comes within five seconds. */
    private static String awaitToast() throws InterruptedException {
        for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return latestToast();
    }

    /** The shown words of the manage sheet on top, top to bottom, once it has opened; the page with the sheet drawn to target/screens/NAME.png. */
    private static List<String> sheetWords(MainActivity activity, String name) throws IOException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the sheet slides up
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Bitmap png = Bitmap.createBitmap(activity.getWindow().getDecorView().getWidth(), activity.getWindow().getDecorView().getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(png);
        activity.getWindow().getDecorView().draw(canvas);
        int[] at = new int[2];
        sheet.getLocationOnScreen(at);
        canvas.translate(at[0], at[1]);
        sheet.draw(canvas);
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> words = new ArrayList<>();
        for (String text : texts(sheet, new ArrayList<>())) {
            View word = CloudLogin.find(sheet, text);
            Rect seen = new Rect();
            if (word != null && !text.isEmpty() && word.getGlobalVisibleRect(seen) && seen.height() == word.getHeight()) {
                words.add(text);
            }
        }
        return words;
    }

    /** A finger on the Delete organization entry of the organisation's sheet, then on the confirm's Confirm. */
    private static void deleteOrganization(View page, String name) throws InterruptedException {
        ShadowToast.reset();
        touchIconOf(page, name);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the sheet slides up
        CloudLogin.touch(CloudLogin.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                page.getContext().getString(R.string.mn_deleteoz)));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(CloudLogin.find(confirm.getWindow().getDecorView(), page.getContext().getString(R.string.mn_deleteoz_confirm)) != null);
        CloudLogin.touch(CloudLogin.find(confirm.getWindow().getDecorView(), page.getContext().getString(R.string.device_manage_confirm)));
    }

    /** A finger's pull down on the list, from its top, far enough for its refresh (its spinner's animation runs in frames). */
    private static void pullDown(MainActivity activity, View list) {
        Rect shown = new Rect();
        assertTrue(list.isShown() && list.getGlobalVisibleRect(shown));
        float x = shown.exactCenterX(), y = shown.top + 20;
        long t = SystemClock.uptimeMillis();
        list.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 11; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            list.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), i <= 10 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP,
                    x, y + 40 * Math.min(i, 10), 0));
        }
        CloudLogin.frames(activity, 1000);
    }

    /**
     * The Mine tab of an account that may view its package, ending in three days (the home's renew notice says so first): its
     * name lines and six entries show under the package card, each opening its page, as do its settings icon and the card's renew and records.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void mineTabShowsItsEntriesUnderThePackageCard() throws Exception {
        CloudStandIn.start(RuntimeEnvironment.getApplication());
        CloudStandIn.packageEnds(CloudLogin.USER, System.currentTimeMillis() + Duration.ofDays(3).plusHours(1).toMillis());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, CloudLogin.logInOnTheScreens()).setup().get(); // the home a password login opens
        View notice = null; // the renew notice, once the package's answer came, and the Messages tab's red point (the package ends soon)
        View tab = ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(2).getCustomView();
        for (int i = 0; i < 50 && (notice == null || !tab.findViewById(R.id.iv_red_point).isShown()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                View words = dialog.isShowing() ? CloudLogin.find(dialog.getWindow().getDecorView(), "Your package expires in 3 days") : null;
                notice = words != null ? dialog.getWindow().getDecorView() : notice;
            }
        }
        assertTrue(notice != null);
        CloudLogin.tap(notice, activity.getString(R.string.setting_face_got_it));
        labelsReadWhole(activity);
        Rect dot = new Rect(), icon = new Rect(); // the red point on the Messages icon's top right corner
        tab.findViewById(R.id.iv_tab).getGlobalVisibleRect(icon);
        assertTrue(tab.findViewById(R.id.iv_red_point).getGlobalVisibleRect(dot) && dot.contains(icon.right, icon.top));
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(4).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the pager scrolls to the tab
        Thread.sleep(1000); // a moment after the login's tap (the app takes a tap within a second of another as a repeat)
        StartApp.screenshot(activity, new File("target/screens/mine-tab.png"));
        assertTrue(activity.findViewById(R.id.package_card).isShown());
        // the name lines start where the entries' words do
        View firstEntry = activity.findViewById(R.id.cl_album_new);
        for (int id : new int[] {R.id.tv_account, R.id.tv_online_count}) {
            assertEquals(firstEntry.getLeft() + firstEntry.getPaddingLeft(), activity.findViewById(id).getLeft());
        }
        List<String> opened = new ArrayList<>();
        for (int id : new int[] {R.id.cl_album_new, R.id.tv_push_manager, R.id.tv_clean_cache, R.id.tv_account_safe, R.id.tv_feedback, R.id.tv_about,
                R.id.iv_setting, R.id.package_renew_btn, R.id.tv_open_package_record}) {
            View entry = activity.findViewById(id);
            Rect seen = new Rect();
            assertTrue(entry.isShown() && entry.getGlobalVisibleRect(seen) && seen.height() == entry.getHeight() && seen.width() == entry.getWidth());
            entry.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent page = shadowOf(activity).getNextStartedActivity();
            opened.add(page == null ? (ShadowDialog.getLatestDialog().isShowing() ? "dialog" : "")
                    : page.getComponent().getShortClassName().replaceAll(".*\\.", "") + page.getIntExtra(".fragmentType", 0));
        }
        assertEquals(Arrays.asList("CloudAlbumActivity0", "CLXReactNativeActivity0", "dialog", "ContentActivity4", "FeedBackActivity0",
                "ContentActivity3", "ContentActivity4", "dialog", "CLXReactNativeActivity0"), opened);
        CloudStandIn.packageEnds(CloudLogin.USER, 1893456000000L); // cloud.json's end again, for the other tests
    }

    /** The applications group's "Find", under the quick starts, opens the Find page. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void applicationsFindOpensTheFindPage() throws Exception {
        MainActivity activity = logInAndOpenHome();
        Thread.sleep(1000); // a moment after the login's tap (the app takes a tap within a second of another as a repeat)
        RecyclerView workbench = activity.findViewById(R.id.rv_main);
        workbench.scrollToPosition(workbench.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        CloudLogin.touch(CloudLogin.find(workbench, activity.getString(R.string.minetab_Find)));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(ContentActivity.TYPE_NEWS, page.getIntExtra(".fragmentType", 0));
        ContentActivity find = Robolectric.buildActivity(ContentActivity.class, page).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        StartApp.screenshot(find, new File("target/screens/find.png"));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void eventsTabListsTheDayPickedInItsCalendar() throws Exception {
        MainActivity activity = logInAndOpenHome();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(new org.json.JSONObject(new String(Files.readAllBytes(new File(CloudStandIn.DATA_FILE).toPath())))
                .getJSONArray("events").getJSONObject(0).getLong("start"));

        // the page opens on today: page its calendar back to the month of the cloud's events and pick their day
        activity.findViewById(R.id.rl_timer).performClick();
        CLCalendar calendar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.calendar);
        while (!texts(calendar, new ArrayList<>()).contains(day.get(Calendar.YEAR) + "." + (day.get(Calendar.MONTH) + 1))) {
            find(calendar, "<").performClick();
        }
        find(calendar, String.valueOf(day.get(Calendar.DAY_OF_MONTH))).performClick();
        RecyclerView events = activity.findViewById(R.id.rv_events);
        for (int i = 0; i < 50 && events.getChildCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(4, events.getAdapter().getItemCount()); // the three events of the stores, then the footer
        assertEquals("Motion", ((TextView) events.getChildAt(0).findViewById(R.id.tv_video_alarm_title)).getText().toString());
        assertTrue(((TextView) events.getChildAt(0).findViewById(R.id.tv_video_alarm_from)).getText().toString().endsWith("Entrance"));

        // its store filter: a store picked by a finger on its circle lists its cameras' events only; a camera (its store opened by its name), the camera's
        pick(activity, null, "Main Street", "From:Front door", "From:Front door");
        pick(activity, "Harbour Mall", "Entrance", "From:Entrance");
    }

    /** Picks name in the Messages tab's store filter (opened, with store opened by its name first): the filter shows it, the list the events of those sources. */
    private static void pick(MainActivity activity, String store, String name, String... sources) throws Exception {
        CloudLogin.frames(activity, 1000); // the pager scrolls to the tab
        CloudLogin.touch(activity.findViewById(R.id.rl_device_list));
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        OrganizationTreeActivity tree = Robolectric.buildActivity(OrganizationTreeActivity.class, opened.intent).setup().get();
        if (store != null) {
            CloudLogin.touch(shown(tree.getWindow().getDecorView(), store));
        }
        touchIconOf(tree.getWindow().getDecorView(), name);
        StartApp.screenshot(tree, new File("target/screens/store-filter-" + name + ".png"));
        shadowOf(activity).receiveResult(opened.intent, shadowOf(tree).getResultCode(), shadowOf(tree).getResultIntent());
        assertEquals(name, ((TextView) activity.findViewById(R.id.tv_device_list)).getText().toString());
        assertRows(activity.findViewById(R.id.rv_events), R.id.tv_video_alarm_from, R.id.tv_video_alarm_from, sources);
    }

    /** The name in the organisation tree under root, once it shows. */
    private static View shown(View root, String name) throws InterruptedException {
        for (int i = 0; i < 50 && CloudLogin.find(root.findViewById(R.id.rv_store_list), name) == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return CloudLogin.find(root.findViewById(R.id.rv_store_list), name);
    }

    /** A finger's tap on the icon beside the row that shows name in the organisation tree under root. */
    private static void touchIconOf(View root, String name) throws InterruptedException {
        CloudLogin.touch(tagOf(root, name, R.id.iv_org_item));
    }

    /** The view (by id) beside the row that shows name in the organisation tree under root. */
    private static View tagOf(View root, String name, int id) throws InterruptedException {
        RecyclerView names = root.findViewById(R.id.rv_store_list);
        View row = shown(root, name);
        while (row.getParent() != names) {
            row = (View) row.getParent();
        }
        RecyclerView icons = root.findViewById(R.id.rv_tag_list);
        return icons.findViewHolderForAdapterPosition(names.getChildAdapterPosition(row)).itemView.findViewById(id);
    }

    /**
     * Each tab's label reads whole and apart: on one line, as wide as its words, centred with its icon in its tab, a space or
     * more from the label before (the home drawn to target/screens/tabs-WIDTHdp.png).
     */
    private static void labelsReadWhole(MainActivity activity) throws Exception {
        TabLayout tabs = activity.findViewById(R.id.tabs);
        StartApp.screenshot(activity, new File("target/screens/tabs-" + activity.getResources().getConfiguration().screenWidthDp + "dp.png"));
        Rect before = new Rect();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            View tab = tabs.getTabAt(i).getCustomView();
            TextView label = tab.findViewById(R.id.tv_tab);
            Rect seen = new Rect(), icon = new Rect(), whole = new Rect();
            tab.getGlobalVisibleRect(whole);
            tab.findViewById(R.id.iv_tab).getGlobalVisibleRect(icon);
            assertTrue(label.getText().toString(), label.getLineCount() == 1 && label.getGlobalVisibleRect(seen)
                    && seen.width() >= label.getPaint().measureText(label.getText().toString())
                    && Math.abs(seen.centerX() - whole.centerX()) <= 1 && Math.abs(icon.centerX() - whole.centerX()) <= 1
                    && seen.left - before.right >= label.getPaint().measureText(" "));
            before = seen;
        }
    }

    private static List<String> texts(View view, List<String> found) {
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    /** The view showing the text that takes a click. */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.hasOnClickListeners()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
