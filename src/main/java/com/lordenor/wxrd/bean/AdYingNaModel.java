package com.lordenor.wxrd.bean;

import java.util.List;

/**
 * The banner, popup or full ad of the YingNa (unionfi) reply; interaction 2 is a download ad.
 */
public class AdYingNaModel {
    public String imgSrc;
    public String title;
    public String desc;
    public String pkgname;
    public String clcUrl;
    public int interaction;
    public List<String> callbackNoticeUrls;
    public List<String> clickNoticeUrls;
    public List<String> downstart;
    public List<String> downsucc;
    public List<String> inststart;
    public List<String> instsucc;
    public List<String> active;
}
