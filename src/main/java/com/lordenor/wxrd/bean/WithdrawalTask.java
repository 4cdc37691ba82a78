/*
 * A withdrawal task with an id (the constants 0 to 4 name task kinds), a title and string flags;
 * only the exact string "1" counts as open or complete.
 */
package com.lordenor.wxrd.bean;

import android.text.TextUtils;

public class WithdrawalTask {
    public static final int READ_AD = 0;
    public static final int SHARE_AD = 1;
    public static final int SHARE_ACTIVITY = 2;
    public static final int DOWNLOAD_APP = 3;
    public static final int BIND_PHONE = 4;

    /**
     * Defaults to "1", so a task is open until set otherwise, while a null complete reads as not
     * complete.
     */
    public String open = "1";
    public int id;
    public String title;
    public String complete;
    public String url;
    public String icon;
    public String pkg;

    public WithdrawalTask(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public boolean isOpen() {
        return !TextUtils.isEmpty(open) && "1".equals(open);
    }

    public boolean isComplete() {
        return !TextUtils.isEmpty(complete) && "1".equals(complete);
    }
}
