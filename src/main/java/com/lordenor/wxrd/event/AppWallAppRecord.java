package com.lordenor.wxrd.event;

import com.lordenor.wxrd.bean.AppWallAppInfo;

/**
 * Trial progress of an app-wall app: remainTime seconds still to play.
 */
public class AppWallAppRecord {
    public AppWallAppInfo appInfo;
    public long remainTime;
}
