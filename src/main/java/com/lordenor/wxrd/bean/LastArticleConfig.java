package com.lordenor.wxrd.bean;

/**
 * Where a channel's feed left off: the newest article's behot_time and oid, and the server step.
 */
public class LastArticleConfig {
    public long behot_time;
    public String oid;
    public int step;
}
