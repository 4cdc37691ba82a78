package com.lordenor.wxrd.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.db.DbData;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.db.MyTable;

import java.util.ArrayList;

/**
 * One share of an article by a user, kept in the share_times table to limit shares per day.
 * ut is the time of the share.
 */
public class ShareRecord implements DbData<ShareRecord> {
    public long uid;
    public String articleId;
    public long ut;
    public int type;

    public ShareRecord() {
    }

    public ShareRecord(long uid, String articleId, int type) {
        this.uid = uid;
        this.articleId = articleId;
        this.type = type;
        this.ut = System.currentTimeMillis();
    }

    /** Inserts this record in the background. */
    public void save() {
        DbHelper.insertData(this);
    }

    /** Deletes the matching records in the background. */
    public void delete(String where, String[] selectionArgs) {
        DbHelper.deleteData(this, where, selectionArgs);
    }

    @Override
    public Uri getUri() {
        return MyTable.SHARE_TIMES_URI;
    }

    @Override
    public String[] getSelection() {
        return MyTable.SHARE_TIMES_COLUMNS;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("articleId", articleId);
        values.put("ut", ut);
        values.put("type", type);
        return values;
    }

    /** Columns in SHARE_TIMES_COLUMNS order: uid, articleId, ut, type. */
    @Override
    public ArrayList<ShareRecord> getLists(String where, String[] selectionArgs, String sortOrder) {
        ArrayList<ShareRecord> lists = null;
        Cursor cursor = App.getAppResolver().query(getUri(), getSelection(), where, selectionArgs, sortOrder);
        if (cursor != null) {
            lists = new ArrayList<>();
            while (cursor.moveToNext()) {
                ShareRecord record = new ShareRecord();
                record.uid = cursor.getLong(0);
                record.articleId = cursor.getString(1);
                record.ut = cursor.getLong(2);
                record.type = cursor.getInt(3);
                lists.add(record);
            }
            cursor.close();
        }
        return lists;
    }
}
