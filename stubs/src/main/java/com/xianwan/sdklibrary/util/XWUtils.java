// Stand-in for the XianWan offer-wall SDK's entry, com.xianwan.sdklibrary.util.XWUtils. No
// network: jumpToAd opens the wall page (or, in mode 1, one ad's page) with an ACTION_VIEW intent
// at a url built from the app id, user id and ad id set before.
package com.xianwan.sdklibrary.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class XWUtils {
    private static final XWUtils INSTANCE = new XWUtils();
    private Context context;
    private String appId;
    private String userId;
    private int mode;
    private String adId;

    public static XWUtils getInstance(Context context) {
        INSTANCE.context = context;
        return INSTANCE;
    }

    public void init(String appId, String appSecret, String userId) {
        this.appId = appId;
        this.userId = userId;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void jumpToAd() {
        String url = "http://ad.example/xianwan/" + appId + (mode == 1 ? "/" + adId : "") + "?uid=" + userId;
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
