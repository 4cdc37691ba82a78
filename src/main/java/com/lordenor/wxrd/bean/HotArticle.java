package com.lordenor.wxrd.bean;

/**
 * The next page of a reading task ("next" of the task replies).
 */
public class HotArticle {
    public String hot_id;
    public String hot_url;
}
