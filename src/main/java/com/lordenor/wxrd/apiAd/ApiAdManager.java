/*
 * Loads, shows and tracks ads fetched from many ad brands. loadAd picks a brand-specific request
 * manager and returns its result as an Observable of ApiAdModel. bindAdView fills a banner or
 * dialog layout and hands off to showAd, which reports the impression and installs tap handling. A
 * tap rewrites the click URL through the brand helper, then opens a deep link, a landing page or
 * an app download, and then sends click tracking. All tracking and resolve requests go through one
 * shared OkHttpClient whose interceptor sends a sanitized WebView user agent. The singleton keeps
 * three maps: downloaded ads by package, impression flags per key, and URLs already sent through
 * trackUrlOnce.
 */
package com.lordenor.wxrd.apiAd;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.callerio.news.net.RxSchedulers;

import com.flyco.roundview.RoundTextView;
import com.orhanobut.logger.Logger;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.apiAd.brand.ApiAMapManager;
import com.lordenor.wxrd.apiAd.brand.ApiAdInallManager;
import com.lordenor.wxrd.apiAd.brand.ApiBeiAiManager;
import com.lordenor.wxrd.apiAd.brand.ApiBeiYeManager;
import com.lordenor.wxrd.apiAd.brand.ApiDianGuanManager;
import com.lordenor.wxrd.apiAd.brand.ApiFHSJManager;
import com.lordenor.wxrd.apiAd.brand.ApiFanWeiManager;
import com.lordenor.wxrd.apiAd.brand.ApiHuZhongManager;
import com.lordenor.wxrd.apiAd.brand.ApiJiaTouManager;
import com.lordenor.wxrd.apiAd.brand.ApiJuMaiManager;
import com.lordenor.wxrd.apiAd.brand.ApiMykdManager;
import com.lordenor.wxrd.apiAd.brand.ApiOPengManager;
import com.lordenor.wxrd.apiAd.brand.ApiShaiBoManager;
import com.lordenor.wxrd.apiAd.brand.ApiVlionManager;
import com.lordenor.wxrd.apiAd.brand.ApiXinYiManager;
import com.lordenor.wxrd.apiAd.brand.ApiYingNaManager;
import com.lordenor.wxrd.apiAd.brand.ApiZhiHeManager;
import com.lordenor.wxrd.bean.SpreadApp;
import com.lordenor.wxrd.bean.ad.AdPosition;
import com.lordenor.wxrd.download.DownManager;
import com.lordenor.wxrd.download.DownSerivce;
import com.lordenor.wxrd.network.download.OkDownloadEnqueueListener;
import com.lordenor.wxrd.network.download.OkDownloadError;
import com.lordenor.wxrd.network.impl.InternetPermissionExceptionInterceptor;
import com.lordenor.wxrd.rxhttp.Action0;
import com.lordenor.wxrd.rxhttp.Action2;
import com.lordenor.wxrd.ui.WebAdFragment;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.SensorParam;
import com.lordenor.wxrd.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class ApiAdManager {

    private static String TAG = "ApiAdManager";

    /**
     * The three maps are created once here and live as long as the singleton; nothing in this
     * class ever removes entries from downloadedAds or impressionFlags.
     */
    private ApiAdManager() {
        downloadedAds = new HashMap<>();

        impressionFlags = new HashMap<>();

        trackedUrls = new HashMap<>();
    }

    /**
     * The instance is built on the first getInstance call, when the JVM initialises this holder
     * class.
     */
    private static class SingletonHolder {
        private static final ApiAdManager INSTANCE = new ApiAdManager();
    }

    public static ApiAdManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static final String CODE_0 = "0";
    public static final String CODE_1 = "1";
    public static final String CODE_2 = "2";
    public static final String CODE_3 = "3";
    public static final String CODE_4 = "4";
    public static final String CODE_9 = "9";
    public static final String CODE_10 = "10";
    public static final String CODE_12 = "12";
    public static final String VLION_BRAND = "Vlion";
    public static final String HU_ZHONG_BRAND = "HuZhong";
    public static final String YING_NA_BRAND = "YingNa";
    public static final String WANG_MAI_BRAND = "WangMai";
    public static final String A_MAP_BRAND = "AMap";
    public static final String ZHI_HE_BRAND = "ZhiHe";
    public static final String BEI_YE_BRAND = "BeiYe";
    public static final String JU_MAI_BRAND = "JuMai";
    public static final String FAN_WEI_BRAND = "FanWei";
    public static final String DIAN_GUAN_BRAND = "DianGuan";
    public static final String BEI_AI_BRAND = "BeiAi";
    public static final String XIN_YI_BRAND = "XinYi";
    public static final String SHAI_BO_BRAND = "ShaiBo";
    public static final String JIA_TOU_BRAND = "JiaTou";
    public static final String O_PENG_BRAND = "OPeng";
    public static final String FHSJ_BRAND = "FHSJ";
    public static final String AD_INALL_BRAND = "AdInall";
    public static final String AD_MYKD_BRAND = "AdMykd";
    /**
     * Filled asynchronously by the static block from a WebView's settings; stays null until that
     * runnable has run, or for good if creating the WebView throws.
     */
    static String USER_AGENT;
    /**
     * Kept alongside the built client because some brand managers receive the builder rather than
     * HTTP_CLIENT, so they get the same timeouts and interceptors as a starting point.
     */
    private static final OkHttpClient.Builder CLIENT_BUILDER;
    private static final OkHttpClient HTTP_CLIENT;

    public @interface ApiAd {
    }

    public @interface WAP_AD_MODE {

    }

    public @interface AdViewTemplate {

    }

    /**
     * Only VIEW_BANNER and VIEW_DIALOG get a layout in bindAdView; the other values are still
     * passed through as viewType and reported as adViewTemplate in analytics.
     */
    public static final int VIEW_BANNER = 0;//横幅广告

    public static final int VIEW_DIALOG = 1;//弹窗广告

    public static final int VIEW_TYPE_2 = 2;

    public static final int VIEW_TYPE_3 = 3;

    public static final int VIEW_TYPE_4 = 4;

    public static final int VIEW_TYPE_5 = 5;

    public static final int VIEW_TYPE_6 = 6;

    /**
     * Filled in the download listener's onFinish, keyed by package name, and holds the model whose
     * download completed.
     */
    public HashMap<String, ApiAdModel> downloadedAds;
    /**
     * Keyed by the impression key passed to trackImpressions, which showAd sets to the ad's adId;
     * a true value means its impression URLs were already sent.
     */
    private HashMap<String, Boolean> impressionFlags;

    /**
     * URLs already queued by trackUrlOnce; entries stay until clearTrackedUrls is called.
     */
    private HashMap<String, Boolean> trackedUrls;

    static {
        // A WebView has to be created on the main thread, so the user agent is read inside a
        // runnable handed to the UI thread. Any exception is swallowed, which leaves USER_AGENT
        // null, and the interceptor then sends an empty User-Agent.
        RunUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    USER_AGENT = new WebView(App.getAppContext())
                            .getSettings().getUserAgentString();
                } catch (Exception e) {

                }
            }
        });

        CLIENT_BUILDER =
                new OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS)
                        .writeTimeout(10, java.util.concurrent.TimeUnit.SECONDS)
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .addNetworkInterceptor(new InternetPermissionExceptionInterceptor())
                        .addInterceptor(new Interceptor() {
                            // Replaces the User-Agent header, then reads the whole body into a
                            // string and rebuilds the response with it. An OkHttp body can be read
                            // only once, so the rebuilt body is what callers consume.
                            @Override
                            public Response intercept(Chain chain) throws IOException {
                                Response response;
                                MediaType mediaType;
                                String body;
                                try {
                                    Request request = chain.request().newBuilder()
                                            .removeHeader("User-Agent")
                                            .addHeader("User-Agent", sanitizeUserAgent(USER_AGENT))
                                            .build();
                                    response = chain.proceed(request);
                                    mediaType = response.body().contentType();
                                    body = response.body().string();
                                } catch (IOException e) {
                                    Request request = chain.request().newBuilder().build();
                                    response = chain.proceed(request);
                                    mediaType = response.body().contentType();
                                    body = response.body().string();
                                }
                                return response.newBuilder().body(ResponseBody.create(mediaType, body)).build();
                            }
                        });

        HTTP_CLIENT =
                CLIENT_BUILDER.build();
    }

    /**
     * 只保留可打印的 ASCII 字符
     */
    private static String sanitizeUserAgent(String ua) {
        // Keeps only characters 32 through 126. For example, "Mozilla/5.0 é\n" becomes
        // "Mozilla/5.0 " because é and the newline fall outside that range. A null or empty input
        // returns "".
        if (TextUtils.isEmpty(ua)) {
            return "";
        }
        StringBuffer buf = new StringBuffer();
        try {
            buf = new StringBuffer();
            int length = ua.length();
            for (int i = 0; i < length; i++) {
                char temp = ua.charAt(i);
                if (temp > 31 && temp < 127) {
                    buf.append(temp);
                }
            }
        } catch (Exception e) {
            Logger.e(e, "getValidUA");
        }
        return buf.toString();
    }

    /**
     * 加载广告
     */
    public Observable<ApiAdModel> loadAd(String apiAdType, final AdPosition model, final int viewType) {
        // A null apiAdType throws NullPointerException at the switch. Any brand without a case,
        // WANG_MAI_BRAND included, leaves api null and gets the error Observable below.
        ApiAdInterface api = null;
        switch (apiAdType) {
            case VLION_BRAND:
                api = new ApiVlionManager(HTTP_CLIENT, USER_AGENT);
                break;
            case YING_NA_BRAND:
                api = new ApiYingNaManager(HTTP_CLIENT, USER_AGENT);
                break;
            case HU_ZHONG_BRAND:
                api = new ApiHuZhongManager(HTTP_CLIENT, USER_AGENT);
                break;
            case A_MAP_BRAND:
                api = new ApiAMapManager(CLIENT_BUILDER, USER_AGENT);
                break;
            case ZHI_HE_BRAND:
                api = new ApiZhiHeManager(HTTP_CLIENT, USER_AGENT);
                break;
            case BEI_YE_BRAND:
                api = new ApiBeiYeManager(HTTP_CLIENT, USER_AGENT);
                break;
            case JU_MAI_BRAND:
                api = new ApiJuMaiManager(HTTP_CLIENT, USER_AGENT);
                break;
            case FAN_WEI_BRAND:
                api = new ApiFanWeiManager(HTTP_CLIENT, USER_AGENT);
                break;
            case DIAN_GUAN_BRAND:
                api = new ApiDianGuanManager(HTTP_CLIENT, USER_AGENT);
                break;
            case BEI_AI_BRAND:
                api = new ApiBeiAiManager(HTTP_CLIENT, USER_AGENT);
                break;
            case XIN_YI_BRAND:
                api = new ApiXinYiManager(HTTP_CLIENT, USER_AGENT);
                break;
            case SHAI_BO_BRAND:
                api = new ApiShaiBoManager(HTTP_CLIENT, USER_AGENT);
                break;
            case JIA_TOU_BRAND:
                api = new ApiJiaTouManager(HTTP_CLIENT, USER_AGENT);
                break;
            case O_PENG_BRAND:
                api = new ApiOPengManager(CLIENT_BUILDER, USER_AGENT);
                break;
            case FHSJ_BRAND:
                api = new ApiFHSJManager(CLIENT_BUILDER, USER_AGENT);
                break;
            case AD_INALL_BRAND:
                api = new ApiAdInallManager(CLIENT_BUILDER, USER_AGENT);
                break;
            case AD_MYKD_BRAND:
                api = new ApiMykdManager(CLIENT_BUILDER, USER_AGENT);
                break;
        }
        // Each brand manager builds its own request Observable. io_main moves the work off the
        // main thread and delivers results on it. Success and failure each send one ApiAdState
        // event tagged adApiRequest with the template, channel and position id.
        if (api != null) {
            return api.requestAd(model)
                    .compose(RxSchedulers.io_main())
                    .doOnNext(new Consumer<ApiAdModel>() {
                        @Override
                        public void accept(ApiAdModel apiAdModel) throws Exception {
                            SensorParam.create()
                                    .put("isSuccess", true)
                                    .put("adViewTemplate", viewType)
                                    .put("brand", model.channel)
                                    .put("positionId", model.positionId)
                                    .put("ad_event", "adApiRequest")
                                    .track("ApiAdState");
                        }
                    })
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            SensorParam.create()
                                    .put("isSuccess", false)
                                    .put("adViewTemplate", viewType)
                                    .put("brand", model.channel)
                                    .put("positionId", model.positionId)
                                    .put("ad_event", "adApiRequest")
                                    .track("ApiAdState");
                        }
                    });
        } else {
            // Unknown brands fail at once: the subscriber gets an empty disposable and then
            // onError, so callers see an ordinary error rather than an empty stream.
            return new Observable<ApiAdModel>() {
                @Override
                protected void subscribeActual(Observer<? super ApiAdModel> observer) {
                    observer.onSubscribe(Disposables.empty());
                    observer.onError(new Throwable("eror brand"));
                }
            };

        }
    }

    /**
     * Sets renderTime and showTime to the current time, then binds the chosen holder. A banner
     * attaches its tap handling to content, while a dialog uses its background image as the tap
     * target. In debug builds the label shows the brand name instead of the fixed ad label. Any
     * adViewType other than the two cases only updates the two timestamps.
     */
    public void bindAdView(Context context, String adBrand, ApiAdModel apiAdModel, int adViewType, View adView, View content, final Action0 clickCallback) {
        apiAdModel.renderTime = System.currentTimeMillis();
        apiAdModel.showTime = System.currentTimeMillis();
        String title = "广告";
        switch (adViewType) {
            case VIEW_BANNER:
                BannerHolder bannerHolder = new BannerHolder(adView);
                if (!TextUtils.isEmpty(apiAdModel.imageUrl)) {
                    ImageLoaderHelper.getInstance().displayAltPlaceholderImage(bannerHolder.nativeMainImage, apiAdModel.imageUrl);
                }
                bannerHolder.rtAd.setText(App.isDebugMode() ? adBrand : title);
                showAd(context, adBrand, adViewType, apiAdModel, clickCallback, content);
                break;
            case VIEW_DIALOG:
                DialogHolder dialogHolder = new DialogHolder(adView);
                if (!TextUtils.isEmpty(apiAdModel.imageUrl)) {
                    ImageLoaderHelper.getInstance().displayAltPlaceholderImage(dialogHolder.adImageBg, apiAdModel.imageUrl);
                }
                dialogHolder.rt_ad.setText(App.isDebugMode() ? adBrand : title);
                showAd(context, adBrand, adViewType, apiAdModel, clickCallback, dialogHolder.adImageBg);
                break;
        }
    }

    /**
     * 展示广告
     */
    public void showAd(Context context, String brand, int viewType, ApiAdModel apiAdModel, Action0 clickCallback, View view) {
        // This overload and the next fall through to the full showAd with no navigation callback
        // and request code 0, so a tap goes to openLandingPage when no deep link opens.
        showAd(context, brand, viewType, apiAdModel, clickCallback, null, view, 0);
    }

    /**
     * 展示广告
     */
    public void showAd(Context context, String brand, int viewType, ApiAdModel apiAdModel, Action0 clickCallback, Action0 navigationFinishedCallback, View view) {
        showAd(context, brand, viewType, apiAdModel, clickCallback, navigationFinishedCallback, view, 0);
    }

    /**
     * A gesture listener that keeps the Context it was built with; showAd subclasses it
     * anonymously to handle taps.
     */
    abstract static class GISGestureListener extends GestureDetector.SimpleOnGestureListener {
        private Context context;

        GISGestureListener(Context context) {
            this.context = context;
        }
    }

    /**
     * 展示广告
     */
    public void showAd(Context context, String brand, int viewType, ApiAdModel apiAdModel, Action0 clickCallback, Action0 navigationFinishedCallback, View view, int requestCode) {
        //展示回调
        trackImpressions(apiAdModel.adId, brand, apiAdModel, view);
        // showAd sends this show event on every call, while trackImpressions sends impression URLs
        // only once per adId.
        SensorParam.create()
                .put("adViewTemplate", viewType)
                .put("brand", brand)
                .put("ad_event", "adApiShow")
                .track("ApiAdState");

        GestureDetector.OnGestureListener detector =
                new GISGestureListener(
                        context) {

                    @Override
                    public boolean onSingleTapUp(MotionEvent event) {
                        // clickUrl is rewritten in place before openAd because openLandingPage and
                        // fetchDownloadUrl both read clickUrl. The rewritten value stays on the
                        // model, so a later tap runs the helper again on the already rewritten
                        // URL. An empty brand skips the rewrite; for other brands the click URL is
                        // left as is.
                        if (!TextUtils.isEmpty(brand)) {
                            switch (brand) {
                                //处理广告点击url里面的宏,替换url
                                case ZHI_HE_BRAND:
                                    apiAdModel.clickUrl = ApiZhiHeManager.replaceClickUrlMacros(apiAdModel.clickUrl, view, event);
                                    break;
                                case JU_MAI_BRAND:
                                case DIAN_GUAN_BRAND:
                                    apiAdModel.clickUrl = ApiJuMaiManager.appendClickSignature(apiAdModel.clickUrl, view, event);

                                    // For JuMai and DianGuan the signature is always appended, and
                                    // macros are replaced only when the URL still contains that
                                    // click host after signing.
                                    if (!TextUtils.isEmpty(apiAdModel.clickUrl) && apiAdModel.clickUrl.contains("rcv.aiclk.com/click")){
                                        apiAdModel.clickUrl = ApiJuMaiManager.replaceClickMacros(apiAdModel.clickUrl,view,event);
                                    }

                                    break;
                                case O_PENG_BRAND:
                                    apiAdModel.clickUrl = ApiOPengManager.replaceSizeAndClickMacros(apiAdModel.clickUrl, view, event);
                                    break;
                                case AD_INALL_BRAND:
                                    apiAdModel.clickUrl = ApiAdInallManager.replaceClickMacros(apiAdModel.clickUrl, view, event);
                                    break;
                                case AD_MYKD_BRAND:
                                    //处理广告点击url里面的宏,替换url
                                    apiAdModel.clickUrl = ApiMykdManager.replaceMacros(apiAdModel.clickUrl, view, apiAdModel, event);
                                    break;
                            }
                        }
                        // Order per tap: open the target, send click tracking, run clickCallback,
                        // then record the adApiClick event. trackClickUrls switches on brand
                        // directly, so a null brand throws NullPointerException there.
                        openAd(brand, context, apiAdModel, navigationFinishedCallback, requestCode);
                        trackClickUrls(brand, apiAdModel, view, event);
                        if (clickCallback != null) {
                            clickCallback.call();
                        }
                        SensorParam.create()
                                .put("adViewTemplate", viewType)
                                .put("brand", brand)
                                .put("ad_event", "adApiClick")
                                .track("ApiAdState");
                        return true;
                    }
                };
        GestureDetector gestureDetector = new GestureDetector(context, detector);
        // A plain click, such as one from performClick, runs the same tap path with no
        // MotionEvent, so the brand macro helpers receive null as the event.
        view.setOnClickListener(
                v -> {
                    Logger.d((Object) "OnClick ");
                    detector.onSingleTapUp(null);
                });

        // When the detector reports a single tap up it returns true, which consumes the touch, so
        // the view's own click handling does not run a second time for that touch.
        view.setOnTouchListener(
                (v, event) -> {
                    Logger.d((Object) "OnTouch ");
                    return gestureDetector.onTouchEvent(event);
                });
    }

    /**
     * 打开广告
     */
    private void openAd(String brand, Context context, ApiAdModel apiAdModel, Action0 navigationFinishedCallback, int requestCode) {
        // A deep link is opened externally only if some browsable activity resolves it, and then
        // its deep-link tracking URLs are sent. Otherwise, or with no deep link, a non-null
        // navigationFinishedCallback selects resolveAndOpen and a null one selects
        // openLandingPage.
        if (!TextUtils.isEmpty(apiAdModel.deepLink)) {
            //尝试能不能跳转去外部浏览器
            if (isUrlHandled(context, apiAdModel.deepLink)) {
                //启动外部浏览器
                openUrlInBrowser(context, apiAdModel.deepLink);
                trackUrlsForBrand(apiAdModel.positionId, apiAdModel.deepLinkTrackUrls);

            } else {
                if (navigationFinishedCallback != null) {
                    resolveAndOpen(brand, context, apiAdModel, navigationFinishedCallback);
                } else {
                    openLandingPage(brand, context, apiAdModel, requestCode);
                }
            }
        } else {
            if (navigationFinishedCallback != null) {
                resolveAndOpen(brand, context, apiAdModel, navigationFinishedCallback);
            } else {
                openLandingPage(brand, context, apiAdModel, requestCode);
            }
        }
    }

    /**
     * Stamps clickTime and then sends the click tracking URLs with brand-specific macros filled
     * from the view and event. Only the Vlion case also sends the deep-link tracking list. Each
     * loop re-checks the list for null or empty before indexing, so a missing list sends nothing.
     */
    private void trackClickUrls(String brand, ApiAdModel apiAdModel, View view, MotionEvent event) {
        apiAdModel.clickTime = System.currentTimeMillis();
        List<String> urlsList0 = apiAdModel.deepLinkTrackUrls;
        List<String> urlsList1 = apiAdModel.clickTrackUrls;
        switch (brand) {
            case VLION_BRAND:
                int i = 0;
                while (!ListUtils.isEmpty(urlsList0) && i < urlsList0.size()) {
                    String url = ApiVlionManager.replaceClickCoordinates(urlsList0.get(i), view, event);
                    trackUrl(url);
                    i++;
                }

                i = 0;
                while (!ListUtils.isEmpty(urlsList1) && i < urlsList1.size()) {
                    String url = ApiVlionManager.replaceClickCoordinates(urlsList1.get(i), view, event);
                    trackUrl(url);
                    i++;
                }
                break;
            case A_MAP_BRAND:
                //点击回调
                int j = 0;
                while (!ListUtils.isEmpty(urlsList1) && j < urlsList1.size()) {
                    trackUrl(ApiAMapManager.replaceClickMacros(urlsList1.get(j), view, event));
                    j++;
                }
                break;
            case ZHI_HE_BRAND:
                int k = 0;
                while (!ListUtils.isEmpty(urlsList1) && k < urlsList1.size()) {
                    String url = ApiZhiHeManager.replaceClickUrlMacros(urlsList1.get(k), view, event);
                    trackUrl(url);
                    k++;
                }
                break;
            case BEI_YE_BRAND:
                int l = 0;
                while (!ListUtils.isEmpty(urlsList1) && l < urlsList1.size()) {
                    String url = ApiBeiYeManager.replaceTrackingPlaceholders(urlsList1.get(l), view, apiAdModel, event);
                    trackUrl(url);
                    l++;
                }
                break;
            case JU_MAI_BRAND:
            case DIAN_GUAN_BRAND:
                int m = 0;
                while (!ListUtils.isEmpty(urlsList1) && m < urlsList1.size()) {
                    String url = ApiJuMaiManager.replaceClickMacros(urlsList1.get(m), view, event);
                    trackUrl(url);
                    m++;
                }
                break;
            case BEI_AI_BRAND:
                int n = 0;
                while (!ListUtils.isEmpty(urlsList1) && n < urlsList1.size()) {
                    String url = ApiBeiAiManager.replaceClickPlaceholders(urlsList1.get(n), view, event);
                    trackUrl(url);
                    n++;
                }
                break;
            case JIA_TOU_BRAND:
                int o = 0;
                while (!ListUtils.isEmpty(urlsList1) && o < urlsList1.size()) {
                    String url = ApiJiaTouManager.replaceClickMacros(urlsList1.get(o), view, event);
                    trackUrl(url);
                    o++;
                }
                break;
            // O_PENG, AD_INALL and AD_MYKD send through trackUrlOnce, so repeated taps that
            // produce the same URL report only once until clearTrackedUrls is called.
            case O_PENG_BRAND:
                int p = 0;
                while (!ListUtils.isEmpty(urlsList1) && p < urlsList1.size()) {
                    //点击上报
                    String url = ApiOPengManager.replaceSizeAndClickMacros(urlsList1.get(p), view, event);
                    trackUrlOnce(url);
                    p++;
                }
                break;
            case AD_INALL_BRAND:
                int q = 0;
                while (!ListUtils.isEmpty(urlsList1) && q < urlsList1.size()) {
                    //点击上报
                    String url = ApiAdInallManager.replaceClickMacros(urlsList1.get(q), view, event);
                    trackUrlOnce(url);
                    q++;
                }
                break;
            case AD_MYKD_BRAND:
                int r = 0;
                while (!ListUtils.isEmpty(urlsList1) && r < urlsList1.size()) {
                    //点击上报
                    String url = ApiMykdManager.replaceMacros(urlsList1.get(r), view, apiAdModel, event);
                    trackUrlOnce(url);
                    r++;
                }
                break;
            // Brands without a case, such as YingNa, HuZhong, FanWei, XinYi, ShaiBo and FHSJ, send
            // their click tracking URLs unchanged.
            default:
                trackUrls(urlsList1);
                break;
        }
    }

    /**
     * Same choice order as openLandingPage: resolve the real download link, then a direct
     * download, and only when neither applies run navigationFinishedCallback instead of opening a
     * web page. The callback is not called in the download branches.
     */
    public void resolveAndOpen(String brand, final Context context, final ApiAdModel apiAdModel, final Action0 navigationFinishedCallback) {
        if (apiAdModel.isDownloadUrl) {
            fetchDownloadUrl(brand, apiAdModel, (dstLink, clickId) -> downloadResolved(apiAdModel, context, dstLink, clickId));
        } else if (!TextUtils.isEmpty(apiAdModel.downloadUrl)) {
            downloadApp(context, apiAdModel);
        } else {
            navigationFinishedCallback.call();
        }
    }

    /**
     * Stores the resolved link and click id on the model before downloadApp, which reads
     * downloadUrl from the model.
     */
    private void downloadResolved(ApiAdModel apiAdModel, Context context, String dstLink, String clickId) {
        apiAdModel.downloadUrl = dstLink;
        apiAdModel.clickId = clickId;
        downloadApp(context, apiAdModel);
    }

    /**
     * 打开落地页
     */
    public void openLandingPage(String brand, final Context context, final ApiAdModel apiAdModel, int requestCode) {
        // isDownloadUrl wins over downloadUrl. When it is set, clickUrl is requested first and the
        // real link comes back asynchronously; only when neither applies is clickUrl opened in
        // WebAdFragment.
        if (apiAdModel.isDownloadUrl) {
            //解析转化地址的downLoadUrl
            fetchDownloadUrl(brand, apiAdModel, (dstLink, clickId) -> installResolved(apiAdModel, context, dstLink, clickId));
        } else if (!TextUtils.isEmpty(apiAdModel.downloadUrl)) {
            //下载应用
            downloadApp(context, apiAdModel);
        } else {
            final Bundle bundle = new Bundle();
            bundle.putString("url", apiAdModel.clickUrl);
            //普通广告链接
            if (!TextUtils.isEmpty(apiAdModel.urlType)) {
                // A urlType of "0", "1", "2" or "3" adds is_reward_read "1" to the fragment
                // arguments. Any other value, or an empty one, adds nothing, but url_type is
                // always passed on.
                if ("2".equals(apiAdModel.urlType) || "0".equals(apiAdModel.urlType) || "1".equals(apiAdModel.urlType) || "3".equals(apiAdModel.urlType)) {
                    bundle.putString("is_reward_read", "1");
                }
            }
            bundle.putString("task_id", apiAdModel.taskId);
            bundle.putString("url_type", apiAdModel.urlType);
            // requestCode has effect only when context is a FragmentActivity; any other Context
            // starts the fragment without a result request.
            if (context instanceof FragmentActivity) {
                MoreActivity.startFragmentFromActivity((FragmentActivity) context, WebAdFragment.class, bundle, requestCode);
            } else {
                MoreActivity.startFragment(context, WebAdFragment.class, bundle);
            }
        }
    }

    /**
     * Same steps as downloadResolved: the model takes the resolved link and click id, then the
     * download starts.
     */
    private void installResolved(ApiAdModel apiAdModel, Context context, String dstLink, String clickId) {
        apiAdModel.downloadUrl = dstLink;
        apiAdModel.clickId = clickId;
        downloadApp(context, apiAdModel);
    }

    /**
     * 启动应用下载,发起app的下载
     */
    public void downloadApp(Context context, ApiAdModel apiAdModel) {
        downloadApp(context, apiAdModel, true);
    }

    /**
     * Does nothing for a null model or an empty downloadUrl. The download id is
     * downloadUrl.hashCode(), so the same URL always maps to the same id and listener slot. The
     * title falls back to the fixed app-download label when appName is empty.
     */
    public void downloadApp(final Context context, final ApiAdModel apiAdModel, boolean manual) {
        if (apiAdModel != null && !TextUtils.isEmpty(apiAdModel.downloadUrl)) {
            ToastUtils.showToastAsync("正在下载应用");
            //启动应用下载
            final SpreadApp spreadApp = new SpreadApp();
            spreadApp.id = apiAdModel.downloadUrl.hashCode();
            spreadApp.url = apiAdModel.downloadUrl;
            spreadApp.pkg = apiAdModel.packageName;
            spreadApp.title = TextUtils.isEmpty(apiAdModel.appName) ? "应用下载" : apiAdModel.appName;
            // onStart sends the download-start URL, and onFinish sends the download-finish and
            // install-start URLs, all through trackUrlOnce, so each goes out at most once.
            // Install-finish and activate URLs are not sent from here.
            OkDownloadEnqueueListener okDownloadEnqueueListener = new OkDownloadEnqueueListener() {
                @Override
                public void onStart(int id) {
                    trackUrlOnce(apiAdModel.downloadStartTrackUrl);
                }

                public void onPrepare() {

                }

                @Override
                public void onFinish() {
                    trackUrlOnce(apiAdModel.downloadFinishTrackUrl);
                    trackUrlOnce(apiAdModel.installStartTrackUrl);
                    //缓存，备后续使用
                    if (!TextUtils.isEmpty(apiAdModel.packageName)) {
                        downloadedAds.put(apiAdModel.packageName, apiAdModel);
                    }
                }

                @Override
                public void onPause() {

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onProgress(int progress, long current, long total) {

                }

                @Override
                public void onError(OkDownloadError error) {

                }
            };
            DownSerivce.registerListener(spreadApp.id, okDownloadEnqueueListener);
            DownManager.startDownloadIfAllowed(context, spreadApp, true, false, true);
        }
    }

    /**
     * Asks the package manager for activities able to view the URL as a browsable link; an empty
     * URL returns false without a query.
     */
    private boolean isUrlHandled(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(intent, 0);
        return !apps.isEmpty();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity Context. openAd calls
     * this only after isUrlHandled found a handler.
     */
    private void openUrlInBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 同一曝光标识只上报一次曝光
     */
    public void trackImpressions(String impressionKey, String brand, ApiAdModel apiAdModel, View view) {
        // track impressions if necessary
        Boolean hasImpressed = impressionFlags.get(impressionKey);
        // A missing entry or false counts as not yet impressed. For BeiYe the impression URLs get
        // their placeholders filled from the view and model with no event. The view, show and
        // 10000 tracking lists are sent unchanged.
        if (hasImpressed == null || !hasImpressed) {
            if (!ListUtils.isEmpty(apiAdModel.impressionUrls)) {
                for (String url : apiAdModel.impressionUrls) {
                    if (BEI_YE_BRAND.equals(brand)) {
                        trackUrl(ApiBeiYeManager.replaceTrackingPlaceholders(url, view, apiAdModel, null));
                    } else {
                        trackUrl(url);
                    }
                }
            }
            trackUrls(apiAdModel.viewTrackingUrls);
            trackUrls(apiAdModel.showTrackingUrls);
            trackUrls(apiAdModel.trackingUrls10000);
        }
        // The flag is set after sending and even when every list was empty, so a second showAd for
        // the same key sends nothing.
        impressionFlags.put(impressionKey, true);
    }

    public void trackUrls(final List<String> urls) {
        if (!ListUtils.isEmpty(urls)) {
            for (String url : urls) {
                trackUrl(url);
            }
        }
    }

    public void trackBrandUrls(final String brand, final List<String> urls) {
        if (!ListUtils.isEmpty(urls)) {
            for (String url : urls) {
                trackUrl(url);
            }
        }
    }

    public void trackUrlsForBrand(final String adPositionId, final List<String> urls) {
        if (!ListUtils.isEmpty(urls)) {
            for (String url : urls) {
                trackUrl(url);
            }
        }
    }

    /**
     * The URL is marked as sent as soon as it is queued, before any response, so a later call with
     * the same URL sends nothing even if the first request failed, until clearTrackedUrls runs. An
     * empty URL is ignored and not recorded.
     */
    public void trackUrlOnce(String url) {
        if (TextUtils.isEmpty(url)) return;
        Boolean hasTrackered = trackedUrls.get(url);
        if (hasTrackered == null || !hasTrackered) {
            Request request = new Request.Builder().get().url(url).build();
            Logger.t(TAG).d("track url -> %s", url);
            HTTP_CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.t(TAG).e(e, "trackEvent error url %s", url);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Logger.t(TAG).d("trackEvent success url %s", url);
                    response.close();
                }
            });
        }
        trackedUrls.put(url, true);
    }

    public void clearTrackedUrls() {
        if (trackedUrls != null) {
            trackedUrls.clear();
        }
    }

    /**
     * Sends a GET asynchronously on every call with no de-duplication, and closes the response so
     * its connection can be released; failures are only logged.
     */
    public void trackUrl(final String url) {
        if (TextUtils.isEmpty(url)) return;
        Request request = new Request.Builder().get().url(url).build();
        Logger.t(TAG).d("track url -> %s", url);
        HTTP_CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.t(TAG).e(e, "trackEvent error url %s", url);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Logger.t(TAG).d("trackEvent success url %s", url);
                response.close();
            }
        });
    }

    /***
     * 解析转化地址
     */
    private void fetchDownloadUrl(String brand, final ApiAdModel apiAdModel, Action2<String, String> trackClickRate) {
        // Requests clickUrl to resolve the real download link; an empty clickUrl returns at once.
        // On network failure only a log line is written and the callback is never called, so no
        // download starts.
        if (TextUtils.isEmpty(apiAdModel.clickUrl)) return;
        Request request = new Request.Builder()
                .get()
                .url(apiAdModel.clickUrl)
                .build();
        Logger.t(TAG).d("getDownLoadUrl url -> %s", apiAdModel.clickUrl);
        HTTP_CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.t(TAG).e(e, "getDownLoadUrl error url %s", apiAdModel.clickUrl);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Only ZhiHe, BeiYe and AdInall responses are parsed. For every other brand
                    // the callback is never called.
                    switch (brand) {
                        case ZHI_HE_BRAND:
                        case BEI_YE_BRAND:
                        case AD_INALL_BRAND:
                            String json = response.body() != null ? response.body().string() : "";
                            Logger.t(TAG).d("getDownLoadUrl %s", json);
                            JSONObject json_test = new JSONObject(json);
                            if (json_test.has("data")) {
                                // data is turned to a string and parsed again, so it must be a
                                // JSON object or a string holding one; anything else throws
                                // JSONException, which is caught below. dstlink and clickid become
                                // null when absent.
                                String dataStr = json_test.get("data").toString();
                                if (!TextUtils.isEmpty(dataStr)) {
                                    JSONObject data = new JSONObject(dataStr);
                                    String dstLink = data.has("dstlink") ? data.getString("dstlink") : null;
                                    String clickId = data.has("clickid") ? data.getString("clickid") : null;

                                    // The click id is written into all five download and install
                                    // tracking URLs before the callback, so the listener in
                                    // downloadApp sends the updated URLs. This holds for all three
                                    // brands, not only ZhiHe.
                                    apiAdModel.downloadStartTrackUrl = ApiZhiHeManager.replaceClickId(apiAdModel.downloadStartTrackUrl, clickId);
                                    apiAdModel.downloadFinishTrackUrl = ApiZhiHeManager.replaceClickId(apiAdModel.downloadFinishTrackUrl, clickId);
                                    apiAdModel.installStartTrackUrl = ApiZhiHeManager.replaceClickId(apiAdModel.installStartTrackUrl, clickId);
                                    apiAdModel.installFinishTrackUrl = ApiZhiHeManager.replaceClickId(apiAdModel.installFinishTrackUrl, clickId);
                                    apiAdModel.activateTrackUrl = ApiZhiHeManager.replaceClickId(apiAdModel.activateTrackUrl, clickId);

                                    // Runs on OkHttp's callback thread, not the main thread, so
                                    // the download is started from there.
                                    trackClickRate.call(dstLink, clickId);
                                }
                            }
                            break;
                    }
                } catch (Exception e) {
                    RunUtils.handleError(e);
                }
            }
        });
    }


    /**
     * Wraps an inflated banner layout. The matching ViewBinding fills the fields during
     * ButterKnife.bind, so they are usable only after the constructor's first line.
     */
    class BannerHolder {
        ImageView nativeMainImage;
        RoundTextView rtAd;
        ImageView nativeQqLogo;
        TextView adTitle;
        RelativeLayout adLayout;

        View rootView;

        BannerHolder(View view) {
            ButterKnife.bind(this, view);
            // Height is screenWidth × 115 / 580, truncated. For example, a screen width of 1080
            // gives 1080 × 115 / 580 ≈ 214.1, so 214 pixels.
            nativeMainImage.getLayoutParams().height = (int) (App.screenWidth * 115.0F / 580.0F);
            rootView = view;
        }

    }

    /**
     * Wraps an inflated dialog layout. adImageBg receives the ad image and doubles as the tap
     * target in bindAdView.
     */
    class DialogHolder {
        ImageView adImageBg;
        TextView rt_ad;

        View rootView;

        DialogHolder(View view) {
            ButterKnife.bind(this, view);
            rootView = view;
        }

    }
}
