// Stand-in for the Pangle ad SDK's native ad data, com.bytedance.sdk.openadsdk.TTNativeAd: a
// plain one-big-image web ad (no video, no download) whose texts and urls come from the code id.
// Registered click views open the click url with an ACTION_VIEW intent.
package com.bytedance.sdk.openadsdk;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

public class TTNativeAd {
    private final String codeId;

    TTNativeAd(String codeId) {
        this.codeId = codeId;
    }

    public String getTitle() {
        return "Pangle ad " + codeId;
    }

    public String getDescription() {
        return "Ad for position " + codeId;
    }

    public TTImage getIcon() {
        return new TTImage("http://ad.example/pangle/" + codeId + ".png");
    }

    public List<TTImage> getImageList() {
        return Collections.singletonList(getIcon());
    }

    /** 3: one big image. */
    public int getImageMode() {
        return 3;
    }

    /** 3: opens a web page. */
    public int getInteractionType() {
        return 3;
    }

    /** None: the ad only opens a page. */
    public String getButtonText() {
        return null;
    }

    /** Video view; this ad has none. */
    public View getAdView() {
        return null;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> {
                listener.onAdClicked(v, this);
                open(v);
            });
        }
        for (View view : creativeViews) {
            view.setOnClickListener(v -> {
                listener.onAdCreativeClick(v, this);
                open(v);
            });
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdShow(this));
    }

    private void open(View view) {
        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://ad.example/pangle/" + codeId))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
