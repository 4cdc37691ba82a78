package com.lordenor.wxrd.bean;

import com.lordenor.wxrd.apiAd.ApiAdModel;

/**
 * The ad shown by the reward ad dialog. type is the drawable of the network's logo (0 keeps the
 * default); apiAdModel is set for API ads, which handle their own clicks.
 */
public class ShowAdModel {
    public String image;
    public String logo;
    public String title;
    public String desc;
    public boolean isDownload;
    public int type;
    public ApiAdModel apiAdModel;

    /** buttonText is the label the network gives; a download label makes a download ad. */
    public ShowAdModel(String image, String logo, String title, String desc, String buttonText, int type) {
        this.image = image;
        this.logo = logo;
        this.title = title;
        this.desc = desc;
        this.isDownload = buttonText != null && buttonText.contains("下载");
        this.type = type;
    }

    public ShowAdModel(String image, String logo, String title, String desc, boolean isDownload, ApiAdModel apiAdModel) {
        this.image = image;
        this.logo = logo;
        this.title = title;
        this.desc = desc;
        this.isDownload = isDownload;
        this.apiAdModel = apiAdModel;
    }
}
