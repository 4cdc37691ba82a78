/*
 * Chooses a list item type for a fetched ad and writes the ad into a HomeListAdapter row.
 * getAdItemType checks the AdExpend's ad sources in a fixed order and hands off to one per-source
 * method. That method maps the ad's image mode, pattern type or picture count, together with the
 * list type, to an item-type number, or to -1 when the ad cannot be shown. loadAndInsertAd and
 * replaceListAds fetch an ad through AdHelper, then fill an Article with it and replace an adapter
 * row. addAdPlaceholders and addPlaceholdersAt insert placeholder articles of item type 45 at
 * positions returned by AdUtils.
 */
package cn.callerio.news.helper;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ListView;

import cn.callerio.news.net.RxSchedulers;
import cn.callerio.news.utils.SP2Util;

import com.baidu.mobad.feeds.NativeResponse;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.ldzs.walkmoney.R;
import com.orhanobut.logger.Logger;
import com.lordenor.wxrd.apiAd.ApiAdModel;
import com.lordenor.wxrd.bean.AdExpend;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.ad.AdPosition;
import com.lordenor.wxrd.list.adapter.HomeListAdapter;
import com.lordenor.wxrd.rxhttp.Action0;
import com.lordenor.wxrd.rxhttp.Action1;
import com.lordenor.wxrd.util.AdUtils;
import com.lordenor.wxrd.util.ListUtils;
import com.solvatia.core.control.logcat.Logcat;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 自定义广告加载器
 * 广点通    百度    头条
 * <p>
 * 根据广告数据决定ItemType, 并把广告插入或替换到HomeListAdapter中
 */
public class AdInsertHelper {

    public static final String TAG = "AdInsertHelper";

    /**
     * Only VIDEO_ARTICLE_LIST_TYPE and LOCK_SCREEN_LIST_TYPE are ever compared against, so
     * ARTICLE_LIST_TYPE, or any other string, takes the plain feed branches.
     */
    public static final String ARTICLE_LIST_TYPE = "ARTICLE_LIST";

    public static final String VIDEO_ARTICLE_LIST_TYPE = "VIDEO_ARTICLE_LIST";

    public static final String LOCK_SCREEN_LIST_TYPE = "LOCK_SCREEN_LIST";

    /**
     * Returns the singleton held by HelpHolder, which is created when that holder class is first
     * initialized.
     */
    public static AdInsertHelper getInstance() {
        return HelpHolder.INSTANCE == null ? new AdInsertHelper() : HelpHolder.INSTANCE;
    }

    /**
     * 根据广告信息类型 获取不同的广告类型
     *
     * @param AdListType 广告插入的列表主题
     * @param adExpend   广告信息类型
     * @return 广告的类型ItemType
     */
    public AtomicInteger getAdItemType(@AdListType String AdListType, AdExpend adExpend) {
        // The first non-null source wins, in this order: NativeResponse, gdtNativeADDataRef,
        // express view, local ad, TTFeedAd, API model. An AdExpend with several sources filled is
        // typed by the earliest one only. insertLoadedAd and replaceItemWithAd drop the ad when
        // the result is -1.
        int layout = -1;
        // A null or blank AdExpend gives -1 without any source being inspected.
        if (null == adExpend || adExpend.isBlank()) {
            return new AtomicInteger(layout);
        }

        if (null != adExpend.baiduNativeResponse) {
            return getBaiduAdItemType(AdListType, adExpend, adExpend.baiduNativeResponse);
        }

        if (null != adExpend.gdtNativeADDataRef) {
            return getGdtAdItemType(AdListType, adExpend);
        }

        if (null != adExpend.nativeExpressADView) {
            return getExpressAdItemType();
        }
        if (null != adExpend.localAd) {
            return getLocalAdItemType(AdListType, adExpend);
        }

        if (null != adExpend.ttFeedAd) {
            return getTTAdItemType(AdListType, adExpend);
        }

        if (null != adExpend.apiAdModel) {
            return getApiAdItemType(AdListType, adExpend);
        }
        return new AtomicInteger(layout);
    }

    /**
     * More than two imageUrls gives 40; failing that, a non-empty imageUrl gives 39; with neither,
     * -1. Example: three imageUrls plus an imageUrl gives 40, because the list is checked first.
     */
    private AtomicInteger getApiAdItemType(@AdListType String AdListType, AdExpend adExpend) {
        int layout = -1;
        ApiAdModel apiAdModel = adExpend.apiAdModel;
        if (!ListUtils.isEmpty(apiAdModel.imageUrls) && apiAdModel.imageUrls.size() > 2) {
            layout = 40;
        } else if (!TextUtils.isEmpty(apiAdModel.imageUrl)) {
            layout = 39;
        }
        return new AtomicInteger(layout);
    }

    /**
     * On a video list every image mode is accepted: 33 for mode 5 and 34 for any other mode. Other
     * lists map mode 2 to 35, mode 3 to 34, mode 4 to 36 only with more than two images, and mode
     * 5 to 33. Anything else, including mode 4 with two images, stays -1.
     */
    private AtomicInteger getTTAdItemType(@AdListType String listType, AdExpend adExpend) {
        boolean isVideoList = VIDEO_ARTICLE_LIST_TYPE.equals(listType);
        int layout = -1;
        TTFeedAd TTNativeAd = adExpend.ttFeedAd;
        if (isVideoList) {
            //视频页面限制
            if (TTNativeAd.getImageMode() == 5) {
                layout = 33;
            } else {
                layout = 34;
            }
        } else {
            //头条信息流或者锁屏
            if (TTNativeAd.getImageMode() == 2) {
                layout = 35;
            } else if (TTNativeAd.getImageMode() == 3) {
                layout = 34;
            } else if (TTNativeAd.getImageMode() == 4 && TTNativeAd.getImageList().size() > 2) {
                layout = 36;
            } else if (TTNativeAd.getImageMode() == 5) {
                layout = 33;
            }
        }

        // The mode-4 image count is logged whatever layout was chosen and for either kind of list.
        if (TTNativeAd.getImageMode() == 4) {
            Logger.t("initTTThree").d("multiPicUrls size", TTNativeAd.getImageList().size());
        }
        return new AtomicInteger(layout);
    }

    /**
     * Both weights zero forces the big image (false). Otherwise WeightRandom chooses between key
     * 0, weighted by simple_img, and key 1, weighted by big_img, and key 0 means small. A new
     * WeightRandom is built on every call, so no state carries over between calls.
     */
    private boolean shouldShowSmallImage(AdPosition adPosition) {
        if (adPosition.simple_img == 0 && adPosition.big_img == 0) {
            Logcat.tag(TAG)
                    .print("是否显示小图:%s %s %s", false, adPosition.simple_img, adPosition.big_img);
            return false;
        }
        List<Pair<Integer, Integer>> list = new ArrayList<>();
        list.add(new Pair<>(0, adPosition.simple_img));
        list.add(new Pair<>(1, adPosition.big_img));
        WeightRandom w = new WeightRandom(list);
        int result = (int) w.random();
        Logcat.tag(TAG)
                .print("是否显示小图:%s %s %s", result == 0, adPosition.simple_img, adPosition.big_img);
        return result == 0;
    }

    /**
     * Local ads map pattern 0 to 22, pattern 1 to 23 (big) or 22 (small, by weight), and any other
     * pattern to 24. A video list accepts only pattern 1 and always gives it 23, because
     * isVideoList short-circuits the weighted draw.
     */
    private AtomicInteger getLocalAdItemType(@AdListType String AdListType, AdExpend adExpend) {
        boolean isVideoList = VIDEO_ARTICLE_LIST_TYPE.equals(AdListType);
        int layout = -1;
        //视频页只能是大图
        if (isVideoList) {
            if (adExpend.localAd.adPatternType != 1) {
                return new AtomicInteger(layout);
            }
        }
        if (adExpend.localAd.adPatternType == 0) {
            layout = 22;
        } else if (adExpend.localAd.adPatternType == 1) {
            if (isVideoList || !shouldShowSmallImage(adExpend.adPosition)) {
                //视频页 显示大图
                layout = 23;
            } else {
                //按权重显示小图
                layout = 22;
            }
        } else {
            layout = 24;
        }
        return new AtomicInteger(layout);
    }

    private AtomicInteger getBaiduAdItemType(@AdListType String AdListType, AdExpend adExpend, NativeResponse
            baiduNativeResponse) {

        boolean isVideoList = VIDEO_ARTICLE_LIST_TYPE.equals(AdListType);
        boolean isLockScreen = LOCK_SCREEN_LIST_TYPE.equals(AdListType);
        int w = baiduNativeResponse.getMainPicWidth();
        int h = baiduNativeResponse.getMainPicHeight();
        int layout = -1;
        // A video ad gives 41, and exactly three multi-pic URLs give 14; both are decided before
        // the list type is looked at.
        if (adExpend.isVideo) {
            layout = 41;
        } else if ((baiduNativeResponse.getMultiPicUrls() != null
                && baiduNativeResponse.getMultiPicUrls().size() == 3)) {
            layout = 14;
        } else if (!TextUtils.isEmpty(baiduNativeResponse.getImageUrl()) && baiduNativeResponse.isDownloadApp()) {
            if (isVideoList) {
                layout = 15;
            } else {
                if (isLockScreen) {
                    layout = 2;
                } else {
                    if (shouldShowSmallImage(adExpend.adPosition)) {
                        layout = 2;
                    } else {
                        layout = 13;
                    }
                }
            }

        } else {
            // w / h is integer division, so any width from h up to just under 2h counts as square.
            // For example, 1200x800 gives 1 and takes 15, while 1600x800 gives 2 and falls
            // through. The h > 0 test keeps the division from running on a zero height.
            if (isVideoList && h > 0 && w / h == 1) {
                //如果是视频形式  大图的尺寸是1：1 就放到典型样式里去
                layout = 15;
            } else {
                //这里分流
                if (!isVideoList && !TextUtils.isEmpty(baiduNativeResponse.getImageUrl()) && !baiduNativeResponse
                        .getImageUrl()
                        .equals(baiduNativeResponse.getIconUrl())) {
                    // This branch is reached only on a non-video list whose main image differs
                    // from the icon URL. The lock screen takes 2 when the draw says small or w is
                    // at most 500; for example, w = 480 gives 2 even if the draw says big. The
                    // draw runs, and is logged, before w is tested. Otherwise the lock screen gets
                    // 13, and the plain feed always gets 13.
                    if (isLockScreen) {
                        //锁屏过来 分流
                        if (shouldShowSmallImage(adExpend.adPosition) || w <= 500) {
                            //大图的宽度不超过500  可以塞进小图
                            layout = 2;
                        } else {
                            layout = 13;
                        }
                    } else {
                        layout = 13;
                    }
                } else {
                    // Covers ads with no distinct main image, and video lists whose picture is not
                    // square: the lock screen gets 2 and everything else gets 15.
                    if (isLockScreen && !isVideoList) {
                        layout = 2;
                    } else {
                        layout = 15;
                    }
                }
            }
        }


        return new AtomicInteger(layout);
    }

    /**
     * 根据API变更广告的类型
     *
     * @param AdListType 广告插入的列表主题
     * @param adExpend   广点通的广告数据源
     * @return 广点通广告的类型ItemType
     */
    private AtomicInteger getGdtAdItemType(@AdListType String AdListType, AdExpend adExpend) {
        // Pattern 2 gives 17 and pattern 3 gives 18. Pattern 1 gives 17 on video lists or when the
        // draw picks big, and 16 when it picks small. Any other pattern gives 16.
        boolean isVideoList = VIDEO_ARTICLE_LIST_TYPE.equals(AdListType);
        int layout = -1;
        // Any exception is swallowed, and the method returns the layout assigned before it was
        // thrown, or -1 if nothing had been assigned yet.
        try {
            int adPatternType = adExpend.gdtNativeADDataRef.getAdPatternType();
            if (adPatternType == 2) {

                layout = 17;
            } else if (adPatternType == 1) {
                if (isVideoList || !shouldShowSmallImage(adExpend.adPosition)) {
                    layout = 17;
                } else {
                    layout = 16;
                }
            } else if (adPatternType == 3) {
                layout = 18;
            } else {
                layout = 16;
                Logcat.log("QQ_NORMAL");
            }
        } catch (Exception ex) {
        }
        return new AtomicInteger(layout);
    }

    /**
     * 模板广告的类型
     */
    private AtomicInteger getExpressAdItemType() {
        // Template (express) ads always map to 38, whatever the list type.
        AtomicInteger layout = new AtomicInteger();
        layout.set(38);
        return layout;
    }

    /**
     * Fetches an ad for the article through the scene's AdHelper and applies
     * RxSchedulers.io_main(). The result goes to insertLoadedAd and any error to onAdError. The
     * subscription is added to the given CompositeDisposable so its owner can cancel it; when that
     * is null, nothing tracks it. The lock covers only setting up the subscription, not callbacks
     * that run after this method returns.
     */
    public synchronized void loadAndInsertAd(CompositeDisposable CompositeDisposable, final HomeListAdapter adapter,
                                             final int
                                                     position, final View view, final Article article,
                                             @AdListType String AdListType,
                                             String scene, Action0 action0) {

        Disposable disposable = AdHelper.forScene(scene).fetchAd(article).compose(RxSchedulers
                .io_main()).subscribe(adExpend -> insertLoadedAd(action0, AdListType, adapter, position, article,
                view, adExpend), throwable -> onAdError(action0, throwable));
        if (null != CompositeDisposable) {
            CompositeDisposable.add(disposable);
        }

    }

    private void insertLoadedAd(Action0 action0, @AdListType String AdListType, HomeListAdapter adapter, int
            position, Article article, View view, AdExpend adExpend) throws Exception {
        // action0 runs before any check, so the caller is notified even when the ad is dropped
        // afterwards.
        if (action0 != null) {
            action0.call();
        }
        int adItemType = getAdItemType(AdListType, adExpend).get();
        if (adItemType == -1) {
            return;
        }
        // The ad is applied only if the adapter count still equals the position given at request
        // time. Example: a request made at position 20 with 20 rows is discarded once 10 more rows
        // have loaded, because the count is then 30.
        if (adapter.getCount() != position) {
            return;
        }

        // The passed-in article is changed in place and written back at the row index stored in
        // the view's ad_placeholder_position tag, not at position.
        article.adExpend = adExpend;
        article.item_type = adItemType;
        adapter.replaceItem((int) view.getTag(R.id
                .ad_placeholder_position), article);
    }

    /**
     * action0 also runs on failure, so the caller's callback fires whether the fetch succeeds or
     * fails.
     */
    private static void onAdError(Action0 action0, Throwable throwable) throws Exception {
        if (action0 != null) {
            action0.call();
        }
        Logger.e(throwable, "");
    }

    /**
     * Does nothing unless the stored list_replace_ad flag is true. It scans the visible rows,
     * fetches a new ad into the chosen row and marks it with showReplaceAnim.
     */
    public synchronized void replaceListAds(CompositeDisposable CompositeDisposable, final HomeListAdapter adapter,
                                            final ListView listView, boolean isVideoList, String AdScene) {
        boolean listReplace = SP2Util.getBoolean("list_replace_ad", false);
        if (!listReplace || listView == null || adapter == null) {
            return;
        }
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int lastVisiblePosition = listView.getLastVisiblePosition();

        AdInsertHelper adInsertHelper = AdInsertHelper.getInstance();
        int replacePos = -1;
        String AdListType = isVideoList ? VIDEO_ARTICLE_LIST_TYPE : ARTICLE_LIST_TYPE;
        //尝试寻找替换的无效广告
        for (int i = 0; i <= lastVisiblePosition - firstVisiblePosition; i++) {
            replacePos = firstVisiblePosition + i;
            Article target = adapter.getItem(replacePos);
            if (target == null)
                continue;
            int type = adInsertHelper.getAdItemType(AdListType, target.adExpend).get();
            if (type != -1) {
                break;
            }
        }
        final int targetPos = replacePos;
        // Position 0 and positions outside the adapter are never replaced. An empty visible range
        // leaves replacePos at -1 and returns here.
        if (targetPos <= 0 || targetPos >= adapter.getCount()) {
            return;
        }
        //替换当前的可用的广告
        Article bak = adapter.getItem(targetPos);
        Disposable disposable = AdHelper.forScene(AdScene).fetchAd(bak).compose(RxSchedulers
                .io_main()).subscribe(adExpend -> replaceItemWithAd(AdListType, bak, adapter, targetPos, adExpend),
                throwable -> onAdError(null, throwable));
        if (null != CompositeDisposable) {
            CompositeDisposable.add(disposable);
        }
    }

    /**
     * Unlike insertLoadedAd, there is no count check and no callback, so the ad goes in at
     * replacePos whatever happened to the list during the fetch; a result of -1 still drops it.
     */
    private void replaceItemWithAd(@AdListType String AdListType, Article bak, HomeListAdapter adapter, int
            replacePos, AdExpend adExpend) throws Exception {
        int adItemType = getAdItemType(AdListType, adExpend).get();
        if (adItemType == -1) {
            return;
        }
        bak.adExpend = adExpend;
        bak.item_type = adItemType;
        //替换动画的标记
        bak.adExpend.showReplaceAnim = true;
        adapter.replaceItem(replacePos, bak);
    }

    /**
     * 插入广告的占位
     *
     * @param weightItems 插入的原始无广告的列表
     * @param isVideoList 是否是视频列表
     * @param length      列表的数量, 非absolute时加到插入位置上
     * @param page        请求的页码
     * @param category_id 栏目的Id
     * @param absolute    不转换position, 直接按返回的位置插入
     * @param action1     回调
     */
    public void addAdPlaceholders(ArrayList<Article> weightItems, boolean isVideoList, int length, int page,
                                  String category_id, boolean absolute, Action1<ArrayList<Article>> action1) {
        // AdUtils supplies the placeholder indices through a callback. insertAdPlaceholders then
        // adds the placeholders and passes the same list to action1.
        AdUtils.requestAdPositions(isVideoList, page, category_id, input -> insertAdPlaceholders(absolute, length, weightItems, action1, input));
    }

    private static void insertAdPlaceholders(boolean absolute, int length, ArrayList weightItems, Action1
            action1, List input) {
        // Indices are applied in input order, and each add shifts the rows after it, so later
        // indices count earlier placeholders. Example: input [2, 5] with length 10, not absolute,
        // adds at 12 and then at 15. An index above the list size makes ArrayList.add throw
        // IndexOutOfBoundsException.
        for (Integer index : (List<Integer>) input) {
            int flage = index;
            if (!absolute) {
                flage += length;
            }
            Article adPlace = new Article();
            adPlace.article_type = 1;
            adPlace.item_type = 45;
            // With a null list nothing is inserted, and action1 still receives null.
            if (weightItems != null) {
                weightItems.add(flage, adPlace);
            }
        }
        action1.call(weightItems);
    }

    /**
     * 直接插入广告
     *
     * @param weightItems 插入的原始无广告的列表
     * @param action1     回调
     */
    public void addPlaceholdersAt(ArrayList<Article> weightItems, int sceneIndex, Action1<ArrayList<Article>> action1) {
        // The indices from requestRecommendVideoAdPositions are used as given, with no length
        // offset. The same in-order shifting and null-list handling apply in insertPlaceholders.
        AdUtils.requestRecommendVideoAdPositions(sceneIndex, (input -> insertPlaceholders(weightItems, action1, input)));
    }

    private static void insertPlaceholders(ArrayList weightItems, Action1 action1, List input) {
        for (Integer index : (List<Integer>) input) {

            Article adPlace = new Article();
            adPlace.article_type = 1;
            adPlace.item_type = 45;
            if (weightItems != null) {
                weightItems.add((int) index, adPlace);
            }
        }
        action1.call(weightItems);
    }

    /**
     * The JVM creates INSTANCE when HelpHolder is first initialized, which happens on the first
     * getInstance call.
     */
    private static class HelpHolder {
        private final static AdInsertHelper INSTANCE = new AdInsertHelper();
    }

    /**
     * Bundles a Boolean-Integer pair, an article and an AwaitInsertAdRecord into one value.
     * Because it is an inner class, each instance also holds a reference to its AdInsertHelper.
     */
    class TransModel {

        Pair<Boolean, Integer> pair;
        Article article;
        AwaitInsertAdRecord awaitRecord;

        TransModel(Pair<Boolean, Integer> pair, Article article, AwaitInsertAdRecord awaitRecord) {
            this.pair = pair;
            this.article = article;
            this.awaitRecord = awaitRecord;
        }
    }

    /**
     * Marker annotation on list-type String parameters; it declares no members, and nothing here
     * checks the values it marks.
     */
    @interface AdListType {
    }

}
