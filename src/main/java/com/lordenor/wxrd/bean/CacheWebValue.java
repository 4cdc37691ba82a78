package com.lordenor.wxrd.bean;

/**
 * A value a web page stores in the app (JS payload).
 */
public class CacheWebValue {
    public String key;
    public String value;
}
