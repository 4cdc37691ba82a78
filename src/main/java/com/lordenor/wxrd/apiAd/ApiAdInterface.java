package com.lordenor.wxrd.apiAd;

import android.view.MotionEvent;
import android.view.View;

import com.lordenor.wxrd.bean.ad.AdPosition;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import io.reactivex.Observable;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One ad network reached over HTTP: requestAd emits one ad for the position, or an error for no ad.
 */
public abstract class ApiAdInterface {

    public abstract Observable<ApiAdModel> requestAd(AdPosition position);

    /** A parser of a network's reply: the ad, or null for no ad. */
    protected interface ReplyParser {
        ApiAdModel parse(JSONObject reply) throws Exception;
    }

    /** GETs url with the WebView user agent and emits the parsed ad, or "no ad". */
    protected static Observable<ApiAdModel> get(OkHttpClient client, String url, String userAgent, ReplyParser parser) {
        return Observable.create(emitter -> client.newCall(new Request.Builder().url(url).header("User-Agent", userAgent).build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        emitter.onError(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            ApiAdModel model = parser.parse(new JSONObject(response.body().string()));
                            if (model != null) {
                                emitter.onNext(model);
                                emitter.onComplete();
                            } else {
                                emitter.onError(new Throwable("no ad"));
                            }
                        } catch (Exception e) {
                            emitter.onError(e);
                        }
                    }
                }));
    }

    /**
     * The plain reply form of the networks without their own: {"ads":[{"id","title","desc","image",
     * "click_url","deeplink","download" (1 = click_url answers {data:{dstlink,clickid}}),
     * "imp":[..],"clk":[..]}]}. No ads is null.
     */
    protected static ApiAdModel parsePlainReply(JSONObject reply, String source) {
        JSONObject ad = reply.optJSONArray("ads") == null ? null : reply.optJSONArray("ads").optJSONObject(0);
        if (ad == null) {
            return null;
        }
        ApiAdModel model = new ApiAdModel();
        model.source = source;
        model.adId = ad.optString("id", UUID.randomUUID().toString());
        model.title = ad.optString("title");
        model.desc = ad.optString("desc");
        model.imageUrl = ad.optString("image");
        model.clickUrl = ad.optString("click_url");
        model.deepLink = ad.optString("deeplink", null);
        model.isDownloadUrl = ad.optInt("download") == 1;
        model.impressionUrls = strings(ad.optJSONArray("imp"));
        model.clickTrackUrls = strings(ad.optJSONArray("clk"));
        return model;
    }

    private static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    /**
     * Puts the touch point (or, without one, the view's centre) and the view's size into a click or
     * tracking url, under the network's own macro names (downX, downY, upX, upY, width, height).
     */
    protected static String fillClickMacros(String url, View view, MotionEvent event, String... macros) {
        if (url == null) {
            return null;
        }
        String x = String.valueOf(event != null ? (int) event.getX() : view.getWidth() / 2);
        String y = String.valueOf(event != null ? (int) event.getY() : view.getHeight() / 2);
        String[] values = {x, y, x, y, String.valueOf(view.getWidth()), String.valueOf(view.getHeight())};
        for (int i = 0; i < macros.length; i++) {
            url = url.replace(macros[i], values[i]);
        }
        return url;
    }
}
