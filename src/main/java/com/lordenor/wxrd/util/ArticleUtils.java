package com.lordenor.wxrd.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.LastArticleConfig;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.event.RefreshUserInfoEvent;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.Action1;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.widget.DismissListView;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Article helpers: list row types, the per-channel refresh time and feed position, favourites,
 * share reports and image pre-loading.
 */
public class ArticleUtils {
    /** A channel's feed is refreshed from the server when its last refresh is older than this. */
    private static final long REFRESH_INTERVAL = 10 * 60 * 1000L;
    private static final int TYPE_THUMB = 3, TYPE_THREE_IMAGES = 4, TYPE_BIG_IMAGE = 5, TYPE_NO_IMAGE = 6, TYPE_VIDEO = 11;

    private static SharedPreferences refreshTimes() {
        return App.getAppContext().getSharedPreferences("article_refresh_time", Context.MODE_PRIVATE);
    }

    /** The list row type of the article: video, three images, big image, thumb or text only. */
    public static int getItemType(Article article) {
        if (article.isVideo()) {
            return TYPE_VIDEO;
        }
        if (article.extra != null && article.extra.size() >= 3) {
            return TYPE_THREE_IMAGES;
        }
        if (TextUtils.isEmpty(article.thumb)) {
            return TYPE_NO_IMAGE;
        }
        return article.display_type == TYPE_BIG_IMAGE ? TYPE_BIG_IMAGE : TYPE_THUMB;
    }

    /** Stamps each article with the channel id and its row type. */
    public static ArrayList<Article> prepareArticles(List<Article> list, String channelId) {
        for (Article article : list) {
            article.a = channelId;
            article.item_type = getItemType(article);
        }
        return list instanceof ArrayList ? (ArrayList<Article>) list : new ArrayList<>(list);
    }

    /** The articles prepared for the channel, without ads (article_type 6) unless keepAds. */
    public static ArrayList<Article> filterArticles(List<Article> items, String channelId, boolean keepAds) {
        ArrayList<Article> result = new ArrayList<>();
        for (Article article : items) {
            if (keepAds || article.article_type != 6) {
                result.add(article);
            }
        }
        prepareArticles(result, channelId);
        return result;
    }

    /** When the channel was last refreshed (ms; 0 if never). */
    public static Observable<Long> loadArticleTime(String channelId) {
        return Observable.fromCallable(() -> refreshTimes().getLong(channelId, 0L))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static void refreshChannelTime(String channelId) {
        refreshTimes().edit().putLong(channelId, System.currentTimeMillis()).apply();
    }

    /** Whether the channel's last refresh at time (ms) is due again. */
    public static boolean isArticleExpired(String channelName, Long time) {
        return time == null || System.currentTimeMillis() - time > REFRESH_INTERVAL;
    }

    /**
     * Where the channel's cached feed ends: its newest article's behot_time, oid and step; a
     * behot_time of -1 when nothing is cached.
     */
    public static Observable<LastArticleConfig> loadLastArticleConfig(String channelId) {
        return DbHelper.observeLists(new Article(), "a=?", new String[]{channelId}, "behot_time DESC")
                .map(list -> {
                    LastArticleConfig config = new LastArticleConfig();
                    config.behot_time = -1;
                    if (!list.isEmpty()) {
                        Article newest = list.get(0);
                        config.behot_time = newest.behot_time;
                        config.oid = String.valueOf(newest.oid);
                        config.step = newest.step;
                    }
                    return config;
                }).observeOn(AndroidSchedulers.mainThread());
    }

    /** The user is not interested: the row slides out and the list drops it. */
    public static void dismissItem(DismissListView listView, View view, int position, String id) {
        listView.dismiss(view, position);
    }

    /**
     * Toggles the favourite of the article (tag article_favorite); the callback gets the new
     * state (Boolean).
     */
    public static void favoriteArticle(String id, String sceneType, Action1<Object> callback) {
        RxHttp.callParams("article_favorite", params -> callback.call("1".equals(params.get("flag"))),
                (noNetwork, e) -> ToastUtils.showToastAsync(noNetwork ? "网络不可用" : e.getMessage()), id, sceneType);
    }

    /**
     * Reports a share of the article to a platform (tag article_share); a coin reward in the
     * reply is shown. done runs after the report succeeded.
     */
    public static void shareArticle(String id, String platform, int from, String sceneType, Runnable done) {
        RxHttp.callParams("article_share", params -> {
            int score = BaseDataParse.parseInt(params.get("score"));
            if (score > 0) {
                BusProvider.post(new RefreshUserInfoEvent());
                ToastUtils.showCoinToast(String.valueOf(score), "分享成功");
            }
            if (done != null) {
                done.run();
            }
        }, (noNetwork, e) -> RunUtils.handleError(e != null ? e : new Exception("no network")), id, platform, from, sceneType);
    }

    /** Reports a share of the article paid once the platform answered; see the five-argument form. */
    public static void shareArticle(String id, String platform, int from, Runnable done) {
        shareArticle(id, platform, from, null, done);
    }

    /** The same report, made from the article page once the platform answered. */
    public static void reportShareSuccess(String id, String platform, int from, Runnable done) {
        shareArticle(id, platform, from, null, done);
    }

    /**
     * Reports the platform chosen for a share of the article, at the tap (tag article_share_report);
     * it pays nothing, the reward comes with the platform's success answer.
     */
    public static void shareArticleToPlatform(String id, String platform, int from, String sceneType) {
        RxHttp.callParams("article_share_report", params -> {
        }, (noNetwork, e) -> RunUtils.handleError(e != null ? e : new Exception("no network")), id, platform, from, sceneType);
    }

    public static void reportShare(String id, String platform, int from, String sceneType) {
        shareArticleToPlatform(id, platform, from, sceneType);
    }

    public static void reportShare(String id, String platform, int from) {
        shareArticleToPlatform(id, platform, from, null);
    }

    public static void shareArticle(String id, String platform, int from) {
        shareArticleToPlatform(id, platform, from, null);
    }

    /** Loads the image into the image cache, so that it is at hand later. */
    public static void downloadImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            FileUtils.loadImage(url, false, 0).subscribe(file -> {
            }, RunUtils::handleError);
        }
    }

    /** Loads the cover into the image cache, then gives its file path to the listener. */
    public static void loadCover(String url, HttpManager.ResponseParamsListener listener) {
        FileUtils.loadImage(url, false, 0).observeOn(AndroidSchedulers.mainThread()).subscribe(
                file -> listener.onSuccess(true, 0, null, file.getAbsolutePath()),
                t -> listener.onFail(false, t instanceof Exception ? (Exception) t : new Exception(t)));
    }
}
