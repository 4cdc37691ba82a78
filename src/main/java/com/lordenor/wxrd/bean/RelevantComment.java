package com.lordenor.wxrd.bean;

/**
 * The comment a page asks to reply to (JS payload).
 */
public class RelevantComment {
    public String id;
    public String nickname;
}
