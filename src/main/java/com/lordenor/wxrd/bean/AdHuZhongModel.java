/*
 * Holds one HuZhong ad: creative and target urls, app details, and tracking url lists for
 * impressions, clicks, deep-link clicks and each download and install stage.
 */
package com.lordenor.wxrd.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One ad of the HuZhong (fastapi) reply. action 0 is a download ad; pid is set locally.
 */
public class AdHuZhongModel {
    public String aid;
    public String pid;
    public String src;
    public String title;
    public String dp_url;
    public String url;
    public int action;
    public AppBean app;
    public ImpBean imp;
    public List<String> clk;
    public List<String> dp_clk;
    public List<String> download_urls;
    public List<String> downloaded_urls;
    public List<String> install_urls;
    public List<String> installed_urls;

    public static class AppBean {
        public String name;
        public String package_name;
        public String icon_url;
    }

    public static class ImpBean {
        /**
         * Maps the JSON key "0" of imp, not a legal Java name, onto this list.
         */
        @SerializedName("0")
        public List<String> _$0;
    }
}
