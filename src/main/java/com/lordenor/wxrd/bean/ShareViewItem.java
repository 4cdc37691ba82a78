package com.lordenor.wxrd.bean;

import com.ldzs.walkmoney.R;

import java.util.ArrayList;

/**
 * One cell of the share panel. share_platform is the key ShareActivity switches on; a non-empty
 * drawadble_res (an image url) replaces the local icon.
 */
public class ShareViewItem {
    public String share_platform;
    public String share_platform_name;
    public int iconRes;
    public String drawadble_res;

    public ShareViewItem(String share_platform, String share_platform_name, int iconRes) {
        this.share_platform = share_platform;
        this.share_platform_name = share_platform_name;
        this.iconRes = iconRes;
    }

    /** The cells of the share panel, in display order. */
    public static ArrayList<ShareViewItem> sharePlatform() {
        ArrayList<ShareViewItem> items = new ArrayList<>();
        items.add(new ShareViewItem("WEIXIN", "微信好友", R.drawable.share_weixin_icon));
        items.add(new ShareViewItem("WEIXIN_CIRCLE", "朋友圈", R.drawable.share_circle_icon));
        items.add(new ShareViewItem("QQ", "QQ好友", R.drawable.share_qq_icon));
        items.add(new ShareViewItem("QZONE", "QQ空间", R.drawable.share_qzone_icon));
        items.add(new ShareViewItem("SYSTEM", "更多", R.drawable.share_system_icon));
        items.add(new ShareViewItem("FONT", "字体设置", R.drawable.share_font_icon));
        items.add(new ShareViewItem("REPORT", "举报", R.drawable.share_report_icon));
        return items;
    }
}
