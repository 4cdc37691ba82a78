// Stand-in for the Uniplay (JuLiang) SDK's splash ad, com.uniplay.adsdk.SplashAdView. No network:
// on the main thread it adds a plain TextView with the ad title to the container, reports it
// shown (a()) and closes it (c()) after 5 s; a click reports b() and opens the click url with an
// ACTION_VIEW intent. An empty position id gives a(reason).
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
                listener.a("no ad");
                return;
            }
            TextView view = new TextView(context);
            view.setText("Uniplay ad " + posId);
            view.setOnClickListener(v -> {
                listener.b();
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://ad.example/uniplay/" + posId))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            });
            container.addView(view);
            listener.a();
            handler.postDelayed(listener::c, 5000);
        });
    }
}
