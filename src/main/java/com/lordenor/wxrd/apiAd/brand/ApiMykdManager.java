/*
 * Requests a list of ads from an endpoint under the app's own base URL and maps the first ad to an
 * ApiAdModel. requestAd wraps an OkHttp call in an Observable. buildCall sends device, network,
 * request identity, a fixed slot size and the last known location. onResponse reads result.ads as
 * a list, and transformModel copies the first material and sorts tracking URLs by event code. The
 * static helpers return a network type code and fill coordinate and timing placeholders in
 * tracking URLs from a view, a touch event and the model's recorded times.
 */
package com.lordenor.wxrd.apiAd.brand;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.apiAd.ApiAdInterface;
import com.lordenor.wxrd.apiAd.ApiAdModel;
import com.lordenor.wxrd.bean.AdFHSJModel;
import com.lordenor.wxrd.bean.ad.AdPosition;
import com.lordenor.wxrd.network.NetUtils;
import com.lordenor.wxrd.util.DeviceUtils;
import com.lordenor.wxrd.util.IpAdressUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.LocationDKUtils;
import com.lordenor.wxrd.util.MiitHelper;
import com.lordenor.wxrd.util.RunUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The instance keeps only the user agent and the client it built; all request data is gathered
 * fresh in buildCall.
 */
public class ApiMykdManager extends ApiAdInterface {

    private static String TAG = "ApiMykdManager";

    private String userAgent;
    private OkHttpClient httpClient;

    /**
     * The client is built once here, so changes made to the builder afterward do not reach this
     * instance.
     */
    public ApiMykdManager(OkHttpClient.Builder builder, String userAgent) {
        this.userAgent = userAgent;
        httpClient = builder.build();
    }

    /**
     * Only the first material is used. Tracking URLs are grouped by event code. adId is a new
     * random UUID on each call.
     */
    private ApiAdModel transformModel(AdFHSJModel adFHSJModel) {
        ApiAdModel apiAdModel = new ApiAdModel();
        apiAdModel.source = "FHSJ";
        try {
            apiAdModel.adId = UUID.randomUUID().toString();
            List<AdFHSJModel.MaterialMetasBean> materialMetasBeans = adFHSJModel.materialMetas;
            List<AdFHSJModel.AdTrackingBean> adTrackingBeans = adFHSJModel.adTracking;
            // With no materials, the model keeps only source, adId and any tracking lists.
            if (!ListUtils.isEmpty(materialMetasBeans)) {
                AdFHSJModel.MaterialMetasBean bean = materialMetasBeans.get(0);
                apiAdModel.title = bean.title;
                apiAdModel.desc = bean.desc;
                apiAdModel.clickUrl = bean.clickUrl;
                apiAdModel.width = bean.materialWidth;
                apiAdModel.height = bean.materialHeight;
                apiAdModel.imageUrls = bean.imageSrcs;
                // imageUrls holds the whole list, and imageUrl is just its first entry.
                if (!ListUtils.isEmpty(bean.imageSrcs)) {
                    apiAdModel.imageUrl = bean.imageSrcs.get(0);
                }
                if (!ListUtils.isEmpty(bean.iconSrcs)) {
                    apiAdModel.iconUrl = bean.iconSrcs.get(0);
                }
                apiAdModel.appName = bean.appName;
                apiAdModel.packageName = bean.packageName;
                apiAdModel.deepLink = bean.dpUrl;
            }

            // A later entry with the same event code overwrites an earlier one, null entries are
            // skipped, and unknown codes are ignored. Example: [{0,[a]},{1,[b]},{0,[c]}] gives
            // impressionUrls [c] and clickTrackUrls [b].
            if (!ListUtils.isEmpty(adTrackingBeans)) {
                int i = 0;
                while (i < adTrackingBeans.size()) {
                    AdFHSJModel.AdTrackingBean bean = adTrackingBeans.get(i);
                    if (bean != null) {
                        if (bean.trackingEventType == 0) {
                            apiAdModel.impressionUrls = bean.trackingUrls;
                        } else if (bean.trackingEventType == 1) {
                            apiAdModel.clickTrackUrls = bean.trackingUrls;
                        } else if (bean.trackingEventType == 1000) {
                            apiAdModel.downloadStartTrackUrls = bean.trackingUrls;
                        } else if (bean.trackingEventType == 1001) {
                            apiAdModel.downloadFinishTrackUrls = bean.trackingUrls;
                        } else if (bean.trackingEventType == 1002) {
                            apiAdModel.installFinishTrackUrls = bean.trackingUrls;
                        } else if (bean.trackingEventType == 1003) {
                            apiAdModel.activateTrackUrls = bean.trackingUrls;
                        } else if (bean.trackingEventType == 1004) {
                            apiAdModel.deepLinkTrackUrls = bean.trackingUrls;
                        } else if (bean.trackingEventType == 10000) {
                            apiAdModel.trackingUrls10000 = bean.trackingUrls;
                        }
                    }
                    i++;
                }
            }
        } catch (Exception e) {
            // Any failure returns the model filled so far rather than null.
            Logger.t(TAG).e(e, "transformModel");
        }
        return apiAdModel;
    }

    @Override
    public Observable<ApiAdModel> requestAd(AdPosition adPosition) {
        // Each subscription runs its own request; results arrive on OkHttp's callback thread.
        return Observable.create(emitter -> requestAd(adPosition, emitter));
    }


    /**
     * Emits at most one model and then completes, or emits an error: the IOException on transport
     * failure, otherwise "no ad". The onComplete after onError is ignored by the create emitter.
     */
    private void requestAd(AdPosition mPosition, ObservableEmitter emitter) throws Exception {
        buildCall(mPosition).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                emitter.onError(e);
                emitter.onComplete();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // An empty body makes the parse below throw JSONException, which ends as "no ad".
                String responseBody = "";
                try {
                    if (response.body() != null) {
                        responseBody = response.body().string();
                    }
                } catch (Exception e) {
                    RunUtils.handleError(e);
                }
                Logger.t(TAG).json(responseBody);

                try {
                    JSONObject object = new JSONObject(responseBody);
                    // getJSONObject throws JSONException when "result" is absent or not an object,
                    // so those responses end in the catch.
                    JSONObject result = object.getJSONObject("result");
                    if (result != null) {
                        // getString returns the text form of the ads array, which
                        // JsonUtils.fromJsonList then parses.
                        String ads = result.getString("ads");
                        ArrayList<AdFHSJModel> modelList = JsonUtils.fromJsonList(ads, AdFHSJModel.class);
                        if (!ListUtils.isEmpty(modelList)) {
                            // Any ads after the first are dropped.
                            AdFHSJModel adFHSJModel = modelList.get(0);
                            if (adFHSJModel != null) {
                                // There is no return here; the onComplete after the if chain ends
                                // the stream.
                                emitter.onNext(transformModel(adFHSJModel));
                            } else {
                                emitter.onError(new Throwable("no ad"));
                            }
                        } else {
                            emitter.onError(new Throwable("no ad"));
                        }
                    } else {
                        emitter.onError(new Throwable("no ad"));
                    }
                } catch (JSONException e) {
                    // The JSONException itself is not logged; subscribers see only the generic
                    // message.
                    emitter.onError(new Throwable("no ad"));
                }
                emitter.onComplete();
            }
        });
    }



    /**
     * The request body has four sections: mobileInfo, networkInfo, reqInfo, adSlotInfo and
     * coordinateInfo make five in total. It is posted as UTF-8 JSON, and the call is returned
     * unexecuted for requestAd to enqueue.
     */
    private Call buildCall(AdPosition mPosition) {

        JsonObject object = new JsonObject();

        JsonObject root = new JsonObject();
        JsonObject mobileInfo = new JsonObject();
        mobileInfo.addProperty("osVersion", Build.VERSION.RELEASE);
        mobileInfo.addProperty("appVersion", "1.0.0");
        // Model and brand go through NetUtils.urlEncode; the other string fields are sent unchanged.
        mobileInfo.addProperty("mobileModel", NetUtils.urlEncode(Build.MODEL));
        mobileInfo.addProperty("vendor", NetUtils.urlEncode(Build.BRAND));
        // Uses this class's getNetworkType, which can also return 5 or 100.
        mobileInfo.addProperty("connectionType", getNetworkType(App.getAppContext()));
        mobileInfo.addProperty("operatorType", DeviceUtils.getCarrierType(App.getAppContext()));
        mobileInfo.addProperty("imei", DeviceUtils.getImei());
        // imsi is always sent as an empty string.
        mobileInfo.addProperty("imsi", "");
        mobileInfo.addProperty("androidId", DeviceUtils.getAndroidId());
        // oaid is included only from API level 30 up; on API 29 and below the key is absent.
        if (Build.VERSION.SDK_INT > 29) {
            mobileInfo.addProperty("oaid", MiitHelper.oaid);
        }
        mobileInfo.addProperty("mac", DeviceUtils.getMacAddress2());
        mobileInfo.addProperty("osType", 0);
        mobileInfo.addProperty("screenWidth", (int) App.screenWidth);
        mobileInfo.addProperty("screenHeight", (int) App.screenHeight);
        object.add("mobileInfo", mobileInfo);

        JsonObject networkInfo = new JsonObject();
        networkInfo.addProperty("ip", IpAdressUtils.ipAddress);
        networkInfo.addProperty("ua", userAgent);
        object.add("networkInfo", networkInfo);

        JsonObject reqInfo = new JsonObject();
        // The position's appId is sent as the access token, alongside its slot id and the app uid.
        reqInfo.addProperty("accessToken", mPosition.appId);
        reqInfo.addProperty("adSlotId", mPosition.positionId);
        reqInfo.addProperty("uid", App.getUid(true));
        object.add("reqInfo", reqInfo);

        JsonObject adSlotInfo = new JsonObject();
        adSlotInfo.addProperty("mimes", "img");
        // The slot size is fixed at 960×640 for every position and is serialized as floats (960.0,
        // 640.0).
        adSlotInfo.addProperty("slotWidth", 960.0f);
        adSlotInfo.addProperty("slotHeight", 640.0f);
        object.add("adSlotInfo", adSlotInfo);

        JsonObject coordinateInfo = new JsonObject();
        // Without a last known location, the coordinates are 0,0 and the timestamp is the current
        // time. coordinateType is 0 in both branches.
        Location location = LocationDKUtils.getLastLocation(App.getAppContext());
        if (location != null) {
            coordinateInfo.addProperty("coordinateType", 0);
            coordinateInfo.addProperty("lng", location.getLongitude());
            coordinateInfo.addProperty("lat", location.getLatitude());
            coordinateInfo.addProperty("timestamp", LocationDKUtils.locationTime);
        } else {
            coordinateInfo.addProperty("coordinateType", 0);
            coordinateInfo.addProperty("lng", 0);
            coordinateInfo.addProperty("lat", 0);
            coordinateInfo.addProperty("timestamp", System.currentTimeMillis());
        }
        object.add("coordinateInfo", coordinateInfo);


        String content = new GsonBuilder().create().toJson(object);
        // Unlike a bare media type, this one names its charset explicitly.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), content);

        Logger.t(TAG).json(content);
        // The host comes from NetUtils at call time, so a change to the base URL applies to the
        // next request.
        String url = NetUtils.getWalkBaseUrl() + "/advert/v1/lists";
        Logger.t(TAG).d("domain %s ", url);
        Request request = new Request.Builder().post(body).url(url).build();
        return httpClient.newCall(request);
    }

    /**
     * Codes: 100 with no active network, 1 for Wi-Fi, 2 for GPRS, CDMA or EDGE, 4 for LTE, 3 for
     * other mobile subtypes, and 5 for any other connection type, such as Ethernet.
     */
    public static int getNetworkType(Context context) {
        int netType = 0;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();
        if (activeNetInfo != null) {
            switch (activeNetInfo.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    netType = 1;
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    switch (activeNetInfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                            netType = 2;
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            netType = 4;
                            break;
                        default:
                            netType = 3;
                            break;
                    }
                    // Without this break, every mobile result would fall into default and be
                    // overwritten with 5.
                    break;
                default:
                    netType = 5;
                    break;
            }
        } else {
            netType = 100;
        }
        return netType;
    }


    /**
     * view must be non-null, because its size is read even when a touch event is given. Without an
     * event, the point is the top-center of the view. The "up" placeholders reuse the down values.
     * Example: an event at (300.9, 80.4) fills __DOWN_X__ and __UP_X__ with 300, and __DOWN_Y__
     * and __UP_Y__ with 80.
     */
    public static String replaceMacros(String urls, View view, ApiAdModel apiAdModel, MotionEvent motionEvent) {
        int down_x, down_y;
        if (motionEvent != null) {
            down_x = (int) motionEvent.getX();
            down_y = (int) motionEvent.getY();
        } else {
            down_x = view.getWidth() / 2;
            down_y = 0;
        }

        int width = view.getWidth();
        int height = view.getHeight();
        // Width and height are only logged here; this method substitutes no size placeholders.
        Logger.t(TAG).d("width %s height %s ",width,height);

        urls = urls.replace("__DOWN_X__", String.valueOf((down_x))).
                replace("__DOWN_Y__", String.valueOf(down_y))
                .replace("__UP_X__", String.valueOf(down_x))
                .replace("__UP_Y__", String.valueOf(down_y));

        // Each time is written as String.valueOf of the model field, so these values must be set
        // on apiAdModel before the URLs are fired.
        urls = urls.replace("__RESPONSE_TIME__", String.valueOf((apiAdModel.responseTime))).
                replace("__READY_TIME__", String.valueOf(apiAdModel.readyTime))
                .replace("__SHOW_TIME__", String.valueOf(apiAdModel.showTime))
                .replace("__CLICK_TIME__", String.valueOf(apiAdModel.clickTime));

        return urls;
    }
}
