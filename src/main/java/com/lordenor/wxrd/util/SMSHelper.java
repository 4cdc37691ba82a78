/*
 * Reads every phone-number row of the contacts provider, with its display name, sorted by name,
 * and returns one ContactBean per row. A contact with several numbers yields several beans with
 * the same name. The caller needs READ_CONTACTS; the list is built in one pass and the cursor is
 * closed before returning.
 */
package com.lordenor.wxrd.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone's address book (JS bridge contact list); needs READ_CONTACTS.
 */
public class SMSHelper {

    /** One phone number of a contact, with the contact's display name. */
    public static class ContactBean {
        private final String name;
        private final String number;

        public ContactBean(String name, String number) {
            this.name = name;
            this.number = number;
        }

        public String getName() {
            return name;
        }

        public String getNumber() {
            return number;
        }
    }

    public static List<ContactBean> getContacts(Context context) {
        List<ContactBean> contacts = new ArrayList<>();
        // The projection's order fixes the column indexes read below: 0 is the display name, 1 the
        // number.
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        // When the query returns null the caller still gets an empty list, never null.
        if (cursor == null) {
            return contacts;
        }
        try {
            while (cursor.moveToNext()) {
                contacts.add(new ContactBean(cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            // Closed in finally so the cursor is released even when reading a row throws.
            cursor.close();
        }
        return contacts;
    }
}
