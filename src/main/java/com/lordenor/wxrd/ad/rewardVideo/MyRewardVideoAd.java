package com.lordenor.wxrd.ad.rewardVideo;

import android.app.Activity;
import android.text.TextUtils;

import com.callarex.ad.RewardVideoAd;
import com.callarex.ad.core.AdManager2;
import com.callarex.ad.listener.IRewardVideoAdListener;
import com.lordenor.wxrd.ad.RewardVideoAdManager;
import com.lordenor.wxrd.apiAd.ApiAdManager;
import com.lordenor.wxrd.apiAd.ApiAdModel;
import com.lordenor.wxrd.bean.ad.AdPosition;
import com.lordenor.wxrd.rxhttp.Action1;
import com.solvatia.core.control.logcat.Logcat;

import java.util.Map;
import java.util.UUID;

import io.reactivex.disposables.Disposable;

/**
 * One reward video of an ad position, played in RewardVideoAdActivity. Channel "Callarex" loads it
 * through the reward video SDK (com.callarex.ad.RewardVideoAd, which stores the video first); any
 * other channel is an API ad brand of ApiAdManager whose video is streamed from its url.
 */
public class MyRewardVideoAd implements IRewardVideoAdListener {

    public static final String CHANNEL_SDK = "Callarex";

    /**
     * What RewardVideoAdActivity reports while the ad plays.
     */
    public interface VideoAdListener {
        void onVideoAdStart();

        void onVideoAdComplete();

        void onVideoAdClose();

        void onVideoAdFailed(String message);
    }

    public final AdPosition adPosition;
    public ApiAdModel apiAdModel;
    public VideoAdListener videoAdListener;
    private Action1<Boolean> loadResult;
    private RewardVideoAd rewardVideoAd;
    private Disposable disposable;

    public MyRewardVideoAd(AdPosition adPosition) {
        this.adPosition = adPosition;
    }

    /**
     * Tells loadResult true once the video can be played, false when there is none.
     */
    public void load(Activity activity, Action1<Boolean> loadResult) {
        this.loadResult = loadResult;
        if (CHANNEL_SDK.equals(adPosition.channel)) {
            rewardVideoAd = new RewardVideoAd(activity, adPosition.appId, adPosition.positionId, adPosition.appKey, this);
        } else {
            disposable = ApiAdManager.getInstance().loadAd(adPosition.channel, adPosition, ApiAdManager.VIEW_TYPE_6)
                    .subscribe(this::onApiAdLoaded, throwable -> onAdFailed(throwable.getMessage()));
        }
    }

    private void onApiAdLoaded(ApiAdModel model) {
        if (TextUtils.isEmpty(model.videoUrl)) {
            onAdFailed("no video");
            return;
        }
        if (TextUtils.isEmpty(model.adId)) {
            model.adId = UUID.randomUUID().toString();
        }
        apiAdModel = model;
        loadResult.call(true);
    }

    @Override
    public void onAdLoaded() {
        rewardVideoAd.loadVideo();
    }

    @Override
    public void onAdFailed(String message) {
        Logcat.error("reward video " + adPosition.channel + ": " + message);
        loadResult.call(false);
    }

    /**
     * The SDK's ad data: "video" (its url), and the "title", "image" and "url" of its end card.
     */
    @Override
    public void onVideoCached(String path) {
        Map data = AdManager2.getInstance().getAdData();
        ApiAdModel model = new ApiAdModel();
        model.adId = UUID.randomUUID().toString();
        model.source = adPosition.channel;
        model.channel = adPosition.channel;
        model.positionId = adPosition.positionId;
        model.videoUrl = valueOf(data.get("video"));
        model.localVideoPath = path;
        model.title = valueOf(data.get("title"));
        model.coverImage = valueOf(data.get("image"));
        model.clickUrl = valueOf(data.get("url"));
        apiAdModel = model;
        loadResult.call(true);
    }

    private static String valueOf(Object value) {
        return value == null ? null : value.toString();
    }

    public void show(Activity activity, VideoAdListener listener) {
        videoAdListener = listener;
        activity.startActivity(RewardVideoAdActivity.getStartIntent(activity, apiAdModel));
    }

    /**
     * The video was watched: it is not offered again.
     */
    public void onVideoAdRelease() {
        if (disposable != null) {
            disposable.dispose();
        }
        RewardVideoAdManager.getInstance().onAdReleased(this);
    }
}
