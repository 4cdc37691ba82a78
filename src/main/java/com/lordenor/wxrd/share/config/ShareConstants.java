package com.lordenor.wxrd.share.config;

import java.util.HashMap;

public class ShareConstants {
    /** The app's own WeChat app id. */
    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";

    private static final HashMap<String, String> WX_SECRETS = new HashMap<>();

    /** Secrets of the WeChat apps the server hands out for withdrawal binding, by app id. */
    public static void putWxIdSecret(String appId, String secret) {
        WX_SECRETS.put(appId, secret);
    }

    public static String getWxSecret(String appId) {
        return WX_SECRETS.get(appId);
    }
}
