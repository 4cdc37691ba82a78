/*
 * Fetches one native ad from a remote JSON ad service, turns it into an ApiAdModel, and fills
 * click positions into click URLs. requestAd wraps an asynchronous OkHttp call in an Observable.
 * buildCall assembles the request body from app, device, client, ad-slot and network data. The
 * callback walks the nested "ads" → "native_material" response, takes an image snippet before a
 * text-icon snippet, and maps the chosen one with the matching transform method. The static
 * helpers getNetworkType, appendClickSignature and replaceClickMacros use no instance state and
 * work only from the context, view and touch event they are given.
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
import com.lordenor.wxrd.util.IpAdressUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.RunUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.IOException;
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
 * Each instance holds only the user agent and HTTP client from its constructor, so one instance
 * can serve any number of ad positions.
 */
public class ApiJuMaiManager extends ApiAdInterface {

    private static String TAG = "ApiJuMaiManager";

    private static String sourceName = "ApiJuMai";
    private  String userAgent;
    private OkHttpClient httpClient;

    /**
     * The client is used as given, so its timeouts and interceptors apply to every ad request. The
     * user agent is sent inside the JSON body's browser object, not as an HTTP header.
     */
    public ApiJuMaiManager(OkHttpClient httpClient, String userAgent) {
        this.userAgent = userAgent;
        this.httpClient = httpClient;
    }

    /**
     * adId is a fresh random UUID on every call, so mapping the same snippet twice gives two ids.
     * With a null snippet the model has only source and adId set. The tracker lists are assigned
     * by reference, not copied.
     */
    private ApiAdModel transformTextIconSnippet(AdJuMaiModel.NativeMaterialBean.TextIconSnippetBean textIconSnippet) {
        ApiAdModel apiAdModel = new ApiAdModel();
        apiAdModel.source = "JuMai";
        try {
            apiAdModel.adId = UUID.randomUUID().toString();
            if (textIconSnippet != null) {
                apiAdModel.clickUrl = textIconSnippet.c_url;
                apiAdModel.imageUrl = textIconSnippet.url;
                apiAdModel.impressionUrls = textIconSnippet.imp;
                apiAdModel.clickTrackUrls = textIconSnippet.clk;
            }
        } catch (Exception e) {
            // On failure the partly filled model is still returned, never null.
            Logger.t(TAG).e(e, "transformModel");
        }
        return apiAdModel;
    }

    /**
     * Same mapping as the text-icon variant; only the error reporting differs, going to the stack
     * trace rather than the logger.
     */
    private ApiAdModel transformImageSnippet(AdJuMaiModel.NativeMaterialBean.ImageSnippet imageSnippet) {
        ApiAdModel apiAdModel = new ApiAdModel();
        apiAdModel.source = "JuMai";
        try {
            apiAdModel.adId = UUID.randomUUID().toString();
            if (imageSnippet != null) {
                apiAdModel.clickUrl = imageSnippet.c_url;
                apiAdModel.imageUrl = imageSnippet.url;
                apiAdModel.impressionUrls = imageSnippet.imp;
                apiAdModel.clickTrackUrls = imageSnippet.clk;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apiAdModel;
    }

    @Override
    public Observable<ApiAdModel> requestAd(AdPosition adPosition) {
        // Observable.create runs this lambda once per subscriber, so each subscription sends its
        // own HTTP request. The lambda returns as soon as the call is enqueued, and emission
        // happens later on OkHttp's callback thread.
        return Observable.create(emitter -> requestAd(adPosition, emitter));
    }

    /**
     * Ends each request with either one onNext plus onComplete, or an error: the IOException on
     * transport failure, otherwise a Throwable "no ad". The onComplete calls that follow onError
     * have no effect, because RxJava's create emitter ignores signals after a terminal event.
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
                // Starting from an empty string means a missing or unreadable body still reaches
                // the parser. new JSONObject("") throws JSONException, which becomes "no ad".
                String responseBody = "";

                try {
                    if (response.body() != null) {
                        // string() consumes and closes the body, so it can be read only once.
                        responseBody = response.body().string();
                    }
                } catch (Exception e) {
                    RunUtils.handleError(e);
                }
                Logger.t(TAG).json(responseBody);

                try {
                    // Expected shape: {"ads":{"native_material":{"image_snippet":{...}}}}. Each
                    // level is turned back into text with toString and parsed again as an object.
                    JSONObject object = new JSONObject(responseBody);
                    if (object.has("ads")) {
                        // If "ads" holds an array or a JSON null, its text ("[...]" or "null") is
                        // not empty, so the parse on the next line throws JSONException and ends
                        // in the catch.
                        String ads = object.get("ads").toString();
                        if (!TextUtils.isEmpty(ads)) {
                            JSONObject object2 = new JSONObject(ads);
                            if (object2.has("native_material")) {
                                String native_material = object2.get("native_material").toString();
                                JSONObject object3 = new JSONObject(native_material);
                                if (object3.has("image_snippet")) {
                                    String image_snippet = object3.get("image_snippet").toString();
                                    AdJuMaiModel.NativeMaterialBean.ImageSnippet imageSnippet = JsonUtils.fromJson(image_snippet, AdJuMaiModel.NativeMaterialBean.ImageSnippet.class);
                                    // An image snippet without a click URL does not end the
                                    // request; control falls through and tries the text-icon
                                    // snippet.
                                    if (imageSnippet != null && !TextUtils.isEmpty(imageSnippet.c_url)) {
                                        emitter.onNext(transformImageSnippet(imageSnippet));
                                        emitter.onComplete();
                                        // Returning here skips the "no ad" error below and the
                                        // trailing onComplete.
                                        return;
                                    }
                                }
                                if (object3.has("text_icon_snippet")) {
                                    String text_icon_snippet = object3.get("text_icon_snippet").toString();
                                    AdJuMaiModel.NativeMaterialBean.TextIconSnippetBean textIconSnippet = JsonUtils.fromJson(text_icon_snippet, AdJuMaiModel.NativeMaterialBean.TextIconSnippetBean.class);
                                    if (textIconSnippet != null && !TextUtils.isEmpty(textIconSnippet.c_url)) {
                                        emitter.onNext(transformTextIconSnippet(textIconSnippet));
                                        emitter.onComplete();
                                        return;
                                    }
                                }

                                // Reached when neither snippet exists, or each one that parsed
                                // lacks a click URL.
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
                emitter.onComplete();
            }
        });
    }


    /**
     * Each child object is attached to root before it is filled. This works because JsonObject
     * stores the reference, so later addProperty calls still appear in the serialized body. The
     * result is a call that has not been executed; requestAd enqueues it.
     */
    private Call buildCall(AdPosition mPosition) {
        JsonObject root = new JsonObject();
        JsonObject media = new JsonObject();
        JsonObject device = new JsonObject();
        JsonObject network = new JsonObject();
        JsonObject client = new JsonObject();
        JsonObject adslot = new JsonObject();

        /***********************  media   ***********************/
        root.add("media", media);
        // The media type and the app package name and version are fixed values, not read from the
        // installed package.
        media.addProperty("type", 1);
        JsonObject app = new JsonObject();
        app.addProperty("package_name", "com.ldzs.walkmoney");
        app.addProperty("app_version", "1.0.0");
        JsonObject browser = new JsonObject();
        browser.addProperty("user_agent", userAgent);
        media.add("app", app);
        media.add("browser", browser);

        /******************** device  ************************/
        root.add("device", device);
        root.add("network", network);
        device.addProperty("id_imei", DeviceUtils.getImei());
        // The screen size fields on App are truncated to whole pixels.
        device.addProperty("height", (int) App.screenHeight);
        device.addProperty("width", (int) App.screenWidth);
        device.addProperty("os_version", android.os.Build.VERSION.RELEASE);
        device.addProperty("os_type", 1);
        device.addProperty("brand", Build.BRAND);
        device.addProperty("model", Build.MODEL);
        /*************************client***************************/
        root.add("client", client);
        client.addProperty("type", 3);
        client.addProperty("version", "1.6.11");

        /***********************adslot**************************/
        root.add("adslot", adslot);
        adslot.addProperty("id", mPosition.positionId);
        // AdPosition keeps slot type and size as strings; BaseDataParse.parseInt converts each
        // one.
        adslot.addProperty("type", BaseDataParse.parseInt(mPosition.adtype));
        adslot.addProperty("height", BaseDataParse.parseInt(mPosition.adslot_height));
        adslot.addProperty("width", BaseDataParse.parseInt(mPosition.adslot_width));

        /*************************network*************************/
        network.addProperty("ip", IpAdressUtils.ipAddress);
        // Codes come from getNetworkType below: 0, 1, 2, 3 or 4.
        network.addProperty("type", getNetworkType(App.getAppContext()));

        // Gson's default setting drops null members, so a null user agent, IMEI or IP omits that
        // key rather than sending null.
        String content = new GsonBuilder().create().toJson(root);
        Logger.t(TAG).json(content);
        // With no charset in the media type, OkHttp encodes the string as UTF-8 and adds that
        // charset to the content type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), content);
        // The request is always a POST to one fixed endpoint, whatever the position.
        Request request = new Request.Builder().post(body).url("https://api.iclicash.com/v3/json").build();
        return httpClient.newCall(request);
    }

    /**
     * Codes: 0 when there is no active network, 1 for Wi-Fi, 2 for GPRS, CDMA or EDGE, 4 for LTE,
     * and 3 for any other mobile subtype (for example HSPA). Other connection types, such as
     * Ethernet, also stay 0. The missing break after the mobile case is harmless because it is the
     * last case.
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
            }
        }
        return netType;
    }

    /*******************************点************************************************/

    public static String appendClickSignature(String target, View view, MotionEvent motionEvent) {
        // Appends an "sk" parameter holding URL-encoded JSON of the click point and view size. It
        // always joins with "&", so target should already carry a query string. Example: a
        // 1080×300 view with no event gives {"down_x":540,"down_y":0,"slot_w":1080,"slot_h":300}.
        int down_x, down_y;
        if (motionEvent != null) {
            // getX and getY are relative to the view's own top-left corner and are truncated
            // toward zero.
            down_x = (int) motionEvent.getX();
            down_y = (int) motionEvent.getY();
        } else {
            // Without a touch event, the point is set to the horizontal center of the top edge.
            // view must be non-null in both branches, because its size is read below.
            down_x = view.getWidth() / 2;
            down_y = 0;
        }

        int width = view.getWidth();
        int height = view.getHeight();
        JsonObject clickArea = new JsonObject();
        clickArea.addProperty("down_x", down_x);
        clickArea.addProperty("down_y", down_y);
        clickArea.addProperty("slot_w", width);
        clickArea.addProperty("slot_h", height);
        Logger.t(TAG).d("width %s height %s ",width,height);
        target += ("&sk=" + NetUtils.urlEncode(clickArea.toString()));
        return target;
    }

    /*******************************点************************************************/

    public static String replaceClickMacros(String clickUrl, View view, MotionEvent motionEvent) {
        // Replaces coordinate placeholders written in several spellings. Only one point is known,
        // so every "up" placeholder gets the down values. Example: an event at (120.7, 45.2) on a
        // 600×200 view gives down_x 120 and down_y 45, and relative x 120*1000/600 = 200 and
        // relative y 45*1000/200 = 225.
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
        clickUrl = clickUrl.replace("__AZMX__", String.valueOf(down_x)).
                replace("IT_CLK_PNT_DOWN_X", String.valueOf(down_x))
                .replace("${down_x}", String.valueOf(down_x));

        clickUrl = clickUrl.replace("__AZMY__", String.valueOf(down_y)).
                replace("IT_CLK_PNT_DOWN_Y", String.valueOf(down_y))
                .replace("${down_y}", String.valueOf(down_y));

        clickUrl = clickUrl.replace("__AZCX__", String.valueOf(down_x)).
                replace("IT_CLK_PNT_UP_X", String.valueOf(down_x))
                .replace("${up_x}", String.valueOf(down_x));

        clickUrl = clickUrl.replace("__AZCY__", String.valueOf(down_y)).
                replace("IT_CLK_PNT_UP_Y", String.valueOf(down_y))
                .replace("${up_y}", String.valueOf(down_y));

        // This bare-name pass must run after the "${down_x}"-style passes above; run first, it
        // would turn "${down_x}" into "${120}". It replaces any occurrence of the name anywhere in
        // the URL. The relative placeholders below survive it because they contain a space ("down
        // _x").
        clickUrl = clickUrl.replace("down_x", String.valueOf(down_x)).
                replace("down_y", String.valueOf(down_y))
                .replace("up_x", String.valueOf(down_x))
                .replace("up_y", String.valueOf(down_y));

        // The relative values below are computed even when the URL has no such placeholder. A view
        // with zero width or height therefore raises ArithmeticException from the integer
        // division.
        clickUrl = clickUrl.replace("__WIDTH__", String.valueOf(width))
                .replace("__HEIGHT__", String.valueOf(height));

        // relative position in thousandths of the view size
        clickUrl = clickUrl.replace("${relative_down _x}",
                String.valueOf(down_x * 1000 / width))
                .replace(
                        "${relative_down _y}",
                        String.valueOf(down_y * 1000 / height))
                .replace("${relative_up _x}",
                        String.valueOf(down_x * 1000 / width))
                .replace("${relative_up _y}",
                        String.valueOf(down_y * 1000 / height));

        return clickUrl;
    }
}
