/*
 * Holds the names shared by the database schema and its content provider: table names, content
 * URIs and column-name arrays used as query projections. MyDb creates tables from the
 * package-private table names. Other code reaches the same tables through the public URIs; for
 * example, DbHelper reads and writes the config table through CONFIG_URI. TABLE_NAMES and
 * ALL_COLUMNS are parallel arrays.
 */
package com.lordenor.wxrd.db;

import android.net.Uri;

public class MyTable {

    /**
     * Authority part of every URI below. It must equal the authority under which the content
     * provider is registered for these URIs to resolve.
     */
    public static final String AUTHORITY = "com.ldzs.walkmoney";

    /**
     * Package-private, so only the db package uses raw table names; each name is also the last
     * path segment of its URI.
     */
    static final String HOTSPOT_TABLE = "hotspot";
    static final String CHANNEL_TABLE = "channel";
    static final String SUBSCRIBE_TABLE = "subscribe";
    static final String ARTICLE_TABLE = "article";
    static final String CONFIG_TABLE = "config";
    static final String SEARCH_HISTORY_TABLE = "search_history";
    static final String ACTIVE_CONFIG_TABLE = "active_config";
    static final String REFRESH_CHANNEL_TIME_TABLE = "refresh_channel_time";
    static final String SHARE_TIMES_TABLE = "share_times";
    static final String ARTICLE_RECORD_TABLE = "article_record";
    static final String STEP_DATA_TABLE = "StepData";

    public static final Uri HOTSPOT_URI = Uri.parse("content://" + AUTHORITY
            + "/" + HOTSPOT_TABLE);

    public static final Uri CHANNEL_URI = Uri.parse("content://" + AUTHORITY
            + "/" + CHANNEL_TABLE);

    public static final Uri SUBSCRIBE_URI = Uri.parse("content://" + AUTHORITY
            + "/" + SUBSCRIBE_TABLE);

    public static final Uri ARTICLE_URI = Uri.parse("content://" + AUTHORITY
            + "/" + ARTICLE_TABLE);

    /***常规配置**/
    public static final Uri CONFIG_URI = Uri.parse("content://" + AUTHORITY
            + "/" + CONFIG_TABLE);
    /**搜索历史**/
    public static final Uri SEARCH_HISTORY_URI = Uri.parse("content://" + AUTHORITY
            + "/" + SEARCH_HISTORY_TABLE);

    /**活动配置**/
    public static final Uri ACTIVE_CONFIG_URI = Uri.parse("content://" + AUTHORITY
            + "/" + ACTIVE_CONFIG_TABLE);

    /**更新时间配置**/
    public static final Uri REFRESH_CHANNEL_TIME_URI = Uri.parse("content://" + AUTHORITY
            + "/" + REFRESH_CHANNEL_TIME_TABLE);

    /**分享次数配置**/
    public static final Uri SHARE_TIMES_URI = Uri.parse("content://" + AUTHORITY
            + "/" + SHARE_TIMES_TABLE);

    public static final Uri ARTICLE_RECORD_URI = Uri.parse("content://" + AUTHORITY
            + "/" + ARTICLE_RECORD_TABLE);

    public static final Uri STEP_DATA_URI = Uri.parse("content://" + AUTHORITY
            + "/" + STEP_DATA_TABLE);

    /**
     * Includes _id, unlike most arrays here. Column order is the projection order, so code that
     * reads a cursor by index depends on it.
     */
    public final static String[] HOTSPOT_COLUMNS = new String[]{"_id", "id", "a",
            "wurl", "title", "catid",
            "thumb", "mid", "input_time",
            "idx", "wid", "account_id",
            "content", "isoffline", "account",
            "share", "flag", "isext",
            "extra", "url", "oid",
            "position", "cat_name", "ct",
            "is_read", "like_num", "share_num",
            "cmt_num", "read_num", "behot_time",
            "ad_label", "display_type", "image_type",
            "video", "article_type", "item_type",
            "ad_id", "source", "description",
            "app_name", "download_url", "pkg",
            "version", "date_info", "special_id",
            "is_cache", "op_mark_iurl", "op_mark",
            "op_mark_icolor","catname","is_recom",
            "step","video_url","video_time",
            "avatar","ctype","video_play_type",
            "ad_type",
            "task_id","task_title","task_score","task_time","task_expire","task_num"};

    /**
     * Omits the table's _id column; id is the channel table's primary key.
     */
    public static final String[] CHANNEL_COLUMNS = {"id", "name", "sort",
            "ut", "pic", "description",
            "isNew", "is_use"};

    public static final String[] SUBSCRIBE_COLUMNS = {"id", "avatar", "name",
            "catid", "account", "good_rate",
            "description", "subs", "is_sub",
            "ut"};

    public static final String[] ARTICLE_COLUMNS = {"id", "ct", "title",
            "url", "source"};

    /**
     * DbHelper.getConfig reads cursor index 1 with this projection, so value must stay second.
     */
    public static final String[] CONFIG_COLUMNS = {"_key","value"};

    /**
     * Omits _id, the search_history table's primary key.
     */
    public static final String[] SEARCH_HISTORY_COLUMNS = {"ct", "word", "type", "ut"};

    /**活动配置列**/
    public static final String[] ACTIVE_CONFIG_COLUMNS = {"id", "ct", "status",
    	"run_time", "ut" };

    /**更新时间配置列**/
    public static final String[] REFRESH_CHANNEL_TIME_COLUMNS = {"id" , "ut"};

    /**分享次数配置列**/
    public static final String[] SHARE_TIMES_COLUMNS = {"uid", "articleId",
        "ut","type"};

    /**
     * Not paired with any table in TABLE_NAMES; all three names are columns of the hotspot table.
     */
    public static final String[] ARTICLE_STATE_COLUMNS = {"behot_time", "oid","step"};

    /**
     * Lists every column of article_record; article_id is that table's primary key.
     */
    public static final String[] ARTICLE_RECORD_COLUMNS = {"article_id","click_times","read_time",
        "click_times_hint","read_time_hint","is_rewarded"};

    public static final String[] STEP_DATA_COLUMNS = {"step","today"};

    /**
     * Position i here matches position i in ALL_COLUMNS: 11 tables, hotspot first and StepData
     * last. Adding a table means adding to both arrays at the same index.
     */
    public static final String[] TABLE_NAMES = {HOTSPOT_TABLE, CHANNEL_TABLE,
            SUBSCRIBE_TABLE, ARTICLE_TABLE, CONFIG_TABLE,
            SEARCH_HISTORY_TABLE,
            ACTIVE_CONFIG_TABLE,
            REFRESH_CHANNEL_TIME_TABLE,
            SHARE_TIMES_TABLE,
            ARTICLE_RECORD_TABLE,
            STEP_DATA_TABLE
    };

    /**
     * Parallel to TABLE_NAMES, so ALL_COLUMNS[4] is CONFIG_COLUMNS for TABLE_NAMES[4], config.
     */
    public static final String[][] ALL_COLUMNS = {HOTSPOT_COLUMNS,
            CHANNEL_COLUMNS, SUBSCRIBE_COLUMNS, ARTICLE_COLUMNS,
            CONFIG_COLUMNS,
            SEARCH_HISTORY_COLUMNS ,
            ACTIVE_CONFIG_COLUMNS ,
            REFRESH_CHANNEL_TIME_COLUMNS,
            SHARE_TIMES_COLUMNS,
            ARTICLE_RECORD_COLUMNS,
            STEP_DATA_COLUMNS
    };

}
