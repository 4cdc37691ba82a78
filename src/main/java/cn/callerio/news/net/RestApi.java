/*
 * Declares the backend's endpoints as Retrofit GET calls, so every argument travels as a query
 * parameter, each returning an RxJava Observable of the reply envelope. getApiService builds the
 * service once for the current base url, keeps it in Holder and rebuilds it when the stored url
 * changes. Its OkHttp client runs withBaseParams on every request to add the common parameters.
 * Replies are RESTResult subclasses, so RxActionSubscriber can turn a reply with success false
 * into an ApiError.
 */
package cn.callerio.news.net;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.AppWallListObject;
import com.lordenor.wxrd.bean.AppWallUserSignInfo;
import com.lordenor.wxrd.bean.HomePopup;
import com.lordenor.wxrd.bean.LocalAd;
import com.lordenor.wxrd.bean.SystemNotice;
import com.lordenor.wxrd.bean.UserCenterItemModel;
import com.lordenor.wxrd.bean.WithDrawInfo;
import com.lordenor.wxrd.bean.ad.AdStrategy;
import com.lordenor.wxrd.network.NetUtils;

import java.util.ArrayList;

import cn.callerio.news.model.CheckSn;
import cn.callerio.news.model.ConfigExplainModel;
import cn.callerio.news.model.RedPacketModel;
import cn.callerio.news.model.SystemInitModel;
import io.reactivex.Observable;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The Retrofit service of the backend ("/api/<method>" under the server base url of preference
 * 48), each request with the common parameters. Every reply has the RxHttp envelope: success, error_code, message, items (, hasnext).
 */
public interface RestApi {

    @GET("api/init")
    Observable<BaseResponseModel<SystemInitModel>> init();

    @GET("api/countStart")
    Observable<RESTResult> countStart(@Query("device_id") String deviceId, @Query("channel") String channel);

    @GET("api/configExplain")
    Observable<BaseResponseModel<ConfigExplainModel>> configExplain();

    @GET("api/adStrategy")
    Observable<BaseResponseModel<AdStrategy>> adStrategy();

    @GET("api/adOpenscreen")
    Observable<BaseResponseModel<LocalAd>> adOpenscreen(@Query("size") String size, @Query("screen_size") String screenSize);

    /**
     * img_type is sent as its decimal text; the reply holds one page of ads, and hasNext tells
     * whether another page follows.
     */
    @GET("api/adList")
    Observable<ListResponseModel<LocalAd>> adList(@Query("img_type") int imgType);

    @GET("api/adCensus")
    Observable<RESTResult> adCensus(@Query("param") String param);

    @GET("api/bindMobile")
    Observable<BaseResponseModel<Object>> bindMobile(@Query("mobile") String mobile, @Query("code") String code);

    @GET("api/checkMsn")
    Observable<BaseResponseModel<CheckSn>> checkMsn(@Query("code") String code);

    @GET("api/newNser")
    Observable<RESTResult> newNser();

    @GET("api/popup")
    Observable<BaseResponseModel<HomePopup>> popup();

    @GET("api/userCenterEntrance")
    Observable<BaseResponseModel<ArrayList<UserCenterItemModel>>> userCenterEntrance();

    /**
     * page and ts are sent next to the common parameters; userMessage takes the same pair and
     * returns the same page shape.
     */
    @GET("api/systemNoticeList")
    Observable<ListResponseModel<SystemNotice>> systemNoticeList(@Query("page") int page, @Query("ts") long ts);

    @GET("api/userMessage")
    Observable<ListResponseModel<SystemNotice>> userMessage(@Query("page") int page, @Query("ts") long ts);

    @GET("api/clearMessage")
    Observable<RESTResult> clearMessage(@Query("type") String type, @Query("ts") long ts);

    /**
     * id is an Object so a number or text can be passed; Retrofit sends its toString value.
     */
    @GET("api/markRead")
    Observable<RESTResult> markRead(@Query("id") Object id, @Query("ts") long ts);

    @GET("api/userNoticeRed")
    Observable<BaseResponseModel<RedPacketModel>> userNoticeRed();

    @GET("api/apprenticeRed")
    Observable<BaseResponseModel<RedPacketModel>> apprenticeRed();

    @GET("api/inviteRed")
    Observable<BaseResponseModel<RedPacketModel>> inviteRed();

    @GET("api/withdrawList")
    Observable<BaseResponseModel<ArrayList<WithDrawInfo>>> withdrawList(@Query("page") int page);

    @GET("api/top_count")
    Observable<RESTResult> top_count(@Query("task_id") String taskId);

    @GET("api/wall_list")
    Observable<BaseResponseModel<AppWallListObject>> wall_list(@Query("oaid") String oaid);

    @GET("api/welfare_list")
    Observable<BaseResponseModel<AppWallListObject>> welfare_list(@Query("oaid") String oaid);

    @GET("api/app_wall_installed_report")
    Observable<BaseResponseModel<Object>> app_wall_installed_report(@Query("packages") String packages, @Query("oaid") String oaid);

    @GET("api/appWallUserSignInfo")
    Observable<BaseResponseModel<AppWallUserSignInfo>> appWallUserSignInfo();

    @GET("api/app_wall_gain")
    Observable<RESTResult> app_wall_gain(@Query("app_id") Object appId, @Query("oaid") String oaid);

    @GET("api/appInstall")
    Observable<BaseResponseModel<Object>> appInstall(@Query("id") String id, @Query("pkg") String pkg, @Query("action") String action, @Query("device_id") String deviceId);

    /**
     * The service for the server base url stored now; it is built again when that url changes.
     */
    static RestApi getApiService() {
        // Retrofit rejects a base url that does not end in a slash, and the relative "api/..."
        // paths resolve under it, so a stored "host/path" gives "host/path/api/init".
        String baseUrl = NetUtils.getWalkBaseUrl() + "/";
        // The lock keeps two threads from building services at once and keeps service and baseUrl
        // read as a matching pair.
        synchronized (Holder.class) {
            // The cache is reused only while the stored url is unchanged; any change, or the first
            // call, builds a new service.
            if (Holder.service == null || !baseUrl.equals(Holder.baseUrl)) {
                // newBuilder shares the app client's connection pool and settings, so only the
                // interceptor is added on top of them.
                Holder.service = new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .client(App.httpClient.newBuilder().addInterceptor(RestApi::withBaseParams).build())
                        .addConverterFactory(GsonConverterFactory.create())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .build()
                        .create(RestApi.class);
                // The url is recorded only after the service for it exists, so the next call
                // compares against the url that service really uses.
                Holder.baseUrl = baseUrl;
            }
            return Holder.service;
        }
    }

    /** Every request carries the common parameters RxHttp sends (uid, token, token_id, device_id, channel, app_version). */
    static okhttp3.Response withBaseParams(okhttp3.Interceptor.Chain chain) throws java.io.IOException {
        // Starts from the request's own url, so its path and explicit query values are kept.
        okhttp3.HttpUrl.Builder url = chain.request().url().newBuilder();
        for (android.util.Pair<String, String> pair : NetUtils.buildBaseParams()) {
            // A parameter the call already set wins over the common one, for example the device_id
            // passed to countStart, and a common value that is null is left out rather than sent.
            if (chain.request().url().queryParameter(pair.first) == null && pair.second != null) {
                url.addQueryParameter(pair.first, pair.second);
            }
        }
        // Only the url changes; the method, headers and body of the original request go on
        // unchanged.
        return chain.proceed(chain.request().newBuilder().url(url.build()).build());
    }

    /**
     * Fields of an interface are implicitly static and final, so the mutable cache lives in this
     * nested class, which is read and written only under its own lock.
     */
    final class Holder {
        private static RestApi service;
        private static String baseUrl;
    }
}
