// Stand-in for the GDT SDK's splash ad, com.qq.e.ads.splash.SplashAD. No network:
// fetchAndShowIn adds a plain TextView with the ad title to the container on the main thread,
// reports it presented, ticks down 5 s and then reports it dismissed; a click opens the click url
// with an ACTION_VIEW intent. An empty position id gives onNoAD.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final String posId;
    private final SplashADListener listener;

    public SplashAD(Activity activity, View skipContainer, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(0, "no ad"));
                return;
            }
            TextView view = new TextView(container.getContext());
            view.setText("GDT ad " + posId);
            view.setOnClickListener(v -> {
                listener.onADClicked();
                v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://ad.example/gdt/" + posId))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            });
            container.addView(view);
            listener.onADPresent();
            listener.onADExposure();
            for (int i = 0; i < 5; i++) {
                long left = 5000 - i * 1000;
                handler.postDelayed(() -> listener.onADTick(left), i * 1000);
            }
            handler.postDelayed(listener::onADDismissed, 5000);
        });
    }
}
