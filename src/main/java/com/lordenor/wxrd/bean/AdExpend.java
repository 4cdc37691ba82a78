package com.lordenor.wxrd.bean;

import com.baidu.mobad.feeds.NativeResponse;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.lordenor.wxrd.apiAd.ApiAdModel;
import com.lordenor.wxrd.bean.ad.AdPosition;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeExpressADView;

/**
 * One loaded ad of any source, carried by a list row (Article.adExpend, ArticleComment.adExpend)
 * or a dialog. Exactly one of the source fields is set; the counters collect show/click/download
 * numbers for the own-ad report.
 */
public class AdExpend {

    public NativeResponse baiduNativeResponse;
    public NativeADDataRef gdtNativeADDataRef;
    public NativeExpressADView nativeExpressADView;
    public TTFeedAd ttFeedAd;
    public LocalAd localAd;
    public ApiAdModel apiAdModel;
    public AdPosition adPosition;
    public boolean isVideo;

    public int show;
    public int click;
    public int download;

    /** Set when the row is inserted or replaced, cleared once the animation ran */
    public boolean showInsertAnim;
    public boolean showReplaceAnim;

    public AdExpend() {
    }

    public AdExpend(NativeResponse baiduNativeResponse) {
        this.baiduNativeResponse = baiduNativeResponse;
    }

    public AdExpend(NativeResponse baiduNativeResponse, boolean isVideo, AdPosition adPosition) {
        this.baiduNativeResponse = baiduNativeResponse;
        this.isVideo = isVideo;
        this.adPosition = adPosition;
    }

    public AdExpend(NativeADDataRef gdtNativeADDataRef) {
        this.gdtNativeADDataRef = gdtNativeADDataRef;
    }

    public AdExpend(NativeADDataRef gdtNativeADDataRef, AdPosition adPosition) {
        this.gdtNativeADDataRef = gdtNativeADDataRef;
        this.adPosition = adPosition;
    }

    public AdExpend(NativeExpressADView nativeExpressADView, AdPosition adPosition) {
        this.nativeExpressADView = nativeExpressADView;
        this.adPosition = adPosition;
    }

    public AdExpend(TTFeedAd ttFeedAd) {
        this.ttFeedAd = ttFeedAd;
    }

    public AdExpend(LocalAd localAd, AdPosition adPosition) {
        this.localAd = localAd;
        this.adPosition = adPosition;
    }

    public AdExpend(ApiAdModel apiAdModel) {
        this.apiAdModel = apiAdModel;
    }

    /** True for a blank AdExpend, one that carries no ad of any source: AdInsertHelper gives its row no layout. */
    public boolean isBlank() {
        return baiduNativeResponse == null && gdtNativeADDataRef == null && nativeExpressADView == null
                && ttFeedAd == null && localAd == null && apiAdModel == null;
    }
}
