/*
 * Requests one ad for a position from a server-to-server endpoint and maps it into ApiAdModel,
 * including app-download and deep-link tracking data. requestAd creates an Observable whose
 * subscription builds the GET call in buildRequest and enqueues it on the injected OkHttpClient.
 * buildRequest adds the device JSON, a randomly chosen slot template and, when a last location is
 * known, a GPS JSON. From the response's "ad" list, each entry gets a pid derived from the
 * response's reqid, and the first entry is emitted. The static helpers locationToJson and
 * replaceClickMacros work without an instance; the latter fills touch coordinates and view size
 * into tracking URLs.
 */
package com.lordenor.wxrd.apiAd.brand;

import android.location.Location;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import cn.callerio.news.helper.WeightRandom;

import com.orhanobut.logger.Logger;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.apiAd.ApiAdInterface;
import com.lordenor.wxrd.apiAd.ApiAdModel;
import com.lordenor.wxrd.bean.AdHuZhongModel;
import com.lordenor.wxrd.bean.ad.AdPosition;
import com.lordenor.wxrd.network.NetUtils;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.DeviceUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.LocationDKUtils;
import com.lordenor.wxrd.util.RunUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiHuZhongManager extends ApiAdInterface {
    private static String logTag = "AdHuZhongManager";
    private String userAgent;
    private OkHttpClient httpClient;

    public ApiHuZhongManager(OkHttpClient httpClient, String userAgent) {
        this.userAgent = userAgent;
        this.httpClient = httpClient;
    }

    /**
     * Converts one parsed ad. If an exception occurs, the try keeps the fields set so far and
     * still returns the model.
     */
    private ApiAdModel transformModel(AdHuZhongModel adResponse) {
        ApiAdModel o = new ApiAdModel();
        o.source = "HuZhong";
        o.adId = java.util.UUID.randomUUID().toString(); // ApiAdManager reports impressions once per adId
        try {
            o.imageUrl = adResponse.src;
            o.title = adResponse.title;
            o.deepLink = adResponse.dp_url;
            o.clickUrl = adResponse.url;
            // App metadata is copied only when the ad describes an app; without it, appName,
            // packageName, iconUrl and downloadUrl stay unset.
            if (adResponse.app != null) {
                o.appName = adResponse.app.name;
                o.packageName = adResponse.app.package_name;
                o.iconUrl = adResponse.app.icon_url;
                // Action 0 makes the ad's url serve as both click target and download URL; any
                // other action leaves downloadUrl unset.
                if (adResponse.action == 0) {
                    o.downloadUrl = adResponse.url;
                }
            }
            // Impression URLs sit under the imp object's _$0 field; a missing imp leaves
            // impressionUrls unset.
            if (adResponse.imp != null) {
                o.impressionUrls = adResponse.imp._$0;
            }
            // The click, deep-link, download and install tracking lists are assigned without null
            // checks, so lists absent from the response stay null in the model.
            o.clickTrackUrls = adResponse.clk;
            o.deepLinkTrackUrls = adResponse.dp_clk;
            o.downloadStartTrackUrls = adResponse.download_urls;
            o.downloadFinishTrackUrls = adResponse.downloaded_urls;
            o.installStartTrackUrls = adResponse.install_urls;
            o.installFinishTrackUrls = adResponse.installed_urls;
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
                // Connection failures and timeouts become the stream's error.
                emitter.onError(e);
                emitter.onComplete();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Empty when there is no body or it cannot be read; the empty string is still
                // parsed below.
                String respString = "";
                try {
                    if (response.body() != null)
                        respString = response.body().string();
                } catch (Exception e) {
                    RunUtils.handleError(e);
                }
                Logger.t(logTag).json(respString);
                Map<String, String> map = JsonUtils.toMap(respString);
                if (map != null) {
                    // The request id belongs to the whole response and is combined with each ad's
                    // aid below.
                    String reqid = map.get("reqid");
                    ArrayList<AdHuZhongModel> models = JsonUtils.fromJsonList(map.get("ad"), AdHuZhongModel.class);
                    if (!ListUtils.isEmpty(models)) {
                        for (AdHuZhongModel model : models) {
                            // For example, reqid "r1" and aid "7" give pid "r17". Every returned
                            // ad is tagged even though only the first is emitted.
                            model.pid = reqid + model.aid;
                        }
                        emitter.onNext(transformModel(models.get(0)));
                    } else {
                        emitter.onError(new Throwable("no ad"));
                    }
                } else {
                    // Reached when the body could not be mapped at all.
                    emitter.onError(new Throwable("no ad"));
                }
                emitter.onComplete();
            }
        });
    }

    private Call buildRequest(AdPosition adInfo) {
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("ip", "client"));
        params.add(new Pair<>("ua", userAgent));
        // uid is sent only when the app has a non-empty user id.
        if (!TextUtils.isEmpty(App.getUid())) {
            params.add(new Pair<>("uid", App.getUid()));
        }

        String positionId;
        // A null or empty position id falls back to a fixed default slot.
        if (!TextUtils.isEmpty(adInfo.positionId)) {
            positionId = adInfo.positionId;
        } else {
            positionId = "5000989";
        }
        params.add(new Pair<>("si", positionId));
        params.add(new Pair<>("app_version", "1.0.0"));
        params.add(new Pair<>("package_name", "com.example.app"));
        params.add(new Pair<>("v", "1.4.1"));
        params.add(new Pair<>("mimes", "icon"));

        String device = buildDeviceJson();
        params.add(new Pair<>("device", device));

        String adslot_template = buildAdslotTemplate();
        params.add(new Pair<>("adslot_template", adslot_template));

        // Location is optional: without a last known fix, the gps parameter is left out entirely.
        Location  lastLocation = LocationDKUtils.getLastLocation(App.getAppContext());
        if (lastLocation != null) {
            String gps = locationToJson(lastLocation);
            params.add(new Pair<>("gps", gps));
        }

        StringBuilder sb = new StringBuilder("https://x.fastapi.net/s2s");
        sb.append("?");
        int size = params.size();
        // Joins pairs as key=value with "&" before every pair after the first, and URL-encodes
        // each value so JSON parameters survive in the query string.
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
        return httpClient.newCall(request);
    }

    /**
     * Builds the device JSON with every value written as a string, e.g. "os":"1". On JSONException
     * the trace is printed and the object built so far is returned.
     */
    private String buildDeviceJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("udid", DeviceUtils.getImei());
            o.put("identify_type", "imei");
            o.put("android_id", DeviceUtils.getAndroidId());
            o.put("mac", DeviceUtils.getMacAddress2());
            o.put("vendor", Build.BRAND);
            o.put("model", Build.MODEL);
            o.put("os", "1");
            o.put("width",  String.valueOf(App.screenWidth));
            o.put("height", String.valueOf(App.screenHeight));
            o.put("os_version", Build.VERSION.RELEASE);
            // The network code here comes from RxHttp.getNetWorkStateInt, converted to its string
            // form.
            o.put("network",  String.valueOf(RxHttp.getNetWorkStateInt(App.getAppContext())));
            String telCountryCode = String.valueOf(DeviceUtils.getCarrierType(App.getAppContext()));
            // operator is added only when its string form is non-empty.
            if (!TextUtils.isEmpty(telCountryCode)) {
                o.put("operator", telCountryCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o.toString();
    }

    /**
     * Wraps a single template object in an array, e.g. [{"template_type":"3"}]. A new type is
     * drawn for every request.
     */
    private String buildAdslotTemplate() {
        JSONArray array = new JSONArray();
        JSONObject o = new JSONObject();
        try {
            String randomTemplateType = randomTemplateType();
            o.put("template_type", randomTemplateType);
            Logger.t(logTag).d("template_type %s", randomTemplateType);
            array.put(o);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return array.toString();
    }

    // Picks one of the template types "1" to "4" with equal weight
    private String randomTemplateType() {
        // Each weight is 250 of a total of 1000, giving every type a one-in-four chance.
        List<Pair<String, Integer>> list = new ArrayList<>();
        list.add(new Pair<>("1",250));
        list.add(new Pair<>("2",250));
        list.add(new Pair<>("3",250));
        list.add(new Pair<>("4",250));
        return new WeightRandom<>(list).random();
    }

    /**
     * Writes latitude and longitude as lat and lng. The timestamp comes from
     * LocationDKUtils.locationTime, not from the Location passed in.
     */
    public static String locationToJson(final Location location) {
        JSONObject o = new JSONObject();
        try {
            o.put("lat", location.getLatitude());
            o.put("lng", location.getLongitude());
            o.put("timestamp", LocationDKUtils.locationTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o.toString();
    }

    // Fills the click macros with the touch point (or the view's top centre) and the view size
    public static String replaceClickMacros(String str, final View sourceView, final MotionEvent event) {
        // sourceView must be non-null: it supplies the fallback point and, in every case, the
        // width and height.
        int mX;
        int mY;
        if (event != null) {
            mX = (int) event.getX();
            mY = (int) event.getY();
        } else {
            // For example, a 720 by 300 view with no event gives x 360 and y 0.
            mX = sourceView.getWidth() / 2;
            mY = 0;
        }

        int width = sourceView.getWidth();
        int height = sourceView.getHeight();
        Logger.t(logTag).d("width %s height %s ", width, height);
        // Both the M and C macro pairs receive the same point. Each replace substitutes every
        // occurrence, and macros absent from str leave it unchanged.
        return str
                .replace("__AZMX__", String.valueOf(mX))
                .replace("__AZCX__", String.valueOf(mX))
                .replace("__AZMY__", String.valueOf(mY))
                .replace("__AZCY__", String.valueOf(mY))
                .replace("__WIDTH__", String.valueOf(width))
                .replace("__HEIGHT__", String.valueOf(height))
                ;
    }
}
