/*
 * Stores every value as a string in one SharedPreferences file, under the decimal text of an int
 * key. The string "-1" serves as the "absent" marker, so a stored -1 reads back as missing:
 * putInt(5, -1) followed by getIntOrDefault(5, 7) returns 7. Ints, longs and booleans are parsed
 * back from text, with booleans kept as "1" or "0".
 */
package com.lordenor.wxrd.preference.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.lordenor.wxrd.model.Constans;
import com.solvatia.core.BaseApp;

public class PrefernceUtils {

    private static final String PREFS_NAME = Constans.getPrefsName() + "_new_config";
    private static final int NONE_INT = -1;
    private static final String NONE_VALUE = NONE_INT + "";
    /**
     * Filled in lazily from BaseApp on the first access and reused afterwards.
     */
    private static Context context;

    private static SharedPreferences getPreferences() {
        if (context == null) {
            context = BaseApp.getApplication();
        }
        // MODE_PRIVATE is 0, so the sum equals MODE_MULTI_PROCESS alone.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
    }

    public static boolean clearAll() {
        Editor edit = getEditor();
        edit.clear();
        return edit.commit();
    }

    private static Editor getEditor() {
        return getPreferences().edit();
    }

    public static void remove(int key) {
        getEditor().remove(key + "").commit();
    }

    public static int getInt(int key) {
        SharedPreferences preferences = getPreferences();
        String string = NONE_VALUE;
        int value;
        try {
            // Text that is not an integer, such as a value written with putString, is caught and
            // returns -1.
            value = Integer.valueOf(preferences.getString(key + "", string));
        } catch (NumberFormatException E) {
            value = NONE_INT;
        }
        return value;
    }

    public static int getIntOrDefault(int key, int defValue) {
        int value = getInt(key);
        return NONE_INT == value ? defValue : value;
    }

    public static long getLong(int key) {
        SharedPreferences preferences = getPreferences();
        String string = NONE_VALUE;
        long value;
        try {
            // Uses the same rules as getInt, but accepts values beyond the int range.
            value = Long.valueOf(preferences.getString(key + "", string));
        } catch (NumberFormatException E) {
            value = NONE_INT;
        }
        return value;
    }

    public static boolean getBoolean(int key) {
        // Only a stored "1" is true. An absent key reads as -1 and so is false.
        return 1 == getInt(key);
    }

    public static boolean getBooleanOrDefault(int key, boolean defValue) {
        // An absent key gives defValue, but a stored "0" is false even when the default is true.
        int i = getIntOrDefault(key, defValue ? 1 : 0);
        return 1 == i;
    }

    public static boolean isNotTrue(int key) {
        return !getBoolean(key);
    }

    public static String getString(int key) {
        SharedPreferences preferences = getPreferences();
        String string = null;
        String value = preferences.getString(key + "", string);
        // A stored "-1" comes back as null, including one written by putInt(key, -1).
        if (NONE_VALUE.equals(value)) {
            value = null;
        }
        return value;
    }

    public static String getStringOrDefault(int key, String defValue) {
        SharedPreferences preferences = getPreferences();
        // Unlike getString, a stored "-1" is returned as-is.
        return preferences.getString(key + "", defValue);
    }

    public static void putInt(int key, int value) {
        Editor editor = getEditor();
        editor.putString(key + "", value + "").commit();
    }

    public static void putLong(int key, long value) {
        Editor editor = getEditor();
        editor.putString(key + "", value + "").commit();
    }

    public static void putString(int key, String value) {
        Editor editor = getEditor();
        editor.putString(key + "", value).commit();
    }

    public static void putBoolean(int key, Boolean value) {
        Editor editor = getEditor();
        // Written as "1" or "0" so that getBoolean can read it back through getInt.
        editor.putString(key + "", value ? 1 + "" : 0 + "").commit();
    }
}
