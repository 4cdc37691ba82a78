/*
 * Fetches one ad from a remote JSON endpoint and delivers it as an ApiAdModel through an RxJava
 * Observable. The constructor adds an interceptor that puts two fixed headers on every request and
 * buffers each response body, then builds the client that every call in this class shares.
 * requestAd wraps requestAds, which enqueues the POST built by buildCall from device, environment
 * and ad-slot data. From the response's spaceInfo list, only the first ad of the first space is
 * converted by convertModel, and a missing level at any depth yields a "no ad" error. Static
 * helpers map the active network to a numeric code and fill click-URL macros with touch
 * coordinates.
 */
package com.lordenor.wxrd.apiAd.brand;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.apiAd.ApiAdInterface;
import com.lordenor.wxrd.apiAd.ApiAdModel;
import com.lordenor.wxrd.bean.AdAMapModel;
import com.lordenor.wxrd.bean.ad.AdPosition;
import com.lordenor.wxrd.network.NetUtils;
import com.lordenor.wxrd.util.DeviceUtils;
import com.lordenor.wxrd.util.EncryptUtils;
import com.lordenor.wxrd.util.IpAdressUtils;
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
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * AMapManager
 */

public class ApiAMapManager extends ApiAdInterface {

    /**
     * Static so the static replaceClickMacros can tag its log output too.
     */
    private static String logTag = ApiAMapManager.class.getSimpleName();
    private OkHttpClient client;
    private String userAgent;

    /**
     * addInterceptor changes the caller's builder itself, so any other client later built from
     * that same builder also carries the header interceptor.
     */
    public ApiAMapManager(OkHttpClient.Builder builder, String userAgent) {
        this.userAgent = userAgent;
        builder.addInterceptor(chain -> addAppHeaders(chain));
        this.client = builder.build();
    }

    /**
     * Adds the two headers to the outgoing request, then reads the whole response body into a
     * String and wraps it in a new ResponseBody with the same content type. A body can be consumed
     * only once, so later readers get this buffered copy.
     */
    private static Response addAppHeaders(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        request = request.newBuilder()
                .addHeader("RequestApp", "YOUR_REQUEST_APP_ID")
                .addHeader("RequestSource", "YOUR_REQUEST_SOURCE")
                .build();
        Response response = chain.proceed(request);
        MediaType contentType = response.body().contentType();
        String body = response.body().string();
        return response.newBuilder().body(ResponseBody.create(contentType, body)).build();
    }

    /**
     * Builds the result with a fresh random adId, the deep link, an image from the first content
     * slot, the landing-page click URL and the third-party tracker lists. Any exception is caught
     * and logged, and the partly filled model is still returned.
     */
    private ApiAdModel convertModel(AdAMapModel.AdResponseBean model) {
        ApiAdModel apiModel = new ApiAdModel();
        apiModel.source = "AMap";
        try {
            apiModel.adId = UUID.randomUUID().toString();
            if (model.interactInfo != null) {
                apiModel.deepLink = model.interactInfo.deepLink;
            }
            // Only the first content entry and its first slot are read, and the image URL is taken
            // only while imageUrl is still empty.
            if (!ListUtils.isEmpty(model.contentInfo)) {
                AdAMapModel.AdResponseBean.ContentInfoBean contentBean = model.contentInfo.get(0);
                if (!ListUtils.isEmpty(contentBean.adcontentSlot)) {
                    AdAMapModel.AdResponseBean.ContentInfoBean.AdcontentSlotBean slotBean = contentBean.adcontentSlot.get(0);
                    if (TextUtils.isEmpty(apiModel.imageUrl)) {
                        apiModel.imageUrl = slotBean.content;
                    }
                }
            }
            if (model.interactInfo != null) {
                apiModel.clickUrl = model.interactInfo.landingPageUrl;
                apiModel.deepLink = model.interactInfo.deepLink;
            }
            // Each thirdpart entry adds one URL to each of the five lists at the same index, so
            // the lists stay aligned even when an entry lacks some URL. For example, two entries
            // give five lists of two items each.
            if (!ListUtils.isEmpty(model.interactInfo.thirdpartInfo)) {
                List<String> viewTrackers = new ArrayList<>();
                List<String> clickTrackers = new ArrayList<>();
                List<String> startTrackers = new ArrayList<>();
                List<String> finishTrackers = new ArrayList<>();
                List<String> convertTrackers = new ArrayList<>();
                for (int i = 0; i < model.interactInfo.thirdpartInfo.size(); i++) {
                    AdAMapModel.AdResponseBean.InteractInfoBean.ThirdpartInfoBean infoBean = model.interactInfo.thirdpartInfo.get(i);
                    viewTrackers.add(infoBean.viewUrl);
                    clickTrackers.add(infoBean.clickUrl);
                    startTrackers.add(infoBean.onStart);
                    finishTrackers.add(infoBean.onFinish);
                    convertTrackers.add(infoBean.convertUrl);
                }
                apiModel.impressionUrls = viewTrackers;
                apiModel.clickTrackUrls = clickTrackers;
                apiModel.downloadStartTrackUrls = startTrackers;
                apiModel.downloadFinishTrackUrls = finishTrackers;
                apiModel.activateTrackUrls = convertTrackers;
            }
        } catch (Exception e) {
            Logger.t(ApiAMapManager.logTag).e(e, "transformModel");
        }
        return apiModel;
    }

    @Override
    public Observable<ApiAdModel> requestAd(final AdPosition position) {
        // Observable.create defers the network call until subscription, so each subscriber
        // triggers its own request.
        return Observable.create(emmit -> ApiAMapManager.this.requestAds(position, emmit));
    }

    /**
     * enqueue runs the call asynchronously, and both callbacks run on OkHttp's dispatcher thread,
     * so emissions arrive off the subscribing thread unless a scheduler moves them.
     */
    private void requestAds(AdPosition position, ObservableEmitter<ApiAdModel> emitter) throws Exception {
        buildCall(position).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e2) {
                emitter.onError(e2);
                emitter.onComplete();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // If reading the body fails, RunUtils.handleError gets the exception and the empty
                // string is passed on to JsonUtils.toMap as is.
                String mapString = "";
                try {
                    if (response.body() != null) {
                        mapString = response.body().string();
                    }
                } catch (Exception e) {
                    RunUtils.handleError(e);
                }
                Logger.t(ApiAMapManager.logTag).json(mapString);
                // The top level is read as a string map so the spaceInfo value can be decoded
                // separately into a list of AdAMapModel.
                Map<String, String> map = JsonUtils.toMap(mapString);
                if (map != null) {
                    List<AdAMapModel> amapModels = JsonUtils.fromJsonList(map.get("spaceInfo"), AdAMapModel.class);
                    if (!ListUtils.isEmpty(amapModels)) {
                        // Only the first space and its first adResponse are used; a null or empty
                        // list at either level, or a null first ad, ends in a "no ad" error.
                        List<AdAMapModel.AdResponseBean> beanList = amapModels.get(0).adResponse;
                        if (!ListUtils.isEmpty(beanList)) {
                            AdAMapModel.AdResponseBean adModel = beanList.get(0);
                            if (adModel != null) {
                                ApiAdModel apiModel = convertModel(adModel);
                                emitter.onNext(apiModel);
                            } else {
                                emitter.onError(new Throwable("no ad"));
                            }
                        } else {
                            emitter.onError(new Throwable("no ad"));
                        }
                    } else {
                        emitter.onError(new Throwable("no ad"));
                    }
                } else {
                    emitter.onError(new Throwable("no ad"));
                }
                // Reached after both the success and the error branches.
                emitter.onComplete();
            }
        });
    }

    /**
     * Builds a POST whose JSON body holds top-level request fields, a devInfo object, an envInfo
     * object, and an adReqInfo array with one entry for position.positionId. The call is returned
     * unstarted.
     */
    private Call buildCall(AdPosition position) {
        JsonObject requestBean = new JsonObject();
        requestBean.addProperty("version", "1.8.7");
        requestBean.addProperty("srcType", 1);
        requestBean.addProperty("reqType", 1);
        // Epoch seconds by integer division, for example 12,345 ms becomes 12.
        requestBean.addProperty("timeStamp", System.currentTimeMillis() / 1000);
        requestBean.addProperty("appid", position.appId);
        requestBean.addProperty("appVersion", "1.0.0");

        // 设备信息
        JsonObject devInfoBean = new JsonObject();
        devInfoBean.addProperty("sdkUID", getSdkUid());
        devInfoBean.addProperty("imei", DeviceUtils.getImei());
        devInfoBean.addProperty("mac", DeviceUtils.getMacAddress2());
        devInfoBean.addProperty("os", Build.VERSION.RELEASE);
        devInfoBean.addProperty("platform", 2);
        devInfoBean.addProperty("devType", 1);
        // Brand and model are URL-encoded before going into the JSON, unlike the other device
        // fields.
        devInfoBean.addProperty("brand", NetUtils.urlEncode(Build.BRAND));
        devInfoBean.addProperty("model", NetUtils.urlEncode(Build.MODEL));
        // Joined with an underscore, for example 1080 and 1920 give "1080_1920".
        devInfoBean.addProperty("resolution", App.screenWidth + "_" + App.screenHeight);
        devInfoBean.addProperty("screenSize", String.valueOf(DeviceUtils.getScreenDiagonalInches(App.getAppContext())));
        devInfoBean.addProperty("language", "cn");
        devInfoBean.addProperty("density", String.valueOf(App.getAppContext().getResources().getDisplayMetrics().densityDpi));
        devInfoBean.addProperty("androidID", DeviceUtils.getAndroidId());

        requestBean.add("devInfo", devInfoBean);

        // 环境信息
        JsonObject envInfoBean = new JsonObject();
        // Uses the numeric codes from getNetworkType below, not the string codes of the other ad
        // manager.
        envInfoBean.addProperty("net", getNetworkType(App.getAppContext()));
        envInfoBean.addProperty("isp", DeviceUtils.getCarrierType(App.getAppContext()));
        envInfoBean.addProperty("ip", IpAdressUtils.ipAddress);
        envInfoBean.addProperty("userAgent", userAgent);
        requestBean.add("envInfo", envInfoBean);

        //广告信息
        JsonArray requestAdInfos = new JsonArray();
        JsonObject requestAdInfo = new JsonObject();
        requestAdInfo.addProperty("spaceID", position.positionId);
        requestAdInfo.addProperty("screenStatus", 1);
        requestAdInfos.add(requestAdInfo);
        requestBean.add("adReqInfo", requestAdInfos);

        Gson gson = new GsonBuilder().create();
        String json2 = gson.toJson(requestBean);
        // FormBody.create is the inherited RequestBody.create, so the body is the raw JSON text
        // typed application/json, not form-encoded.
        RequestBody requestBody = FormBody.create(MediaType.parse("application/json"), json2);
        Request request = new Request.Builder()
                .post(requestBody)
                .url("https://api.htp.hubcloud.com.cn/json/v1/sdk0")
                .build();
        Call call = client.newCall(request);
        return call;
    }

    /**
     * 终端标识: imei + android ID + 手机MAC地址
     */
    private String getSdkUid() {
        // MD5 of IMEI, Android ID and MAC concatenated in that order, so a change to any of the
        // three changes the identifier.
        return EncryptUtils.md5(DeviceUtils.getImei() + DeviceUtils.getAndroidId() + DeviceUtils.getMacAddress2());
    }


    /**
     * Returns 0 with no active network. Mobile gives 6 for GPRS, EDGE or CDMA, 2 for LTE and 1 for
     * any other subtype. Wi-Fi gives 4, and any other type gives 5.
     */
    public static int getNetworkType(Context context) {
        int netType = 0;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return netType;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            int nSubType = networkInfo.getSubtype();
            if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS
                    || nSubType == TelephonyManager.NETWORK_TYPE_EDGE
                    || nSubType == TelephonyManager.NETWORK_TYPE_CDMA) {
                netType = 6;
            } else if (nSubType == TelephonyManager.NETWORK_TYPE_LTE) {
                netType = 2;
            } else {
                netType = 1;
            }
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = 4;
        } else {
            netType = 5;
        }
        return netType;
    }


    /**
     * With an event, the view-relative coordinates fill the SCRN macros and the raw screen
     * coordinates fill the AD macros. The up and down macros get the same values. v is read on
     * both paths, so it must not be null.
     */
    public static String replaceClickMacros(String clickurl, View v, MotionEvent e) {
        int x;
        int y;
        int down_x;
        int down_y;

        float ea_down_x;
        float ea_down_y;
        if (e != null) {
            x = (int) e.getX();
            y = (int) e.getY();
            ea_down_x = e.getRawX();
            ea_down_y = e.getRawY();
        } else {
            x = v.getWidth() / 2;
            y = 0;

            ea_down_x = (v.getWidth() / 2);
            ea_down_y = (int) (v.getY());
        }
        down_x = (int) x;
        down_y = (int) y;

        int width = v.getWidth();
        int height = v.getHeight();
        Logger.t(logTag).d("width %s height %s ", width, height);

        clickurl = clickurl.replace(".SCRN_CLK_PT_DOWN_X.", String.valueOf(down_x))
                .replace(".SCRN_CLK_PT_DOWN_Y.", String.valueOf(down_y))
                .replace(".SCRN_CLK_PT_UP_X.", String.valueOf(down_x))
                .replace(".SCRN_CLK_PT_UP_Y.", String.valueOf(down_y))
                .replace(".AD_CLK_PT_DOWN_X.", String.valueOf(ea_down_x))
                .replace(".AD_CLK_PT_DOWN_Y.", String.valueOf(ea_down_y))
                .replace(".AD_CLK_PT_UP_X.", String.valueOf(ea_down_x))
                .replace(".AD_CLK_PT_UP_Y.", String.valueOf(ea_down_y))
                .replace("UTC_TS", String.valueOf(System.currentTimeMillis() / 1000));

        return clickurl;
    }
}
