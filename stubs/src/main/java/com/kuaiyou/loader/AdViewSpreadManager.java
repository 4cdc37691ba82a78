// Stand-in for the KuaiYou (AdView) SDK's splash ad, com.kuaiyou.loader.AdViewSpreadManager. No
// network: once the listener is set it adds a plain TextView with the ad title to the container
// on the main thread, reports it received and displayed, and closes it after 5 s; a click opens
// the click url with an ACTION_VIEW intent. An empty app id gives onAdFailedReceived.
package com.kuaiyou.loader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kuaiyou.loader.loaderInterface.AdViewSpreadListener;

public class AdViewSpreadManager {
    private final Context context;
    private final String appId;
    private final ViewGroup container;
    private int backgroundColor;

    public AdViewSpreadManager(Context context, String appId, ViewGroup container) {
        this.context = context;
        this.appId = appId;
        this.container = container;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setSpreadNotifyType(int type) {
    }

    public void setOnAdViewListener(AdViewSpreadListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (TextUtils.isEmpty(appId)) {
                listener.onAdFailedReceived("no ad");
                return;
            }
            listener.onAdReceived();
            TextView view = new TextView(context);
            view.setText("KuaiYou ad " + appId);
            view.setBackgroundColor(backgroundColor);
            view.setOnClickListener(v -> {
                listener.onAdClicked();
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://ad.example/kuaiyou/" + appId))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            });
            container.addView(view);
            listener.onAdDisplayed();
            handler.postDelayed(listener::onAdClosed, 5000);
        });
    }
}
