/*
 * Requests one ad for a position from this network with a GET. The request carries the app and
 * position ids, the device's IMEI and Android id, and the URL-encoded WebView user agent, which is
 * also sent as the User-Agent header. The reply is read by the shared plain parser, which tags the
 * ad with this network as its source.
 */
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
 * BeiAi ads: GET https://beiai.example/ad with the position and device, plain reply form (ApiAdInterface.parsePlainReply).
 */
public class ApiBeiAiManager extends ApiAdInterface {
    private final OkHttpClient httpClient;
    private final String userAgent;

    public ApiBeiAiManager(OkHttpClient httpClient, String userAgent) {
        this.httpClient = httpClient;
        this.userAgent = userAgent;
    }

    @Override
    public Observable<ApiAdModel> requestAd(AdPosition position) {
        return get(httpClient, "https://beiai.example/ad?appid=" + position.appId + "&posid=" + position.positionId
                + "&imei=" + DeviceUtils.getImei() + "&androidid=" + DeviceUtils.getAndroidId()
                + "&ua=" + NetUtils.urlEncode(userAgent), userAgent, reply -> parsePlainReply(reply, "BeiAi"));
    }

    /** Fills the click position macros of a click tracking url. */
    public static String replaceClickPlaceholders(String url, View view, MotionEvent event) {
        // Down and up both get the same point, the touch or else the view's centre; with only four
        // macro names passed, the width and height values are never filled in.
        return fillClickMacros(url, view, event, "__AZMX__", "__AZMY__", "__AZCX__", "__AZCY__");
    }
}
