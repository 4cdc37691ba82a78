/*
 * Holds a url and an integer is_wap flag.
 */
package com.lordenor.wxrd.bean;

public class WxMiniModel {
    public int is_wap;
    public String url;

}
