/*
 * Groups the ad strategy for each content area and loads the whole set from a stored JSON
 * preference.
 */
package com.lordenor.wxrd.bean.ad;

import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.util.JsonUtils;

public class AdStrategy {
    public AdStrategyItem splash;
    public AdStrategyItem article;
    public AdStrategyItem little_video;
    public AdStrategyItem video;
    public AdStrategyItem video_related_recommend;
    public AdStrategyItem ks_little_video;
    public AdStrategyItem lock_screen_list;

    /**
     * Reads the string stored under preference key 151 and parses it; any exception is printed and
     * null returned, so callers must check for null.
     */
    public static AdStrategy get() {
        try {
            return JsonUtils.fromJson(PrefernceUtils.getString(151), AdStrategy.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
