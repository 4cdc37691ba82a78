/*
 * Turns a byte count into a human-readable size string in binary units, from B up to TB.
 */
package cn.callerio.news.helper;

import java.text.DecimalFormat;

public class StringUtils {

    /**
     * These are binary multiples; TB is 2^40, which fits easily in a long.
     */
    private static final long KB_BYTES = 1024;
    private static final long MB_BYTES = 1024 * KB_BYTES;
    private static final long GB_BYTES = 1024 * MB_BYTES;
    private static final long TB_BYTES = 1024 * GB_BYTES;

    /**
     * 格式化byte成大小
     */
    public static String formatSize(long bytes) {
        // Ordered from largest to smallest so that the first divisor not larger than bytes picks
        // the unit. This array runs parallel to nameArr.
        long[] divideArr = new long[]{
                TB_BYTES,
                GB_BYTES,
                MB_BYTES,
                KB_BYTES,
                1,
        };
        String[] nameArr = new String[]{
                "TB",
                "GB",
                "MB",
                "KB",
                "B"
        };

        // Zero and negative counts both give "0 B".
        if (bytes < 1) {
            return "0 " + nameArr[nameArr.length - 1];
        }

        String result = null;
        // Because the last divisor is 1, any bytes ≥ 1 matches some unit, so result is never null
        // here. For example, 1536 fails TB, GB and MB, matches KB and gives "1.5 KB".
        for (int i = 0; i < divideArr.length; i++) {
            long devide = divideArr[i];
            if (bytes >= devide) {
                result = formatValue(bytes, devide, nameArr[i]);
                break;
            }
        }
        return result;
    }

    /**
     * 格式化数据量大小
     */
    private static String formatValue(long origin, long devide, String name) {
        double value = origin;
        if (devide > 1) {
            value /= devide;
        }
        // "#.##" keeps at most two decimals and drops trailing zeros, so 1048576 gives "1 MB". The
        // separator follows the default locale.
        String v = new DecimalFormat("#.##").format(value);
        return v + " " + name;
    }
}
