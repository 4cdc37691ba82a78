/*
 * Picks, fetches and caches native feed ads for each list scene, wrapping several ad SDK and HTTP
 * sources in RxJava observables that emit AdExpend wrappers. A static AdStrategy shared by all
 * helpers supplies, per scene, a weighted list of positions and an optional repair position.
 * fetchAd and fetchAdForRecord resolve a position for an article, serve a waiting ad from the
 * per-position queue cache when there is one, otherwise request the matching source, and switch to
 * a lazily built fallback observable on any error. A normal request queues every ad it receives
 * and emits the queue's head, leaving the rest for later calls. The fallback path drains a
 * separate pool that prefetchFallback refills through the load* methods, which allow one in-flight
 * request per source, retry up to maxRetries times and post an AdLoadCompleteEvent on success.
 */
package cn.callerio.news.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ListView;

import cn.callerio.news.net.ListResponseModel;
import cn.callerio.news.net.RestApi;
import cn.callerio.news.net.RxSchedulers;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.orhanobut.logger.Logger;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.apiAd.ApiAdManager;
import com.lordenor.wxrd.apiAd.ApiAdModel;
import com.lordenor.wxrd.bean.AdExpend;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.LocalAd;
import com.lordenor.wxrd.bean.ad.AdPosition;
import com.lordenor.wxrd.bean.ad.AdStrategy;
import com.lordenor.wxrd.bean.ad.AdStrategyItem;
import com.lordenor.wxrd.event.AdLoadCompleteEvent;
import com.lordenor.wxrd.list.adapter.ArticleInfoAdapter;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.util.AdUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ListUtils;
import com.solvatia.core.control.logcat.Logcat;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AdHelper {

    public static final String TAG = "AdHelper";

    /**
     * Channel names matched against AdPosition.channel. fetchAd dispatches on QQ, BAIDU,
     * BAIDU_VIDEO, YOUTH, TOUTIAO, TT_DRAW_VIDEO and a group of HTTP channels served by
     * ApiAdManager; any channel outside these groups makes it return the fallback observable.
     */
    public static final String CHANNEL_QQ = "QQ";
    public static final String CHANNEL_BAIDU = "BAIDU";
    public static final String CHANNEL_YOUTH = "YOUTH";
    public static final String CHANNEL_FLY = "FLY";
    public static final String CHANNEL_TOUTIAO = "TOUTIAO";
    public static final String CHANNEL_XIAOMI = "XIAOMI";
    public static final String CHANNEL_TT_DRAW_VIDEO = "TT_DrawVideo";
    public static final String CHANNEL_KUAIYOU = "KuaiYou";
    public static final String CHANNEL_BAIDU_VIDEO = "BAIDU_VIDEO";
    private static final String CHANNEL_SOUGOU = "SOUGOU";
    public static final String CHANNEL_JULIANG = "JuLiang";
    public static final String CHANNEL_DIANGUAN = "DianGuan";
    public static final String CHANNEL_BEIAI = "BeiAi";
    public static final String CHANNEL_XINYI = "XinYi";
    public static final String CHANNEL_SHAIBO = "ShaiBo";
    public static final String CHANNEL_JIATOU = "JiaTou";

    /**
     * Scene keys. forScene maps each one to its own shared helper, and getRepairPosition and
     * fetchAd map each one to the matching AdStrategy field: ARTICLE to article, VIDEO_ARTICLE to
     * video, and so on.
     */
    public static final String SCENE_ARTICLE = "ARTICLE";
    public static final String SCENE_VIDEO_ARTICLE = "VIDEO_ARTICLE";
    public static final String SCENE_LITTLE_VIDEO = "Little_Video";
    public static final String SCENE_KS_LITTLE_VIDEO = "KS_Little_Video";
    public static final String SCENE_LOCK_SCREEN_LIST = "Lock_Screen_List";
    public static final String SCENE_VIDEO_RELATED_RECOMMEND="VIDEO_RELATED_RECOMMEND";
    /**
     * Static, so one strategy is shared by every helper instance. setStrategy sets it, and the
     * splash getters load it lazily. While it is null, fetchAd and fetchAdForRecord go straight to
     * the fallback path and getRepairPosition returns null.
     */
    private static AdStrategy currentStrategy;

    /**
     * Pool for the scene's repair channel. Only load* calls made with fallback true fill it, and
     * the fallback emitters drain it one ad at a time. disposeAll leaves it intact.
     */
    private ConcurrentLinkedQueue<AdExpend> fallbackAds = new ConcurrentLinkedQueue<>();
    /**
     * Per-position ad queues keyed by the string built in getAdQueue. Normal requests append their
     * whole batch here, and later fetches poll from it before requesting the network.
     */
    private ConcurrentHashMap<String, ConcurrentLinkedQueue<AdExpend>> adQueueCache = new ConcurrentHashMap<>();
    /**
     * Retry counters, each compared with maxRetries in its error handler and reset to zero by a
     * successful load. toutiaoRetryCount is shared by the feed and draw loaders.
     */
    private int qqRetryCount;
    private int baiduRetryCount;
    private int baiduVideoRetryCount;
    private int spareRetryCount;
    private int toutiaoRetryCount;
    /**
     * With the value 1, a failed background load is retried once. Count 0 passes the check, the
     * retry starts and the count becomes 1, so a second failure stops.
     */
    private int maxRetries = 1;
    /**
     * When true, every load* call returns without starting a request. Requests already running are
     * not affected.
     */
    private boolean paused = false;

    /**
     * Handles of in-flight background loads. A non-null, undisposed handle blocks a new load for
     * the same source, and the result handlers null the handle so the next load can start.
     */
    private Disposable baiduDisposable;
    private Disposable baiduVideoDisposable;
    private Disposable qqDisposable;
    private Disposable spareDisposableA;
    private Disposable spareDisposableB;
    private Disposable spareDisposableC;
    private Disposable spareDisposableD;
    private Disposable spareDisposableE;
    private Disposable toutiaoFeedDisposable;
    private Disposable toutiaoDrawDisposable;
    private Disposable spareDisposableF;
    /**
     * Written by forScene on every lookup; it selects which AdStrategyItem this helper reads.
     */
    private String currentScene;

    /**
     * Package-private, so code outside the package obtains helpers through forScene.
     */
    AdHelper() {
    }

    /**
     * Holder idiom: the six helpers are created when forScene first touches HelpHolder, and JVM
     * class initialisation makes that creation happen once.
     */
    private static class HelpHolder {
        private static final AdHelper articleHelper = new AdHelper();
        private static final AdHelper videoArticleHelper = new AdHelper();
        private static final AdHelper littleVideoHelper = new AdHelper();
        private static final AdHelper ksLittleVideoHelper = new AdHelper();
        private static final AdHelper lockScreenHelper = new AdHelper();
        private static final AdHelper videoRelatedHelper = new AdHelper();
    }

    /**
     * Returns the shared helper for a known scene. Any other value, including null, gets a new
     * unshared helper on every call, so its queues and in-flight handles are not reused. The scene
     * is written back on each call; for a shared helper this is always the same value.
     */
    public static AdHelper forScene(String scene) {
        AdHelper instance = null;
        if (SCENE_ARTICLE.equals(scene)) {
            instance = HelpHolder.articleHelper;
        } else if (SCENE_VIDEO_ARTICLE.equals(scene)) {
            instance = HelpHolder.videoArticleHelper;
        } else if (SCENE_LITTLE_VIDEO.equals(scene)) {
            instance = HelpHolder.littleVideoHelper;
        } else if (SCENE_KS_LITTLE_VIDEO.equals(scene)) {
            instance = HelpHolder.ksLittleVideoHelper;
        } else if (SCENE_LOCK_SCREEN_LIST.equals(scene)) {
            instance = HelpHolder.lockScreenHelper;
        }else if (SCENE_VIDEO_RELATED_RECOMMEND.equals(scene)) {
            instance = HelpHolder.videoRelatedHelper;
        }
        if (instance == null) {
            instance = new AdHelper();
        }
        instance.setScene(scene);
        return instance;
    }
    private void setScene(String scene) {
        currentScene = scene;
    }

    /**
     * True for any of the listed channel names, including the literal names that have no constant
     * here. Null or empty input gives false because every equals check fails on it, including the
     * XIAOMI test outside the emptiness guard.
     */
    public static boolean isSupportedChannel(String channel) {
        return !TextUtils.isEmpty(channel) && (CHANNEL_QQ.equals(channel) || CHANNEL_BAIDU_VIDEO.equals(channel) || CHANNEL_YOUTH.equals(channel)|| CHANNEL_SOUGOU.equals(channel) || CHANNEL_TOUTIAO.equals(channel) || CHANNEL_TT_DRAW_VIDEO.equals(channel) || CHANNEL_BEIAI.equals(channel) || CHANNEL_DIANGUAN.equals(channel) || CHANNEL_XINYI.equals(channel) || CHANNEL_SHAIBO.equals(channel) || "BeiYe".equals(channel) || "FHSJ".equals(channel) || "AdMykd".equals(channel) || CHANNEL_BAIDU.equals(channel)) || CHANNEL_XIAOMI.equals(channel);
    }

    /**
     * A null argument reloads the strategy through AdStrategy.get(). Either way, the change
     * applies to all scenes at once.
     */
    public static void setStrategy(AdStrategy strategy) {
        if (strategy != null) {
            currentStrategy = strategy;
        } else {
            currentStrategy = AdStrategy.get();
        }
    }

    /**
     * Looks up the current scene's strategy item and returns its repair_channel only when that
     * position has a non-empty channel. A missing strategy, item or channel yields null, which
     * callers treat as "no repair channel configured".
     */
    public AdPosition getRepairPosition() {
        if (currentStrategy == null) {
            return null;
        }
        AdStrategyItem adStrategyItem = null;
        if (SCENE_ARTICLE.equals(currentScene)) {
            adStrategyItem = currentStrategy.article;
        } else if (SCENE_VIDEO_ARTICLE.equals(currentScene)) {
            adStrategyItem = currentStrategy.video;
        } else if (SCENE_LITTLE_VIDEO.equals(currentScene)) {
            adStrategyItem = currentStrategy.little_video;
        } else if (SCENE_KS_LITTLE_VIDEO.equals(currentScene)) {
            adStrategyItem = currentStrategy.ks_little_video;
        } else if (SCENE_LOCK_SCREEN_LIST.equals(currentScene)) {
            adStrategyItem = currentStrategy.lock_screen_list;
        }else if(SCENE_VIDEO_RELATED_RECOMMEND.equals(currentScene)) {
            adStrategyItem = currentStrategy.video_related_recommend;
        }
        if (adStrategyItem != null && adStrategyItem.repair_channel != null && !TextUtils.isEmpty(adStrategyItem.repair_channel.channel)) {
            return adStrategyItem.repair_channel;
        }
        return null;
    }

    /**
     * Tops up fallbackAds when it holds no more than minLimit ads: with minLimit 2, pool sizes 0
     * to 2 start a load and size 3 does not. Only the five SDK channels in the switch are handled;
     * any other repair channel leaves the pool untouched. The switch never sees a null channel
     * because getRepairPosition rejects empty ones.
     */
    public void prefetchFallback() {
        AdPosition adPosition = getRepairPosition();
        if (adPosition == null) {
            return;
        }
        switch (adPosition.channel) {
            case CHANNEL_QQ:
                if (fallbackAds.size() <= adPosition.minLimit) {
                    loadQq(adPosition, true);
                }
                break;
            case CHANNEL_BAIDU:
                if (fallbackAds.size() <= adPosition.minLimit) {
                    loadBaidu(adPosition, true);
                }
                break;
            case CHANNEL_BAIDU_VIDEO:
                if (fallbackAds.size() <= adPosition.minLimit) {
                    loadBaiduVideo(adPosition, true);
                }
                break;
            case CHANNEL_TOUTIAO:
                if (fallbackAds.size() <= adPosition.minLimit) {
                    loadToutiaoFeed(adPosition, true);
                }
                break;
            case CHANNEL_TT_DRAW_VIDEO:
                if (fallbackAds.size() <= adPosition.minLimit) {
                    loadToutiaoDraw(adPosition, true);
                }
                break;
        }
    }


    /**
     * Resolves one ad for an article. The position comes from JSON in article.content when that
     * JSON has channel, appId and positionId; otherwise it comes from the scene's strategy, chosen
     * by ad_type or by a weighted draw. A queued ad for that position is served first; otherwise
     * the channel's source is requested. A missing strategy, no usable position, an unknown
     * channel, an exception here or a source error all end in fallbackObservable.
     */
    public Observable<AdExpend> fetchAd(Article article) {
        // Built lazily: emitFallbackAd runs only when something subscribes, so returning or
        // resuming into this observable polls a queue at that moment, not now.
        Observable<AdExpend> fallbackObservable = Observable.create(emitter -> emitFallbackAd(article, emitter));

        if (currentStrategy == null) {
            Logger.t(TAG).d("fetchAdByChannel adStrategy == null");
            return fallbackObservable;
        }
        AdStrategyItem adStrategyItem = null;
        if (SCENE_ARTICLE.equals(currentScene)) {
            adStrategyItem = currentStrategy.article;
        } else if (SCENE_VIDEO_ARTICLE.equals(currentScene)) {
            adStrategyItem = currentStrategy.video;
        } else if (SCENE_LITTLE_VIDEO.equals(currentScene)) {
            adStrategyItem = currentStrategy.little_video;
        } else if (SCENE_KS_LITTLE_VIDEO.equals(currentScene)) {
            adStrategyItem = currentStrategy.ks_little_video;
        } else if (SCENE_LOCK_SCREEN_LIST.equals(currentScene)) {
            adStrategyItem = currentStrategy.lock_screen_list;
        }else if (SCENE_VIDEO_RELATED_RECOMMEND.equals(currentScene)) {
            adStrategyItem = currentStrategy.video_related_recommend;
        }

        AdPosition adPosition = null;
        // A per-article position overrides the strategy only when the JSON parses to one with all
        // three identifying fields.
        if (!TextUtils.isEmpty(article.content)) {
            adPosition = JsonUtils.fromJson(article.content, AdPosition.class);
            Logger.t(TAG).d("独立广告位 %s ", adPosition);
        }

        if (adPosition == null || TextUtils.isEmpty(adPosition.channel) || TextUtils.isEmpty(adPosition.appId) || TextUtils.isEmpty(adPosition.positionId)) {
            String ad_type = article.ad_type;
            // Both the ad_type lookup and the weighted draw need the scene's position list, so
            // without that list nothing can be chosen.
            if (!(adStrategyItem != null && adStrategyItem.adPositions != null)) {
                Logger.t(TAG).d("fetchAdByChannel adStrategyItem == null || adStrategyItem.adPositions == null");
                return fallbackObservable;
            }
            // ad_type names a channel. The first strategy position with that channel is used, or
            // null if none matches.
            if (!TextUtils.isEmpty(ad_type)) {
                adPosition = findPositionByChannel(adStrategyItem, ad_type);
            } else {
                // Pairs each index with its ratio; for example, ratios [3, 1] give (0,3) and
                // (1,1). The value WeightRandom returns is used as an index into adPositions, so
                // ratios and adPositions are matched by position.
                List<Pair<Integer, Integer>> pools = new ArrayList();
                List<Integer> ratios = adStrategyItem.ratios;
                if (ListUtils.isEmpty(ratios)) {
                    return fallbackObservable;
                }
                for (int i = 0; i < ratios.size(); i++) {
                    Integer ratio = ratios.get(i);
                    pools.add(new Pair<>(i, ratio));
                }
                WeightRandom<Integer> random = new WeightRandom<>(pools);
                Integer index = random.random();
                adPosition = adStrategyItem.adPositions.get(index);
            }

            if (adPosition == null) {
                Logger.t(TAG).d("fetchAdByChannel adPosition == null");
                return fallbackObservable;
            }
        }

        try {
            String adChannel = adPosition.channel;
            Logcat.tag(TAG).print("ad channel %s", adPosition.channel);
            // Clamped on the position object itself, so for a strategy position the 0 persists in
            // the shared strategy.
            if (adPosition.minLimit < 0) {
                adPosition.minLimit = 0;
            }

            // Any source error is replaced by fallbackObservable; the throwable itself is dropped.
            Function resumeOnError = e -> {
                return resumeOnErrorBase(fallbackObservable, (Throwable) e);
            };

            // A cache hit skips the network. The position is written onto the cached ad before it
            // is emitted, overwriting whatever position it held.
            ConcurrentLinkedQueue<AdExpend> cachedAds = getAdQueue(adPosition);
            AdExpend cacheExpend = cachedAds.poll();
            if (cacheExpend != null) {
                cacheExpend.adPosition = adPosition;
                Logger.t(TAG).d("fetchAdByChannel return 队列缓存");
                return Observable.create(emitter -> emitCachedAd(cacheExpend, emitter));
            }

            // Each source emits one ad and completes. BAIDU and BAIDU_VIDEO both go through
            // baiduObservable, with different flags.
            if (CHANNEL_QQ.equals(adChannel)) {
                return qqObservable(adPosition, false).onErrorResumeNext(resumeOnError);
            } else if (CHANNEL_BAIDU.equals(adChannel)) {
                return baiduObservable(adPosition, false).onErrorResumeNext(resumeOnError);
            } else if (CHANNEL_BAIDU_VIDEO.equals(adChannel)) {
                return baiduObservable(adPosition, true).onErrorResumeNext(resumeOnError);
            } else if (CHANNEL_YOUTH.equals(adChannel)) {
                return youthObservable(adPosition).onErrorResumeNext(resumeOnError);
            } else if (CHANNEL_TOUTIAO.equals(adChannel)) {
                return toutiaoFeedObservable(adPosition).onErrorResumeNext(resumeOnError);
            } else if (CHANNEL_TT_DRAW_VIDEO.equals(adChannel)) {
                return toutiaoDrawObservable(adPosition).onErrorResumeNext(resumeOnError);
            } else if (CHANNEL_DIANGUAN.equals(adChannel) || CHANNEL_BEIAI.equals(adChannel) || CHANNEL_XINYI.equals(adChannel) || CHANNEL_SHAIBO.equals(adChannel) || "FHSJ".equals(adChannel) || "AdMykd".equals(adChannel) || "BeiYe".equals(adChannel) || "ZhiHe".equals(adChannel) || "AMap".equals(adChannel) || "Vlion".equals(adChannel)) {
                return loadApiAd(adPosition).onErrorResumeNext(resumeOnError);
            }
        } catch (Exception e) {
            Logger.e(e, "fetchAdByChannel");
        }
        Logger.t(TAG).d("fetchAdByChannel return empty");
        // Reached for an unknown channel or after an exception above.
        return fallbackObservable;
    }

    /**
     * Picks a fallback ad. With a repair channel configured, it takes the head of fallbackAds and
     * starts a refill. Without one, it uses the per-article position's queue; when the article has
     * no position, it uses the first non-empty queue met while iterating adQueueCache, in an order
     * ConcurrentHashMap does not define. That ad gets a new position holding only the cache key in
     * appKey. It emits the ad, or an error when none was found.
     */
    private void emitFallbackAd(Article article, ObservableEmitter<AdExpend> emitter) throws Exception {
        AdExpend fallbackExpend = null;

        AdPosition repairPosition = getRepairPosition();
        if (repairPosition == null) {
            AdPosition adPosition1 = TextUtils.isEmpty(article.content) ? null : JsonUtils.fromJson(article.content, AdPosition.class);
            if (adPosition1 == null) {
                for (Map.Entry<String, ConcurrentLinkedQueue<AdExpend>> entry : adQueueCache.entrySet()) {
                    ConcurrentLinkedQueue<AdExpend> value = entry.getValue();
                    if (value != null && value.size() > 0) {
                        fallbackExpend = value.poll();
                        if (fallbackExpend != null) {
                            AdPosition adPosition = new AdPosition();
                            adPosition.appKey = entry.getKey();
                            fallbackExpend.adPosition = adPosition;
                            Logger.t(TAG).d("没有配置打底 执行 老的广告位 %s ", adPosition1);
                            break;
                        }
                    }
                }
            } else {
                fallbackExpend = getAdQueue(adPosition1).poll();
                if (fallbackExpend != null) {
                    fallbackExpend.adPosition = adPosition1;
                }
                Logger.t(TAG).d(" 执行 独立广告位 %s ", adPosition1);
            }
            // Written even when null, which clears any ad the article held. The repair branch
            // below writes only on success.
            article.adExpend = fallbackExpend;
        } else {
            fallbackExpend = fallbackAds.poll();
            if (fallbackExpend != null) {
                fallbackExpend.adPosition = repairPosition;
                Logger.t(TAG).d("配置打底 执行 打底广告位 %s ", repairPosition);
                article.adExpend = fallbackExpend;
            }
            // Called after the poll, so the refill check sees the reduced pool size.
            prefetchFallback();
        }

        // After onError the emitter is terminated, so the onComplete that follows has no effect in
        // RxJava.
        if (fallbackExpend != null) {
            emitter.onNext(fallbackExpend);
        } else {
            emitter.onError(new Throwable("no ad"));
        }
        emitter.onComplete();
    }

    /**
     * The ad was polled in fetchAd before this observable was returned, so it belongs to this
     * observable whether or not anything subscribes.
     */
    private static void emitCachedAd(AdExpend adExpend, ObservableEmitter<AdExpend> emitter) throws Exception {
        emitter.onNext(adExpend);
        emitter.onComplete();
    }

    /**
     * Same resolution as fetchAd, but for an AwaitInsertAdRecord: each ad is stored into
     * record.article.adExpend and the record itself is emitted. Its fallback never errors, so
     * subscribers always receive the record, whose adExpend may be null when no ad was available.
     */
    Observable<AwaitInsertAdRecord> fetchAdForRecord(AwaitInsertAdRecord record) {
        Observable<AwaitInsertAdRecord> fallbackObservable = Observable.create(emitter -> emitFallbackForRecord(record, emitter));

        if (currentStrategy == null) {
            Logger.t(TAG).d("fetchAdByChannel adStrategy == null");
            return fallbackObservable;
        }
        AdStrategyItem adStrategyItem = null;
        if (SCENE_ARTICLE.equals(currentScene)) {
            adStrategyItem = currentStrategy.article;
        } else if (SCENE_VIDEO_ARTICLE.equals(currentScene)) {
            adStrategyItem = currentStrategy.video;
        } else if (SCENE_LITTLE_VIDEO.equals(currentScene)) {
            adStrategyItem = currentStrategy.little_video;
        } else if (SCENE_KS_LITTLE_VIDEO.equals(currentScene)) {
            adStrategyItem = currentStrategy.ks_little_video;
        } else if (SCENE_LOCK_SCREEN_LIST.equals(currentScene)) {
            adStrategyItem = currentStrategy.lock_screen_list;
        }else if (SCENE_VIDEO_RELATED_RECOMMEND.equals(currentScene)) {
            adStrategyItem = currentStrategy.video_related_recommend;
        }

        AdPosition adPosition = null;
        if (!TextUtils.isEmpty(record.article.content)) {
            adPosition = JsonUtils.fromJson(record.article.content, AdPosition.class);
            Logger.t(TAG).d("独立广告位 %s ", adPosition);
        }

        if (adPosition == null || TextUtils.isEmpty(adPosition.channel) || TextUtils.isEmpty(adPosition.appId) || TextUtils.isEmpty(adPosition.positionId)) {
            String ad_type = record.article.ad_type;
            if (!(adStrategyItem != null && adStrategyItem.adPositions != null)) {
                Logger.t(TAG).d("fetchAdByChannel adStrategyItem == null || adStrategyItem.adPositions == null");
                return fallbackObservable;
            }
            if (!TextUtils.isEmpty(ad_type)) {
                adPosition = findPositionByChannel(adStrategyItem, ad_type);
            } else {
                List<Pair<Integer, Integer>> pools = new ArrayList();
                List<Integer> ratios = adStrategyItem.ratios;
                if (ListUtils.isEmpty(ratios)) {
                    return fallbackObservable;
                }
                for (int i = 0; i < ratios.size(); i++) {
                    Integer ratio = ratios.get(i);
                    pools.add(new Pair<>(i, ratio));
                }
                WeightRandom<Integer> random = new WeightRandom<>(pools);
                Integer index = random.random();
                adPosition = adStrategyItem.adPositions.get(index);
            }

            if (adPosition == null) {
                Logger.t(TAG).d("fetchAdByChannel adPosition == null");
                return fallbackObservable;
            }
        }

        try {
            String adChannel = adPosition.channel;
            Logcat.tag(TAG).print("ad channel %s", adPosition.channel);
            if (adPosition.minLimit < 0) {
                adPosition.minLimit = 0;
            }

            // Mapped before the error handler, so only ads that a source actually emitted get
            // attached to the record.
            Function function = e -> {
                return attachExpend(record, (AdExpend) e);
            };

            Function resumeOnError = e -> {
                return resumeOnError(fallbackObservable, (Throwable) e);
            };

            ConcurrentLinkedQueue<AdExpend> cachedAds = getAdQueue(adPosition);
            AdExpend cacheExpend = cachedAds.poll();
            // The cached ad is bound to the record at subscribe time by emitCachedRecord.
            if (cacheExpend != null) {
                cacheExpend.adPosition = adPosition;
                Logger.t(TAG).d("fetchAdByChannel return 队列缓存");
                return cachedRecordObservable(record, cacheExpend);
            }

            if (CHANNEL_QQ.equals(adChannel)) {
                return qqObservable(adPosition, false).map(function).onErrorResumeNext(resumeOnError);
            } else if (CHANNEL_BAIDU.equals(adChannel)) {
                return baiduObservable(adPosition, false).map(function).onErrorResumeNext(resumeOnError);
            } else if (CHANNEL_BAIDU_VIDEO.equals(adChannel)) {
                return baiduObservable(adPosition, true).map(function).onErrorResumeNext(resumeOnError);
            } else if (CHANNEL_YOUTH.equals(adChannel)) {
                return youthObservable(adPosition).map(function).onErrorResumeNext(resumeOnError);
            } else if (CHANNEL_TOUTIAO.equals(adChannel)) {
                return toutiaoFeedObservable(adPosition).map(function).onErrorResumeNext(resumeOnError);
            } else if (CHANNEL_TT_DRAW_VIDEO.equals(adChannel)) {
                return toutiaoDrawObservable(adPosition).map(function).onErrorResumeNext(resumeOnError);
            } else if (CHANNEL_DIANGUAN.equals(adChannel) || CHANNEL_BEIAI.equals(adChannel) || CHANNEL_XINYI.equals(adChannel) || CHANNEL_SHAIBO.equals(adChannel) || "FHSJ".equals(adChannel) || "AdMykd".equals(adChannel) || "BeiYe".equals(adChannel) || "ZhiHe".equals(adChannel) || "AMap".equals(adChannel) || "Vlion".equals(adChannel)) {
                return loadApiAd(adPosition).map(function).onErrorResumeNext(resumeOnError);
            }
        } catch (Exception e) {
            Logger.e(e, "fetchAdByChannel");
        }
        Logger.t(TAG).d("fetchAdByChannel return empty");
        return fallbackObservable;
    }

    /**
     * Mirrors emitFallbackAd for records, but always emits the record and completes, even when no
     * ad was found.
     */
    private void emitFallbackForRecord(AwaitInsertAdRecord record, ObservableEmitter<AwaitInsertAdRecord> emitter) throws Exception {
        AdExpend fallbackExpend = null;

        AdPosition repairPosition = getRepairPosition();
        if (repairPosition == null) {
            AdPosition adPosition1 = TextUtils.isEmpty(record.article.content) ? null : JsonUtils.fromJson(record.article.content, AdPosition.class);
            if (adPosition1 == null) {
                for (Map.Entry<String, ConcurrentLinkedQueue<AdExpend>> entry : adQueueCache.entrySet()) {
                    ConcurrentLinkedQueue<AdExpend> value = entry.getValue();
                    if (value != null && value.size() > 0) {
                        fallbackExpend = value.poll();
                        if (fallbackExpend != null) {
                            AdPosition adPosition = new AdPosition();
                            adPosition.appKey = entry.getKey();
                            fallbackExpend.adPosition = adPosition;
                            Logger.t(TAG).d("没有配置打底 执行 老的广告位 %s ", adPosition1);
                            break;
                        }
                    }
                }
            } else {
                fallbackExpend = getAdQueue(adPosition1).poll();
                if (fallbackExpend != null) {
                    fallbackExpend.adPosition = adPosition1;
                }
                Logger.t(TAG).d("没有配置打底 执行 独立广告位 %s ", adPosition1);
            }
            // Set to null when nothing was found; in the repair branch it is written only on
            // success.
            record.article.adExpend = fallbackExpend;
        } else {
            fallbackExpend = fallbackAds.poll();
            if (fallbackExpend != null) {
                fallbackExpend.adPosition = repairPosition;
                Logger.t(TAG).d("配置打底 执行 打底广告位 %s ", repairPosition);
                record.article.adExpend = fallbackExpend;
            }
            prefetchFallback();
        }

        emitter.onNext(record);
        emitter.onComplete();
    }

    /**
     * Stores the ad on the record's article and returns the same record object, so the emitted
     * value is the caller's record.
     */
    private static AwaitInsertAdRecord attachExpend(AwaitInsertAdRecord record, AdExpend expend) throws Exception {
        record.article.adExpend = expend;
        return record;
    }

    /**
     * Both resume helpers ignore the throwable and return the cold fallback observable, so every
     * error path leads to a new fallback run.
     */
    private static ObservableSource resumeOnError(Observable fallbackObservable, Throwable e) throws Exception {
        return fallbackObservable;
    }

    private static ObservableSource resumeOnErrorBase(Observable fallbackObservable, Throwable e) throws Exception {
        return fallbackObservable;
    }

    /**
     * Linear scan that returns the first position whose channel equals the given one. The caller
     * has already checked that the channel is non-empty, since equals is called on it.
     */
    private AdPosition findPositionByChannel(AdStrategyItem strategyItem, String channel) {
        if (!ListUtils.isEmpty(strategyItem.adPositions)) {
            for (AdPosition position : strategyItem.adPositions) {
                if (channel.equals(position.channel)) {
                    return position;
                }
            }
        }
        return null;
    }

    /**
     * Defers binding the cached ad to the record until subscription.
     */
    private Observable<AwaitInsertAdRecord> cachedRecordObservable(AwaitInsertAdRecord record, AdExpend cacheExpend) {
        return Observable.create(emitter -> emitCachedRecord(record, cacheExpend, emitter));
    }

    private static void emitCachedRecord(AwaitInsertAdRecord record, AdExpend cacheExpend, ObservableEmitter<AwaitInsertAdRecord> emitter) throws Exception {
        record.article.adExpend = cacheExpend;
        emitter.onNext(record);
        emitter.onComplete();
    }

    /**
     * Retries always load with fallback false, so a retried load's ads go to the per-position
     * queue rather than to fallbackAds.
     */
    private synchronized void retryBaidu(AdPosition adPosition) {
        loadBaidu(adPosition, false);
    }

    /**
     * Starts a background BAIDU load unless the helper is paused or a load is already running. The
     * caller gets nothing back: the observable queues the ads itself, and the handlers only clear
     * the handle, post AdLoadCompleteEvent on success and retry on failure.
     */
    private synchronized void loadBaidu(AdPosition adPosition, boolean fallback) {
        if (paused) {
            return;
        }
        if (baiduDisposable != null && !baiduDisposable.isDisposed()) {
            return;
        }
        baiduDisposable = createBaiduObservable(adPosition, false, fallback).compose(RxSchedulers.io_main()).subscribe(
                adExpend -> onBaiduLoaded(adExpend),
                throwable -> onBaiduError(adPosition, throwable),
                () -> onBaiduComplete());
    }

    /**
     * Nulls the handle so the next loadBaidu passes the in-flight check.
     */
    private void onBaiduLoaded(AdExpend adExpend) throws Exception {
        postAdLoadedEvent();
        if (baiduDisposable != null) {
            baiduDisposable.dispose();
        }
        baiduDisposable = null;
    }

    /**
     * Clears the handle before retrying so the retry's loadBaidu passes the in-flight check. The
     * count is incremented only after the retry call.
     */
    private void onBaiduError(AdPosition adPosition, Throwable throwable) throws Exception {
        if (baiduDisposable != null) {
            baiduDisposable.dispose();
        }
        baiduDisposable = null;
        if (baiduRetryCount >= maxRetries) {
            return;
        }
        retryBaidu(adPosition);
        baiduRetryCount++;
    }

    /**
     * Clears the handle for a stream that ends without onNext or onError having done so.
     */
    private void onBaiduComplete() throws Exception {
        if (baiduDisposable != null) {
            baiduDisposable.dispose();
        }
        baiduDisposable = null;
    }

    private synchronized void retryBaiduVideo(AdPosition adPosition) {
        loadBaiduVideo(adPosition, false);
    }

    /**
     * Same pattern as loadBaidu, with its own handle and counter; it calls createBaiduObservable
     * with video set to true.
     */
    private synchronized void loadBaiduVideo(AdPosition adPosition, boolean fallback) {
        if (paused) {
            return;
        }
        if (baiduVideoDisposable != null && !baiduVideoDisposable.isDisposed()) {
            return;
        }
        baiduVideoDisposable = createBaiduObservable(adPosition, true, fallback).compose(RxSchedulers.io_main()).subscribe(
                adExpend -> onBaiduVideoLoaded(adExpend),
                throwable -> onBaiduVideoError(adPosition, throwable),
                () -> onBaiduVideoComplete());
    }

    /**
     * Resets only baiduVideoRetryCount; the Baidu listener itself also resets baiduRetryCount on
     * any successful load.
     */
    private void onBaiduVideoLoaded(AdExpend adExpend) throws Exception {
        postAdLoadedEvent();
        baiduVideoRetryCount = 0;
        if (baiduVideoDisposable != null) {
            baiduVideoDisposable.dispose();
        }
        baiduVideoDisposable = null;
    }

    /**
     * Same as onBaiduError, using the video handle and counter.
     */
    private void onBaiduVideoError(AdPosition adPosition, Throwable throwable) throws Exception {
        if (baiduVideoDisposable != null) {
            baiduVideoDisposable.dispose();
        }
        baiduVideoDisposable = null;
        if (baiduVideoRetryCount >= maxRetries) {
            return;
        }
        retryBaiduVideo(adPosition);
        baiduVideoRetryCount++;
    }

    private void onBaiduVideoComplete() throws Exception {
        if (baiduVideoDisposable != null) {
            baiduVideoDisposable.dispose();
        }
        baiduVideoDisposable = null;
    }

    /**
     * Form used by fetchAd: fallback is false, so the results go to the per-position queue.
     */
    private Observable<AdExpend> baiduObservable(AdPosition adPosition, boolean video) {
        return createBaiduObservable(adPosition, video, false);
    }

    /**
     * Cold: requestBaiduNative runs again on every subscription.
     */
    private Observable<AdExpend> createBaiduObservable(AdPosition adPosition, boolean video, boolean fallback) {
        return Observable.create(emitter -> requestBaiduNative(adPosition, fallback, emitter));
    }

    /**
     * Sets the Baidu app id from the position before the request object is built and passed to
     * BaiduHelper. The listener below turns the SDK callbacks into emitter events.
     */
    private void requestBaiduNative(AdPosition adPosition, boolean fallback, ObservableEmitter<AdExpend> emitter) throws Exception {
        AdUtils.setBaiduAppId(adPosition.appId);
        long start = System.currentTimeMillis();
        BaiduNative baiduNative = new BaiduNative(App.getAppContext(), adPosition.positionId, new BaiduNative.VideoCacheListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                //广告请求成功
                if (list == null || list.isEmpty()) {
                    onNativeFail(null);
                    return;
                }
                // Any successful Baidu load, video or not, resets baiduRetryCount.
                baiduRetryCount = 0;
                int size = list.size();
                AdExpend adExpend = new AdExpend();
                // Fallback mode puts every ad into fallbackAds and emits a blank AdExpend that
                // carries only the position; the load* handlers use that emission only as a
                // success signal.
                if (fallback) {
                    for (int i = 0; i < size; i++) {
                        fallbackAds.add(new AdExpend(list.get(i), false, adPosition));
                    }
                } else {
                    for (int i = 0; i < size; i++) {
                        getAdQueue(adPosition).add(new AdExpend(list.get(i), false, adPosition));
                    }
                    // The emitted ad is the queue head, which may be an older ad left from an
                    // earlier batch; the new ads then wait behind it. A blank AdExpend covers a
                    // queue emptied in the meantime by another poll.
                    adExpend = getAdQueue(adPosition).poll();
                    if (adExpend == null) {
                        adExpend = new AdExpend();
                    }
                }

                adExpend.adPosition = adPosition;
                emitter.onNext(adExpend);
                emitter.onComplete();
                Logcat.tag(TAG).print("百度广告 请求耗时 %s 毫秒 , 获取 %s 条广告", (System.currentTimeMillis() - start), size);
            }

            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {
                Logger.t(TAG).d("百度广告 请求耗时 %s 毫秒没有获取到 appid=%s,positionId=%s,%s", (System.currentTimeMillis() - start), adPosition.appId, adPosition.positionId, nativeErrorCode);
                // onError terminates the emitter, so the onComplete after it is ignored.
                emitter.onError(new Throwable(String.valueOf(nativeErrorCode)));
                emitter.onComplete();
            }

            @Override
            public void onLpClosed() {
                Logger.t(TAG).d("lp页面关闭");
            }

            @Override
            public void onAdClick() {
                Logger.t(TAG).d("onAdClick");
            }

            @Override
            public void onVideoDownloadSuccess() {
                Logger.t(TAG).d("onVideoDownloadSuccess");
            }

            @Override
            public void onVideoDownloadFailed() {
                Logger.t(TAG).d("onVideoDownloadFailed");
            }
        });
        // BaiduHelper.request starts the load; from then on the listener above drives the emitter.
        BaiduHelper.request(baiduNative);
    }

    private synchronized void retryQq(AdPosition adPosition) {
        loadQq(adPosition, false);
    }

    /**
     * Same single-flight pattern as loadBaidu, using qqObservable with the fallback flag passed
     * through.
     */
    private synchronized void loadQq(AdPosition adPosition, boolean fallback) {
        if (paused) {
            return;
        }
        if (qqDisposable != null && !qqDisposable.isDisposed()) {
            return;
        }
        qqDisposable = qqObservable(adPosition, fallback).compose(RxSchedulers.io_main()).subscribe(
                adExpend -> onQqLoaded(adExpend),
                throwable -> onQqError(adPosition, throwable),
                () -> onQqComplete());
    }

    /**
     * Same as onBaiduLoaded for the QQ handle; qqRetryCount is reset in the listener, not here.
     */
    private void onQqLoaded(AdExpend adExpend) throws Exception {
        postAdLoadedEvent();
        if (qqDisposable != null) {
            qqDisposable.dispose();
        }
        qqDisposable = null;
    }

    private void onQqError(AdPosition adPosition, Throwable throwable) throws Exception {
        if (qqDisposable != null) {
            qqDisposable.dispose();
        }
        qqDisposable = null;
        if (qqRetryCount >= maxRetries) {
            return;
        }
        retryQq(adPosition);
        qqRetryCount++;
    }

    private void onQqComplete() throws Exception {
        if (qqDisposable != null) {
            qqDisposable.dispose();
        }
        qqDisposable = null;
    }

    /**
     * Disposes in-flight loads and clears queued ads for the article, video article, little video
     * and KS little video helpers. Fetching them through forScene also sets their scene again.
     */
    public static void releaseAll() {
        forScene(SCENE_VIDEO_ARTICLE).disposeAll();
        forScene(SCENE_LITTLE_VIDEO).disposeAll();
        forScene(SCENE_KS_LITTLE_VIDEO).disposeAll();
        forScene(SCENE_ARTICLE).disposeAll();
    }

    /**
     * Disposes each live handle and empties adQueueCache. fallbackAds, the retry counters and the
     * paused flag are kept, so pooled fallback ads can still be served afterwards.
     */
    private void disposeAll() {
        if (qqDisposable != null && !qqDisposable.isDisposed()) {
            qqDisposable.dispose();
            qqDisposable = null;
        }
        if (baiduDisposable != null && !baiduDisposable.isDisposed()) {
            baiduDisposable.dispose();
            baiduDisposable = null;
        }

        if (baiduVideoDisposable != null && !baiduVideoDisposable.isDisposed()) {
            baiduVideoDisposable.dispose();
            baiduVideoDisposable = null;
        }

        if (spareDisposableA != null && !spareDisposableA.isDisposed()) {
            spareDisposableA.dispose();
            spareDisposableA = null;
        }

        if (spareDisposableB != null && !spareDisposableB.isDisposed()) {
            spareDisposableB.dispose();
            spareDisposableB = null;
        }

        if (spareDisposableC != null && !spareDisposableC.isDisposed()) {
            spareDisposableC.dispose();
            spareDisposableC = null;
        }

        if (spareDisposableD != null && !spareDisposableD.isDisposed()) {
            spareDisposableD.dispose();
            spareDisposableD = null;
        }

        if (toutiaoFeedDisposable != null && !toutiaoFeedDisposable.isDisposed()) {
            toutiaoFeedDisposable.dispose();
            toutiaoFeedDisposable = null;
        }
        if (toutiaoDrawDisposable != null && !toutiaoDrawDisposable.isDisposed()) {
            toutiaoDrawDisposable.dispose();
            toutiaoDrawDisposable = null;
        }

        if (spareDisposableF != null && !spareDisposableF.isDisposed()) {
            spareDisposableF.dispose();
            spareDisposableF = null;
        }

        if (adQueueCache != null) {
            adQueueCache.clear();
        }
    }

    /**
     * Cold observable: each subscription builds a new NativeAD and requests adPosition.adCount
     * ads.
     */
    private Observable<AdExpend> qqObservable(AdPosition adPosition, boolean fallback) {
        return Observable.create(emitter -> requestQqNative(adPosition, fallback, emitter));
    }

    private void requestQqNative(AdPosition adPosition, boolean fallback, ObservableEmitter<AdExpend> emitter) throws Exception {
        NativeAD gdtNativeAd = new NativeAD(App.getAppContext(), adPosition.appId, adPosition.positionId, new NativeAD.NativeAdListener() {
            @Override
            public void onADLoaded(List<NativeADDataRef> list) {
                // An empty list goes through notifyError, so it counts as a failure for both
                // retries and fallback.
                if (list == null || list.isEmpty()) {
                    notifyError(new AdError(0, "没有广告了"));
                    return;
                }
                qqRetryCount = 0;
                AdExpend adExpend = new AdExpend();
                if (fallback) {
                    for (int i = 0; i < list.size(); i++) {
                        NativeADDataRef gdtNativeAdDataRef = list.get(i);
                        fallbackAds.add(new AdExpend(gdtNativeAdDataRef, adPosition));
                    }
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        NativeADDataRef gdtNativeAdDataRef = list.get(i);
                        Logger.t(TAG).d("腾讯广告 gdtNativeADDataRef %s", gdtNativeAdDataRef.getTitle());
                        getAdQueue(adPosition).add(new AdExpend(gdtNativeAdDataRef, adPosition));
                    }
                    // As in the Baidu path, the emitted ad is the queue head and not necessarily
                    // from this batch.
                    adExpend = getAdQueue(adPosition).poll();
                    if (adExpend == null) {
                        adExpend = new AdExpend();
                    }
                }

                adExpend.adPosition = adPosition;
                emitter.onNext(adExpend);
                emitter.onComplete();
                Logcat.tag(TAG).print("腾讯广告-分栏:获取" + list.size() + " 条广告");
            }

            @Override
            public void onNoAD(AdError adError) {
                Logcat.tag(TAG).print("腾讯广告 %s ", "onNoAD, " + adError.getErrorMsg());
                notifyError(adError);
            }

            // A status change on a loaded ad is also reported as an error; if the emitter has
            // already completed, RxJava drops it.
            @Override
            public void onADStatusChanged(NativeADDataRef nativeADDataRef) {
                Logcat.tag(TAG).print("腾讯广告 %s", "onADStatusChanged");
                notifyError(new AdError(0, "onADStatusChanged"));
            }

            @Override
            public void onADError(NativeADDataRef nativeADDataRef, AdError error) {
                Logcat.tag(TAG).print("腾讯广告 %s", "onADError:" + error.getErrorMsg());
                notifyError(error);
            }

            // Shared failure path that turns the SDK error message into a Throwable. The
            // onComplete after onError is ignored by the terminated emitter.
            public void notifyError(AdError adError) {
                Logcat.tag(TAG).print("腾讯广告-没有获取到");
                emitter.onError(new Throwable(adError.getErrorMsg()));
                emitter.onComplete();
            }
        });

        // adCount is passed as configured; the express and Toutiao requests instead raise a
        // non-positive count to 1.
        gdtNativeAd.loadAD(adPosition.adCount);
    }

    /**
     * Cold wrapper for the express-template request. It uses the same queue-or-pool handling as
     * requestQqNative.
     */
    private Observable<AdExpend> expressObservable(AdPosition adPosition, boolean fallback) {
        return Observable.create(emitter -> requestExpressAd(adPosition, fallback, emitter));
    }

    private void requestExpressAd(AdPosition adPosition, boolean fallback, ObservableEmitter<AdExpend> emitter) throws Exception {
        // Width 340 with automatic height. The render, exposure, click, close and overlay
        // callbacks do nothing; only load and no-ad results reach the emitter.
        NativeExpressAD nativeExpressAD = new NativeExpressAD(App.getAppContext(), new ADSize(340, ADSize.AUTO_HEIGHT), adPosition.appId, adPosition.positionId, new NativeExpressAD.NativeExpressADListener() {
            public void notifyError(AdError adError) {
                Logcat.tag(TAG).print("腾讯广告-没有获取到");
                emitter.onError(new Throwable(adError.getErrorMsg()));
                emitter.onComplete();
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                if (list == null || list.isEmpty()) {
                    notifyError(new AdError(0, "没有广告了"));
                    return;
                }
                qqRetryCount = 0;
                AdExpend adExpend = new AdExpend();
                if (fallback) {
                    for (int i = 0; i < list.size(); i++) {
                        NativeExpressADView expressAd = list.get(i);
                        fallbackAds.add(new AdExpend(expressAd, adPosition));
                    }
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        NativeExpressADView expressAd = list.get(i);
                        getAdQueue(adPosition).add(new AdExpend(expressAd, adPosition));
                    }
                    adExpend = getAdQueue(adPosition).poll();
                    if (adExpend == null) {
                        adExpend = new AdExpend();
                    }
                }
                adExpend.adPosition = adPosition;
                emitter.onNext(adExpend);
                emitter.onComplete();
                Logcat.tag(TAG).print("腾讯广告-分栏:获取" + list.size() + " 条广告");
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onNoAD(AdError adError) {
                Logcat.tag(TAG).print("腾讯广告 %s ", "LoadSplashADFail, " + adError.getErrorMsg());
                notifyError(adError);
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
            }
        });

        // Express videos start muted; the autoplay policy value is passed through as given.
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build();

        nativeExpressAD.setVideoOption(videoOption);
        // A non-positive adCount becomes 1, so 0 or -3 each request one ad.
        int adCount = adPosition.adCount;
        if (adCount <= 0) {
            adCount = 1;
        }
        nativeExpressAD.loadAD(adCount);
    }

    /**
     * Posted by the load* success handlers after each successful background load.
     */
    private void postAdLoadedEvent() {
        BusProvider.post(new AdLoadCompleteEvent());
    }

    /**
     * Delegates to ApiAdManager for the position's channel. A non-null model is queued and the
     * queue head emitted, so the head-of-queue rule of the SDK paths applies here too.
     */
    private Observable<AdExpend> loadApiAd(AdPosition adPosition) {
        return ApiAdManager.getInstance().loadAd(adPosition.channel, adPosition, 2).map(
                apiAdModel -> toApiExpend(adPosition, apiAdModel));
    }

    private AdExpend toApiExpend(AdPosition adPosition, ApiAdModel apiAdModel) throws Exception {
        if (apiAdModel != null) {
            getAdQueue(adPosition).add(new AdExpend(apiAdModel));
        }
        // Falls back to a blank AdExpend when the model was null and the queue is empty. The
        // position is set on whichever ad is returned.
        AdExpend adExpend = getAdQueue(adPosition).poll();
        if (adExpend == null) {
            adExpend = new AdExpend();
        }
        adExpend.adPosition = adPosition;
        return adExpend;
    }

    /**
     * Fetches the list through RestApi using the position's img_type. Items are cast to LocalAd,
     * so any other element type throws, and fetchAd's error handler switches to the fallback.
     */
    private Observable<AdExpend> youthObservable(AdPosition adPosition) {
        return RestApi.getApiService().adList(adPosition.img_type).map(
                model -> toYouthExpend(adPosition, model));
    }

    private AdExpend toYouthExpend(AdPosition adPosition, ListResponseModel model) throws Exception {
        List apiAdModel = (List) model.getItems();
        if (!ListUtils.isEmpty(apiAdModel)) {
            for (int i = 0; i < apiAdModel.size(); i++) {
                getAdQueue(adPosition).add(new AdExpend((LocalAd) apiAdModel.get(i), adPosition));
            }
        }
        // No position is assigned here: queued items got theirs from the constructor call above,
        // and the blank AdExpend for an empty queue gets none.
        AdExpend adExpend = getAdQueue(adPosition).poll();
        if (adExpend == null) {
            adExpend = new AdExpend();
        }
        return adExpend;
    }

    /**
     * Only gates new load* requests; fetchAd's own requests do not check it.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * 闪屏随机广告位
     */
    public AdPosition getSplashRandomPosition() {
        // Loads the shared strategy lazily, so the splash getters work before setStrategy has been
        // called; the loaded value is then kept for all helpers.
        if (currentStrategy == null) {
            currentStrategy = AdStrategy.get();
        }
        if (currentStrategy == null || currentStrategy.splash == null) {
            return null;
        }
        try {
            // Indexes splash.adPositions with a ratio-weighted draw, as fetchAd does. Any
            // exception thrown while drawing or indexing, such as an index past the end of
            // adPositions, is printed and null returned.
            List<Pair<Integer, Integer>> pools = new ArrayList();
            List<Integer> ratios = currentStrategy.splash.ratios;
            if (!ListUtils.isEmpty(ratios)) {
                for (int i = 0; i < ratios.size(); i++) {
                    Integer ratio = ratios.get(i);
                    pools.add(new Pair<>(i, ratio));
                }
            }
            WeightRandom<Integer> random = new WeightRandom<>(pools);
            Integer index = random.random();
            return currentStrategy.splash.adPositions.get(index);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns splash.repair_channel as stored, without the non-empty channel check that
     * getRepairPosition applies.
     */
    public AdPosition getSplashRepairPosition() {
        if (currentStrategy == null) {
            currentStrategy = AdStrategy.get();
        }
        if (currentStrategy == null || currentStrategy.splash == null) {
            return null;
        }
        return currentStrategy.splash.repair_channel;
    }

    /**
     * Returns the first splash position whose channel is BAIDU, or null; the QQ getter below does
     * the same scan for QQ.
     */
    public AdPosition getSplashBaiduPosition() {
        if (currentStrategy == null) {
            currentStrategy = AdStrategy.get();
        }
        if (currentStrategy == null || currentStrategy.splash == null || ListUtils.isEmpty(currentStrategy.splash.adPositions)) {
            return null;
        }
        for (AdPosition adPosition : currentStrategy.splash.adPositions) {
            if (CHANNEL_BAIDU.equals(adPosition.channel)) {
                return adPosition;
            }
        }
        return null;
    }

    public AdPosition getSplashQqPosition() {
        if (currentStrategy == null) {
            currentStrategy = AdStrategy.get();
        }
        if (currentStrategy == null || currentStrategy.splash == null || ListUtils.isEmpty(currentStrategy.splash.adPositions)) {
            return null;
        }
        for (AdPosition adPosition : currentStrategy.splash.adPositions) {
            if (CHANNEL_QQ.equals(adPosition.channel)) {
                return adPosition;
            }
        }
        return null;
    }

    private synchronized void retryToutiaoFeed(AdPosition adPosition) {
        loadToutiaoFeed(adPosition, false);
    }

    /**
     * Same single-flight pattern as loadBaidu for the feed source, with the fallback flag choosing
     * between the pool and the per-position queue.
     */
    private void loadToutiaoFeed(AdPosition adPosition, boolean fallback) {
        if (paused) {
            return;
        }
        if (toutiaoFeedDisposable != null && !toutiaoFeedDisposable.isDisposed()) {
            return;
        }
        toutiaoFeedDisposable = createToutiaoFeedObservable(adPosition, fallback).compose(RxSchedulers.io_main()).subscribe(
                adExpend -> onToutiaoFeedLoaded(adExpend),
                throwable -> onToutiaoFeedError(adPosition, throwable),
                () -> onToutiaoFeedComplete());
    }

    /**
     * Clears the handle before posting the event. The counter reset is shared with the draw
     * loader.
     */
    private void onToutiaoFeedLoaded(AdExpend adExpend) throws Exception {
        if (toutiaoFeedDisposable != null) {
            toutiaoFeedDisposable.dispose();
        }
        toutiaoFeedDisposable = null;
        postAdLoadedEvent();
        toutiaoRetryCount = 0;
    }

    /**
     * Retries while toutiaoRetryCount is below maxRetries. Draw failures increment the same
     * counter, so a failed draw load also uses up the feed's retry.
     */
    private void onToutiaoFeedError(AdPosition adPosition, Throwable throwable) throws Exception {
        if (toutiaoFeedDisposable != null) {
            toutiaoFeedDisposable.dispose();
        }
        toutiaoFeedDisposable = null;
        if (toutiaoRetryCount >= maxRetries) {
            return;
        }
        retryToutiaoFeed(adPosition);
        toutiaoRetryCount++;
    }

    private void onToutiaoFeedComplete() throws Exception {
        if (toutiaoFeedDisposable != null) {
            toutiaoFeedDisposable.dispose();
        }
        toutiaoFeedDisposable = null;
    }

    private synchronized void retryToutiaoDraw(AdPosition adPosition) {
        loadToutiaoDraw(adPosition, false);
    }

    /**
     * Same pattern as loadToutiaoFeed, with its own handle but the shared Toutiao counter.
     */
    private void loadToutiaoDraw(AdPosition adPosition, boolean fallback) {
        if (paused) {
            return;
        }
        if (toutiaoDrawDisposable != null && !toutiaoDrawDisposable.isDisposed()) {
            return;
        }
        toutiaoDrawDisposable = createToutiaoDrawObservable(adPosition, fallback).compose(RxSchedulers.io_main()).subscribe(
                adExpend -> onToutiaoDrawLoaded(adExpend),
                throwable -> onToutiaoDrawError(adPosition, throwable),
                () -> onToutiaoDrawComplete());
    }

    /**
     * Same as onToutiaoFeedLoaded for the draw handle; it also resets the shared counter.
     */
    private void onToutiaoDrawLoaded(AdExpend adExpend) throws Exception {
        if (toutiaoDrawDisposable != null) {
            toutiaoDrawDisposable.dispose();
        }
        toutiaoDrawDisposable = null;
        postAdLoadedEvent();
        toutiaoRetryCount = 0;
    }

    private void onToutiaoDrawError(AdPosition adPosition, Throwable throwable) throws Exception {
        if (toutiaoDrawDisposable != null) {
            toutiaoDrawDisposable.dispose();
        }
        toutiaoDrawDisposable = null;
        if (toutiaoRetryCount >= maxRetries) {
            return;
        }
        retryToutiaoDraw(adPosition);
        toutiaoRetryCount++;
    }

    private void onToutiaoDrawComplete() throws Exception {
        if (toutiaoDrawDisposable != null) {
            toutiaoDrawDisposable.dispose();
        }
        toutiaoDrawDisposable = null;
    }

    private Observable<AdExpend> toutiaoFeedObservable(AdPosition adPosition) {
        return createToutiaoFeedObservable(adPosition, false);
    }

    /**
     * Cold: requestToutiaoFeed runs again on every subscription.
     */
    private Observable<AdExpend> createToutiaoFeedObservable(AdPosition adPosition, boolean fallback) {
        return Observable.create(emitter -> requestToutiaoFeed(adPosition, fallback, emitter));
    }

    /**
     * Sets this position's appId and the app name on the manager from TTAdManagerFactory before
     * creating a TTAdNative, so each request uses the settings of its own position.
     */
    private void requestToutiaoFeed(AdPosition adPosition, boolean fallback, ObservableEmitter<AdExpend> emitter) throws Exception {
        TTAdManager ttAdManager = TTAdManagerFactory.getInstance(App.getAppContext());

        //step3:创建TTAdNative对象,用于调用广告请求接口
        ttAdManager.setAppId(adPosition.appId);
        ttAdManager.setName(App.getResString(com.qq.e.R.string.app_name, new Object[0]));
        TTAdNative mTTAdNative = ttAdManager.createAdNative(App.getAppContext());

        // A non-positive adCount becomes 1, as in the express request.
        int adCount = adPosition.adCount;
        if (adCount <= 0) {
            adCount = 1;
        }

        // Requests feed ads with a 640x320 accepted image size, deep links enabled and the user id
        // from App.getUid(); orientation and media extra are passed as literal values.
        mTTAdNative.loadFeedAd(new AdSlot.Builder()
                .setCodeId(adPosition.positionId) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(adCount)
                .setImageAcceptedSize(640, 320)
                .setUserID(App.getUid())//用户id
                .setOrientation(2) //期望视频的播放方向
                .setMediaExtra("media_extra") //额外参数
                .build(), new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int i, String s) {
                Logger.t(TAG).d("loadFeedAd toutiao  onError message %s ", s);
                emitter.onError(new Throwable(s));
                emitter.onComplete();
            }

            // An empty result is an error, just like the SDK's own onError. Otherwise the same
            // pool-or-queue split as the Baidu path applies.
            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    emitter.onError(new Throwable("没有广告"));
                    emitter.onComplete();
                    return;
                }
                Logger.t(TAG).d("loadFeedAd toutiao onFeedAdLoad ads %s ", ads.size());
                AdExpend adExpend = new AdExpend();
                if (fallback) {
                    for (int i = 0; i < ads.size(); i++) {
                        TTFeedAd feedAd = ads.get(i);
                        fallbackAds.add(new AdExpend(feedAd));
                    }
                } else {
                    for (int i = 0; i < ads.size(); i++) {
                        TTFeedAd feedAd = ads.get(i);
                        getAdQueue(adPosition).add(new AdExpend(feedAd));
                    }
                    adExpend = getAdQueue(adPosition).poll();
                    if (adExpend == null) {
                        adExpend = new AdExpend();
                    }
                }

                adExpend.adPosition = adPosition;
                emitter.onNext(adExpend);
                emitter.onComplete();
            }
        });
    }

    private Observable<AdExpend> toutiaoDrawObservable(AdPosition adPosition) {
        return createToutiaoDrawObservable(adPosition, false);
    }

    private Observable<AdExpend> createToutiaoDrawObservable(AdPosition adPosition, boolean fallback) {
        return Observable.create(emitter -> requestToutiaoDraw(adPosition, fallback, emitter));
    }

    /**
     * Same setup as requestToutiaoFeed, but requests draw ads with a 1080x1920 accepted image
     * size.
     */
    private void requestToutiaoDraw(AdPosition adPosition, boolean fallback, ObservableEmitter<AdExpend> emitter) throws Exception {
        TTAdManager ttAdManager = TTAdManagerFactory.getInstance(App.getAppContext());

        //step3:创建TTAdNative对象,用于调用广告请求接口
        ttAdManager.setAppId(adPosition.appId);
        ttAdManager.setName(App.getResString(com.qq.e.R.string.app_name, new Object[0]));
        TTAdNative mTTAdNative = ttAdManager.createAdNative(App.getAppContext());

        int adCount = adPosition.adCount;
        if (adCount <= 0) {
            adCount = 1;
        }

        mTTAdNative.loadDrawFeedAd(new AdSlot.Builder()
                .setCodeId(adPosition.positionId) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(adCount)
                .setImageAcceptedSize(1080, 1920)
                .setUserID(App.getUid())//用户id
                .setOrientation(2) //期望视频的播放方向
                .setMediaExtra("media_extra") //额外参数
                .build(), new TTAdNative.DrawFeedAdListener() {
            @Override
            public void onError(int i, String s) {
                Logger.t(TAG).d("loadDrawFeedAd toutiao onError message %s ", s);
                emitter.onError(new Throwable(s));
                emitter.onComplete();
            }

            @Override
            public void onDrawFeedAdLoad(List<TTDrawFeedAd> ads) {
                // Logs 0 for a null list before the emptiness check rejects it.
                Logger.t(TAG).d("loadDrawFeedAd toutiao onDrawFeedAdLoad ads %s ", ads == null ? 0 : ads.size());
                if (ads == null || ads.isEmpty()) {
                    emitter.onError(new Throwable("没有广告"));
                    emitter.onComplete();
                    return;
                }
                AdExpend adExpend = new AdExpend();
                if (fallback) {
                    for (int i = 0; i < ads.size(); i++) {
                        TTDrawFeedAd feedAd = ads.get(i);
                        fallbackAds.add(new AdExpend(feedAd));
                    }
                } else {
                    for (int i = 0; i < ads.size(); i++) {
                        TTDrawFeedAd feedAd = ads.get(i);
                        getAdQueue(adPosition).add(new AdExpend(feedAd));
                    }
                    adExpend = getAdQueue(adPosition).poll();
                    if (adExpend == null) {
                        adExpend = new AdExpend();
                    }
                }
                adExpend.adPosition = adPosition;
                emitter.onNext(adExpend);
                emitter.onComplete();
            }
        });
    }

    /**
     * Finds or creates the queue for a position under the instance lock, so two callers cannot
     * create separate queues for one key. The key is the channel plus the hash codes of appId and
     * positionId, for example "QQ_12_34" when those hashes are 12 and 34. Positions equal in those
     * three fields share a queue whatever their adCount or minLimit, and ids whose hashes collide
     * share one too.
     */
    private synchronized ConcurrentLinkedQueue<AdExpend> getAdQueue(AdPosition adPosition) {
        String id = "";
        try {
            int appHashCode = adPosition.appId.hashCode();
            int posHashCode = adPosition.positionId.hashCode();
            // If appId or positionId is null, hashCode throws; the catch leaves the key at its
            // initial value, so all such positions share that one queue.
            id = adPosition.channel + "_" + appHashCode + "_" + posHashCode;
        } catch (Exception e) {
        }
        ConcurrentLinkedQueue<AdExpend> adQueue = adQueueCache.get(id);
        if (adQueue == null) {
            adQueue = new ConcurrentLinkedQueue<>();
            adQueueCache.put(id, adQueue);
        }
        return adQueue;
    }

    /**
     * Debug builds only: a long press on the ad view opens a dialog with the position's fields. In
     * other builds the view's listener is left unchanged.
     */
    public static void bindDebugLongClick(Context content, View itemView, AdPosition adPosition) {
        if (!App.isDebugMode()) {
            return;
        }
        itemView.setOnLongClickListener(v -> showDebugDialog(content, adPosition, v));
    }

    /**
     * Inflates the list layout, fills two parallel lists (raw values as headers, name=value lines
     * as items) and shows them in a dialog; a null position gives an empty list. Returning false
     * leaves the long press unconsumed.
     */
    private static boolean showDebugDialog(Context content, AdPosition adPosition, View v) {
        ListView listView = (ListView) View.inflate(content, com.ldzs.walkmoney.R.layout.fragment_list, null);
        ArrayList<String> headers = new ArrayList<>();
        ArrayList<String> objects = new ArrayList<>();
        if (adPosition != null) {
            headers.add(adPosition.appId);
            headers.add(adPosition.positionId);
            headers.add(adPosition.channel);
            headers.add(String.valueOf(adPosition.adCount));
            headers.add(String.valueOf(adPosition.minLimit));
            objects.add("appId=" + adPosition.appId);
            objects.add("positionId=" + adPosition.positionId);
            objects.add("channel=" + adPosition.channel);
            objects.add("adCount=" + adPosition.adCount);
            objects.add("minLimit=" + adPosition.minLimit);
        }
        listView.setAdapter(new ArticleInfoAdapter(content, objects, headers));
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(content);
        alertDialog.setTitle("广告").setView(listView).show();
        return false;
    }

    public @interface AdHelperInstance {
    }

}
