/*
 * Stateless static helpers for strings, dates, durations, URLs and theme sizes. The two Unicode
 * methods work as a pair: escapeUnicode writes each char at or above 0x100 as a backslash, u and
 * four hex digits, and unescapeUnicode turns such six-char sequences back into single chars.
 * isUrlAvailable calls isEmpty first and performs blocking network I/O.
 */
package com.solvatia.core.control;

import android.content.Context;
import android.content.res.TypedArray;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class CommonUtils {
    public static boolean isEmpty(String value) {
        // True for null, a zero-length string, or the text "null" in any letter case, such as
        // "NULL". A string of spaces is not treated as empty.
        if (value == null || value.length() == 0 || (value.equalsIgnoreCase("null")) || value.isEmpty() || value.equals("")) {
            return true;
        }
        return false;
    }

    public static String formatDate(long time) {
        // Year, month and day are zero-padded to 4, 2 and 2 digits around the Chinese unit
        // characters, using the default time zone.
        java.text.DateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        return format.format(new Date(time));
    }

    public static String unescapeUnicode(String s) {
        StringBuilder sb = new StringBuilder(s.length());

        char[] chars = s.toCharArray();
        int length = s.length();
        int index = 0;
        do {
            if (index >= length) {
                return sb.toString();
            }
            char c = chars[index];
            // Only starts a sequence when the backslash, the u and all four digits lie inside the
            // string, that is, index through index + 5.
            if (c == '\\' && index + 5 < length && chars[index + 1] == 'u') {
                // read the four hex digits after the backslash-u prefix
                int code = 0;
                int digit = 0;
                hexLoop:
                do {
                    if (digit >= 4) break;
                    char lower = Character.toLowerCase(chars[index + 2 + digit]);
                    // After lowercasing, the char must be 0-9 (48 to 57) or a-f (97 to 102). Any
                    // other char resets code to 0, so the whole sequence is copied unchanged.
                    if ((48 > lower || lower > 57) && (97 > lower || lower > 102)) {
                        code = 0;
                        break;
                    }
                    code |= Character.digit(lower, 16) << (3 - digit) * 4;
                    // Digits 0 to 2 fall through to ++digit; the fourth digit leaves the loop.
                    switch (digit) {
                        case 0:
                        case 1:
                        case 2:
                            break;
                        default:
                            break hexLoop;
                    }
                    ++digit;
                } while (true);
                if (code > 0) {
                    index += 5;
                    c = (char) code;
                }
            }
            sb.append(c);
            ++index;
        } while (true);

    }

    public static String escapeUnicode(String s) {
        StringBuilder sb = new StringBuilder(3 * s.length());

        char[] chars = s.toCharArray();
        int length = chars.length;
        int index = 0;
        do {
            if (index >= length) {
                return sb.toString();
            }
            char c = chars[index];
            if (c < '\u0100') {
                sb.append(c);
            } else {
                sb.append("\\u");
                sb.append(Character.forDigit(15 & c >>> 12, 16));
                sb.append(Character.forDigit(15 & c >>> 8, 16));
                sb.append(Character.forDigit(15 & c >>> 4, 16));
                sb.append(Character.forDigit(c & 15, 16));
            }
            ++index;
        } while (true);

    }

    public static String formatDuration(int duration) {
        // The hours are dropped by the modulo on minutes. For example, 3,725,000 ms is 3725 s,
        // which is 62 min 5 s, shown as "02:05".
        int second = duration / 1000;
        int minute = second / 60;
        second = second % 60;
        minute = minute % 60;
        String period = String.format("%02d:%02d", minute, second);
        return period;
    }

    public static boolean isUrlAvailable(String urlStr) {
        if (isEmpty(urlStr)) {
            return false;
        }
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlStr);
            connection = (HttpURLConnection) url.openConnection();
            // A HEAD request fetches only the status. Only exactly 200 counts as available; any
            // exception, such as a malformed URL or a network failure, yields false. The finally
            // block disconnects in every case.
            connection.setRequestMethod("HEAD");
            int responseCode = connection.getResponseCode();
            if (responseCode == 200) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static boolean isUrl(String value) {
        Pattern p = Pattern.compile("^([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://)(([A-Za-z0-9-~]+).)+([A-Za-z0-9-~\\/])+$");
        return p.matcher(value).matches();
    }

    public static int getActionBarSize(Context context) {
        int[] abSzAttr = new int[]{ android.R.attr.actionBarSize };
        TypedArray a = context.getTheme().obtainStyledAttributes(abSzAttr);
        // Reads the theme's action bar size as a pixel dimension, truncated to an int, with 0 when
        // the theme does not define it. The TypedArray must not be used after recycle.
        int res = (int) a.getDimension(0, 0.0f);
        a.recycle();
        return res;
    }

    public static void printError(Throwable throwable) {
        throwable.printStackTrace();
    }
}
