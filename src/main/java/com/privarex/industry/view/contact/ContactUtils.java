/*
 * Queries the phone-number table of the contacts provider for display name and number, and copies
 * each row into a ContactInfo, so a contact with several numbers appears once per number. When the
 * provider returns no cursor, the result is an empty list.
 */
package com.privarex.industry.view.contact;

import android.app.Activity;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;

/**
 * Reads the phone's address book (name and number of every phone entry) for the RN contact page.
 */
public class ContactUtils {

    public static ArrayList<ContactInfo> getContactList(Activity activity) {
        ArrayList<ContactInfo> contacts = new ArrayList<>();
        Cursor cursor = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        if (cursor == null) {
            return contacts;
        }
        try {
            while (cursor.moveToNext()) {
                // Indexes 0 and 1 follow the projection order: name, then number.
                contacts.add(new ContactInfo(cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            // Closed in finally so that the cursor is released even if reading a row throws.
            cursor.close();
        }
        return contacts;
    }

    public static class ContactInfo {
        private final String name;
        private final String phone;

        public ContactInfo(String name, String phone) {
            this.name = name;
            this.phone = phone;
        }
    }
}
