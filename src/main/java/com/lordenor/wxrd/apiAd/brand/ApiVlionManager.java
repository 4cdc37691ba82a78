/*
 * Fetches one ad from an HTTP ad endpoint and converts the JSON reply into the app's shared
 * ApiAdModel. requestAd wraps an asynchronous OkHttp GET in an RxJava Observable. buildCall
 * assembles a query string of app, device and network parameters. The callback parses the body
 * into AdVlionModel, and transformModel maps it, sorting conversion tracking URLs into per-stage
 * lists through appendUrls. Each subscription ends with either one item or an error, and
 * replaceClickCoordinates is a separate static helper that fills click-position placeholders in a
 * tracking URL.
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
import com.lordenor.wxrd.bean.AdVlionModel;
import com.lordenor.wxrd.bean.ad.AdPosition;
import com.lordenor.wxrd.network.NetUtils;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.DeviceUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ListUtils;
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

public class ApiVlionManager extends ApiAdInterface {
    private String userAgent = "";
    private OkHttpClient client;
    private static String logTag = "AdVlionManager";

    public ApiVlionManager(OkHttpClient client, String userAgent) {
        this.userAgent = userAgent;
        this.client = client;
    }

    /**
     * The image comes from the top-level imgurl, falling back to the first native image when
     * imgurl is empty. clickUrl starts as the top-level ldp and is overwritten by nativead.ldp
     * when that is non-empty. Any exception during mapping is printed and the partly filled item
     * is still returned, so callers can get an item with missing fields.
     */
    private ApiAdModel transformModel(AdVlionModel model) {
        ApiAdModel item = new ApiAdModel();
        item.source = "Vlion";
        item.adId = java.util.UUID.randomUUID().toString(); // ApiAdManager reports impressions once per adId
        try {
            if (!TextUtils.isEmpty(model.imgurl)) {
                item.imageUrl = model.imgurl;
            } else if (model.nativead != null
                    && !ListUtils.isEmpty(model.nativead.img)) {
                AdVlionModel.NativeadBean.ImgBean imgBean = model.nativead.img
                        .get(0);
                if (!TextUtils.isEmpty(imgBean.url)) {
                    item.imageUrl = imgBean.url;
                }
            }
            item.appName = model.app_name;
            // The title defaults to an empty string and is replaced by nativead.title (which may
            // itself be null) only when a native block exists.
            item.title = "";
            item.deepLink = model.deeplink;
            item.packageName = model.pkgname;
            item.clickUrl = model.ldp;
            if (model.nativead != null) {
                item.downloadUrl = model.nativead.app_download_url;
                if (!TextUtils.isEmpty(model.nativead.ldp)) {
                    item.clickUrl = model.nativead.ldp;
                }
                item.title = model.nativead.title;
                item.desc = model.nativead.desc;
            }
            item.impressionUrls = model.imp_tracking;
            item.clickTrackUrls = model.clk_tracking;
            item.deepLinkTrackUrls = model.dp_tracking;
            // Each conversion entry becomes a one-URL list filed by track_type: 5 download start,
            // 6 download finish, 7 install start, 8 install finish, 9 activate; other types are
            // dropped. Example: two entries of type 5 followed by one of type 9 give two
            // download-start URLs in response order and one activate URL.
            if (!ListUtils.isEmpty(model.conv_tracking)) {
                for (AdVlionModel.ConvTrackingBean track : model.conv_tracking) {
                    List<String> trackUrls = new ArrayList<>();
                    trackUrls.add(0, track.url);
                    switch (track.track_type) {
                        case 5:
                            item.downloadStartTrackUrls = appendUrls(item.downloadStartTrackUrls, trackUrls);
                            break;
                        case 6:
                            item.downloadFinishTrackUrls = appendUrls(item.downloadFinishTrackUrls, trackUrls);
                            break;
                        case 7:
                            item.installStartTrackUrls = appendUrls(item.installStartTrackUrls, trackUrls);
                            break;
                        case 8:
                            item.installFinishTrackUrls = appendUrls(item.installFinishTrackUrls, trackUrls);
                            break;
                        case 9:
                            item.activateTrackUrls = appendUrls(item.activateTrackUrls, trackUrls);
                            break;

                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return item;
    }

    /**
     * Returns a new list instead of mutating the input, and treats null as empty. For example,
     * null plus [a] gives [a], and [a] plus [b] gives [a, b].
     */
    private static List<String> appendUrls(List<String> urls, List<String> more) {
        List<String> result = urls == null ? new ArrayList<>() : new ArrayList<>(urls);
        result.addAll(more);
        return result;
    }

    @Override
    public Observable<ApiAdModel> requestAd(AdPosition position) {
        final AdPosition finalBean = position;
        // Observable.create defers the network call until subscription, so each subscriber
        // triggers its own request.
        return Observable.create((ObservableEmitter<ApiAdModel> emitter) -> {
            requestAd(finalBean, emitter);
        });
    }

    /**
     * After onError, RxJava ignores the following onComplete, so each path below ends the stream
     * exactly once.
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
                // A failure while reading the body goes to RunUtils.handleError, and parsing
                // continues with whatever res holds.
                try {
                    if (response.body() != null) {
                        res = response.body().string();
                    }
                } catch (Exception e) {
                    RunUtils.handleError(e);
                }
                Logger.t(logTag).json(res);
                AdVlionModel model = JsonUtils.fromJson(res, AdVlionModel.class);
                // An ad is accepted when it has either a top-level image or a native block. Both
                // branches set pid to cid joined with the model's hashCode before mapping, and
                // anything else is reported as "no ad".
                if (model != null && !TextUtils.isEmpty(model.imgurl)) {
                    model.pid = model.cid + model.hashCode();
                    emitter.onNext(transformModel(model));
                } else if (model != null && model.nativead != null) {
                    model.pid = model.cid + model.hashCode();
                    emitter.onNext(transformModel(model));
                } else {
                    emitter.onError(new Throwable("no ad"));
                }
                emitter.onComplete();
            }
        });

    }

    /**
     * @param adslot 广告位置
     */
    private Call buildCall(AdPosition adslot) {
        // Keys are appended as written, and only the values pass through NetUtils.urlEncode in the
        // loop below.
        List<Pair<String, String>> param = new ArrayList<>();

        param.add(new Pair<String, String>("tagid", adslot.positionId));
        param.add(new Pair<String, String>("appid", adslot.appId));
        param.add(new Pair<String, String>("appname", App.getResString(R.string.app_name)));
        param.add(new Pair<String, String>("pkgname", "com.ldzs.walkmoney"));
        param.add(new Pair<String, String>("appversion", "1.0.0"));
        param.add(new Pair<String, String>("os", "1"));
        param.add(new Pair<String, String>("osv", Build.VERSION.RELEASE));
        param.add(new Pair<String, String>("carrier", String.valueOf(DeviceUtils.getCarrierType(App.getAppContext()))));
        param.add(new Pair<String, String>("conn", String.valueOf(RxHttp.getNetWorkStateInt(App.getAppContext()))));
        param.add(new Pair<String, String>("make", Build.BRAND));
        param.add(new Pair<String, String>("model", Build.MODEL));
        param.add(new Pair<String, String>("imei", DeviceUtils.getImei()));
        param.add(new Pair<String, String>("anid", DeviceUtils.getAndroidId()));
        param.add(new Pair<String, String>("mac", DeviceUtils.getMacAddress2()));
        param.add(new Pair<String, String>("sh", String.valueOf(App.screenHeight)));
        param.add(new Pair<String, String>("sw", String.valueOf(App.screenWidth)));
        param.add(new Pair<String, String>("devicetype", "1"));
        param.add(new Pair<String, String>("ua", userAgent));
        param.add(new Pair<String, String>("adt", "0"));


        String url = "https://a.vlion.cn/ssp";
        StringBuilder sbUrlParams = new StringBuilder();
        sbUrlParams.append(url).append("?");
        // Only the first pair gets no "&" prefix, giving base?tagid=X&appid=Y&… in list order.
        for (int i = 0, size = param.size(); i < size; i++) {
            Pair<String, String> pair = param.get(i);
            sbUrlParams.append(i > 0 ? "&" : "")
                    .append(pair.first)
                    .append("=")
                    .append(NetUtils.urlEncode(pair.second));
        }
        url = sbUrlParams.toString();
        Logger.t(logTag).d("url %s", url);
        // The call is only created here; requestAd enqueues it.
        Request request = new Request.Builder().get().url(url).build();
        return client.newCall(request);
    }

    /**
     * With an event, the down and up coordinates both use the event's view-local x and y,
     * truncated to int. Without an event, x is half the view width and y is 0, so a 300-pixel-wide
     * view gives 150 and 0. The view is read only when the event is null.
     */
    public static String replaceClickCoordinates(String url, View view,
                                                 MotionEvent event) {
        int clickX = 0;
        int clickY = 0;
        if (event != null) {
            clickX = (int) event.getX();
            clickY = (int) event.getY();
        } else {
            clickX = view.getWidth() / 2;
            clickY = 0;
        }
        return url.replace("__CLICK_DOWN_X__", String.valueOf(clickX))
                .replace("__CLICK_UP_X__", String.valueOf(clickX))
                .replace("__CLICK_DOWN_Y__", String.valueOf(clickY))
                .replace("__CLICK_UP_Y__", String.valueOf(clickY));
    }
}
