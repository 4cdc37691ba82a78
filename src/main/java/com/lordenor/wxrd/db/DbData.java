package com.lordenor.wxrd.db;

import android.content.ContentValues;
import android.net.Uri;

import java.util.ArrayList;

/**
 * A row type stored through the app's content provider.
 */
public interface DbData<T> {

    /** the table's content uri */
    Uri getUri();

    /** the columns read back by getLists, in the order it reads them */
    String[] getSelection();

    ContentValues getContentValues();

    /**
     * The rows matching where/selectionArgs in sortOrder; null when the query gives no cursor.
     */
    ArrayList<T> getLists(String where, String[] selectionArgs, String sortOrder);
}
