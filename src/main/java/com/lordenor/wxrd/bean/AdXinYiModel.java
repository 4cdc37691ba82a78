/*
 * One XinYi ad: title, description, target and image urls, plus tracking url lists for impression,
 * click, download start and end, and install.
 */
package com.lordenor.wxrd.bean;

import java.util.List;

/**
 * One ad of the XinYi (mobrtb) reply.
 */
public class AdXinYiModel {
    public String title;
    public String desc;
    public String target_url;
    public String image_url;
    public List<String> imp_trackers;
    public List<String> click_trackers;
    public List<String> download_begin_trackers;
    public List<String> download_end_trackers;
    public List<String> installed_trackers;
}
