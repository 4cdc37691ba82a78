package com.lordenor.wxrd.bean;

import android.text.TextUtils;

import java.util.List;

/**
 * The app's own ad (open-screen ad of adOpenscreen, feed ads of adList). An ad opens wapUrl in a
 * web page or downloads appUrl.
 */
public class LocalAd {
    public int id;
    public String title;
    public String desc;
    public String imageUrl;
    public String iconUrl;
    public List<String> imgList;
    public String wapUrl;
    public String appUrl;
    public String appPackage;
    public boolean isDownloadApp;
    /** 1 marks an app ad */
    public int isAPP;
    /** 0 small image, 1 big image */
    public int adPatternType;
    /** Seconds the open-screen ad stays */
    public int stay_time;
    /** 1 shows the skip button */
    public int skip_btn;

    public boolean isAPP() {
        return 1 == isAPP;
    }

    /** True when the ad opens a web page */
    public boolean isWarp() {
        return !TextUtils.isEmpty(wapUrl);
    }

    /** True when the ad leads nowhere: no page and no app */
    public boolean isUrlEmpty() {
        return TextUtils.isEmpty(wapUrl) && TextUtils.isEmpty(appUrl);
    }
}
