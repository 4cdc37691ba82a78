package com.callarex.ad.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.callarex.ad.listener.IRewardVideoAdListener;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lordenor.wxrd.network.NetUtils;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds the one reward video ad of the app: the placement it is asked for, and the ad data that
 * the app's server returns for it (GET /v1/reward_video_ad with app_id, ad_spot_id, token and
 * device_id; a JSON object whose "video" is the url of the ad's video).
 */
public class AdManager2 {
    private static final AdManager2 INSTANCE = new AdManager2();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String appId;
    private String placementId;
    private String token;
    private String deviceId;
    private IRewardVideoAdListener listener;
    private HashMap adData;
    private int loadSeq;

    public static AdManager2 getInstance() {
        return INSTANCE;
    }

    /**
     * Nothing to set up: requests go through OkHttp to the server base url of the app's settings.
     */
    public AdManager2 init(Context context) {
        return this;
    }

    /**
     * A new placement drops the ad loaded for the one before.
     */
    public void configure(String appId, String adSpotId, String token, IRewardVideoAdListener listener) {
        this.appId = appId;
        this.placementId = adSpotId;
        this.token = token;
        this.listener = listener;
        adData = null;
        loadSeq++;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public IRewardVideoAdListener getListener() {
        return listener;
    }

    /**
     * Fetches the ad; the listener hears onAdLoaded, or onAdFailed when the request fails or the
     * answer names no video.
     */
    public void loadAd(IRewardVideoAdListener listener) {
        this.listener = listener;
        adData = null;
        final int seq = loadSeq;
        HttpUrl url = HttpUrl.parse(NetUtils.getWalkBaseUrl() + "/v1/reward_video_ad").newBuilder()
                .addQueryParameter("app_id", appId)
                .addQueryParameter("ad_spot_id", placementId)
                .addQueryParameter("token", token)
                .addQueryParameter("device_id", deviceId)
                .build();
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> listener.onAdFailed(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                HashMap parsed;
                try {
                    parsed = response.isSuccessful() ? new Gson().fromJson(body, HashMap.class) : null;
                } catch (JsonParseException e) {
                    parsed = null;
                }
                final HashMap data = parsed;
                handler.post(() -> {
                    if (seq != loadSeq) {
                        listener.onAdFailed("placement changed");
                        return;
                    }
                    if (data == null || data.get("video") == null) {
                        listener.onAdFailed("no ad");
                    } else {
                        adData = data;
                        listener.onAdLoaded();
                    }
                });
            }
        });
    }

    public HashMap getAdData() {
        return adData;
    }

    public boolean isAdReady() {
        return adData != null;
    }
}
