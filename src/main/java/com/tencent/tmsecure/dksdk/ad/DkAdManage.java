package com.tencent.tmsecure.dksdk.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

import com.tencent.tmsecure.dksdk.util.DkAppDownloadListener;
import com.tencent.tmsecure.dksdk.util.DownloadListenerManage;

/**
 * Shows DianKe ads for one device. The ad page opens in the SDK's WebViewActivity; the listener
 * becomes the one DownloadListenerManage forwards the ad app's download and install events to,
 * and hears through it that the video task ended when the user closes the page.
 */
public class DkAdManage {
    private final Context context;
    private final String imei;

    public DkAdManage(Context context, String imei) {
        this.context = context;
        this.imei = imei;
    }

    /**
     * Opens the ad of channel and ad type. On close the listener gets
     * onDownloadStateChanged(channel, true, 0, "", "video", adType).
     */
    public void showAd(String channel, int adType, DkAppDownloadListener listener) {
        DownloadListenerManage.getInstance().setListener(listener);
        final String token = UUID.randomUUID().toString();
        Application app = (Application) context.getApplicationContext();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity instanceof WebViewActivity && !activity.isChangingConfigurations()
                        && token.equals(activity.getIntent().getStringExtra("DkAdToken"))) {
                    app.unregisterActivityLifecycleCallbacks(this);
                    listener.onDownloadStateChanged(channel, true, 0, "", "video", adType);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
        context.startActivity(new Intent(context, WebViewActivity.class)
                .putExtra("Title", "DianKe ad " + channel)
                .putExtra("DkAdToken", token)
                .putExtra("Url", "http://ad.example/dk/" + channel + "?type=" + adType + "&imei=" + imei)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
