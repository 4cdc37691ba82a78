package com.lordenor.wxrd.model;

/**
 * App-wide constants and the id of the featured home channel.
 */
public class Constans {

    /** title sizes in sp for the font-size options 0..3 (preference 10) */
    public static final int[] TEXT_SIZES = {16, 19, 21, 24};

    /** id of the "精选"/"推荐" channel, set when the home channels are shown */
    public static String featuredChannelId = "0";

    public static String getPrefsName() {
        return "com.ldzs.walkmoney";
    }
}
