package com.lordenor.wxrd.bean;

import java.util.ArrayList;

/**
 * Items of wall_list and welfare_list.
 */
public class AppWallListObject {
    public ArrayList<AppWallAppInfo> list;

    /** True when a reward of the list is ready to claim. */
    public boolean haveWelfareNotice() {
        if (list != null) {
            for (AppWallAppInfo info : list) {
                if ("2".equals(info.task_status)) {
                    return true;
                }
            }
        }
        return false;
    }
}
