package com.lordenor.wxrd.util;

/**
 * Looks up one element of an array (ListUtils.findElement / findMatch). useEquals true compares
 * with equals, false with ==.
 */
public class ArrayUtils {

    /**
     * The first element that equals data (element.equals(data)); null when there is none.
     */
    @SuppressWarnings("unchecked")
    public static <V> V findElement(Object[] array, V data, boolean useEquals) {
        if (array != null) {
            for (Object element : array) {
                if (element == data || (useEquals && element != null && element.equals(data))) {
                    return (V) element;
                }
            }
        }
        return null;
    }

    /**
     * The first element the target accepts (target.equals(element)), so the target's equals is
     * the condition; null when there is none.
     */
    @SuppressWarnings("unchecked")
    public static <V> V findMatch(Object[] array, V target, boolean useEquals) {
        if (array != null) {
            for (Object element : array) {
                if (element == target || (useEquals && target != null && target.equals(element))) {
                    return (V) element;
                }
            }
        }
        return null;
    }
}
