/*
 * Requests one ad for a position from this network with a GET carrying the app and position ids,
 * the device identifiers and the encoded user agent, and parses the plain reply form. Tracking
 * urls get the touch point, the view's size and the ad's click id put in place of this network's
 * macros before they are reported.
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
 * BeiYe ads: GET https://beiye.example/ad with the position and device, plain reply form (ApiAdInterface.parsePlainReply).
 */
public class ApiBeiYeManager extends ApiAdInterface {
    private final OkHttpClient httpClient;
    private final String userAgent;

    public ApiBeiYeManager(OkHttpClient httpClient, String userAgent) {
        this.httpClient = httpClient;
        this.userAgent = userAgent;
    }

    @Override
    public Observable<ApiAdModel> requestAd(AdPosition position) {
        return get(httpClient, "https://beiye.example/ad?appid=" + position.appId + "&posid=" + position.positionId
                + "&imei=" + DeviceUtils.getImei() + "&androidid=" + DeviceUtils.getAndroidId()
                + "&ua=" + NetUtils.urlEncode(userAgent), userAgent, reply -> parsePlainReply(reply, "BeiYe"));
    }

    /** Fills the click position, the ad size and the click id into a tracking url. */
    public static String replaceTrackingPlaceholders(String url, View view, ApiAdModel model, MotionEvent event) {
        // The six names map in order to down x, down y, up x, up y, width and height.
        url = fillClickMacros(url, view, event, "{DOWN_X}", "{DOWN_Y}", "{UP_X}", "{UP_Y}", "{WIDTH}", "{HEIGHT}");
        // When the model has no click id, the url comes back with its {CLICK_ID} macro left as it
        // is; a null url stays null.
        return url == null || model.clickId == null ? url : url.replace("{CLICK_ID}", model.clickId);
    }
}
