package com.lordenor.wxrd.bean;

/**
 * Reply of prise_comment.
 */
public class CommenBean {
    public boolean success;
}
