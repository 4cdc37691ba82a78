package com.lordenor.wxrd.bean;

/**
 * A task entrance row: icon (or the bundled localIcon when isLocalDefault), title, subtitle,
 * label, and a badge when show_badge is 1.
 */
public class UserCenterEntrance {
    public String title;
    public String sub_title;
    public String label_title;
    public String icon;
    public int localIcon;
    public boolean isLocalDefault;
    public int show_badge;

    public boolean showBadge() {
        return 1 == show_badge;
    }
}
