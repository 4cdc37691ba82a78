/*
 * Static string helpers for input checks and display: regex matching, counting and filtering CJK
 * characters, pulling a host name out of a URL, HTML-to-Spanned conversion, defaults for empty
 * values, and truncation by an estimated byte length. Each method stands alone and no state is
 * kept.
 */
package com.lordenor.wxrd.util;

import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串处理工具类.
 */
public class StringUtils {
    private static final String TAG = StringUtils.class.getSimpleName();

    /**
     * 判断字符串是否全为英文字母
     * @param str
     * @return
     */
    public static boolean isAlphabetic(String str) {
        // matches() needs the whole string to match, and an empty string fails because + needs at
        // least one letter; a null str throws from Pattern.matcher.
        return matchesRegex("^[a-zA-Z]+$", str);
    }

    /**
     * 验证输入内容为6到20位的字母或数字.
     *
     * @param str 待验证内容
     * @return true验证通过，反之false
     */
    public static boolean isAlphanumeric(String str) {
        // This is a full match through matchesRegex, so 5 or 21 characters fail, and only ASCII
        // letters and digits count.
        return matchesRegex("[\\da-zA-Z]{6,20}", str);
    }

    /**
     * Besides ideographs, this accepts CJK punctuation, general punctuation and full-width forms,
     * so '，' and '“' are counted as Chinese too.
     */
    private static boolean isChineseChar(final char c) {
        final Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        return (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS)
                || (ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS)
                || (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A)
                || (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B)
                || (ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION)
                || (ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS)
                || (ub == Character.UnicodeBlock.GENERAL_PUNCTUATION);
    }

    public static int countChineseChars(final String strName) {
        final char[] ch = strName.toCharArray();
        int count = 0;
        for (int i = 0; i < ch.length; i++) {
            final char c = ch[i];
            if (isChineseChar(c)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Keeps only ASCII letters, digits, U+4E00 to U+9FA5, Unicode punctuation and the four curly
     * quotes, so "中 文$!" becomes "中文!". Walking from the end lets deleteCharAt remove a char
     * without shifting indices that are still to be checked.
     */
    public static String removeInvalidChars(final String name) {
        final Pattern p = Pattern.compile("^[A-Za-z\\d\\u4E00-\\u9FA5\\p{P}‘’“”]+$");
        final StringBuilder sb = new StringBuilder(name);
        for (int i = name.length() - 1; i >= 0; i--) {
            if (!Pattern.matches("^[A-Za-z\\d\\u4E00-\\u9FA5\\p{P}‘’“”]+$",
                    String.valueOf(name.charAt(i)))) {
                sb.deleteCharAt(i);
            }
        }
        return sb.toString();
    }

    /**
     * 提取url中的域名.
     *
     * @param url
     * @return
     */
    public static String extractUrlHost(String url) {
        try {
            // The class excludes '/', so a match cannot span the scheme or the path: for a scheme,
            // "//", then a.b.com and a path, the first match is a.b.com. Only the listed suffixes
            // are recognised, case-insensitively.
            Pattern p = Pattern.compile("[^//]*?\\.(com|cn|net|org|biz|info|cc|tv)", Pattern.CASE_INSENSITIVE);
            Matcher matcher = p.matcher(url);
            if (matcher.find())
                return matcher.group();
        } catch (Exception e) {
            // A null url throws inside matcher and lands here, so the method returns the empty
            // string.
            Loger.error(TAG, e.getMessage());
        }
        return "";
    }

    /**
     * 校验字符串与一个正则表达式是否匹配
     *
     * @param regex
     * @param str
     * @return true匹配
     */
    public static boolean matchesRegex(String regex, String str) {
        return Pattern.compile(regex).matcher(str).matches();
    }

    /**
     * 判断字符串为空或者无字符
     *
     * @param str
     * @return str为null或者""时返回true
     */
    public static boolean isEmptyOrBlank(String str) {
        // trim drops characters up to U+0020, so a string of only whitespace counts as blank.
        return str == null || "".equals(str.trim());
    }

    /**
     * 判断两个字符串的值是否相等.
     *
     * @param str
     * @param other
     * @return 相等则返回true
     */
    public static boolean isEqual(String str, String other) {
        // Returns false when str is null, even if other is also null.
        return str != null && str.equals(other);
    }

    /**
     * 转换为html格式的字符串
     *
     * @param source
     * @return
     */
    public static Spanned toSpanned(String source) {
        // FROM_HTML_MODE_LEGACY keeps the same parsing as the one-argument call used below Android
        // N.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(source,
                Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(source);
    }

    /**
     * html格式安全字符串转换.
     *
     * @param source
     * @return
     */
    public static Spanned toSpannedSafe(String source) {
        return TextUtils.isEmpty(source) ? new SpannableString("") : toSpanned(
                source);
    }

    /**
     * 非空字符串转换.
     *
     * @param str
     * @return
     */
    public static String nullToEmpty(String str) {
        return nullToDefault(str, "");
    }

    /**
     * 非空字符串转换.
     *
     * @param str
     * @param def 默认值
     * @return
     */
    public static String nullToDefault(String str, String def) {
        // Empty strings are replaced as well, not only null.
        return !TextUtils.isEmpty(str) ? str : def;
    }


    /**
     * 根据字符串的字节长度裁剪字符串
     *
     * @param source
     * @param maxByteLength
     * @return
     */
    public static String ellipsizeByByteLength(String source, int maxByteLength) {
        if (TextUtils.isEmpty(source)) {
            return source;
        }

        // Chars below 128 count as one byte and all others as two. index records the cut point:
        // where the count first equals maxByteLength, or just before a two-byte char that
        // overshoots by one. For "ab中文" with 3: a=1, b=2, 中=4, which is 3+1, so index=2 and the
        // result is "ab..."; with 4, 中 hits 4 exactly, index=3 and the result is "ab中...".
        int byteLength = 0;
        int index = 0; // 裁剪的位置
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            if (c < 128) {
                byteLength++;
            } else {
                byteLength += 2;
            }

            if (maxByteLength == byteLength) {
                index = i + 1;
            } else if (c >= 128 && maxByteLength + 1 == byteLength) {
                index = i;
            }
        }

        // A string that fits is returned whole, without an ellipsis; when maxByteLength is 0,
        // index stays 0 and only "..." comes back.
        if (byteLength <= maxByteLength) {
            return source;
        }

        return source.substring(0, index) + "...";
    }
}
