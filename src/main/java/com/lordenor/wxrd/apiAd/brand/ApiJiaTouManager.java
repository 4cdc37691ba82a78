/*
 * Requests a native ad for a position from a remote endpoint and maps the single returned ad into
 * ApiAdModel. The request describes the device and app in plain query parameters. requestAd wraps
 * an OkHttp call built by buildRequest in an Observable, and the call is enqueued when subscribed.
 * The body is parsed as one ad object, not a list, and is accepted only when it carries an image
 * URL. The static replaceClickMacros fills click time and coordinates into tracking URLs.
 */
package com.lordenor.wxrd.apiAd.brand;

import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.qq.e.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.apiAd.ApiAdInterface;
import com.lordenor.wxrd.apiAd.ApiAdModel;
import com.lordenor.wxrd.bean.AdJiaTouModel;
import com.lordenor.wxrd.bean.ad.AdPosition;
import com.lordenor.wxrd.network.NetUtils;
import com.lordenor.wxrd.util.DeviceUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.RunUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ApiJiaTouManager extends ApiAdInterface {
    private static String logTag = ApiJiaTouManager.class.getSimpleName();
    private OkHttpClient httpClient;

    public ApiJiaTouManager(OkHttpClient httpClient, String userAgent) {
        this.httpClient = httpClient;
    }

    /**
     * Converts the parsed response. Exceptions are logged, and the partially filled model is still
     * returned.
     */
    private ApiAdModel transformModel(AdJiaTouModel adResponse) {
        ApiAdModel o = new ApiAdModel();
        o.source = "JiaTou";
        o.adId = java.util.UUID.randomUUID().toString(); // ApiAdManager reports impressions once per adId
        try {
            o.imageUrl = adResponse.adurl;
            o.title = adResponse.title;
            o.deepLink = adResponse.deeplink;
            // landingpage_url is checked second, so it overrides click when both are non-empty;
            // e.g. click "a" and landingpage_url "b" give "b". With both empty, clickUrl stays
            // unset.
            if (!TextUtils.isEmpty(adResponse.click)) {
                o.clickUrl = adResponse.click;
            }
            if (!TextUtils.isEmpty(adResponse.landingpage_url)) {
                o.clickUrl = adResponse.landingpage_url;
            }
            o.iconUrl = adResponse.app_icon;
            o.downloadUrl = adResponse.app_download_url;

            // pm supplies the impression URLs and cm the click-tracking URLs.
            o.impressionUrls = adResponse.pm;
            o.clickTrackUrls = adResponse.cm;
        } catch (Exception e) {
            Logger.t(logTag)
                    .e(e, "transformModel");
        }
        return o;
    }

    @Override
    public Observable<ApiAdModel> requestAd(AdPosition adInfo) {
        return Observable.create(e -> requestAd(adInfo, e));
    }

    private void requestAd(final AdPosition adInfo, final ObservableEmitter emitter) throws Exception {
        Call call = buildRequest(adInfo);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                emitter.onError(e);
                emitter.onComplete();
            }

            @Override
            public void onResponse(Call call, Response response) {
                String respString = "";
                try {
                    // Empty when the body is missing or unreadable; the empty string then goes
                    // through the same parsing path.
                    if (response.body() != null)
                        respString = response.body().string();
                } catch (Exception e) {
                    RunUtils.handleError(e);
                }
                Logger.t(logTag).json(respString);
                AdJiaTouModel model = JsonUtils.fromJson(respString, AdJiaTouModel.class);
                // A response without adurl counts as no ad, even if other fields are present.
                if (model != null && !TextUtils.isEmpty(model.adurl)) {
                    emitter.onNext(transformModel(model));
                } else {
                    emitter.onError(new Throwable("no ad"));
                }
                emitter.onComplete();
            }
        });
    }

    private Call buildRequest(AdPosition adInfo) {
        List<Pair<String, String>> params = new ArrayList<>();
        // Each device and app attribute is a separate query parameter rather than part of one JSON
        // value.
        params.add(new Pair<>("pid", adInfo.positionId));
        params.add(new Pair<>("apitype", "native"));
        params.add(new Pair<>("platform", "ANDROID"));
        params.add(new Pair<>("brand", Build.BRAND));
        params.add(new Pair<>("model", Build.MODEL));
        params.add(new Pair<>("ver", Build.VERSION.RELEASE));
        params.add(new Pair<>("appid", "com.example.app"));
        // The app name is read from the string resource app_name.
        params.add(new Pair<>("appname", App.getResString(R.string.app_name)));
        params.add(new Pair<>("appver", "1.0.0"));
        params.add(new Pair<>("isapp", "Y"));
        // Screen sizes are cast to int, so any fraction is dropped before the value is sent.
        params.add(new Pair<>("height", String.valueOf((int) App.screenHeight)));
        params.add(new Pair<>("width", String.valueOf((int) App.screenWidth)));
        params.add(new Pair<>("imei", DeviceUtils.getImei()));
        params.add(new Pair<>("androidid", DeviceUtils.getAndroidId()));
        params.add(new Pair<>("mac", DeviceUtils.getMacAddress2()));

        StringBuilder sb = new StringBuilder("https://s.adxvip.com/adr");
        sb.append("?");
        int size = params.size();
        // Joins pairs as key=value with "&" before every pair after the first; only the values are
        // URL-encoded.
        for (int i = 0; i < size; i++) {
            Pair<String, String> pair = params.get(i);
            sb.append(i > 0 ? "&" : "")
                    .append(pair.first)
                    .append("=")
                    .append(NetUtils.urlEncode(pair.second));
        }
        String url = sb.toString();
        Logger.t(logTag).d("url %s", url);
        Request request = new Request.Builder().get().url(url).build();
        // The call is returned unexecuted; requestAd enqueues it.
        return httpClient.newCall(request);
    }

    // Fills the click macros with the click time and the touch point (or the view's top centre)
    public static String replaceClickMacros(String str, final View sourceView, final MotionEvent event) {
        // sourceView is used only when event is null. In that case, e.g. a 600-pixel-wide view
        // gives x 300 and y 0.
        int downX;
        int downY;
        if (event != null) {
            downX = (int) event.getX();
            downY = (int) event.getY();
        } else {
            downX = sourceView.getWidth() / 2;
            downY = 0;
        }

        // __JYCLICKTIME__ gets the current wall-clock time in milliseconds at the moment of
        // replacement. The down and up macros share one point, so the reported click shows no
        // movement.
        return str
                .replace("__JYCLICKTIME__", String.valueOf(System.currentTimeMillis()))
                .replace("__JYDOWNX__", String.valueOf(downX))
                .replace("__JYUPX__", String.valueOf(downX))
                .replace("__JYDOWNY__", String.valueOf(downY))
                .replace("__JYUPY__", String.valueOf(downY))
                ;
    }
}
