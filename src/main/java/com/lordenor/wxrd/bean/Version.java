package com.lordenor.wxrd.bean;

/**
 * Items of the "update" reply. is_open 1 shows the app's own update dialog, is_coerce 1 makes
 * the update mandatory.
 */
public class Version {
    public int is_open;
    public int is_coerce;
    /** Most prompts per day for a non-mandatory update */
    public int popup_num;
    public String url;
    public String title;
    public String app_version;
    public String description;
    public String apk_size;

    public boolean getIs_open() {
        return 1 == is_open;
    }

    public boolean getIs_coerce() {
        return 1 == is_coerce;
    }

    public int getPopup_num() {
        return popup_num;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getApp_version() {
        return app_version;
    }

    public String getDescription() {
        return description;
    }

    public String getApk_size() {
        return apk_size;
    }
}
