/*
 * Requests one ad from a second ad endpoint with the same RxJava and OkHttp pattern, and converts
 * the first entry of result.ads into an ApiAdModel. buildRequest sends device, network, request,
 * fixed slot-size and location data as a JSON body. transformModel copies the first material's
 * texts and media, then sorts each tracking entry's URLs into model fields by numeric event type.
 * Static helpers report a network code with values of its own, and fill click-position and
 * timestamp placeholders in a URL.
 */
package com.lordenor.wxrd.apiAd.brand;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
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
import com.lordenor.wxrd.util.EncryptUtils;
import com.lordenor.wxrd.util.IpAdressUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.LocationDKUtils;
import com.lordenor.wxrd.util.RunUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

//FHS广告接入
public class ApiFHSJManager extends ApiAdInterface {
    private static String logTag = "ApiFHSJManager";
    private OkHttpClient httpClient;
    private String userAgent;

    /**
     * Builds its own client once from the given builder; later changes to the builder do not
     * affect this instance.
     */
    public ApiFHSJManager(OkHttpClient.Builder httpClient, String userAgent) {
        this.userAgent = userAgent;
        this.httpClient = httpClient.build();
    }


    /**
     * Only the first material meta is used, but every tracking entry is read; if two entries share
     * an event type, the later one overwrites the earlier one, and unknown types are ignored. For
     * example, [{0,A},{1,B}] gives viewTrackingUrls=A and clickTrackUrls=B.
     */
    private ApiAdModel transformModel(AdFHSJModel fhsjModel) {
        ApiAdModel adModel = new ApiAdModel();
        adModel.source = "FHSJ";
        try {
            adModel.adId = UUID.randomUUID().toString();

            List<AdFHSJModel.MaterialMetasBean> materialMetasBeanList = fhsjModel.materialMetas;
            List<AdFHSJModel.AdTrackingBean> adTrackingBeanList = fhsjModel.adTracking;
            if (!ListUtils.isEmpty(materialMetasBeanList)) {
                AdFHSJModel.MaterialMetasBean materialMetasBean = materialMetasBeanList.get(0);

                adModel.title = materialMetasBean.title;
                adModel.desc = materialMetasBean.desc;
                adModel.clickUrl = materialMetasBean.clickUrl;
                adModel.width = materialMetasBean.materialWidth;
                adModel.height = materialMetasBean.materialHeight;
                // imageUrls shares the source list by reference; imageUrl and iconUrl take the
                // first element of their lists when present.
                adModel.imageUrls = materialMetasBean.imageSrcs;

                if (!ListUtils.isEmpty(materialMetasBean.imageSrcs)) {
                    adModel.imageUrl = materialMetasBean.imageSrcs.get(0);
                }

                if (!ListUtils.isEmpty(materialMetasBean.iconSrcs)) {
                    adModel.iconUrl = materialMetasBean.iconSrcs.get(0);
                }

                adModel.appName = materialMetasBean.appName;
                adModel.packageName = materialMetasBean.packageName;
                adModel.deepLink = materialMetasBean.dpUrl;

            }

            if (!ListUtils.isEmpty(adTrackingBeanList)) {
                for (int i = 0; i < adTrackingBeanList.size(); i++) {
                    AdFHSJModel.AdTrackingBean adTrackingBean = adTrackingBeanList.get(i);
                    if (adTrackingBean != null) {
                        if (adTrackingBean.trackingEventType == 0) {//ad view
                            adModel.viewTrackingUrls = adTrackingBean.trackingUrls;
                        } else if (adTrackingBean.trackingEventType == 1) { //ad click
                            adModel.clickTrackUrls = adTrackingBean.trackingUrls;
                        } else if (adTrackingBean.trackingEventType == 1000) { // 下载开始下载
                            adModel.downloadStartTrackUrls = adTrackingBean.trackingUrls;
                        } else if (adTrackingBean.trackingEventType == 1001) { //下载完成
                            adModel.downloadFinishTrackUrls = adTrackingBean.trackingUrls;
                        } else if (adTrackingBean.trackingEventType == 1002) {//安装
                            adModel.installFinishTrackUrls = adTrackingBean.trackingUrls;
                        } else if (adTrackingBean.trackingEventType == 1003) {//激活
                            adModel.activateTrackUrls = adTrackingBean.trackingUrls;
                        } else if (adTrackingBean.trackingEventType == 1004) {//打开
                            adModel.deepLinkTrackUrls = adTrackingBean.trackingUrls;
                        } else if (adTrackingBean.trackingEventType == 10000) { // ad show
                            adModel.showTrackingUrls = adTrackingBean.trackingUrls;
                        }
                    }
                }
            }

        } catch (Exception e) {
            // On any exception the model is returned with whatever fields were set before the
            // failure.
            Logger.t(logTag).e(e, "transformModel");
        }

        return adModel;
    }

    @Override
    public Observable<ApiAdModel> requestAd(final AdPosition adPosition) {
        // Each subscription builds and sends a fresh request.
        return Observable.create(emitter -> requestAd(adPosition, emitter));
    }

    private void requestAd(AdPosition adPosition, ObservableEmitter<ApiAdModel> emitter) throws Exception {

        Call call = buildRequest(adPosition);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                emitter.onError(e);
                emitter.onComplete();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // An empty or unreadable body leaves json empty, and the parse below then throws
                // JSONException, which becomes "no ad".
                String json = "";

                try {
                    if (response.body() != null) {
                        json = response.body().string();
                    }
                } catch (Exception e) {
                    RunUtils.handleError(e);
                }

                Logger.t(logTag).json(json);

                try {

                    JSONObject resultJsonObject = new JSONObject(json);
                    // getJSONObject and getString throw JSONException when "result" or "ads" is
                    // missing or has the wrong type, and those cases end in the "no ad" catch.
                    JSONObject jsonObject = resultJsonObject.getJSONObject("result");
                    if (jsonObject != null) {


                        String adStr = jsonObject.getString("ads");
                        // "ads" is parsed as a list; only its first element is turned into a
                        // model.
                        ArrayList<AdFHSJModel> adFHSJModelList = JsonUtils.fromJsonList(adStr, AdFHSJModel.class);

                        if (!ListUtils.isEmpty(adFHSJModelList)) {
                            AdFHSJModel adFHSJModel = adFHSJModelList.get(0);
                            if (adFHSJModel != null) {
                                // After onNext, control falls through to the shared onComplete at
                                // the end.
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
                    emitter.onError(new Throwable("no ad"));
                }

                // Follows both success and error; RxJava ignores it after an onError.
                emitter.onComplete();
            }
        });
    }


    private Call buildRequest(AdPosition adPosition) {

        JsonObject orderInfo = new JsonObject();
        JsonObject mobileInfo = new JsonObject();
        mobileInfo.addProperty("osVersion", Build.VERSION.RELEASE);
        mobileInfo.addProperty("appVersion", "1.0.0");
        // Model and brand are URL-encoded before they are placed into the JSON value.
        mobileInfo.addProperty("mobileModel", NetUtils.urlEncode(android.os.Build.MODEL));
        mobileInfo.addProperty("vendor", NetUtils.urlEncode(android.os.Build.BRAND));
        // connectionType uses this class's codes, which include 5 for other connected types and
        // 100 for no network, unlike the other manager's 0.
        mobileInfo.addProperty("connectionType", getNetworkType(App.getAppContext()));
        mobileInfo.addProperty("operatorType", DeviceUtils.getCarrierType(App.getAppContext()));
        mobileInfo.addProperty("imei", DeviceUtils.getImei());
        mobileInfo.addProperty("imsi", ""); // imsi 可以空
        mobileInfo.addProperty("androidId", DeviceUtils.getAndroidId());
        mobileInfo.addProperty("mac", DeviceUtils.getMacAddress2());
        mobileInfo.addProperty("osType", 0);
        mobileInfo.addProperty("screenWidth", (int) App.screenWidth);
        mobileInfo.addProperty("screenHeight", (int) App.screenHeight);


        JsonObject networkInfo = new JsonObject();
        networkInfo.addProperty("ip", IpAdressUtils.ipAddress);
        networkInfo.addProperty("ua", userAgent);


        JsonObject reqInfo = new JsonObject();
        // The slot's appId is sent as the accessToken.
        reqInfo.addProperty("accessToken", adPosition.appId); // 应用id
        reqInfo.addProperty("adSlotId", adPosition.positionId);

        JsonObject adSlogInfo = new JsonObject();
        adSlogInfo.addProperty("mimes", "img");
        // The slot size is fixed at 960x640 and sent as floats, so it does not depend on the
        // AdPosition dimensions.
        adSlogInfo.addProperty("slotWidth", 960f);
        adSlogInfo.addProperty("slotHeight", 640f);

        JsonObject coordinateInfo = new JsonObject();
        Location location = LocationDKUtils.getLastLocation(App.getAppContext());
        // Without a known location, the request still carries coordinateInfo with lng and lat 0
        // and the current time as timestamp.
        if (location != null) {

            coordinateInfo.addProperty("coordinateType", 0);
            coordinateInfo.addProperty("lng", location.getLongitude());// 经度
            coordinateInfo.addProperty("lat", location.getLatitude()); // 纬度
            coordinateInfo.addProperty("timestamp", LocationDKUtils.locationTime); // 时间戳
        } else {
            coordinateInfo.addProperty("coordinateType", 0);
            coordinateInfo.addProperty("lng", 0);// 经度
            coordinateInfo.addProperty("lat", 0); // 纬度
            coordinateInfo.addProperty("timestamp", System.currentTimeMillis()); // 时间戳
        }


        // The children are already filled when added; these keys form the whole top-level request
        // body.
        orderInfo.add("mobileInfo", mobileInfo);
        orderInfo.add("networkInfo", networkInfo);
        orderInfo.add("reqInfo", reqInfo);
        orderInfo.add("adSlotInfo", adSlogInfo);
        orderInfo.add("coordinateInfo", coordinateInfo);

        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(orderInfo);
        MediaType JSON = MediaType.parse("application/json");
        // The body is the raw JSON string with an application/json type, not form fields.
        RequestBody body = FormBody.create(JSON, json);
        Request request = new Request.Builder()
                .post(body)
                .url("https://bls.funhan.cn/myad/openzd.php?um_aim=umeng&um_act=bT11bWVuZy5yZXMuYXNrJnY9djE=")
                .build();

        Call call = httpClient.newCall(request);

        return call;
    }


    /**
     * MD5 of IMEI, Android ID and MAC joined with no separator between them.
     */
    private String getDeviceSignature() {
        StringBuilder deviceStr = new StringBuilder();
        deviceStr.append(DeviceUtils.getImei()).append(DeviceUtils.getAndroidId()).append(DeviceUtils.getMacAddress2());
        return EncryptUtils.md5(deviceStr.toString());
    }


    /**
     * Returns 1 for Wi-Fi, 2, 3 or 4 for mobile by subtype, 5 for any other active type, and 100
     * when there is no active network.
     */
    public static int getNetworkType(Context context) {
// 获得手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
// 获得网络连接信息
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        int result = 100;
        if (networkInfo != null) {
            int networkType = networkInfo.getType();
// wifi类型
            if (networkType == ConnectivityManager.TYPE_WIFI) {
                result = 1;
            } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
// 获得手机网络类型(2g,3g,4g),这种方法不一定对于所有的双卡手机均有效，只能做参考之用
                int subtype = networkInfo.getSubtype();
                // Subtype 13 (LTE) gives 4, subtypes 1, 2 and 4 give 2, and any other mobile
                // subtype gives 3.
                switch (subtype) {
                    case 1: // GPRS
                    case 2: // EDGE
                    case 4: // CDMA
                        result = 2;
                        break;
                    case 13: // LTE
                        // LTE是4g的类型说明(特殊情况)具体需要查看5G和6G是否存在
                        result = 4;
                        break;
                    default:
                        // 3G：WCDMA TD-SCDMA或其他（说明，不一定准确，例如EVDO可能也是3G，再例如TD-SCDMA还有2G产品也都统一归为3G）
                        result = 3;
                        break;
                }
            } else {
                result = 5;
            }
        } else {
            result = 100;
        }
        return result;
    }


    /**
     * SCRN placeholders get view-local int coordinates, while AD placeholders get getRawX/getRawY
     * as floats, so they print with a decimal, such as "540.0". With no event, a 300-wide view at
     * y 120 in its parent gives clk (150, 0) and ad (150.0, 120.0).
     */
    public static String replaceScreenMacros(String url, View view, MotionEvent event) {
        int clkX = 0, clkY = 0;//点击坐标x,y
        float adX = 0, adY = 0;//原始坐标x,y
        if (event != null) {
            clkX = (int) event.getX();
            clkY = (int) event.getY();
            adX = event.getRawX();
            adY = event.getRawY();
        } else {
            clkX = view.getWidth() / 2;
            clkY = 0;
            adX = view.getWidth() / 2;
            // getY is the view's float position in its parent; it is cast to int and widened back
            // to float, so its fraction is dropped.
            adY = (int) view.getY();
        }

        int width = view.getWidth();
        int height = view.getHeight();


        // width and height are only logged here; no placeholder uses them.
        Logger.t(logTag).d("width %s height %s ", width, height);


        // The leading and trailing dots belong to the placeholder text, and down and up receive
        // the same point.
        url = url.replace(".SCRN_CLK_PT_DOWN_X.", String.valueOf(clkX));
        url = url.replace(".SCRN_CLK_PT_DOWN_Y.", String.valueOf(clkY));

        url = url.replace(".SCRN_CLK_PT_UP_X.", String.valueOf(clkX));
        url = url.replace(".SCRN_CLK_PT_UP_Y.", String.valueOf(clkY));

        url = url.replace(".AD_CLK_PT_DOWN_X.", String.valueOf(adX));
        url = url.replace(".AD_CLK_PT_DOWN_Y.", String.valueOf(adY));

        url = url.replace(".AD_CLK_PT_UP_X.", String.valueOf(adX));
        url = url.replace(".AD_CLK_PT_UP_Y.", String.valueOf(adY));

        // UTC_TS becomes whole seconds since the epoch; for example, 1,500,000,000,123 ms becomes
        // 1500000000.
        url = url.replace("UTC_TS", String.valueOf(System.currentTimeMillis() / 1000));
        return url;
    }
}
