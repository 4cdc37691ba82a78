/*
 * Keeps, per ad position, the state of its reward video under the key from keyOf: a loading or
 * ready MyRewardVideoAd, a preloaded Pangle ad, and a 0/1 flag read by isReady and exposed by
 * getRewardVideoCache. initRewardVideoConfig stores the rule and starts loads, whose completion
 * moves an ad from loadingAds to readyAds and posts RefreshRewardVideoEvent. Every showRewardVideo
 * overload ends in the six-argument list form, which plays the first usable position and, once the
 * watch counts, calls requestReward. onAdReleased and release take ads back out of these maps.
 */
package com.lordenor.wxrd.ad;

import android.app.Activity;
import android.text.TextUtils;

import cn.callerio.news.helper.TTAdManagerHolder;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.github.lzyzsd.myjsbridge.CallBackFunction;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.ad.rewardVideo.MyRewardVideoAd;
import com.lordenor.wxrd.bean.RefreshRewardVideoEvent;
import com.lordenor.wxrd.bean.ad.AdPosition;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.Action0;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.solvatia.core.control.logcat.Logcat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reward videos: the server's rule (tag reward_video_config) names the ad positions, whose videos
 * are loaded ahead; showing one plays it and, once it was watched, asks the server for the reward
 * (tag reward_video_channel: channel, v_type, "3") and hands the reply's items to the caller.
 * TouTiao positions are loaded from Pangle when they are to be shown.
 */
public class RewardVideoAdManager {

    private static final RewardVideoAdManager INSTANCE = new RewardVideoAdManager();

    /**
     * The reward video rule of the server.
     */
    public static class RewardVideoRule {
        /** 1: the home list shows the reward video row. */
        public int show_reward_video;
        public String banner_image;
        public String v_type;
        public List<AdPosition> positions;

        public boolean showRewardVideo() {
            return 1 == show_reward_video;
        }
    }

    /**
     * Null until the first reply to reward_video_config; getCurrentPosition and
     * getRepairAdPosition then find nothing.
     */
    private RewardVideoRule rewardVideoRule;
    /** "channel-appId-positionId" → 1 ready, 0 not. */
    private final Map<String, Integer> rewardVideoCache = new HashMap<>();
    /**
     * A key stays in loadingAds while its load runs and moves to readyAds only on success, so it
     * is never in both; a failed load leaves it in neither, so the next initRewardVideoConfig
     * tries it again.
     */
    private final Map<String, MyRewardVideoAd> readyAds = new HashMap<>();
    private final Map<String, MyRewardVideoAd> loadingAds = new HashMap<>();
    /** Ads being played, by their ad id. */
    private final Map<String, MyRewardVideoAd> shownAds = new HashMap<>();
    /**
     * Pangle ads loaded with show false, waiting for their position to be shown; each is removed
     * when taken, so it is used once.
     */
    private final Map<String, TTRewardVideoAd> ttRewardAds = new HashMap<>();

    public static RewardVideoAdManager getInstance() {
        return INSTANCE;
    }

    private static String keyOf(AdPosition position) {
        // For example channel "TouTiao", appId "a1" and positionId "p9" give "TouTiao-a1-p9"; a
        // null part becomes the text "null".
        return position.channel + "-" + position.appId + "-" + position.positionId;
    }

    private static boolean isTouTiao(AdPosition position) {
        // Any channel starting with "TouTiao" counts, such as "TouTiao2"; an empty or null channel
        // does not.
        return !TextUtils.isEmpty(position.channel) && position.channel.startsWith("TouTiao");
    }

    /**
     * Fetches the rule and loads the videos of its positions that are not ready or loading yet.
     */
    public void initRewardVideoConfig(Activity activity) {
        // The success lambda gets the parsed rule; a failure is only logged, leaving any earlier
        // rule in place.
        RxHttp.callItem("reward_video_config", RewardVideoRule.class, (rule, params) -> {
            rewardVideoRule = rule;
            // Videos are loaded only for a live activity; the rule is stored even when the
            // activity has gone.
            if (rule != null && rule.positions != null && activity != null && !activity.isFinishing()) {
                for (AdPosition position : rule.positions) {
                    loadRewardVideo(activity, position);
                }
            }
        }, (noNetwork, e) -> Logcat.error(e, "reward_video_config"));
    }

    private void loadRewardVideo(Activity activity, AdPosition position) {
        String key = keyOf(position);
        // TouTiao positions are not preloaded here, and a position already ready or loading is
        // skipped, so repeated config calls start no duplicate loads.
        if (isTouTiao(position) || readyAds.containsKey(key) || loadingAds.containsKey(key)) {
            return;
        }
        MyRewardVideoAd ad = new MyRewardVideoAd(position);
        loadingAds.put(key, ad);
        // Marked 0 while loading so isReady stays false until the video has arrived.
        rewardVideoCache.put(key, 0);
        ad.load(activity, ready -> {
            // On failure the ad is only dropped from loadingAds and the flag stays 0.
            loadingAds.remove(key);
            if (ready) {
                readyAds.put(key, ad);
                rewardVideoCache.put(key, 1);
                BusProvider.post(new RefreshRewardVideoEvent());
            }
        });
    }

    public Map<String, Integer> getRewardVideoCache() {
        return rewardVideoCache;
    }

    public RewardVideoRule getRewardVideoRule() {
        return rewardVideoRule;
    }

    public boolean isReady(AdPosition position) {
        // A missing key gives null, which is not equal to 1, so unknown positions count as not
        // ready.
        return position != null && Integer.valueOf(1).equals(rewardVideoCache.get(keyOf(position)));
    }

    /**
     * Whether a video of the rule's positions is ready.
     */
    public boolean isCurrentReady() {
        return getCurrentPosition() != null;
    }

    private AdPosition getCurrentPosition() {
        // Returns the first rule position, in rule order, with a ready MyRewardVideoAd; TouTiao
        // positions never match, since their ads are never put in readyAds.
        if (rewardVideoRule != null && rewardVideoRule.positions != null) {
            for (AdPosition position : rewardVideoRule.positions) {
                if (readyAds.containsKey(keyOf(position))) {
                    return position;
                }
            }
        }
        return null;
    }

    public MyRewardVideoAd getMyRewardVideoAd(String adId) {
        return shownAds.get(adId);
    }

    /**
     * A position of the rule that is not among these and can be shown (ready, or TouTiao); null if
     * there is none.
     */
    public AdPosition getRepairAdPosition(List<AdPosition> positions) {
        if (rewardVideoRule == null || rewardVideoRule.positions == null) {
            return null;
        }
        // Keys of the given positions, null entries skipped; a null list excludes nothing.
        List<String> keys = new ArrayList<>();
        if (positions != null) {
            for (AdPosition position : positions) {
                if (position != null) {
                    keys.add(keyOf(position));
                }
            }
        }
        for (AdPosition position : rewardVideoRule.positions) {
            // For example with rule positions A (ready) and B (TouTiao) and positions [A], A is
            // skipped as given and B is returned.
            if (!keys.contains(keyOf(position)) && (isTouTiao(position) || isReady(position))) {
                return position;
            }
        }
        return null;
    }

    /**
     * The home list's reward video row: the first ready video of the rule, with the rule's v_type.
     */
    public void showRewardVideo(Activity activity) {
        List<AdPosition> positions = new ArrayList<>();
        AdPosition position = getCurrentPosition();
        if (position != null) {
            positions.add(position);
        }
        // Passes no callback and showToast true, so the reward reply only appears as a coin toast.
        showRewardVideo(positions, activity, null, true, rewardVideoRule != null ? rewardVideoRule.v_type : null);
    }

    public void showRewardVideo(List<AdPosition> positions, Activity activity, CallBackFunction callback, boolean showToast, String vType) {
        showRewardVideo(positions, activity, callback, showToast, vType, null);
    }

    public void showRewardVideo(AdPosition position, Activity activity, CallBackFunction callback, boolean showToast, String vType, Action0 onFail) {
        List<AdPosition> positions = new ArrayList<>();
        if (position != null) {
            positions.add(position);
        }
        showRewardVideo(positions, activity, callback, showToast, vType, onFail);
    }

    /**
     * Shows the first of the positions, in order, that is TouTiao or has a ready video. When none
     * can be shown, onFail runs, or without it the user is told the video is still loading.
     */
    public void showRewardVideo(List<AdPosition> positions, Activity activity, CallBackFunction callback, boolean showToast, String vType, Action0 onFail) {
        if (positions != null && activity != null) {
            for (AdPosition position : positions) {
                if (position == null) {
                    continue;
                }
                Action0 reward = () -> requestReward(position.channel, vType, callback, showToast);
                if (isTouTiao(position)) {
                    // A preloaded Pangle ad is taken out of the map so it is shown once; without
                    // one a fresh load is started and shown as soon as it arrives.
                    TTRewardVideoAd ttAd = ttRewardAds.remove(keyOf(position));
                    if (ttAd != null) {
                        showTTRewardAd(activity, position, ttAd, reward);
                    } else {
                        initTTRewardAd(activity, position, true, onFail, reward);
                    }
                    // A TouTiao position ends the loop whether or not its video then loads; a load
                    // failure reaches onFail through initTTRewardAd, and later positions are not
                    // tried.
                    return;
                }
                MyRewardVideoAd ad = readyAds.get(keyOf(position));
                if (ad != null) {
                    // Kept by its ad id while playing so getMyRewardVideoAd can find it; the ad
                    // stays in readyAds until onAdReleased.
                    shownAds.put(ad.apiAdModel.adId, ad);
                    ad.show(activity, new MyRewardVideoAd.VideoAdListener() {
                        @Override
                        public void onVideoAdStart() {
                        }

                        @Override
                        public void onVideoAdComplete() {
                            // The reward is requested only when playback completes, not on start
                            // or close.
                            reward.call();
                        }

                        @Override
                        public void onVideoAdClose() {
                            shownAds.remove(ad.apiAdModel.adId);
                        }

                        @Override
                        public void onVideoAdFailed(String message) {
                            ToastUtils.showToastAsync("视频播放失败");
                        }
                    });
                    return;
                }
            }
        }
        // Reached when the list is null or empty, the activity is null, or no position is TouTiao
        // or ready.
        if (onFail != null) {
            onFail.call();
        } else {
            ToastUtils.showToastAsync("视频正在加载中...请稍后重试");
        }
    }

    /**
     * Loads a TouTiao (Pangle) reward video; show plays it at once, otherwise it is kept for the
     * next showRewardVideo of that position. onReward runs when Pangle confirms the reward.
     */
    public void initTTRewardAd(Activity activity, AdPosition position, boolean show, Action0 onFail, Action0 onReward) {
        String key = keyOf(position);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(position.positionId)
                .setUserID(App.getUid())
                .setOrientation(1)
                .build();
        TTAdManagerHolder.get().createAdNative(activity).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failed Pangle load clears the flag for this position before reporting to
                // onFail.
                rewardVideoCache.put(key, 0);
                if (onFail != null) {
                    onFail.call();
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                if (show) {
                    showTTRewardAd(activity, position, ad, onReward);
                } else {
                    // With show false the ad is parked and flagged 1, so isReady and
                    // getRepairAdPosition now offer this position.
                    ttRewardAds.put(key, ad);
                    rewardVideoCache.put(key, 1);
                }
            }

            @Override
            public void onRewardVideoCached() {
            }
        });
    }

    private void showTTRewardAd(Activity activity, AdPosition position, TTRewardVideoAd ad, Action0 onReward) {
        // The flag drops to 0 as soon as a Pangle ad is shown, because that loaded ad is used up.
        rewardVideoCache.put(keyOf(position), 0);
        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdVideoBarClick() {
            }

            @Override
            public void onAdClose() {
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onVideoError() {
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                // The reward follows Pangle's verification, not video completion; an unverified
                // reward runs nothing.
                if (rewardVerify && onReward != null) {
                    onReward.call();
                }
            }

            @Override
            public void onSkippedVideo() {
            }
        });
        ad.showRewardVideoAd(activity);
    }

    private void requestReward(String channel, String vType, CallBackFunction callback, boolean showToast) {
        // The trailing channel, vType and "3" are the request's parameters; a failed request is
        // only logged, so the caller's callback is not called.
        RxHttp.call("reward_video_channel", response -> {
            if (callback != null) {
                callback.onCallBack(response.itemValue);
            }
            if (showToast) {
                // The reply's itemValue is read as a string map for its "score" and "desc"
                // entries; when toMap gives null, no toast appears.
                Map<String, String> items = JsonUtils.toMap(response.itemValue);
                if (items != null) {
                    ToastUtils.showCoinToast(items.get("score"), items.get("desc"));
                }
            }
        }, (noNetwork, e) -> Logcat.error(e, "reward_video_channel"), channel, vType, "3");
    }

    /**
     * A watched video is not offered again; the next initRewardVideoConfig loads a new one.
     */
    public void onAdReleased(MyRewardVideoAd ad) {
        String key = keyOf(ad.adPosition);
        // Only the ad currently stored for the key is removed, so releasing an older ad does not
        // drop a newer one loaded for the same position.
        if (readyAds.get(key) == ad) {
            readyAds.remove(key);
            rewardVideoCache.put(key, 0);
            BusProvider.post(new RefreshRewardVideoEvent());
        }
    }

    public void release() {
        // Forgets every loaded, loading and playing ad and every flag, but keeps rewardVideoRule.
        readyAds.clear();
        loadingAds.clear();
        shownAds.clear();
        ttRewardAds.clear();
        rewardVideoCache.clear();
    }
}
