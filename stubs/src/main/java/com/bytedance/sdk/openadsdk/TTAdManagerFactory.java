// Stand-in for the Pangle (bytedance) ad SDK's manager factory,
// com.bytedance.sdk.openadsdk.TTAdManagerFactory: hands out one shared stand-in TTAdManager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManagerFactory {
    private static final TTAdManager MANAGER = new TTAdManager();

    public static TTAdManager getInstance(Context context) {
        return MANAGER;
    }
}
