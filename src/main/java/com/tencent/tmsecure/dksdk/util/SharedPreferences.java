/*
 * Wraps one private platform preferences file named "dksdk" in a lazily created singleton. Every
 * write calls commit, which saves before returning; its success result is ignored. Each getter
 * takes an optional default as varargs and uses only the first value given.
 */
package com.tencent.tmsecure.dksdk.util;

import android.content.Context;

import java.util.Map;

public class SharedPreferences {

    private static final String prefName = "dksdk";
    private static final int mode = android.content.Context.MODE_PRIVATE;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile SharedPreferences instance;
    public android.content.SharedPreferences prefs;

    private SharedPreferences(Context context, String prefName, int mode) {
        prefs = context.getSharedPreferences(prefName, mode);
    }

    /**
     * The context is used only on the first call; later calls ignore it and return the same
     * instance.
     */
    public static SharedPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (SharedPreferences.class) {
                if (instance == null)
                    instance = new SharedPreferences(context, prefName, mode);
            }
        }
        return instance;
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public Map<String, ?> getAll() {
        return prefs.getAll();
    }

    public void clear2() {
        prefs.edit().clear().commit();
    }

    public void remove2(String key) {
        prefs.edit().remove(key).commit();
    }

    /**
     * The value must be non-null, because toString is called first. The type is chosen at run
     * time: put("n", 5) boxes to Integer and is stored with putInt. Any other type, such as a
     * Double, is not stored at all.
     */
    public <T> void put(String key, T value) {
        String res = value.toString();
        if (value instanceof String) {
            prefs.edit().putString(key, res).commit();
        } else if (value instanceof Boolean) {
            // Each non-string value goes through its string form and is parsed back. For example,
            // Boolean true becomes "true" and then true again.
            prefs.edit().putBoolean(key, Boolean.valueOf(res)).commit();
        } else if (value instanceof Integer) {
            prefs.edit().putInt(key, Integer.valueOf(res)).commit();
        } else if (value instanceof Float) {
            prefs.edit().putFloat(key, Float.valueOf(res)).commit();
        } else if (value instanceof Long) {
            prefs.edit().putLong(key, Long.valueOf(res)).commit();
        }
    }

    public void putString2(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    /**
     * getString("k") returns "" when the key is absent, and getString("k", "x") returns "x".
     * Arguments after the first default are ignored.
     */
    public String getString(String key, String... str) {
        if (str.length > 0)
            return prefs.getString(key, str[0]);
        return prefs.getString(key, "");
    }

    public void putBoolean2(String key, Boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    public Boolean getBoolean(String key, Boolean... bool) {
        if (bool.length > 0)
            return prefs.getBoolean(key, bool[0]);
        // The fallback defaults are false here, 0 for getInt and 0 for getLong.
        return prefs.getBoolean(key, false);
    }

    public void putInt2(String key, Integer value) {
        prefs.edit().putInt(key, value).commit();
    }

    public Integer getInt(String key, Integer... num) {
        if (num.length > 0)
            return prefs.getInt(key, num[0]);
        return prefs.getInt(key, 0);
    }

    public void putLong2(String key, Long value) {
        prefs.edit().putLong(key, value).commit();
    }

    public Long getLong(String key, Long... num) {
        if (num.length > 0)
            return prefs.getLong(key, num[0]);
        return prefs.getLong(key, 0);
    }

}
