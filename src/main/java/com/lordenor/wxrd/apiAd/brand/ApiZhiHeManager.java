package com.lordenor.wxrd.apiAd.brand;

import android.view.MotionEvent;
import android.view.View;

import com.lordenor.wxrd.apiAd.ApiAdInterface;
import com.lordenor.wxrd.apiAd.ApiAdModel;
import com.lordenor.wxrd.bean.ad.AdPosition;
import com.lordenor.wxrd.network.NetUtils;
import com.lordenor.wxrd.util.DeviceUtils;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;

/**
 * ZhiHe ads: GET https://zhihe.example/ad with the position and device, plain reply form (ApiAdInterface.parsePlainReply).
 */
public class ApiZhiHeManager extends ApiAdInterface {
    private final OkHttpClient httpClient;
    private final String userAgent;

    public ApiZhiHeManager(OkHttpClient httpClient, String userAgent) {
        this.httpClient = httpClient;
        this.userAgent = userAgent;
    }

    @Override
    public Observable<ApiAdModel> requestAd(AdPosition position) {
        return get(httpClient, "https://zhihe.example/ad?appid=" + position.appId + "&posid=" + position.positionId
                + "&imei=" + DeviceUtils.getImei() + "&androidid=" + DeviceUtils.getAndroidId()
                + "&ua=" + NetUtils.urlEncode(userAgent), userAgent, reply -> parsePlainReply(reply, "ZhiHe"));
    }

    /** Fills the click position macros of a click or tracking url. */
    public static String replaceClickUrlMacros(String url, View view, MotionEvent event) {
        return fillClickMacros(url, view, event, "__DOWN_X__", "__DOWN_Y__", "__UP_X__", "__UP_Y__");
    }

    /** Fills in the click id the click url's reply gave, for the download/install trackers. */
    public static String replaceClickId(String url, String clickId) {
        return url == null || clickId == null ? url : url.replace("__CLICK_ID__", clickId);
    }
}
