/*
 * Requests one ad for a position from this network with a GET carrying the app and position ids,
 * the device's IMEI and Android id and the encoded user agent, and parses the plain reply form.
 * Click and tracking urls get the touch point and the view's size in place of this network's six
 * macros.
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
 * OPeng ads: GET https://openg.example/ad with the position and device, plain reply form (ApiAdInterface.parsePlainReply).
 */
public class ApiOPengManager extends ApiAdInterface {
    private final OkHttpClient httpClient;
    private final String userAgent;

    public ApiOPengManager(OkHttpClient.Builder httpClient, String userAgent) {
        // The client is built here from the builder passed in, so each instance holds a client
        // made by its own build() call.
        this.httpClient = httpClient.build();
        this.userAgent = userAgent;
    }

    @Override
    public Observable<ApiAdModel> requestAd(AdPosition position) {
        return get(httpClient, "https://openg.example/ad?appid=" + position.appId + "&posid=" + position.positionId
                + "&imei=" + DeviceUtils.getImei() + "&androidid=" + DeviceUtils.getAndroidId()
                + "&ua=" + NetUtils.urlEncode(userAgent), userAgent, reply -> parsePlainReply(reply, "OPeng"));
    }

    /** Fills the ad size and the click position into a click or tracking url. */
    public static String replaceSizeAndClickMacros(String url, View view, MotionEvent event) {
        // Down and up get the same coordinates: the touch point, or else the view's centre when
        // there is no event.
        return fillClickMacros(url, view, event, "__DOWN_X__", "__DOWN_Y__", "__UP_X__", "__UP_Y__", "__WIDTH__", "__HEIGHT__");
    }
}
