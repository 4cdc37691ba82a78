package com.lordenor.wxrd.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.db.DbData;
import com.lordenor.wxrd.db.MyTable;

import java.util.ArrayList;

/**
 * A news channel (tab), from my_channels and stored in the channel table. is_del 0 means
 * subscribed; isNew and is_use are kept locally. Two items are equal when their ids are.
 */
public class ChannelItem implements DbData<ChannelItem> {
    public int id;
    public String name;
    public int sort;
    public int is_del;
    public int is_use = 1;
    public boolean isNew;

    public ChannelItem() {
    }

    public ChannelItem(int id, String name, int sort) {
        this.id = id;
        this.name = name;
        this.sort = sort;
    }

    public ChannelItem(int id, String name, int sort, boolean isNew) {
        this(id, name, sort);
        this.isNew = isNew;
    }

    @Override
    public Uri getUri() {
        return MyTable.CHANNEL_URI;
    }

    @Override
    public String[] getSelection() {
        return MyTable.CHANNEL_COLUMNS;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);
        values.put("sort", sort);
        values.put("ut", System.currentTimeMillis());
        values.put("isNew", isNew);
        values.put("is_use", is_use);
        return values;
    }

    /**
     * Columns are read by their place in CHANNEL_COLUMNS: id, name, sort, ut, pic, description,
     * isNew, is_use. Returns null when the query yields no cursor.
     */
    @Override
    public ArrayList<ChannelItem> getLists(String where, String[] selectionArgs, String sortOrder) {
        ArrayList<ChannelItem> lists = null;
        Cursor cursor = App.getAppResolver().query(getUri(), getSelection(), where, selectionArgs, sortOrder);
        if (cursor != null) {
            lists = new ArrayList<>();
            while (cursor.moveToNext()) {
                ChannelItem item = new ChannelItem(cursor.getInt(0), cursor.getString(1), cursor.getInt(2));
                item.isNew = 1 == cursor.getInt(6);
                item.is_use = cursor.getInt(7);
                lists.add(item);
            }
            cursor.close();
        }
        return lists;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChannelItem && ((ChannelItem) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
