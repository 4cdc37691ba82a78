package com.lordenor.wxrd.ui.dialog;

import com.lordenor.wxrd.bean.AdExpend;
import com.lordenor.wxrd.bean.ad.AdPosition;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.rxhttp.Action1;
import com.lordenor.wxrd.util.JsonUtils;

import cn.callerio.news.helper.AdHelper;
import cn.callerio.news.net.RxSchedulers;

/**
 * Loads one native ad for a dialog: the position travels as the article content that AdHelper
 * reads its own position from. The callback gets the ad, or null when none could be had.
 */
public class AdDialogUtils {

    public static void loadAd(AdPosition position, Action1<AdExpend> callback) {
        Article article = new Article();
        article.content = JsonUtils.toJson(position);
        AdHelper.forScene(null).fetchAd(article)
                .compose(RxSchedulers.io_main())
                .subscribe(callback::call, e -> callback.call(null));
    }
}
