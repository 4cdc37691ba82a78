package com.lordenor.wxrd.util;

import android.text.TextUtils;

/**
 * Null-safe object helpers.
 */
public class ObjectUtils {

    /** The object's text, "" for null. */
    public static String asString(Object object) {
        return object == null ? "" : object.toString();
    }

    /** The value, or the default when it is empty. */
    public static String orDefault(String value, String defValue) {
        return TextUtils.isEmpty(value) ? defValue : value;
    }

    public static boolean isEquals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
