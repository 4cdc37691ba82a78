// Stand-in for the Uniplay (JuLiang) SDK's splash ad, com.uniplay.adsdk.SplashAdView. No network:
// on the main thread it adds a plain TextView with the ad title to the container, reports it
// shown and closes it after 5 s; a click is reported and opens the click url with an ACTION_VIEW
// intent. An empty position id reports a failure.
package com.uniplay.adsdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

public class SplashAdView {

    public SplashAdView(Context context, ViewGroup container, String posId, SplashAdListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onSplashAdFailed("no ad");
                return;
            }
            TextView view = new TextView(context);
            view.setText("Uniplay ad " + posId);
            view.setOnClickListener(v -> {
                listener.onSplashAdClick();
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://ad.example/uniplay/" + posId))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            });
            container.addView(view);
            listener.onSplashAdShow();
            handler.postDelayed(listener::onSplashAdDismiss, 5000);
        });
    }
}
