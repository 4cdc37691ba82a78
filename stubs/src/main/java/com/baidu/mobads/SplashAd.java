// Stand-in for the Baidu mobads SDK's splash ad, com.baidu.mobads.SplashAd. No network: on the
// main thread it adds a plain ad (a FrameLayout holding an empty ImageView and a TextView with
// the title) to the container, reports it presented and dismisses it after 5 s; a click opens
// the click url with an ACTION_VIEW intent. An empty position id gives onAdFailed.
package com.baidu.mobads;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class SplashAd {

    public SplashAd(Activity activity, ViewGroup container, SplashAdListener listener, String posId, boolean canClick) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onAdFailed("no ad");
                return;
            }
            FrameLayout ad = new FrameLayout(activity);
            ad.addView(new ImageView(activity));
            TextView title = new TextView(activity);
            title.setText("Baidu ad " + posId);
            ad.addView(title);
            ad.setOnClickListener(v -> {
                listener.onAdClick();
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://ad.example/baidu/" + posId)));
            });
            container.addView(ad);
            listener.onAdPresent();
            handler.postDelayed(listener::onAdDismissed, 5000);
        });
    }
}
