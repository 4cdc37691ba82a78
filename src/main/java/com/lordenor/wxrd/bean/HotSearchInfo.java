package com.lordenor.wxrd.bean;

/**
 * A hot search word (items of real_time_search); ishot "1" marks it as hot.
 */
public class HotSearchInfo {
    public String name;
    public String ishot;
}
