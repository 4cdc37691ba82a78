/*
 * Reads and writes typed values in one private SharedPreferences file of the BaseApp application.
 * Each getter falls back to false, 0, 0L or null when the key is missing, unless a default is
 * given.
 */
package cn.callerio.news.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvatia.core.BaseApp;

/**
 * Values stored under string keys in the app's shared preferences.
 */
public class SP2Util {

    /**
     * Every method opens the same file by this name, so all values share one key space.
     */
    private static final String PREFS_NAME = "com.ldzs.walkmoney_sp";

    private static SharedPreferences prefs() {
        return BaseApp.getApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    /**
     * Unlike the other getters, this one has no overload with a default; a missing key gives 0.
     */
    public static long getLong(String key) {
        return prefs().getLong(key, 0L);
    }

    public static String getString(String key) {
        return getString(key, null);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    /** Returns whether the value was written (WebViewUtils' cacheWebValue handler reports it to the page). */
    public static boolean putString(String key, String value) {
        // commit writes synchronously and returns whether the write succeeded, while the other
        // setters use apply, which writes in the background and reports nothing.
        return prefs().edit().putString(key, value).commit();
    }
}
