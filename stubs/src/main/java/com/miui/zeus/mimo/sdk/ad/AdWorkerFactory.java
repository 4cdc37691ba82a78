// Stand-in for the Xiaomi MiMo ad SDK's worker factory, com.miui.zeus.mimo.sdk.ad.AdWorkerFactory.
// No network: a worker's load answers on the main thread with onAdLoaded(1) for a plain ad built
// from the position id, or onAdFailed when the id is empty. updateAdView returns a plain TextView
// with the ad title and reports it presented; a click opens the click url with an ACTION_VIEW
// intent.
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

public class AdWorkerFactory {

    public static IAdWorker getAdWorker(Context context, ViewGroup container, MimoAdListener listener, AdType type) {
        return new IAdWorker() {
            private String posId;

            @Override
            public void load(String posId) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (TextUtils.isEmpty(posId)) {
                        listener.onAdFailed("no ad");
                    } else {
                        this.posId = posId;
                        listener.onAdLoaded(1);
                    }
                });
            }

            @Override
            public View updateAdView(View convertView, int index) {
                TextView view = new TextView(context);
                view.setText("MiMo ad " + posId);
                String url = "http://ad.example/mimo/" + posId;
                view.setOnClickListener(v -> {
                    listener.onAdClick();
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                });
                new Handler(Looper.getMainLooper()).post(listener::onAdPresent);
                return view;
            }

            @Override
            public void recycle() {
            }
        };
    }
}
