package com.lordenor.wxrd.bean;

import java.util.List;

/**
 * One ad of the FanWei (hayseen) reply.
 */
public class AdFanWeiModel {
    public String src;
    public String landing_url;
    public List<String> imp_tracking;
    public List<String> click_tracking;
}
