/*
 * JiaTou reply fields: creative, targets, app download data and two tracking url lists.
 */
package com.lordenor.wxrd.bean;

import java.util.List;

/**
 * The JiaTou (adxvip) ad reply.
 */
public class AdJiaTouModel {
    public String adurl;
    public String title;
    public String deeplink;
    public String click;
    public String landingpage_url;
    public String app_icon;
    public String app_download_url;
    public List<String> pm;
    public List<String> cm;
}
