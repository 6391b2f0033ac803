package com.privarex.devicecomponents.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The camera table through the provider that the manifest declares, at the authority the app sets at its start. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDBProviderTest {

    @Test
    public void insertThenQueryThroughContentResolver() {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();

        ContentValues values = new ContentValues();
        values.put(CameraContract.CameraColumns.DEVICE_ID, "cam-1");
        values.put(CameraContract.CameraColumns.NAME, "Front door");
        Uri row = resolver.insert(CameraContract.CONTENT_ID_URI, values);
        assertNotNull(row);

        try (Cursor c = resolver.query(CameraContract.CONTENT_URI, null,
                CameraContract.CameraColumns.DEVICE_ID + "=?", new String[]{"cam-1"}, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Front door", c.getString(c.getColumnIndexOrThrow(CameraContract.CameraColumns.NAME)));
        }
    }
}
