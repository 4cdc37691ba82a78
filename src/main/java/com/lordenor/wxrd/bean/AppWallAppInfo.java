package com.lordenor.wxrd.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * An app of the app wall. task_status: "0" new, "1" in progress, "2" reward ready, "3" claimed,
 * "4" tomorrow. play_time is the trial length in seconds; tag is set locally per list tab. Two
 * infos are equal when their ids are.
 */
public class AppWallAppInfo {
    public String id;
    public String tag;
    public String app_name;
    public String app_package;
    public String app_icon;
    public ArrayList<String> app_img;
    public String app_desc;
    public String app_detail_desc;
    public String require_desc;
    public String download_url;
    public String score;
    public String play_time;
    public String task_status;
    public String add_time;
    public List<String> popup_info;
    /** Trial seconds still missing, kept locally */
    public long remain_play_time;

    /** The app as a download task. */
    public SpreadApp covertToSpreadApp() {
        SpreadApp app = new SpreadApp();
        app.id = download_url == null ? 0 : download_url.hashCode();
        app.url = download_url;
        app.pkg = app_package;
        app.image = app_icon;
        app.title = app_name;
        app.description = app_desc;
        return app;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AppWallAppInfo && id != null && id.equals(((AppWallAppInfo) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
