/*
 * Sends the app's HTTP calls through one shared OkHttp client and hands each outcome back to a
 * listener on the Android main thread. The three public request entry points all feed doRequest.
 * doRequest builds a GET query or a multipart POST body from a NetConfig and its params. When the
 * config asks for encryption, it replaces the plain fields with one encrypted "p" field plus
 * header pairs. The async callback calls one listener, chosen by precedence, with either a
 * JSON-parsed map, a single "items" value or the raw body. Downloads are handed to
 * OkDownloadManager instead.
 */
package com.lordenor.wxrd.network.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.orhanobut.logger.Logger;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.network.HttpInterface;
import com.lordenor.wxrd.network.HttpManager.ResponseListener;
import com.lordenor.wxrd.network.HttpManager.ResponseParamsListener;
import com.lordenor.wxrd.network.HttpManager.ResponseResultListener;
import com.lordenor.wxrd.network.NetUtils;
import com.lordenor.wxrd.network.download.OkDownloadEnqueueListenerAdapter;
import com.lordenor.wxrd.network.download.OkDownloadError;
import com.lordenor.wxrd.network.download.OkDownloadManager;
import com.lordenor.wxrd.network.download.OkDownloadRequest;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.Loger;
import com.solvatia.core.control.logcat.Logcat;
import com.solvatia.core.control.preference.config.NetConfig;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.lordenor.wxrd.util.BaseDataParse;

public class OKHttp implements HttpInterface {

    private static final String TAG = "OKHttp";
    /**
     * Every file part is sent with this one generic image media type, whatever the file actually
     * contains.
     */
    private static final MediaType MEDIA_TYPE_IMAGE = MediaType.parse("image/*");

    /**
     * Read once when the class is initialised, so App.httpClient must already be assigned before
     * OKHttp is first touched. Every call made here shares that client.
     */
    private static final OkHttpClient client = App.httpClient;

    /**
     * Only paramsListener is passed on, so results arrive as the parsed map. The images are used
     * only for an unencrypted POST.
     */
    @Override
    public void request(final NetConfig webConfig, final ResponseParamsListener paramsListener, Object[] params, File[] images) {
        doRequest(webConfig, paramsListener, null, null, params, images);

    }

    /**
     * The listener gets just the "items" string from the response map, not the whole body.
     */
    @Override
    public void requestVarArgs(NetConfig netConfig, ResponseListener listener, Object... params) {
        doRequest(netConfig, null, listener, null, params, null);

    }

    /**
     * 请求接口字段检查
     * 请求参数构建
     * 加密处理
     * 请求对接与反馈
     *
     * @param resultListener 通用结果处理
     */
    private void doRequest(final NetConfig webConfig, final ResponseParamsListener paramsListener, final ResponseListener listener, final ResponseResultListener resultListener, Object[] params, File[] images) {

        //参数处理、加密及拼装Url
        Request.Builder builder = new Request.Builder();
        // FORM multipart is used only when the method is POST. A GET never attaches this body.
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        //基本参数及融合参数
        final ArrayList<Pair<String, String>> paramPairs = NetUtils.buildRequestParams(webConfig, params);
        // The encrypted GET branch below concatenates "p=" straight onto this URL. Any separator
        // that must come before it therefore has to be part of the resolved URL already.
        String url = NetUtils.resolveUrl(webConfig.url, 48, "https://api.example");

        // Only the exact lowercase "post" selects POST. "POST", null or any other text all fall
        // back to GET.
        boolean isPost = "post".equals(webConfig.method) ? true : false;
        String method = isPost ? "post" : "get";

        long start = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("MM:dd");
        final String curtime = sdf.format(start);

        // The full URL with every plain parameter in its query. It becomes the URL of an
        // unencrypted GET.
        String requestInfo = NetUtils.appendQueryParams(url, paramPairs);
        joinPairs(paramPairs);
        recordRequest(webConfig, -1, requestInfo, null);

        if (webConfig != null) {

            // Common header pairs are attached only to encrypted requests. Plain requests carry no
            // such headers.
            if (webConfig.encrypt) {
                ArrayList<Pair<String, String>> commonParams = NetUtils.buildCommonParams(webConfig.headerParams);
                for (int i = 0; i < commonParams.size(); i++) {
                    Pair<String, String> common = commonParams.get(i);
                    builder.addHeader(common.first, common.second);
                }
            }

            // With null or empty param pairs, nothing is added to the URL or the body for either
            // method.
            if (paramPairs != null && !paramPairs.isEmpty()) {
                if (webConfig.encrypt) {
                    // 加密后以参数 p 传递
                    String joinQueryStr = NetUtils.buildEncryptedQuery(paramPairs);
                    if ("get".equals(method)) {
                        // Example: a resolved URL ending in "?" becomes
                        // "...?p=<encrypted>&application_id=com.example.app".
                        url = url + "p=" + joinQueryStr + "&application_id=com.example.app";
                    } else if ("post".equals(method)) {
                        bodyBuilder.addFormDataPart("p", joinQueryStr);
                        // 补充平台ID
                        bodyBuilder.addFormDataPart("application_id", "com.example.app");
                    }
                } else {
                    if ("get".equals(method)) {
                        url = requestInfo;
                    } else if ("post".equals(method)) {
                        // Unencrypted post sends paramKeys/params as fields, images as file parts,
                        // and the common pairs when appendCommonParams is set.
                        addFormParts(webConfig, params, images, paramPairs, bodyBuilder);
                    }
                }
            }
        }

        final String tag = webConfig.tag;

        builder.tag(tag);

        // Both branches set the same URL. Only POST attaches a body, and a GET goes out with none.
        if ("post".equals(method)) {
            builder.url(url);
            builder.post(bodyBuilder.build());
        } else {
            builder.url(url);
        }

        // A final copy is needed because url is reassigned above and the anonymous callback can
        // capture only effectively final locals.
        final String finalUrl = url;
        Call call = client.newCall(builder.build());
        // OkHttp runs this callback on a background thread. That is why every listener call is
        // posted through a main-looper Handler.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // The first argument is true only for this transport-level failure. HTTP status
                // and parse failures pass false.
                if (paramsListener != null) {
                    new Handler(Looper.getMainLooper()).post(() -> paramsListener.onFail(true, e));
                } else if (listener != null) {
                    new Handler(Looper.getMainLooper()).post(() -> listener.onFail(true, e));
                } else if (resultListener != null) {
                    new Handler(Looper.getMainLooper()).post(() -> resultListener.onFail(true, e));
                }
                if (e != null) {
                    Loger.debug(e.toString());
                    Logcat.error("请求失败了-->" + e.toString());
                }

                recordRequest(webConfig, 0, requestInfo, e.toString());

                if (!TextUtils.isEmpty(tag)) {
                    cancel(tag);
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // If reading the body throws, body stays "". The empty-body check below then sends
                // it down the failure branch with the HTTP code, e.g. a 200 with an unreadable
                // body reports "Non-Code:200".
                String body = "";
                try {
                    body = response.body().string();
                } catch (Exception e) {
                    Logger.e(e, "okhttp onResponse");
                }
                // Appends the plain params to the final URL for the log, so the log shows
                // unencrypted values even for encrypted requests.
                if (paramPairs != null) {
                    Logcat.tag(TAG).print("url: " + NetUtils.appendQueryParams(finalUrl, paramPairs));
                } else {
                    Logcat.tag(TAG).print("url: " + finalUrl);
                }
                Logcat.tag(TAG).print(body);
                // Success needs both a 2xx status and a non-empty body.
                if (response.isSuccessful() && !TextUtils.isEmpty(body)) {
                    recordRequest(webConfig, 1, requestInfo, body);
                    if (resultListener != null) {

                        final String finalBody = body;
                        new Handler(Looper.getMainLooper()).post(() -> resultListener.onResult(finalBody));
                    } else {
                        // A null map means the body could not be turned into a map. That case is
                        // reported as a failure with the message "Non".
                        Map<String, String> dataMap = JsonUtils.toMap(body);
                        if (dataMap != null) {
                            // Boolean.valueOf yields true only for "true", ignoring case. A
                            // missing "success" key (null) or "1" gives false.
                            int errorCode = BaseDataParse.parseInt(dataMap.get("error_code"));
                            boolean success = Boolean.valueOf(dataMap.get("success"));
                            if (paramsListener != null) {
                                final String finalBody = body;
                                new Handler(Looper.getMainLooper()).post(() -> paramsListener.onSuccess(success, errorCode, dataMap, finalBody));
                            } else if (listener != null) {
                                // items is null when the response has no "items" key. The listener
                                // still receives it.
                                final String items = dataMap.get("items");
                                new Handler(Looper.getMainLooper()).post(() -> listener.onResponse(success, errorCode, items));
                            }
                        } else {
                            // resultListener never reaches this branch, because it was served with
                            // the raw body above.
                            if (paramsListener != null) {
                                new Handler(Looper.getMainLooper()).post(() -> paramsListener.onFail(false, new Exception("Non")));
                            } else if (listener != null) {
                                new Handler(Looper.getMainLooper()).post(() -> listener.onFail(false, new Exception("Non")));
                            }
                        }
                    }

                } else {
                    // Example: an HTTP 404 gives the message "Non-Code:404". A 2xx with an empty
                    // body also lands here.
                    String e = "Non-Code:" + response.code();
                    Loger.debug("请求失败:" + e);
                    Logcat.error("请求失败了-->" + e);
                    recordRequest(webConfig, 0, requestInfo, e);
                    if (paramsListener != null) {
                        new Handler(Looper.getMainLooper()).post(() -> paramsListener.onFail(false, new Exception(e)));
                    } else if (listener != null) {
                        new Handler(Looper.getMainLooper()).post(() -> listener.onFail(false, new Exception(e)));
                    } else if (resultListener != null) {
                        new Handler(Looper.getMainLooper()).post(() -> resultListener.onFail(false, new Exception(e)));
                    }
                }
            }
        });
    }

    /**
     * Matches config.paramKeys to params by index. A null key, or a key whose index lies past the
     * end of params, is skipped. Example: keys [a, null, c] with params [1, 2] adds only a=1.
     * Parts are added in this order: fields, then files, then common pairs.
     */
    private void addFormParts(NetConfig config, Object[] params, File[] images, ArrayList<Pair<String, String>> paramPairs, MultipartBody.Builder bodyBuilder) {
        if (null != config.paramKeys && null != params) {
            String[] allkeys = config.paramKeys;
            for (int index = 0; index < allkeys.length; index++) {
                String key = allkeys[index];
                if (null == key || index >= params.length) {
                    continue;
                }

                // skipInvalidValues drops null values and any value whose string form is "-1", so both an
                // int -1 and the string "-1" are left out. Without it, every value must be
                // non-null.
                if (config.skipInvalidValues) {
                    // 值为 -1 时不提交
                    Object value = params[index];
                    if (null != value && !"-1".equals(value.toString())) {
                        bodyBuilder.addFormDataPart(key, value.toString());
                    }
                } else {
                    bodyBuilder.addFormDataPart(key, params[index].toString());
                }
            }
        }

        // File parts pair fileKeys with images by index in the same way. Each part uses the file's
        // own name as its filename.
        if (null != images && null != config.fileKeys) {
            String[] ikeys = config.fileKeys;
            if (null != ikeys && null != images) {
                for (int index = 0; index < ikeys.length; index++) {
                    String key = ikeys[index];
                    if (index >= images.length || null == key) {
                        continue;
                    }
                    bodyBuilder.addFormDataPart(key, images[index].getName(), RequestBody.create(MEDIA_TYPE_IMAGE, images[index]));
                }
            }
        }
        // The same "-1" rule applies to the common pairs when skipInvalidValues is set.
        if (config.appendCommonParams && paramPairs != null) {
            // Every pair is added in list order, after the fields and file parts above.
            final int size = paramPairs.size();
            for (int i = 0; i < size; i++) {
                Pair<String, String> cparas = paramPairs.get(i);
                String key = cparas.first;
                String value = cparas.second;
                if (config.skipInvalidValues) {
                    if (null != value && !"-1".equals(value)) {
                        bodyBuilder.addFormDataPart(key, value);
                    }
                } else {
                    bodyBuilder.addFormDataPart(key, value);
                }
            }
        }
    }

    @Override
    public void cancel(String tag) {

    }

    /**
     * Joins keys and values separately with a single backslash character (the "\\" literal).
     * Example: [(a,1),(b,2)] gives ("a\b", "1\2"). Null or empty input gives two empty strings.
     */
    private Pair<String, String> joinPairs(ArrayList<Pair<String, String>> paramPairs) {

        String keys = new String();
        String values = new String();

        if (paramPairs != null && !paramPairs.isEmpty()) {
            Pair<String, String> approachPair = null;
            final int size = paramPairs.size();
            for (int i = 0; i < size; i++) {
                approachPair = paramPairs.get(i);
                keys = keys + approachPair.first + ((size - 1) == i ? "" : "\\");
                values = values + approachPair.second + ((size - 1) == i ? "" : "\\");
            }
        }

        return new Pair<>(keys, values);
    }

    /**
     * Wraps ad-hoc arguments in a throwaway NetConfig. Any type other than exactly "get" becomes
     * POST. Because skipInvalidValues is false, "-1" values are sent as-is. Because
     * appendCommonParams is false, only the given pairs are posted.
     */
    @Override
    public void requestPairs(String tag, String url, String type, ArrayList<Pair<String, String>> args, ResponseResultListener resultListener) {
        NetConfig netConfig = new NetConfig();
        netConfig.skipInvalidValues = false;
        netConfig.appendCommonParams = false;
        netConfig.url = url;
        netConfig.tag = tag;
        netConfig.method = "get".equals(type) ? "get" : "post";

        //keys/values
        Object[] params = null;
        // Null or empty args leave paramKeys and params null, so addFormParts adds no fields.
        if (args != null && !args.isEmpty()) {
            final int size = args.size();
            netConfig.paramKeys = new String[size];
            params = new Object[size];
            for (int i = 0; i < size; i++) {
                Pair<String, String> pair = args.get(i);
                netConfig.paramKeys[i] = pair.first;
                params[i] = pair.second;
            }
        }

        Logcat.log(tag, url);

        doRequest(netConfig, null, null, resultListener, params, null);
    }

    private void recordRequest(NetConfig webConfig, int state, String requestInfo, String desc) {
    }

    /**
     * Returns without calling the callback when the URL is empty or the file is null. On
     * completion the callback gets (true, 0, null, null). On error it gets the download error's
     * message wrapped in an Exception.
     */
    @Override
    public void download(String url, File file, ResponseParamsListener callback) {
        if (TextUtils.isEmpty(url) || null == file) {
            return;
        }
        Context appContext = App.getAppContext();
        OkDownloadRequest okDownloadRequest = new OkDownloadRequest.Builder().url(url).filePath(file.getAbsolutePath()).build();
        OkDownloadManager.getInstance(appContext).enqueue(true, okDownloadRequest, new OkDownloadEnqueueListenerAdapter() {

            @Override
            public void onFinish() {
                super.onFinish();
                if (null != callback) {
                    callback.onSuccess(true, 0, null, null);
                }
            }

            @Override
            public void onError(OkDownloadError error) {
                super.onError(error);
                if (null != callback) {
                    callback.onFail(false, new Exception(error.getMessage()));
                }
            }
        });
    }
}
