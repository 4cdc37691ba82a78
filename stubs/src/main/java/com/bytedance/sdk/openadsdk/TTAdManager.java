// Stand-in for the Pangle ad SDK's manager, com.bytedance.sdk.openadsdk.TTAdManager (the
// stand-in ads need no app id or name).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    public TTAdManager setAppId(String appId) {
        return this;
    }

    public TTAdManager setName(String name) {
        return this;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
