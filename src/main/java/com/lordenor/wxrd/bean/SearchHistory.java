/*
 * Converts a search history row between the search_history table and Java objects:
 * getContentValues builds the values for a write, and getLists reads matching rows back through
 * the app's content resolver into new objects.
 */
package com.lordenor.wxrd.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.db.DbData;
import com.lordenor.wxrd.db.MyTable;

import java.util.ArrayList;

/**
 * A searched word in the search_history table; ct is when it was first searched, ut the last time.
 */
public class SearchHistory implements DbData<SearchHistory> {
    public long ct;
    public String word;
    public int type;
    public long ut;

    @Override
    public Uri getUri() {
        return MyTable.SEARCH_HISTORY_URI;
    }

    @Override
    public String[] getSelection() {
        return MyTable.SEARCH_HISTORY_COLUMNS;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        // Each key must match a column name of search_history, or the provider's insert or update
        // will not find the column.
        values.put("ct", ct);
        values.put("word", word);
        values.put("type", type);
        values.put("ut", ut);
        return values;
    }

    /** Columns in SEARCH_HISTORY_COLUMNS order: ct, word, type, ut. */
    @Override
    public ArrayList<SearchHistory> getLists(String where, String[] selectionArgs, String sortOrder) {
        // Stays null when the resolver returns no cursor, so callers must tell that apart from an
        // empty list, which means no rows matched.
        ArrayList<SearchHistory> lists = null;
        Cursor cursor = App.getAppResolver().query(getUri(), getSelection(), where, selectionArgs, sortOrder);
        if (cursor != null) {
            lists = new ArrayList<>();
            while (cursor.moveToNext()) {
                SearchHistory history = new SearchHistory();
                // Reads by index, so reordering SEARCH_HISTORY_COLUMNS without changing these
                // indexes puts values into the wrong fields.
                history.ct = cursor.getLong(0);
                history.word = cursor.getString(1);
                history.type = cursor.getInt(2);
                history.ut = cursor.getLong(3);
                lists.add(history);
            }
            // Closed once every row is copied into an object, so the returned list no longer needs
            // the cursor.
            cursor.close();
        }
        return lists;
    }
}
