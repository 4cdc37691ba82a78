/*
 * Exposes the tables of MyDb through a content provider. Each uri is matched to a table by that
 * table's index in MyTable.TABLE_NAMES. Query, insert, bulk insert, delete and update each run on
 * that table, and each write then notifies observers of the uri.
 */
package com.lordenor.wxrd.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Serves every table of MyDb under content://com.ldzs.walkmoney/&lt;table&gt;.
 */
public class DbProvider extends ContentProvider {

    /**
     * Unregistered uris match NO_MATCH, which is -1.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Registers the path of table i with code i, so a match code doubles as an index back into
        // TABLE_NAMES.
        for (int i = 0; i < MyTable.TABLE_NAMES.length; i++) {
            MATCHER.addURI(MyTable.AUTHORITY, MyTable.TABLE_NAMES[i], i);
        }
    }

    private MyDb db;

    @Override
    public boolean onCreate() {
        db = new MyDb(getContext());
        return true;
    }

    private static String table(Uri uri) {
        int match = MATCHER.match(uri);
        // A negative code means the uri names no known table, so no database call is made for it.
        if (match < 0) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return MyTable.TABLE_NAMES[match];
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = db.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
        // Lets this cursor observe the uri, which every write below notifies.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // The authority and the table name are appended to a fixed prefix; for the search_history
        // table the type ends in ".search_history".
        return "vnd.android.cursor.dir/vnd." + MyTable.AUTHORITY + "." + table(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLite returns -1 when the row is not inserted, which becomes a null result. Otherwise
        // the new row id is appended to the uri. Observers are notified in both cases.
        long id = db.getWritableDatabase().insert(table(uri), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        String table = table(uri);
        SQLiteDatabase database = db.getWritableDatabase();
        int count = 0;
        // All rows go in one transaction and commit together. A row whose insert returns -1 is
        // skipped and not counted. An exception skips setTransactionSuccessful, so endTransaction
        // rolls back every row.
        database.beginTransaction();
        try {
            for (ContentValues value : values) {
                if (database.insert(table, null, value) >= 0) {
                    count++;
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Observers are notified even when no row matched and the count is zero.
        int count = db.getWritableDatabase().delete(table(uri), selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
