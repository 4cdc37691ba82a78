/*
 * Fetches one ad for a position from a remote bidding endpoint and turns it into the shared
 * ApiAdModel. requestAd wraps the work in an Observable. On subscription, buildRequest builds a
 * GET URL from the position keys, the user agent and a JSON description of the device, and the
 * call is enqueued on the injected OkHttpClient. The callback reads the body, parses the list
 * under "ad" and emits the first entry through transformModel, or emits an error when the body
 * can't be mapped or the list is empty. The static getNetworkType supplies the numeric network
 * code in the device JSON.
 */
package com.lordenor.wxrd.apiAd.brand;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Pair;

import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.apiAd.ApiAdInterface;
import com.lordenor.wxrd.apiAd.ApiAdModel;
import com.lordenor.wxrd.bean.AdFanWeiModel;
import com.lordenor.wxrd.bean.ad.AdPosition;
import com.lordenor.wxrd.network.NetUtils;
import com.lordenor.wxrd.util.DeviceUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.RunUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ApiFanWeiManager extends ApiAdInterface {
    private static String logTag = ApiFanWeiManager.class.getSimpleName();
    /**
     * Sent as the "ua" query parameter of every ad request built by this instance.
     */
    private String userAgent;
    private OkHttpClient httpClient;

    public ApiFanWeiManager(OkHttpClient httpClient, String userAgent) {
        this.userAgent = userAgent;
        this.httpClient = httpClient;
    }

    /**
     * Copies the first returned ad into an ApiAdModel. If an exception occurs, the catch keeps the
     * fields set so far and still returns the model rather than failing the stream.
     */
    private ApiAdModel transformModel(AdFanWeiModel adResponse) {
        ApiAdModel o = new ApiAdModel();
        o.source = "FanWei";
        try {
            // A fresh random id is drawn on each conversion, so two ads with identical content
            // still get distinct adId values.
            o.adId = UUID.randomUUID().toString();
            o.imageUrl = adResponse.src;
            o.clickUrl = adResponse.landing_url;
            o.impressionUrls = adResponse.imp_tracking;
            o.clickTrackUrls = adResponse.click_tracking;
        } catch (Exception e) {
            Logger.t(logTag)
                    .e(e, "transformModel");
        }
        return o;
    }

    @Override
    public Observable<ApiAdModel> requestAd(AdPosition adInfo) {
        // Nothing is sent until the Observable is subscribed; each subscription builds and
        // enqueues a new HTTP call with its own emitter.
        return Observable.create(e -> requestAd(adInfo, e));
    }

    private void requestAd(final AdPosition adInfo, final ObservableEmitter emitter) throws Exception {
        Call call = buildRequest(adInfo);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection failures and timeouts arrive here and become the stream's error.
                emitter.onError(e);
                emitter.onComplete();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Stays empty if the body is null or reading it throws, and the empty string then
                // goes through the same parsing path as a real response.
                String respString = "";
                try {
                    if (response.body() != null)
                        respString = response.body().string();
                } catch (Exception e) {
                    RunUtils.handleError(e);
                }
                Logger.t(logTag).json(respString);
                // The top-level JSON is read as a string map, so the "ad" value is itself JSON
                // text that fromJsonList parses into a list of models.
                Map<String, String>  map = JsonUtils.toMap(respString);
                if (map != null) {
                    ArrayList<AdFanWeiModel> models = JsonUtils.fromJsonList(map.get("ad"), AdFanWeiModel.class);
                    if (!ListUtils.isEmpty(models)) {
                        // Only the first ad is used; further entries in the list are dropped.
                        emitter.onNext(transformModel(models.get(0)));
                    } else {
                        emitter.onError(new Throwable("no ad"));
                    }
                } else {
                    // Reached when the body could not be turned into a map, for example after a
                    // failed read left it empty.
                    emitter.onError(new Throwable("no ad"));
                }
                emitter.onComplete();
            }
        });
    }

    private Call buildRequest(AdPosition adInfo) {
        List<Pair<String, String>> params = new ArrayList<>();
        // The literal "client" is sent as the ip value rather than an address.
        params.add(new Pair<>("ip", "client"));
        params.add(new Pair<>("ua", userAgent));
        params.add(new Pair<>("si", adInfo.positionId));
        params.add(new Pair<>("mkey", adInfo.appKey));
        params.add(new Pair<>("device_type", "1"));

        // Device fields are gathered into one JSON object that is later sent as a single
        // URL-encoded query value.
        JsonObject device = new JsonObject();
        device.addProperty("udid", DeviceUtils.getImei());
        device.addProperty("identify_type", "imei");
        device.addProperty("android_id", DeviceUtils.getAndroidId());
        device.addProperty("mac", DeviceUtils.getMacAddress2());
        device.addProperty("os", 1);
        device.addProperty("os_version", Build.VERSION.RELEASE);
        // Network code from getNetworkType below, e.g. 1 on Wi-Fi or 4 on LTE.
        device.addProperty("network", getNetworkType(App.getAppContext()));
        device.addProperty("operator", DeviceUtils.getCarrierType(App.getAppContext()));
        device.addProperty("width", (int) App.screenWidth);
        device.addProperty("height", (int) App.screenHeight);

        JsonObject app = new JsonObject();
        app.addProperty("app_version", "1.0.0");

        params.add(new Pair<>("device", device.toString()));
        params.add(new Pair<>("app", app.toString()));
        params.add(new Pair<>("v", "1"));
        params.add(new Pair<>("https", "1"));

        StringBuilder sb = new StringBuilder("https://ads.hayseen.com/ade/v1/adEngine/adBidding");
        sb.append("?");
        int size = params.size();
        // Joins the pairs as key=value with "&" before every pair but the first, e.g.
        // "?ip=client&ua=...". Only the values are URL-encoded; the keys are fixed ASCII names.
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
        // The call is returned unexecuted; requestAd decides when to enqueue it.
        return httpClient.newCall(request);
    }

    /**
     * 联网方式
     * 0 NETWORK_UNKNOWN
     * 1 WIFI
     * 2 NETWORK_2G
     * 3 NETWORK_3G and any other mobile network
     * 4 NETWORK_4G
     */
    public static int getNetworkType(Context context) {
        // 联网方式 0 NETWORK_UNKNOWN
        int type = 0;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null and the method returns 0.
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null) {
            // Connection types that are neither Wi-Fi nor mobile, such as Ethernet, match no
            // branch and keep 0.
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                // 1 WIFI
                type = 1;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Any mobile subtype not listed falls to default and yields 3. For example,
                // NETWORK_TYPE_UMTS gives 3, as does an unknown subtype.
                switch (networkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        // 2 NETWORK_2G
                        type = 2;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        // 4 NETWORK_4G
                        type = 4;
                        break;
                    default:
                        // 3 NETWORK_3G and any other mobile network
                        type = 3;
                        break;
                }
            }
        }
        return type;
    }
}
