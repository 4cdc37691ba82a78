/*
 * Requests one native ad from a remote ad endpoint over HTTP and turns the reply into an
 * ApiAdModel for RxJava subscribers. requestAd wraps an asynchronous OkHttp call in an Observable,
 * and buildRequest assembles the JSON body from device, screen, network and ad-slot data. The
 * response callback walks ads, then native_material, and tries image_snippet before
 * text_icon_snippet; it accepts a snippet only when its c_url is non-empty. Static helpers map the
 * active connection to a small numeric code and put click coordinates into click URLs, either as
 * an appended encoded "sk" parameter or by replacing placeholders.
 */
package com.lordenor.wxrd.apiAd.brand;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.apiAd.ApiAdInterface;
import com.lordenor.wxrd.apiAd.ApiAdModel;
import com.lordenor.wxrd.bean.AdJuMaiModel;
import com.lordenor.wxrd.bean.ad.AdPosition;
import com.lordenor.wxrd.network.NetUtils;
import com.lordenor.wxrd.util.BaseDataParse;
import com.lordenor.wxrd.util.DeviceUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.RunUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.IOException;
import java.util.ArrayList;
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

// 点关api
public class ApiDianGuanManager extends ApiAdInterface {
    private static String logTag = "ApiDianGuanManager";
    private static String adSourceName = "ApiDianGuan";
    /**
     * Shared client supplied by the caller; every request makes a new Call from it.
     */
    private OkHttpClient httpClient;
    private String userAgent;


    /**
     * userAgent is sent unchanged as media.browser.user_agent in every request body.
     */
    public ApiDianGuanManager(OkHttpClient httpClient, String userAgent) {
        this.userAgent = userAgent;
        this.httpClient = httpClient;
    }


    // 文字广告
    private ApiAdModel transformTextIconModel(AdJuMaiModel.NativeMaterialBean nativeMaterialBean, AdJuMaiModel.NativeMaterialBean.TextIconSnippetBean textIconSnippetBean) {
        // adId is a fresh random UUID, so two models built from the same snippet get different
        // ids; with a null snippet only source and adId are set.
        ApiAdModel adModel = new ApiAdModel();
        adModel.source = "DianGuan";
        try {
            adModel.adId = UUID.randomUUID().toString();

            if (textIconSnippetBean != null) {
                adModel.title = textIconSnippetBean.title;
                adModel.clickUrl = textIconSnippetBean.c_url;// 点击地址用c_url
                adModel.imageUrl = textIconSnippetBean.url;
                // The main url always comes first and ext_urls follow in order, so
                // imageUrls.get(0) equals imageUrl; url "a" with ext_urls ["b","c"] gives
                // ["a","b","c"].
                ArrayList<String> images = new ArrayList<>();
                images.add(textIconSnippetBean.url);

                if (!ListUtils.isEmpty(textIconSnippetBean.ext_urls)) {
                    images.addAll(textIconSnippetBean.ext_urls);
                }

                adModel.imageUrls = images;

                // The snippet's imp and clk list objects are assigned by reference, so the model
                // and the snippet hold the same lists.
                adModel.impressionUrls = textIconSnippetBean.imp;
                adModel.clickTrackUrls = textIconSnippetBean.clk;
            }
        } catch (Exception e) {
            // Any exception is logged and the partly filled model is still returned.
            Logger.t(logTag).e(e, "transformModel");
        }

        return adModel;
    }

    // 图片广告
    private ApiAdModel transformImageModel(AdJuMaiModel.NativeMaterialBean nativeMaterialBean, AdJuMaiModel.NativeMaterialBean.ImageSnippet imageSnippet) {

        ApiAdModel adModel = new ApiAdModel();
        adModel.source = "DianGuan";
        // Unlike the text-icon variant, adId is set outside the try, so it is present even if a
        // later step throws.
        adModel.adId = UUID.randomUUID().toString();
        try {
            if (imageSnippet != null) {
                adModel.title = imageSnippet.title;
                adModel.clickUrl = imageSnippet.c_url; // 点击地址使用c_url
                adModel.imageUrl = imageSnippet.url;
                ArrayList<String> images = new ArrayList<>();
                images.add(imageSnippet.url);
                if (!ListUtils.isEmpty(imageSnippet.ext_urls)) {
                    images.addAll(imageSnippet.ext_urls);
                }
                adModel.imageUrls = images;

                adModel.impressionUrls = imageSnippet.imp;
                adModel.clickTrackUrls = imageSnippet.clk;
            }
        } catch (Exception e) {
            // Failures are printed rather than logged; the partly filled model is still returned.
            e.printStackTrace();
        }
        return adModel;
    }


    @Override
    public Observable<ApiAdModel> requestAd(final AdPosition adPosition) {
        // Observable.create runs the lambda once per subscription, so each subscriber triggers its
        // own HTTP request.
        return Observable.create(emitter -> requestAd(adPosition, emitter));
    }

    /**
     * enqueue returns at once; the model or error reaches the emitter later on OkHttp's callback
     * thread.
     */
    private void requestAd(AdPosition adPosition, ObservableEmitter<ApiAdModel> emitter) throws Exception {

        Call call = buildRequest(adPosition);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The RxJava emitter drops the onComplete that follows an onError, so subscribers
                // see only the error.
                emitter.onError(e);
                emitter.onComplete();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // json stays empty when the body is null or cannot be read; new JSONObject("")
                // then throws JSONException, which ends in the "no ad" catch below.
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

                    JSONObject jsonObject = new JSONObject(json);
                    // Expected shape is {"ads":{"native_material":{...}}}; each level is turned
                    // back into a string and parsed again, so an "ads" value that is an array or a
                    // plain string throws JSONException and ends as "no ad".
                    if (jsonObject.has("ads")) {
                        String ads = jsonObject.get("ads").toString();

                        if (!TextUtils.isEmpty(ads)) {

                            JSONObject adsObject = new JSONObject(ads);
                            if (adsObject.has("native_material")) {
                                String native_material = adsObject.get("native_material").toString();

                                JSONObject nativeMaterialObject = new JSONObject(native_material);
                                AdJuMaiModel.NativeMaterialBean nativeMaterialBean = new AdJuMaiModel.NativeMaterialBean();
                                if (nativeMaterialObject.has("type")) {
                                    String type = nativeMaterialObject.get("type").toString();
                                    // type and interaction_type come back as JSON values, are
                                    // turned into strings, and are converted with
                                    // BaseDataParse.parseInt.
                                    nativeMaterialBean.type = BaseDataParse.parseInt(type);
                                }

                                if (nativeMaterialObject.has("interaction_type")) {
                                    String interaction_type = nativeMaterialObject.get("interaction_type").toString();
                                    nativeMaterialBean.interaction_type = BaseDataParse.parseInt(interaction_type);
                                }


                                // The image snippet wins: on success the method returns, so the
                                // text-icon snippet is read only when the image snippet is missing
                                // or has an empty c_url.
                                if (nativeMaterialObject.has("image_snippet")) {
                                    String image_snippet = nativeMaterialObject.get("image_snippet").toString();
                                    AdJuMaiModel.NativeMaterialBean.ImageSnippet imageSnippet = JsonUtils.fromJson(image_snippet, AdJuMaiModel.NativeMaterialBean.ImageSnippet.class);
                                    // A non-empty c_url is required because it becomes the model's
                                    // clickUrl.
                                    if (imageSnippet != null && !TextUtils.isEmpty(imageSnippet.c_url)) {
                                        emitter.onNext(transformImageModel(nativeMaterialBean, imageSnippet));
                                        emitter.onComplete();
                                        return;
                                    }
                                }

                                if (nativeMaterialObject.has("text_icon_snippet")) {
                                    String text_icon_snippet = nativeMaterialObject.get("text_icon_snippet").toString();
                                    AdJuMaiModel.NativeMaterialBean.TextIconSnippetBean textIconSnippetBean = JsonUtils.fromJson(text_icon_snippet, AdJuMaiModel.NativeMaterialBean.TextIconSnippetBean.class);
                                    if (textIconSnippetBean != null && !TextUtils.isEmpty(textIconSnippetBean.c_url)) {
                                        emitter.onNext(transformTextIconModel(nativeMaterialBean, textIconSnippetBean));
                                        emitter.onComplete();
                                        return;
                                    }
                                }

                                // Reached when native_material exists but neither snippet has a
                                // usable c_url.
                                emitter.onError(new Throwable("no ad"));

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
                    Logger.e(e, "no ad");
                    emitter.onError(new Throwable("no ad"));
                }
                // Runs after every error branch; both success paths return before reaching it
                // because they already called onComplete.
                emitter.onComplete();
            }
        });

    }


    private Call buildRequest(AdPosition adPosition) {

        // Each child object is added to orderInfo before it is filled; Gson's JsonObject keeps the
        // same element references, so properties added later still appear in the serialized body.
        JsonObject orderInfo = new JsonObject();

        JsonObject mediaJson = new JsonObject();
        JsonObject deviceJson = new JsonObject();
        JsonObject networkJson = new JsonObject();
        JsonObject clientJson = new JsonObject();
        JsonObject adSlogJson = new JsonObject();

        orderInfo.add("media", mediaJson);
        orderInfo.add("device", deviceJson);
        orderInfo.add("network", networkJson);
        orderInfo.add("client", clientJson);
        orderInfo.add("adslot", adSlogJson);
        mediaJson.addProperty("type", 1);
        JsonObject appJson = new JsonObject();
        appJson.addProperty("package_name", "com.ldzs.walkmoney");
        appJson.addProperty("app_version", "1.0.0");
        JsonObject browserJson = new JsonObject();
        browserJson.addProperty("user_agent", this.userAgent);
        mediaJson.add("app", appJson);
        mediaJson.add("browser", browserJson);
        deviceJson.addProperty("id_imei", DeviceUtils.getImei());
        deviceJson.addProperty("id_androidid", DeviceUtils.getAndroidId());
        deviceJson.addProperty("id_mac", DeviceUtils.getMacAddress2());
        // Screen size values are cast to int, which drops any fractional part.
        deviceJson.addProperty("height", (int) App.screenHeight);
        deviceJson.addProperty("width", (int) App.screenWidth);
        deviceJson.addProperty("os_version", Build.VERSION.RELEASE);
        deviceJson.addProperty("os_type", 1);
        deviceJson.addProperty("brand", Build.BRAND);
        deviceJson.addProperty("model", Build.MODEL);
        clientJson.addProperty("type", 3);
        clientJson.addProperty("version", "1.6.11");
        adSlogJson.addProperty("id", adPosition.positionId);
        // adtype and the slot height and width are read from AdPosition and converted with
        // BaseDataParse.parseInt before sending.
        adSlogJson.addProperty("type", BaseDataParse.parseInt( adPosition.adtype));
        adSlogJson.addProperty("height", BaseDataParse.parseInt(adPosition.adslot_height));
        adSlogJson.addProperty("width", BaseDataParse.parseInt(adPosition.adslot_width));
        // Uses this class's getNetworkType codes: 0, 1, 2, 3 or 4.
        networkJson.addProperty("type", getNetworkType(App.getAppContext()));
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(orderInfo);
        Logger.t(logTag).json(json);
        MediaType JSON = MediaType.parse("application/json");
        // FormBody.create resolves to the static RequestBody.create, so the body is the raw JSON
        // string with an application/json type and is not form-encoded.
        RequestBody body = FormBody.create(JSON, json);
        Request request = new Request.Builder()
                .post(body)
                .url("https://api.aiclk.com/v3/json")
                .build();

        // The Call is returned without running it; requestAd enqueues it.
        Call call = httpClient.newCall(request);

        return call;
    }


    /**
     * Returns 1 for Wi-Fi, 2, 3 or 4 for mobile depending on subtype, and 0 when there is no
     * active network or the active type is neither Wi-Fi nor mobile.
     */
    public static int getNetworkType(Context context) {
// 获得手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
// 获得网络连接信息
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            int networkType = networkInfo.getType();
// wifi类型
            if (networkType == ConnectivityManager.TYPE_WIFI) {
                return 1;
            } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
// 获得手机网络类型(2g,3g,4g),这种方法不一定对于所有的双卡手机均有效，只能做参考之用
                int subtype = networkInfo.getSubtype();
                // Subtypes are TelephonyManager network-type values, for example 1 GPRS, 2 EDGE, 4
                // CDMA and 13 LTE; an unlisted subtype such as UMTS (3) falls to the default and
                // yields 3.
                switch (subtype) {
                    case 1: // GPRS
                    case 2: // EDGE
                    case 4: // CDMA
                        return 2;
                    case 13: // LTE
// LTE是4g的类型说明(特殊情况)具体需要查看5G和6G是否存在
                        return 4;
                    default:
// 3G：WCDMA TD-SCDMA或其他（说明，不一定准确，例如EVDO可能也是3G，再例如TD-SCDMA还有2G产品也都统一归为3G）
                        return 3;
                }
            }
        }
// 默认当作网络类型未知
        return 0;
    }


    /**
     * Coordinates are view-local (getX/getY). With no event, the click is placed at the horizontal
     * centre with y 0: a 300x200 view gives
     * sk={"down_x":150,"down_y":0,"slot_w":300,"slot_h":200}, URL-encoded. view must be non-null
     * on both paths, and "&sk=" is appended as is, so url should already contain a query string.
     */
    public static String appendClickSignature(String url, View view, MotionEvent motionEvent) {
        int x = 0;
        float y = 0;
        if (motionEvent != null) {
            x = (int) motionEvent.getX();
            y = motionEvent.getY();
        } else {
            x = view.getWidth() / 2;
            y = 0;
        }

        int rawX = x;
        // The float y is truncated toward zero, so 87.9 becomes 87.
        int rawY = (int) y;


        int width = view.getWidth();
        int height = view.getHeight();

        JsonObject clickJson = new JsonObject();
        clickJson.addProperty("down_x", rawX);
        clickJson.addProperty("down_y", rawY);
        clickJson.addProperty("slot_w", width);
        clickJson.addProperty("slot_h", height);


        Logger.t(logTag).d("width %s height %s ", width, height);
        url += "&sk=" + NetUtils.urlEncode(clickJson.toString());


        return url;
    }


    /**
     * Fills down and up placeholders with the same single point, because only one event is
     * available; the fallback point is the same as in appendClickSignature.
     */
    public static String replaceClickMacros(String url, View view, MotionEvent motionEvent) {

        int x = 0;
        float y = 0;
        if (motionEvent != null) {
            x = (int) motionEvent.getX();
            y = motionEvent.getY();
        } else {
            x = view.getWidth() / 2;
            y = 0;
        }

        int rawX = x;
        int rawY = (int) y;


        int width = view.getWidth();
        int height = view.getHeight();

        url = url.replace("__AZMX__", String.valueOf(rawX));
        url = url.replace("IT_CLK_PNT_DOWN_X", String.valueOf(rawX));
        // The braced ${...} forms must be replaced before the bare names further down; otherwise
        // "${down_x}" would turn into "${150}".
        url = url.replace("${down_x}", String.valueOf(rawX));

        url = url.replace("__AZMY__", String.valueOf(rawY));
        url = url.replace("IT_CLK_PNT_DOWN_Y", String.valueOf(rawY));
        url = url.replace("${down_y}", String.valueOf(rawY));


        url = url.replace("__AZCX__", String.valueOf(rawX));
        url = url.replace("IT_CLK_PNT_UP_X", String.valueOf(rawX));
        url = url.replace("${up_x}", String.valueOf(rawX));

        url = url.replace("__AZCY__", String.valueOf(rawY));
        url = url.replace("IT_CLK_PNT_UP_Y", String.valueOf(rawY));
        url = url.replace("${up_y}", String.valueOf(rawY));


        // Bare names are replaced anywhere in the URL, including inside other parameter names or
        // values that contain the same text.
        url = url.replace("down_x", String.valueOf(rawX));
        url = url.replace("down_y", String.valueOf(rawY));
        url = url.replace("up_x", String.valueOf(rawX));
        url = url.replace("up_y", String.valueOf(rawY));

        url = url.replace("__WIDTH__", String.valueOf(width));
        url = url.replace("__HEIGHT__", String.valueOf(height));

        // 相对坐标，千分比
        url = url.replace("${relative_down _x}", String.valueOf(rawX * 1000 / width));
        url = url.replace("${relative_down _y}", String.valueOf(rawY * 1000 / height));
        url = url.replace("${relative_up _x}", String.valueOf(rawX * 1000 / width));
        url = url.replace("${relative_up _y}", String.valueOf(rawY * 1000 / height));


        return url;
    }
}
