/*
 * Defines the on-device SQLite schema behind the provider URIs in MyTable. It is a
 * SQLiteOpenHelper that creates each table when the database file is first made and seeds one
 * default channel row. Table names come from MyTable, so the names here match the URIs that
 * DbHelper uses. Upgrades only record the new version number.
 */
package com.lordenor.wxrd.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lordenor.wxrd.bean.ChannelItem;

public class MyDb extends SQLiteOpenHelper {

    /**
     * Raising this only changes the stored version number, since onUpgrade alters no tables.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * The file that deleteDatabase removes.
     */
    private static final String DATABASE_NAME = "app_data.db";

    public MyDb(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs once, when app_data.db does not yet exist. Edits to these statements affect only newly
     * created databases, since onUpgrade alters no tables.
     */
    @Override
    public void onCreate(final SQLiteDatabase db) {
        // Hotspot rows are keyed by the pair (id, a), so two items with the same id but different
        // a values are separate rows. LONG, STRING and BOOLEAN are not SQLite storage classes, so
        // under SQLite's affinity rules they get NUMERIC affinity; text such as "120" in a STRING
        // column is stored as the integer 120.
        db.execSQL("CREATE TABLE " + MyTable.HOTSPOT_TABLE + "("
                + "_id INTEGER," + "id TEXT," + "a TEXT,"
                + "wurl TEXT," + "title TEXT," + "catid TEXT,"
                + "thumb TEXT," + "mid TEXT," + "input_time TEXT,"
                + "idx TEXT," + "wid LONG," + "account_id TEXT,"
                + "content TEXT," + "isoffline BOOLEAN ," + "account TEXT,"
                + "share STRING," + "flag INTEGER," + "isext INTEGER,"
                + "extra TEXT," + "url TEXT," + "position INTEGER,"
                + "cat_name TEXT," + "ct LONG," + "is_read BOOLEAN,"
                + "like_num STRING," + "oid LONG," + "share_num STRING,"
                + "cmt_num STRING," + "read_num STRING," + "behot_time LONG,"
                + "ad_label TEXT," + "display_type INTEGER," + "image_type INTEGER,"
                + "video INTEGER," + "article_type INTEGER," + "item_type INTEGER,"
                + "ad_id INTEGER," + "source INTEGER," + "description INTEGER,"
                + "app_name TEXT," + "download_url TEXT," + "pkg TEXT,"
                + "version TEXT," + "date_info TEXT," + "special_id TEXT,"
                + "is_cache INTEGER," + "op_mark_iurl TEXT," + "op_mark TEXT,"
                + "op_mark_icolor TEXT,"+"uid INTEGER," + "video_url TEXT,"
                + "video_time TEXT," + "avatar TEXT," + "ctype INTEGER,"
                + "video_play_type INTEGER," + "catname TEXT," + "is_recom INTEGER,"
                + "step INTEGER," + "task_id TEXT," + "task_title TEXT,"
                + "task_score TEXT," + "task_time TEXT," + "task_expire TEXT,"
                + "task_num TEXT," + "ad_type TEXT,"

                + "PRIMARY KEY(" + "id" + " ,a" + "))");

        // 频道列表
        db.execSQL("CREATE TABLE " + MyTable.CHANNEL_TABLE + "("
                + "_id INTEGER," + "id INTEGER PRIMARY KEY," + "name TEXT NOT NULL,"
                + "sort INTEGER," + "ut LONG," + "pic TEXT," + "description TEXT,"
                + "isNew BOOLEAN," + "is_use BOOLEAN DEFAULT 1);");

        // 订阅号列表
        db.execSQL("CREATE TABLE " + MyTable.SUBSCRIBE_TABLE + "("
                + "_id INTEGER," + "id TEXT," + "avatar TEXT,"
                + "name TEXT," + "catid INTEGER," + "account TEXT ,"
                + "good_rate TEXT," + "description TEXT," + "subs TEXT,"
                + "is_sub INTEGER," + "ut LONG,"

                + "PRIMARY KEY(" + "id" + "))");

        // 分享次数
        db.execSQL("CREATE TABLE " + MyTable.SHARE_TIMES_TABLE + "("
                + "_id INTEGER PRIMARY KEY,"+"uid LONG,"
                + "articleId TEXT," + "ut LONG,"
                + "type INTEGER)");

        // 文章信息
        db.execSQL("CREATE TABLE " + MyTable.ARTICLE_TABLE + "("
                + "_id INTEGER PRIMARY KEY," + "id INTEGER,"
                + "ct LONG," + "title TEXT," + "url INTEGER,"
                + "source TEXT)");

        // 配置表;
         db.execSQL("CREATE TABLE " + MyTable.CONFIG_TABLE + "("
                 +"_key TEXT PRIMARY KEY," + "value TEXT)");
        // 搜索历史
        db.execSQL("CREATE TABLE IF NOT EXISTS " + MyTable.SEARCH_HISTORY_TABLE + "("
                + "_id INTEGER PRIMARY KEY," + "ct LONG," + "word TEXT,"
                + "type INTEGER," + "ut LONG)");

        // 活动配置表
        db.execSQL("CREATE TABLE " + MyTable.ACTIVE_CONFIG_TABLE + "("
                + "_id INTEGER PRIMARY KEY," + "id Integer," + "ct LONG,"
                + "uid TEXT," + "status TEXT," + "run_time Integer,"
                + "ut LONG)");

        //刷新channel 时间表
        db.execSQL("CREATE TABLE " + MyTable.REFRESH_CHANNEL_TIME_TABLE + "("
                + "_id INTEGER PRIMARY KEY," + "id TEXT," + "ut LONG)");

        //记步历史数据
        db.execSQL("CREATE TABLE IF NOT EXISTS " + MyTable.STEP_DATA_TABLE + "("
                + "_id INTEGER PRIMARY KEY,"
                + "step TEXT,"
                + "today TEXT)");

        // One row per article_id; the three flag columns start at 0 when an insert leaves them
        // out.
        db.execSQL("CREATE TABLE " + MyTable.ARTICLE_RECORD_TABLE + "("
                + "article_id TEXT,"
                + "click_times INTEGER,"
                + "read_time INTEGER,"
                + "click_times_hint BOOLEAN DEFAULT 0,"
                + "read_time_hint BOOLEAN DEFAULT 0,"
                + "is_rewarded BOOLEAN DEFAULT 0,"
                + "PRIMARY KEY(" + "article_id" + "))");

        // 添加默认“精选”频道
        ChannelItem item = new ChannelItem(0, "精选", 0);
        // Writes the default channel through the db passed in, as part of the same creation step
        // as the tables, so a new database starts with that channel row.
        db.insert(MyTable.CHANNEL_TABLE, null, item.getContentValues());
        // Passes the current version and 1, and onUpgrade stores 1 as the database version.
        onUpgrade(db, db.getVersion(), 1);
    }

    /**
     * Only stores newVersion via setVersion; existing tables and rows are left as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.setVersion(newVersion);
    }

    /**
     * Deletes the app_data.db file through Context and returns true only if it was removed.
     */
    public static boolean deleteDatabase(Context context) {
        return context.deleteDatabase(DATABASE_NAME);
    }

}
