/*
 * Requests one ShaiBo ad for a position: requestAd builds a GET url from the position's app and
 * position ids, two device ids and the encoded user agent, then hands it to get from
 * ApiAdInterface, which parses the reply with parsePlainReply tagged "ShaiBo".
 */
package com.lordenor.wxrd.apiAd.brand;

import com.lordenor.wxrd.apiAd.ApiAdInterface;
import com.lordenor.wxrd.apiAd.ApiAdModel;
import com.lordenor.wxrd.bean.ad.AdPosition;
import com.lordenor.wxrd.network.NetUtils;
import com.lordenor.wxrd.util.DeviceUtils;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;

/**
 * ShaiBo ads: GET https://shaibo.example/ad with the position and device, plain reply form (ApiAdInterface.parsePlainReply).
 */
public class ApiShaiBoManager extends ApiAdInterface {
    private final OkHttpClient httpClient;
    private final String userAgent;

    public ApiShaiBoManager(OkHttpClient httpClient, String userAgent) {
        this.httpClient = httpClient;
        this.userAgent = userAgent;
    }

    @Override
    public Observable<ApiAdModel> requestAd(AdPosition position) {
        // Only the user agent is url-encoded; appId, positionId and the device ids go into the
        // query as they are.
        return get(httpClient, "https://shaibo.example/ad?appid=" + position.appId + "&posid=" + position.positionId
                + "&imei=" + DeviceUtils.getImei() + "&androidid=" + DeviceUtils.getAndroidId()
                + "&ua=" + NetUtils.urlEncode(userAgent), userAgent, reply -> parsePlainReply(reply, "ShaiBo"));
    }
}
