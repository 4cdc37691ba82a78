package com.lordenor.wxrd.bean;

/**
 * A channel or hot word inside a search result block; tag "hot" marks a hot word.
 */
public class ChannelsInfo {
    public String name;
    public String sname;
    public String pic;
    public String tag;
}
