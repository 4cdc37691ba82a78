/*
 * Maps a row of the active-config table to and from a content provider: getContentValues turns the
 * fields into a row for writing, and getLists queries App's resolver with this item's uri and
 * column list, then rebuilds one item per cursor row.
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
 * The active-user config row (active_config table): the statistics status and its run time from
 * active_user_config.
 */
public class ActiveItem implements DbData<ActiveItem> {
    public int id;
    public String status;
    public int run_time;
    /**
     * Read back from the stored row, but getContentValues ignores this field and writes the
     * current time instead, so a written item's own ut is never saved.
     */
    public long ut;

    public ActiveItem() {
    }

    public ActiveItem(int id, String status, int run_time) {
        this.id = id;
        this.status = status;
        this.run_time = run_time;
    }

    @Override
    public Uri getUri() {
        return MyTable.ACTIVE_CONFIG_URI;
    }

    @Override
    public String[] getSelection() {
        return MyTable.ACTIVE_CONFIG_COLUMNS;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("status", status);
        values.put("run_time", run_time);
        values.put("ut", System.currentTimeMillis());
        return values;
    }

    /** Columns in ACTIVE_CONFIG_COLUMNS order: id, ct, status, run_time, ut. */
    @Override
    public ArrayList<ActiveItem> getLists(String where, String[] selectionArgs, String sortOrder) {
        // Stays null when the resolver returns no cursor, so callers get null rather than an empty
        // list in that case; an empty list means nothing matched.
        ArrayList<ActiveItem> lists = null;
        Cursor cursor = App.getAppResolver().query(getUri(), getSelection(), where, selectionArgs, sortOrder);
        if (cursor != null) {
            lists = new ArrayList<>();
            while (cursor.moveToNext()) {
                // Index 1 (ct) is skipped; status and run_time come from indexes 2 and 3.
                ActiveItem item = new ActiveItem(cursor.getInt(0), cursor.getString(2), cursor.getInt(3));
                item.ut = cursor.getLong(4);
                lists.add(item);
            }
            cursor.close();
        }
        return lists;
    }
}
