package com.lordenor.wxrd.bean;

import android.content.ContentValues;

/**
 * One key/value row of the config table (columns _key and value).
 */
public class AppConfig {
    public String key;
    public String value;

    public AppConfig(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("_key", key);
        values.put("value", value);
        return values;
    }
}
