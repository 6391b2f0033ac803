/*
 * Checks the camera table behind the content provider in four tests. In the first, a store's
 * camera list loaded through the screens is stored as rows for the signed-in account in sort
 * order. In two others, an update helper changes the current account's row while a row with the
 * same resource id under another account keeps its name. In the last, a database file left at
 * version 24 has an empty group table once CameraDbHelper opens it. The first test polls the
 * provider while idling the main looper, since the rows are written after the cloud answers.
 */
package com.privarex.devicecomponents.database;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import com.privarex.devicecomponents.CameraDevice;
import com.privarex.industry.CloudLogin;
import com.privarex.industry.business.database.CameraDbHelper;
import com.privarex.industry.business.database.camera.CameraDbAdapter;
import com.privarex.industry.business.database.group.GroupInfoTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.cloud.manager.CloudManager;

/** A store's camera list, once loaded from the cloud stand-in, is kept in the camera table the manifest's provider serves. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDBProviderTest {

    @Test
    public void storeCamerasAreStoredWhenTheListLoads() throws Exception {
        // Logs in through the screens and loads store s1's list. The rows are written later, which
        // the loop below waits for.
        CloudLogin.openStoreCameras(CloudLogin.openHome(), "s1");
        List<String> names = new ArrayList<>();
        // Runs up to 50 rounds of 100 ms (about 5 s) and stops once three names are read. names is
        // cleared every round so it holds the result of one query only.
        for (int i = 0; i < 50 && names.size() < 3; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            names.clear();
            // Rows are filtered by the signed-in account's email and ordered by SORT_INDEX
            // ascending, which fixes the expected order of the names.
            try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(CameraContract.CONTENT_URI, null,
                    CameraContract.CameraColumns.EMAIL + "=?", new String[]{CloudManager.getInstance().getAccount()},
                    CameraContract.CameraColumns.SORT_INDEX + " ASC")) {
                while (c.moveToNext()) {
                    names.add(c.getString(c.getColumnIndexOrThrow(CameraContract.CameraColumns.NAME)));
                }
            }
        }
        assertEquals(Arrays.asList("Front door", "Cash desk", "Doorbell"), names);
    }

    @Test
    public void updatingACameraLeavesTheOtherAccountsRow() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        String account = CloudManager.getInstance().getAccount();
        // The current account's row gets "" when getAccount returns null, so its email is never
        // null. The second row has the same resource id under another account.
        for (String[] row : new String[][]{{account == null ? "" : account, "Front door"}, {"other@example.com", "Back office"}}) {
            ContentValues values = new ContentValues();
            values.put(CameraContract.CameraColumns.EMAIL, row[0]);
            values.put(CameraContract.CameraColumns.RESOURCE_ID, "xxxxS_0001a1b2c3d4");
            values.put(CameraContract.CameraColumns.NAME, row[1]);
            resolver.insert(CameraContract.CONTENT_URI, values);
        }
        CameraDevice camera = new CameraDevice("xxxxS_0001a1b2c3d4");
        camera.setName("Front door 2");

        // A count of 1 means only one of the two rows sharing the resource id was changed.
        assertEquals(1, CameraInfoHelper.updateCamera(resolver, camera));
        try (Cursor c = resolver.query(CameraContract.CONTENT_URI, null, CameraContract.CameraColumns.EMAIL + "=?",
                new String[]{"other@example.com"}, null)) {
            c.moveToFirst();
            assertEquals("Back office", c.getString(c.getColumnIndexOrThrow(CameraContract.CameraColumns.NAME)));
        }
    }

    @Test
    public void cameraUpdateLeavesOtherAccountsRows() {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        // The same setup through the CameraDbAdapter columns, this time with the other account's
        // row inserted first.
        for (String email : new String[]{"other@example.com", CloudLogin.USER}) {
            ContentValues row = new ContentValues();
            row.put(CameraDbAdapter.EMAIL, email);
            row.put(CameraDbAdapter.RESOURCE_ID, CloudLogin.FRONT_DOOR);
            row.put(CameraDbAdapter.NAME, "Front door");
            cr.insert(CameraDbAdapter.CONTENT_URI, row);
        }
        // The account is set after the inserts and before the update, so the update has
        // CloudLogin.USER to match.
        CloudManager.getInstance().getAccountInfo().setAccount(CloudLogin.USER);
        CameraDevice camera = new CameraDevice(CloudLogin.FRONT_DOOR);
        camera.setName("Shop door");

        // This is the helper in the industry package, not the one from this test's own package
        // used in the test above.
        assertEquals(1, com.privarex.industry.business.database.camera.CameraInfoHelper.updateCamera(cr, camera));
        try (Cursor c = cr.query(CameraDbAdapter.CONTENT_URI, null, CameraDbAdapter.EMAIL + "=?", new String[]{"other@example.com"}, null)) {
            c.moveToFirst();
            assertEquals("Front door", c.getString(c.getColumnIndexOrThrow(CameraDbAdapter.NAME)));
        }
    }

    @Test
    public void version24DatabaseGetsTheGroupTableOnUpgrade() {
        Context app = RuntimeEnvironment.getApplication();
        // The file is deleted first so that a database left by another test cannot change the
        // starting state.
        app.deleteDatabase("camera.db");
        android.database.sqlite.SQLiteDatabase old = app.openOrCreateDatabase("camera.db", Context.MODE_PRIVATE, null);
        // Only a minimal camera table with no group table is created, and the file is marked
        // version 24 before CameraDbHelper opens it.
        old.execSQL("CREATE TABLE camera (_id INTEGER PRIMARY KEY, email TEXT)");
        old.setVersion(24);
        old.close();

        try (Cursor c = new CameraDbHelper(app).openReadable().query(GroupInfoTable.SQL_TABLE_NAME, null, null, null, null, null, null)) {
            // A count of 0 shows the table exists and is empty. On a missing table, the SQLite
            // query would throw instead.
            assertEquals(0, c.getCount());
        }
    }
}
