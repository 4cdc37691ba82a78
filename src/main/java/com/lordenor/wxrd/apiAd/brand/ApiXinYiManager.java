/*
 * Fetches one ad from an HTTP ad endpoint by POSTing a JSON description of the slot, app and
 * device, and maps the first returned ad into ApiAdModel. requestAd wraps the asynchronous OkHttp
 * call in an RxJava Observable. buildCall builds the JSON tree, and the callback reads the "ads"
 * array and passes its first element to transformModel. getCarrierType and getConnectionType
 * derive two of the device fields from Android system services. replaceClickMacros is a static
 * helper that substitutes device values, a timestamp and click coordinates into tracking URLs.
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
import com.qq.e.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.apiAd.ApiAdInterface;
import com.lordenor.wxrd.apiAd.ApiAdModel;
import com.lordenor.wxrd.bean.AdXinYiModel;
import com.lordenor.wxrd.bean.ad.AdPosition;
import com.lordenor.wxrd.network.NetUtils;
import com.lordenor.wxrd.util.BaseDataParse;
import com.lordenor.wxrd.util.DeviceUtils;
import com.lordenor.wxrd.util.IpAdressUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.RunUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ApiXinYiManager extends ApiAdInterface {
    private OkHttpClient client;
    private static String logTag = "ApiXinYiManager";
    private String userAgent = "";

    public ApiXinYiManager(OkHttpClient client, String userAgent) {
        this.userAgent = userAgent;
        this.client = client;
    }

    /**
     * Copies the fields one to one and gives each ad a fresh random UUID. Install-start and
     * activate tracking URLs are never set here, so they keep whatever default ApiAdModel gives
     * them. Exceptions are logged and the partly filled item is still returned.
     */
    private ApiAdModel transformModel(AdXinYiModel model) {
        ApiAdModel item = new ApiAdModel();
        item.source = "XinYi";
        try {
            item.adId = UUID.randomUUID().toString();
            item.title = model.title;
            item.desc = model.desc;
            item.clickUrl = model.target_url;
            item.imageUrl = model.image_url;
            item.impressionUrls = model.imp_trackers;
            item.clickTrackUrls = model.click_trackers;
            item.downloadStartTrackUrls = model.download_begin_trackers;
            item.downloadFinishTrackUrls = model.download_end_trackers;
            item.installFinishTrackUrls = model.installed_trackers;
        } catch (Exception e) {
            Logger.t(logTag).e(e, "transformModel");
        }
        return item;
    }

    @Override
    public Observable<ApiAdModel> requestAd(AdPosition position) {
        final AdPosition finalBean = position;
        // Observable.create defers the request until subscription, and each subscriber sends its
        // own POST.
        return Observable.create((ObservableEmitter<ApiAdModel> emitter) -> {
            requestAd(finalBean, emitter);
        });
    }

    /**
     * The callback has three "no ad" paths: a body that does not parse to a map, a missing or
     * empty "ads" list, and a null first entry. When several ads come back, only the first is
     * used.
     */
    private void requestAd(AdPosition position, ObservableEmitter<ApiAdModel> emitter) throws Exception {
        Call call = buildCall(position);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                emitter.onError(e);
                emitter.onComplete();
            }

            @Override
            public void onResponse(Call call, Response response) {
                String res = "";
                try {
                    if (response.body() != null) {
                        res = response.body().string();
                    }
                } catch (Exception e) {
                    RunUtils.handleError(e);
                }
                Logger.t(logTag).json(res);
                Map<String, String> resMap = JsonUtils.toMap(res);
                if (resMap != null) {
                    // The map holds the "ads" value as a string, which fromJsonList then parses a
                    // second time as a list of AdXinYiModel.
                    ArrayList<AdXinYiModel> listModel = JsonUtils.fromJsonList(resMap.get("ads"), AdXinYiModel.class);
                    if (!ListUtils.isEmpty(listModel)) {
                        AdXinYiModel model = listModel.get(0);
                        if (model != null) {
                            emitter.onNext(transformModel(model));
                        } else {
                            emitter.onError(new Throwable("no ad"));
                        }
                    } else {
                        emitter.onError(new Throwable("no ad"));
                    }
                } else {
                    emitter.onError(new Throwable("no ad"));
                }
                emitter.onComplete();
            }
        });

    }

    /**
     * The request sends exactly one slot entry, whose width and height are parsed from the
     * position's string fields through BaseDataParse.parseInt.
     */
    private Call buildCall(AdPosition position) {
        final String version = "1.4.7";
        final int is_test = 0;

        JsonObject jsonObject = new JsonObject();
        //广告支持版本
        jsonObject.addProperty("ver", version);
        // 是否测试请求 0=正式请求
        jsonObject.addProperty("is_test", is_test);
        //Json数组,广告位列表
        JsonArray adslotArray = new JsonArray();
        JsonObject adslotObject = new JsonObject();
        adslotObject.addProperty("place_token", position.positionId);//广告位id;
        adslotObject.addProperty("w", BaseDataParse.parseInt(position.adslot_width));//广告位宽
        adslotObject.addProperty("h", BaseDataParse.parseInt(position.adslot_height));//广告位高
        adslotArray.add(adslotObject);
        jsonObject.add("ads", adslotArray);

        JsonObject appObject = new JsonObject();
        appObject.addProperty("name", App.getResString(R.string.app_name));//应用名称
        appObject.addProperty("bundle", "com.ldzs.walkmoney");//应用包名
        appObject.addProperty("ver", "1.0.0");//应用版本
        jsonObject.add("app", appObject);

        JsonObject deviceObject = new JsonObject();
        // model, make and brand are URL-encoded even though they sit inside JSON, while ua and
        // os_version are sent as-is.
        deviceObject.addProperty("model", NetUtils.urlEncode(Build.MODEL));//设备型号
        deviceObject.addProperty("ip", IpAdressUtils.ipAddress);//IP
        deviceObject.addProperty("ua", userAgent);//ua
        deviceObject.addProperty("make", NetUtils.urlEncode(Build.MANUFACTURER));//设备生产商
        deviceObject.addProperty("brand", NetUtils.urlEncode(Build.BRAND));//设备品牌
        deviceObject.addProperty("connection_type", getConnectionType(App.getAppContext()));// 联网类型:wifi,2g,3g,4g,ethernet,cell_unknown
        deviceObject.addProperty("carrier", getCarrierType(App.getAppContext()));//联网运营商: 0=移动 1=联通 2=电信 4=未知运营商
        deviceObject.addProperty("orientation", 1);//竖屏
        deviceObject.addProperty("mac", DeviceUtils.getMacAddress2());//mac地址
        deviceObject.addProperty("imei", DeviceUtils.getImei());//imei
        deviceObject.addProperty("android_id", DeviceUtils.getAndroidId());//android_id
        deviceObject.addProperty("os_type", "android");//系统类型
        deviceObject.addProperty("os_version", Build.VERSION.RELEASE);//系统版本
        jsonObject.add("device", deviceObject);

        String url = "https://api.mobrtb.com/ad";

        // Gson serialises the JsonObject tree into one JSON string.
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(jsonObject);

        // Despite the FormBody class, this creates a raw request body carrying the JSON text with
        // an application/json media type, not a form.
        RequestBody requestBody = FormBody.create(MediaType.parse("application/json"), json);
        Request request = new Request.Builder().post(requestBody).url(url).build();
        return client.newCall(request);
    }

    /**
     * 获取联网运营商状态
     */
    public static int getCarrierType(Context context) {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String strSubscribeId = DeviceUtils.getSubscriberId(telManager);
        if (!TextUtils.isEmpty(strSubscribeId)) {
            if (strSubscribeId.startsWith("46000") || strSubscribeId.startsWith("46002") || strSubscribeId.startsWith("46007")) {
                return 0;
            } else if (strSubscribeId.startsWith("46001") || strSubscribeId.startsWith("46006")) {
                return 1;
            } else if (strSubscribeId.startsWith("46003") || strSubscribeId.startsWith("46005")) {
                return 2;
            } else {
                return 4;
            }
        }
        return 4;
    }

    /**
     * 获取联网类型
     */
    public static String getConnectionType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        String type = "";
        if (null != info) {
            int netType = info.getType();
            if (netType == ConnectivityManager.TYPE_WIFI) {
                type = "wifi";
            } else if (netType == ConnectivityManager.TYPE_MOBILE) {
                int networkType = info.getSubtype();
                switch (networkType) {
                    case TelephonyManager
                            .NETWORK_TYPE_GPRS:
                    case TelephonyManager
                            .NETWORK_TYPE_EDGE:
                    case TelephonyManager
                            .NETWORK_TYPE_CDMA:
                        type = "2g";
                        break;
                    case TelephonyManager
                            .NETWORK_TYPE_LTE:
                        type = "4g";
                        break;
                    default:
                        type = "3g";
                }
            } else {
                type = "ethernet";
            }
        } else {
            type = "cell_unknown";
        }
        return type;
    }

    //    宏替换
    //1. XY_ANDROID_ID 安卓ID
    //2. XY_IMEI   IMEI号
    //3. XY_IP       IP值
    //4. XY_TIMESTAMP    时间戳
    //5. XY_OS   android
    //6. XY_APP_ID 应用ID
    public static String replaceClickMacros(String url, View view, MotionEvent event) {
        int clickX = 0;
        int clickY = 0;
        if (event != null) {
            clickX = (int) event.getX();
            clickY = (int) event.getY();
            int rawX = (int) event.getRawX();
            int rawY = (int) event.getRawY();
        } else {
            clickX = view.getWidth() / 2;
            clickY = 0;
            int rawX = (int) view.getX() + view.getWidth() / 2;
            int rawY = (int) view.getY() + view.getWidth() / 2;
        }
        int width = view.getWidth();
        int height = view.getHeight();
        Logger.t(logTag).d("width %s height %s ",width,height);

        // XY_APP_ID is replaced with the same "android" text as XY_OS. XY_TIMESTAMP is whole
        // seconds, so 12345678 ms becomes "12345". Down and up coordinates share one value.
        return url.replace("XY_IP", IpAdressUtils.ipAddress)
                .replace("XY_IMEI", DeviceUtils.getImei())
                .replace("XY_ANDROID_ID", DeviceUtils.getAndroidId())
                .replace("XY_OS", "android")
                .replace("XY_APP_ID", "android")
                .replace("XY_TIMESTAMP",String.valueOf(System.currentTimeMillis()/1000))
                .replace("XY_CLICK_DOWN_X",String.valueOf(clickX))
                .replace("XY_CLICK_DOWN_Y",String.valueOf(clickY))
                .replace("XY_CLICK_UP_X",String.valueOf(clickX))
                .replace("XY_CLICK_UP_Y",String.valueOf(clickY))
                ;
    }

}
