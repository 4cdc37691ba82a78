/*
 * Stores per-article click count, read time, two hint flags and a reward flag in the table named
 * by MyTable.ARTICLE_RECORD_URI. getContentValues writes the six fields under their own names, and
 * getLists rebuilds records from column indexes 0 to 5, so those indexes must line up with
 * MyTable.ARTICLE_RECORD_COLUMNS.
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
 * 文章记录
 * 
 */
public class ArticleRecord implements DbData<ArticleRecord> {

	/** 文章ID */
	public String article_id;
	/** 点击次数 */
	public int click_times;
	/** 阅读时间 */
	public int read_time;

	public boolean click_times_hint;
	public boolean read_time_hint;

	public boolean is_rewarded;
	
	public ArticleRecord() {

	}

	/**
	 * Argument order matches the column order that getLists reads, indexes 0 to 5.
	 */
	public ArticleRecord(String article_id, int click_times, int read_time,
			boolean click_times_hint, boolean read_time_hint,
			boolean is_rewarded) {
		super();
		this.article_id = article_id;
		this.click_times = click_times;
		this.read_time = read_time;
		this.click_times_hint = click_times_hint;
		this.read_time_hint = read_time_hint;
		this.is_rewarded = is_rewarded;
	}

	@Override
	public Uri getUri() {
		return MyTable.ARTICLE_RECORD_URI;
	}

	@Override
	public String[] getSelection() {
		return MyTable.ARTICLE_RECORD_COLUMNS;
	}

	@Override
	public ContentValues getContentValues() {
		final ContentValues values = new ContentValues();
		values.put("article_id", article_id);
		values.put("click_times", click_times);
		values.put("read_time", read_time);
		values.put("click_times_hint", click_times_hint);
		values.put("read_time_hint", read_time_hint);
		values.put("is_rewarded", is_rewarded);
		return values;
	}

	@Override
	public ArrayList<ArticleRecord> getLists(String where, String[] selectionArgs,
			String sortOrder) {
		// Returns null when the resolver gives no cursor and an empty list when no row matches.
		// Each boolean flag is true only when its stored int is exactly 1.
		ArrayList<ArticleRecord> lists = null;
		final Cursor cursor = App.getAppResolver().query(getUri(),
				getSelection(), where, selectionArgs, sortOrder);
		if (cursor != null) {
			lists = new ArrayList<ArticleRecord>();
			while (cursor.moveToNext()) {
				ArticleRecord adopt;
				lists.add(adopt = new ArticleRecord(cursor.getString(0),
						cursor.getInt(1), 
						cursor.getInt(2),
						1 == cursor.getInt(3),
						1 == cursor.getInt(4), 
						1 == cursor.getInt(5)));
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return lists;
	}

}
