/*
 * Works out the list indices at which ad slots go into article, video and recommend lists, using
 * an ad config read from a cached preference. loadAdConfigWithFallback reads and parses that
 * preference through an Rx chain. loadAdConfig wraps it and passes null when the read fails, and
 * each build method treats a null config as "ads on, default spacing". The build methods hand
 * their position list to an AddBackAdListener3 callback. They return without calling it when the
 * matching flowad switch is off. The file also has helpers that check articles for adExpend data,
 * fetch a bridge script, register a Baidu app id and pick a key pair.
 */
package com.lordenor.wxrd.util;

import android.text.TextUtils;
import android.util.Pair;

import cn.callerio.news.net.RxSchedulers;

import com.baidu.mobads.AdView;
import com.github.lzyzsd.myjsbridge.BridgeWebView;
import com.orhanobut.logger.Logger;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.ad.AdConfigNew;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.rxhttp.Action1;
import com.solvatia.core.control.logcat.Logcat;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class AdUtils {
    /*开屏：Splash
    信息流：home_flowad
    子频道：sub_channel_flowad
    子频道文章页间隔：rank_list_flowad
    页面内：wall*/
    public enum AdType {
        SPLASH,
        HOME_FLOWAD,
        SUB_CHANNEL_FLOWAD,
        RANK_LIST_FLOWAD,
        WALL
    }

    public interface AddBackAdListener<T> {
        void onResult(int what, T data);
    }

    /**
     * Receives the computed ad positions as a list of indices in ascending order.
     */
    public interface AddBackAdListener3<T> {
        void callback(List<Integer> integers);
    }




    /**
     * 获取首页即时信息流广告位
     */
    public static void requestAdPositions(boolean isVideo, int CONSTS_TYPE, String category_title, AddBackAdListener3<Integer> callback) {
        // The positions are built inside the config callback, so the result always arrives
        // asynchronously.
        loadAdConfig(adConfig -> buildAdPositions(category_title, isVideo, CONSTS_TYPE, callback, adConfig));
    }

    /**
     * A category_title of "0" uses the home flowad switch; any other value, including null, uses
     * the sub-channel switch.
     */
    private static void buildAdPositions(String category_title, boolean isVideo, int CONSTS_TYPE, AddBackAdListener3<Integer> callback, AdConfigNew adConfig) {
        // 没有配置时也按默认间隔插入广告
        boolean hasFlowad = "0".equals(category_title)
                ? (adConfig == null || adConfig.isHomeFlowad())
                : (adConfig == null || adConfig.isSubChannelFlowad());
        if (!hasFlowad) {
            return;
        }
        List<Integer> data = new ArrayList<>();
        int insert_interval;
        int from_position;
        if (adConfig != null) {
            if (isVideo) {
                // Zero or negative config values fall back to the defaults of interval 4 and first
                // position 3.
                insert_interval = adConfig.video_list_ad_interval > 0 ? adConfig.video_list_ad_interval : 4;
                from_position = adConfig.video_list_ad_from_position > 0 ? adConfig.video_list_ad_from_position : 3;
            } else {
                insert_interval = adConfig.home_ad_interval > 0 ? adConfig.home_ad_interval : 4;
                from_position = adConfig.home_ad_from_position > 0 ? adConfig.home_ad_from_position : 3;
            }
        } else {
            insert_interval = 4;
            from_position = 3;
        }
        int adCount = 0;
        // When from_position + 1 >= interval, one extra slot is counted. With the defaults and
        // CONSTS_TYPE 10: (10 - 3) / 4 + 1 = 2.
        if (from_position + 1 >= insert_interval) {
            adCount = (CONSTS_TYPE - from_position) / insert_interval + 1;
        } else {
            adCount = (CONSTS_TYPE - from_position) / insert_interval;
        }
        // This covers the case where the division truncates to zero even though the first slot
        // fits. For example, interval 6, from 3, CONSTS_TYPE 5 gives 2 / 6 = 0, so the count is
        // raised to 1.
        if (adCount == 0 && from_position < CONSTS_TYPE) {
            adCount = 1;
        }
        for (int i = 0; i < adCount; i++) {
            // Each later slot is placed interval + 1 after the previous one, which leaves interval
            // content items between two ads. The defaults give positions 3 and 8.
            int item = i == 0 ? from_position : data.get(data.size() - 1) + insert_interval + 1;
            data.add(item);
        }
        callback.callback(data);
    }

    public static void requestAdPositionsByCount(boolean isVideo, int CONSTS_TYPE, String category_title, AddBackAdListener3<Integer> callback) {
        loadAdConfig(adConfig -> buildAdPositionsByCount(category_title, isVideo, CONSTS_TYPE, callback, adConfig));
    }

    /**
     * Uses the same switch and default rules as buildAdPositions. The difference is that slots are
     * counted by subtracting from a running remainder rather than by division.
     */
    private static void buildAdPositionsByCount(String category_title, boolean isVideo, int CONSTS_TYPE, AddBackAdListener3<Integer> callback, AdConfigNew adConfig) {
        boolean hasFlowad = "0".equals(category_title)
                ? (adConfig == null || adConfig.isHomeFlowad())
                : (adConfig == null || adConfig.isSubChannelFlowad());
        if (!hasFlowad) {
            return;
        }
        List<Integer> data = new ArrayList<>();
        int insert_interval;
        int from_position;
        if (adConfig != null) {
            if (isVideo) {
                insert_interval = adConfig.video_list_ad_interval > 0 ? adConfig.video_list_ad_interval : 4;
                from_position = adConfig.video_list_ad_from_position > 0 ? adConfig.video_list_ad_from_position : 3;
            } else {
                insert_interval = adConfig.home_ad_interval > 0 ? adConfig.home_ad_interval : 4;
                from_position = adConfig.home_ad_from_position > 0 ? adConfig.home_ad_from_position : 3;
            }
        } else {
            insert_interval = 4;
            from_position = 3;
        }

        // count 为剩余条数，每插入一个广告位就扣减
        for (int i = 0, count = CONSTS_TYPE; i < count && count > insert_interval; i++) {
            int position;
            if (i == 0) {
                position = from_position;
                count -= from_position;
            } else {
                position = data.get(data.size() - 1) + insert_interval + 1;
                count -= insert_interval;
            }
            data.add(position);
        }
        callback.callback(data);
    }

    public static void requestRecommendVideoAdPositions(int size, AddBackAdListener3<Integer> callback) {
        loadAdConfig(adConfig -> buildRecommendVideoAdPositions(size, callback, adConfig));
    }

    private static void buildRecommendVideoAdPositions(int size, AddBackAdListener3<Integer> callback, AdConfigNew adConfig) {
        // Only an explicitly disabled recommend-video switch stops the list; a null config still
        // produces positions.
        if (adConfig != null && !adConfig.isRecommendVideoFlowad()) {
            return;
        }
        List<Integer> data = new ArrayList<>();
        int insert_interval;
        int from_position;
        if (adConfig != null) {
            insert_interval = adConfig.recommend_video_ad_interval > 0 ? adConfig.recommend_video_ad_interval : 3;
            from_position = adConfig.recommend_video_ad_from_position > 0 ? adConfig.recommend_video_ad_from_position : 1;
        } else {
            insert_interval = 3;
            from_position = 1;
        }

        // Here the loop runs while at least insert_interval items remain. With the defaults
        // (interval 3, from 1) and size 6, the first pass adds 1 and leaves 5, the second adds 5
        // and leaves 2, and the loop stops at [1, 5].
        for (int i = 0, count = size; i < size && count >= insert_interval; i++) {
            int position;
            if (i == 0) {
                position = from_position;
                count -= from_position;
            } else {
                position = data.get(data.size() - 1) + insert_interval + 1;
                count -= insert_interval;
            }
            data.add(position);
        }
        callback.callback(data);
    }


    /**
     * 判断列表中是否有带广告展开数据的文章
     *
     * @return true 列表中有广告
     */
    public static Disposable checkAdExpend(ArrayList<Article> articles, Action1<Boolean> back) {
        // Returns the subscription so the caller can dispose it. Errors in the scan are only
        // logged, and back is not called.
        return Observable.create((ObservableEmitter<Boolean> emitter) -> emitAdExpend(articles, emitter))
                .compose(RxSchedulers.io_main())
                .subscribe(back::call, e -> Logcat.error(e, ""));
    }

    /**
     * Emits true as soon as one non-null article has a non-null adExpend. A null or empty list
     * emits false.
     */
    private static void emitAdExpend(final ArrayList<Article> articles, final ObservableEmitter<Boolean> o) throws Exception {
        boolean isExpend = false;
        if (!ListUtils.isEmpty(articles)) {
            for (int i = 0, len = articles.size(); i < len; i++) {
                Article article = articles.get(i);
                if (null != article && null != article.adExpend) {
                    isExpend = true;
                    break;
                }
            }
        }
        o.onNext(isExpend);
        o.onComplete();
    }

    /**
     * 获取广告配置信息
     */
    public static void loadAdConfig(Action1<AdConfigNew> back) {
        // On failure the callback gets null, which the build methods read as "use the defaults".
        loadAdConfigWithFallback(back, () -> notifyEmptyAdConfig(back));
    }

    private static void notifyEmptyAdConfig(Action1<AdConfigNew> back) {
        back.call(null);
    }

    /**
     * 获取广告配置信息
     */
    public static void loadAdConfigWithFallback(Action1<AdConfigNew> back, Runnable fallback) {
        // With no callback the preference is not read at all.
        if (back == null) {
            return;
        }
        Observable.create(AdUtils::readCachedAdConfig)
                .compose(RxSchedulers.io_main())
                .subscribe(back::call, t -> fallback.run());
    }

    private static void readCachedAdConfig(final ObservableEmitter<AdConfigNew> o) throws Exception {
        // When parsing gives null, a fresh default AdConfigNew is emitted instead. So back
        // normally gets a non-null config, and null only arrives through the fallback.
        AdConfigNew adConfig = JsonUtils.fromJson(PrefernceUtils.getString(50), AdConfigNew.class);
        if (adConfig != null) {
            o.onNext(adConfig);
        } else {
            o.onNext(new AdConfigNew());
        }
        o.onComplete();
    }

    public static void loadBridgeScript(Action1<String> back) {
        // Both outcomes call back, and a failed request hands it an empty string, so callers must
        // treat "" as "no script".
        HttpManager.get("", "https://scripts.example/api/bridge.min.js", null, new HttpManager.ResponseResultListener() {
            @Override
            public void onResult(String result) {
                back.call(result);
            }

            @Override
            public void onFail(boolean is404, Exception e) {
                back.call("");
            }
        });
    }
	
	public static void setBaiduAppId(String baiduAppId) {
		// Registers the id globally without binding it to any web view.
		bindBaiduAppId(baiduAppId, (BridgeWebView) null);
	}

    public static void bindBaiduAppId(String baiduAppId, BridgeWebView webView) {
        // An empty or null id returns before the web view, the log or the global registration is
        // touched.
        if (TextUtils.isEmpty(baiduAppId)) {
            return;
        }
        if (webView != null) {
            webView.setBaidu_appid(baiduAppId);
        }
        Logger.d("setBaiDuAppId %s", baiduAppId);
        // 设置联盟ID
        AdView.setAppSid(App.getAppContext(), baiduAppId);
    }

    /**
     * When both keys are non-empty, the longer one becomes the key and the shorter one becomes
     * pidValue; equal lengths keep the original order. For example, ("ab", "abcd") gives ("abcd",
     * "ab"). If key_1 is empty, key_2 becomes the key and pidValue is "".
     */
    public static Pair<String, String> choosePair(String key_1, String key_2) {
        //取长的key
        if (!TextUtils.isEmpty(key_1) && !TextUtils.isEmpty(key_2)) {
            if (key_1.length() < key_2.length()) {
                String shorter = key_1;
                key_1 = key_2;
                key_2 = shorter;
            }
        }

        String key;
        String pidValue;
        if (TextUtils.isEmpty(key_1)) {
            key = key_2;
            pidValue = "";
        } else {
            key = key_1;
            pidValue = key_2;
        }
        // Null or empty results become "", so neither half of the pair is ever null.
        key = TextUtils.isEmpty(key) ? "" : key;
        pidValue = TextUtils.isEmpty(pidValue) ? "" : pidValue;
        return new Pair<>(key, pidValue);
    }

    public static String textOrDefault(String text) {
        // Null or empty text is replaced by the fixed label "查看详情" (view details).
        return TextUtils.isEmpty(text) ? "查看详情" : text;
    }
}
