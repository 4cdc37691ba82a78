// Stand-in for the Pangle ad SDK's splash ad, com.bytedance.sdk.openadsdk.TTSplashAd: its view is
// a plain TextView with the ad title. Once the interaction listener is set it reports the ad
// shown and, after 5 s, its time over; a click opens the click url with an ACTION_VIEW intent.
// A plain ad downloads nothing, so the download listener is never called.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

public class TTSplashAd {
    private final TextView view;
    private AdInteractionListener listener;

    TTSplashAd(Context context, String codeId) {
        view = new TextView(context);
        view.setText("Pangle ad " + codeId);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(v, 3);
            }
            v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://ad.example/pangle/" + codeId))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        });
    }

    public View getSplashView() {
        return view;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> listener.onAdShow(view, 3));
        handler.postDelayed(listener::onAdTimeOver, 5000);
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
