package com.lordenor.wxrd.bean;

/**
 * A WeChat mini program a page asks to open (JS payload).
 */
public class MiniProgram {
    public String appId;
    public String serid;
    public String path;
}
