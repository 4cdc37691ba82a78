package com.lordenor.wxrd.util;

/**
 * Numbers from server strings: blank, null or unparsable text gives the default (0 unless
 * given). Decimal text is accepted where a whole number is wanted ("12.0" → 12).
 */
public class BaseDataParse {

    public static int parseInt(String value) {
        return parseInt(value, 0);
    }

    public static int parseInt(String value, int defValue) {
        return (int) parseDouble(value, defValue);
    }

    public static long parseLong(String value) {
        return parseLong(value, 0L);
    }

    public static long parseLong(String value, long defValue) {
        if (value != null) {
            try {
                return Long.parseLong(value.trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return (long) parseDouble(value, defValue);
    }

    public static float parseFloat(String value) {
        return parseFloat(value, 0f);
    }

    public static float parseFloat(String value, float defValue) {
        return (float) parseDouble(value, defValue);
    }

    private static double parseDouble(String value, double defValue) {
        if (value == null) {
            return defValue;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
