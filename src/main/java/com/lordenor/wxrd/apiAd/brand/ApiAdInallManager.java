/*
 * Requests an ad with a GET whose parameters are all in the query string, converts the first entry
 * of the response's "ads" list into an ApiAdModel with its video tracking URLs, and emits it
 * through an RxJava Observable. The constructor adds an interceptor that sets JSON Content-Type
 * and Accept headers and buffers each response body before building the shared client. requestAds
 * emits a model only when its clickUrl is non-empty; every other outcome is a "no ad" error.
 * Static helpers map the carrier and connection type to codes and fill click-URL macros with touch
 * coordinates.
 */
package com.lordenor.wxrd.apiAd.brand;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.qq.e.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.apiAd.ApiAdInterface;
import com.lordenor.wxrd.apiAd.ApiAdModel;
import com.lordenor.wxrd.bean.AdInall;
import com.lordenor.wxrd.bean.ad.AdPosition;
import com.lordenor.wxrd.network.NetUtils;
import com.lordenor.wxrd.util.DeviceUtils;
import com.lordenor.wxrd.util.IpAdressUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.RunUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Inall管理器
 */

public class ApiAdInallManager extends ApiAdInterface {

    /**
     * Static so the static replaceClickMacros can log under the same tag.
     */
    private static String logTag = "ApAdInallManager";
    private OkHttpClient client;
    private String userAgent;

    /**
     * The interceptor is added to the caller's builder itself, so other clients later built from
     * it also get these headers.
     */
    public ApiAdInallManager(OkHttpClient.Builder builder, String userAgent) {
        this.userAgent = userAgent;
        builder.addInterceptor(chain -> addJsonHeaders(chain));
        this.client = builder.build();
    }

    /**
     * Adds the JSON headers, then reads the full response body into a String and rewraps it with
     * the same content type. A body can be read only once, so downstream readers get this buffered
     * copy.
     */
    private static Response addJsonHeaders(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        request = request.newBuilder()
                .addHeader("Content-Type", "application/json;charset=utf-8")
                .addHeader("Accept", "application/json;charset=utf-8")
                .build();
        Response response = chain.proceed(request);
        MediaType contentType = response.body().contentType();
        String body = response.body().string();
        return response.newBuilder().body(ResponseBody.create(contentType, body)).build();
    }

    /**
     * Fields are filled only when model.video is present; otherwise only source and adId are set.
     * Exceptions are logged and the partial model is returned.
     */
    private ApiAdModel convertModel(AdInall model) {
        ApiAdModel apiModel = new ApiAdModel();
        apiModel.source = "AdInall";
        try {
            apiModel.adId = UUID.randomUUID().toString();
            AdInall.VideoBean videoBean = model.video;
            if (videoBean != null) {
                apiModel.title = model.displaytitle;
                apiModel.desc = model.displaytext;
                apiModel.imageUrl = model.imgurl;
                apiModel.clickUrl = model.clickurl;
                apiModel.packageName = model.app_package;

                apiModel.videoUrl = videoBean.url;
                apiModel.imageUrl = videoBean.logo;
                apiModel.desc = videoBean.desc;
                // Expires 20 minutes after conversion: 1000 * 60 * 20 = 1,200,000 ms.
                apiModel.expireTime = System.currentTimeMillis() + (1000 * 60 * 20);
                apiModel.duration = videoBean.duration;
                apiModel.keepDuration = videoBean.keepdur;

                // adct 2 stores the video's c_url as actionUrl, adct 4 sets actionFlag, and other
                // values set neither.
                if (model.adct == 2) {
                    apiModel.actionUrl = videoBean.c_url;
                } else if (model.adct == 4) {
                    apiModel.actionFlag = true;
                }
                apiModel.displayType = "DEFAULT";

                // mimetype 2 puts c_url in mediaUrl, and mimetype 3 makes c_url replace clickUrl.
                // Impression, click and video tracking are copied only for these two types.
                if (videoBean.mimetype == 2 || videoBean.mimetype == 3) {
                    if (videoBean.mimetype == 2) {
                        apiModel.mediaUrl = videoBean.c_url;
                    } else {
                        apiModel.clickUrl = videoBean.c_url;
                    }
                    apiModel.impressionUrls = videoBean.impurls;
                    apiModel.clickTrackUrls = videoBean.clkurls;

                    //视频跟踪事件地址
                    if (!ListUtils.isEmpty(videoBean.playtracksinfo)) {
                        // Reuses an existing progressUrls map if there is one, else stores a new
                        // one before filling it.
                        HashMap<Integer, List<String>> playTimeUrl = apiModel.progressUrls == null ? new HashMap<>() : apiModel.progressUrls;
                        apiModel.progressUrls = playTimeUrl;
                        for (int i = 0; i < videoBean.playtracksinfo.size(); i++) {
                            AdInall.Track track = videoBean.playtracksinfo.get(i);
                            // Type 1 sets start URLs and type 5 sets completion URLs. Types 2, 3
                            // and 4 are keyed by the play time at 25, 50 and 75 percent,
                            // truncated; a duration of 30 gives keys 7, 15 and 22. Other types are
                            // ignored, and a repeated type overwrites the earlier one.
                            if (track.tracktype == 1) {
                                apiModel.startUrls = track.urls;
                            } else if (track.tracktype == 5) {
                                apiModel.completeUrls = track.urls;
                            } else {
                                if (track.tracktype == 2) {//25%
                                    playTimeUrl.put((int) (videoBean.duration * 0.25f), track.urls);
                                } else if (track.tracktype == 3) {//50%
                                    playTimeUrl.put((int) (videoBean.duration * 0.5f), track.urls);
                                } else if (track.tracktype == 4) {//75%
                                    playTimeUrl.put((int) (videoBean.duration * 0.75f), track.urls);
                                }
                            }

                        }
                    }

                }

            }
        } catch (Exception e) {
            Logger.t(ApiAdInallManager.logTag).e(e, "transformModel");
        }
        return apiModel;
    }

    @Override
    public Observable<ApiAdModel> requestAd(final AdPosition position) {
        // Each subscription builds and enqueues a new request when it subscribes.
        return Observable.create(emmit -> ApiAdInallManager.this.requestAds(position, emmit));
    }

    /**
     * Callbacks run on OkHttp's dispatcher thread, so emissions arrive there unless a scheduler
     * moves them.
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
                // A failed body read is passed to RunUtils.handleError, and the empty string still
                // goes through JSON parsing.
                String mapString = "";
                try {
                    if (response.body() != null) {
                        mapString = response.body().string();
                    }
                } catch (Exception e) {
                    RunUtils.handleError(e);
                }
                Logger.t(logTag).json(mapString);
                Map<String, String> map = JsonUtils.toMap(mapString);
                if (map != null) {
                    // Only the first element of the "ads" list is used.
                    List<AdInall> amapModels = JsonUtils.fromJsonList(map.get("ads"), AdInall.class);
                    if (!ListUtils.isEmpty(amapModels)) {
                        AdInall adModel = amapModels.get(0);
                        if (adModel != null) {
                            ApiAdModel apiModel = convertModel(adModel);
                            // An ad without a click URL is reported as "no ad", which includes
                            // every response whose first ad has no video section.
                            if (apiModel != null && !TextUtils.isEmpty(apiModel.clickUrl)) {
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
                // Called after either outcome.
                emitter.onComplete();
            }
        });
    }

    /**
     * Builds a GET URL from the ordered parameter list: names are appended as they are and values
     * are URL-encoded. adtype falls back to "5" when the position has none, and ip uses the cached
     * address if set, else looks it up now.
     */
    private Call buildCall(AdPosition position) {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<String, String>("adid", position.positionId));
        params.add(new Pair<String, String>("adtype", !TextUtils.isEmpty(position.adtype) ? position.adtype : "5"));
        params.add(new Pair<String, String>("version", "1.3"));
        // Screen sizes are cast to int so no fractional part appears in the query.
        params.add(new Pair<String, String>("width", String.valueOf((int) App.screenWidth)));
        params.add(new Pair<String, String>("height", String.valueOf((int) App.screenHeight)));
        params.add(new Pair<String, String>("pkgname", "com.example.app"));
        params.add(new Pair<String, String>("appname", App.getResString(R.string.app_name)));
        params.add(new Pair<String, String>("ua", userAgent));
        params.add(new Pair<String, String>("os", "0"));
        params.add(new Pair<String, String>("osv", Build.VERSION.RELEASE));
        params.add(new Pair<String, String>("appv", "1.0.0"));
        params.add(new Pair<String, String>("carrier", String.valueOf(DeviceUtils.getCarrierType(App.getAppContext()))));
        params.add(new Pair<String, String>("conn", String.valueOf(getConnectionType(App.getAppContext()))));
        params.add(new Pair<String, String>("ip", !TextUtils.isEmpty(IpAdressUtils.ipAddress) ? IpAdressUtils.ipAddress : IpAdressUtils.getIpAddress(App.getAppContext())));
        params.add(new Pair<String, String>("brand", Build.BRAND));
        params.add(new Pair<String, String>("model", Build.MODEL));
        params.add(new Pair<String, String>("uuid", DeviceUtils.getImei()));
        params.add(new Pair<String, String>("anid", DeviceUtils.getAndroidId()));
        params.add(new Pair<String, String>("mac", DeviceUtils.getMacAddress2()));
        params.add(new Pair<String, String>("ph", String.valueOf((int) App.screenHeight)));
        params.add(new Pair<String, String>("pw", String.valueOf((int) App.screenWidth)));
        StringBuilder sb = new StringBuilder("https://app.adinall.com/api.m");
        sb.append("?");
        // Only the first pair lacks the "&" separator, giving for example "?adid=…&adtype=5".
        for (int x = 0, size = params.size(); x < size; x++) {
            sb.append(x > 0 ? "&" : "");
            sb.append(params.get(x).first);
            sb.append("=");
            sb.append(NetUtils.urlEncode(params.get(x).second));
        }

        String url = sb.toString();
        Logger.t(logTag).d("url %s", url);

        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();
        Call call = client.newCall(request);
        return call;
    }


    /**
     * Returns 0 when READ_PHONE_STATE is not granted. Otherwise the IMSI prefix groups map to 0, 1
     * or 2, and an empty IMSI or unknown prefix gives 4, so 0 covers both the first group and the
     * missing permission.
     */
    public static int getCarrierType(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(App.getAppContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return 0;
        }
        String imsi = manager.getSubscriberId();
        if (!TextUtils.isEmpty(imsi)) {
            if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
                return 0;
            } else if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
                return 1;
            } else if (imsi.startsWith("46003") || imsi.startsWith("46005")) {
                return 2;
            }
        }
        return 4;
    }

    /**
     * String codes: "5" for no active network or any non-mobile, non-Wi-Fi type, "1" for GPRS,
     * EDGE or CDMA, "3" for LTE, "2" for other mobile subtypes, and "4" for Wi-Fi.
     */
    public static String getConnectionType(Context context) {
        String netWorkType = "5";
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return netWorkType;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            int nSubType = networkInfo.getSubtype();
            if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS
                    || nSubType == TelephonyManager.NETWORK_TYPE_EDGE
                    || nSubType == TelephonyManager.NETWORK_TYPE_CDMA) {
                netWorkType = "1";
            } else if (nSubType == TelephonyManager.NETWORK_TYPE_LTE) {
                netWorkType = "3";
            } else {
                netWorkType = "2";
            }
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            netWorkType = "4";
        } else {
            netWorkType = "5";
        }

        return netWorkType;
    }


    /**
     * With an event, view-relative coordinates fill __ABZMX__ and __ABZMY__ and raw screen
     * coordinates, truncated, fill __ABZCX__ and __ABZCY__. Without one, a 300 px view gives 150
     * and 0, then 150 and its truncated getY. The event-time macro gets milliseconds.
     */
    public static String replaceClickMacros(String clickurl, View v, MotionEvent e) {
        try {
            int down_x;
            int down_y;
            int x;
            int y;
            if (e != null) {
                down_x = (int) e.getX();
                down_y = (int) e.getY();
                x = (int) e.getRawX();
                y = (int) e.getRawY();
            } else {
                down_x = v.getWidth() / 2;
                down_y = 0;

                x = (int) (v.getWidth() / 2);
                y = (int) (v.getY());
            }


            int width = v.getWidth();
            int height = v.getHeight();
            Logger.t(logTag).d("width %s height %s ", width, height);

            /*替换点击宏*/
            clickurl = clickurl.replace("__EVENT_TIME_START__", String.valueOf(System.currentTimeMillis()))
                    .replace("__ABZMX__", String.valueOf(down_x))
                    .replace("__ABZMY__", String.valueOf(down_y))
                    .replace("__ABZCX__", String.valueOf(x))
                    .replace("__ABZCY__", String.valueOf(y));
        } catch (Exception e1) {
            // If anything in the try throws, such as a null view or URL, the error is printed and
            // the input string is returned unchanged.
            e1.printStackTrace();
        }

        return clickurl;
    }
}
