/*
 * Sends HTTP requests described by a NetConfig through the shared OkHttpClient and hands the
 * outcome back as RxJava Observables. call() merges common params and file keys into the config,
 * then returns an Observable whose subscription runs on the io scheduler, checks the network and
 * passes to request(). request() builds either a GET url or a multipart POST body, then enqueues
 * it. Its callback reads the body as text, parses it as a JSON map and emits either an
 * HttpResponse or an HttpException. The code is -1 for no network, 0 for transport failure, 1 for
 * an empty body, 3 for non-map JSON and 4 for a server-reported failure.
 */
package com.lordenor.wxrd.rxhttp.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.network.NetUtils;
import com.lordenor.wxrd.network.download.OkDownloadEnqueueListener;
import com.lordenor.wxrd.network.download.OkDownloadManager;
import com.lordenor.wxrd.network.download.OkDownloadRequest;
import com.lordenor.wxrd.preference.preference.ConfigManager;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.rxhttp.RxHttpInterface;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.Loger;
import com.solvatia.core.control.logcat.Logcat;
import com.solvatia.core.control.preference.config.NetConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import com.lordenor.wxrd.util.BaseDataParse;

public class RxOKHttp implements RxHttpInterface {

    public static final String TAG = "RxOKHttp";
    /**
     * Every uploaded file part is labelled with this one media type, whatever the file actually
     * contains.
     */
    private static final MediaType MEDIA_TYPE = MediaType.parse("image/*");//文件类型

    /**
     * All requests go through the client held by App, so its timeouts, interceptors and dispatcher
     * apply here.
     */
    private static final OkHttpClient mClient = App.httpClient;

    /**
     * Merges common params and extra file keys into config and returns a cold Observable; nothing
     * is sent until someone subscribes.
     */
    @Override
    public Observable<HttpResponse> call(final NetConfig config, Object values[], ArrayList<Pair<String, String>> commParams, final String fileKeys[], final File[] files) {

        // This stays null when there are no common params, so finalValues falls back to the
        // caller's array unchanged.
        Object[] _values = null;
        if (commParams != null && !commParams.isEmpty()) {

            // Common params are placed after the caller's values so that keys and values share
            // indexes. For example, 2 values and 3 common params give len 5, and slots 2 to 4 are
            // filled from commParams 0 to 2.
            int start = values == null ? 0 : values.length;
            int len = commParams.size() + start;

            // Arrays.copyOf null-pads or truncates to len, and the merged keys are written back
            // onto config itself, so anyone holding this NetConfig sees them.
            config.paramKeys = config.paramKeys == null ? new String[len] : Arrays.copyOf(config.paramKeys, len);
            _values = values == null ? new Object[len] : Arrays.copyOf(values, len);

            for (int i = start; i < len; i++) {
                Pair<String, String> pair = commParams.get(i - start);
                config.paramKeys[i] = pair.first;
                _values[i] = pair.second;
            }

        }

        // New file keys go after the existing ones. With 1 existing key and 2 new ones, len is 3
        // and the new keys land at 1 and 2. request() pairs keys with files by index, so files
        // must line up with this combined list.
        if (fileKeys != null) {
            if (config.fileKeys == null) config.fileKeys = new String[0];

            int start = config.fileKeys.length;
            int len = fileKeys.length + start;

            config.fileKeys = Arrays.copyOf(config.fileKeys, len);
            for (int i = start; i < len; i++) {
                config.fileKeys[i] = fileKeys[i - start];
            }
        }


        final Object[] finalValues = _values != null ? _values : values;


        return Observable.create(new ObservableOnSubscribe<HttpResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<HttpResponse> subscriber) throws Exception {

                // Without a network the emitter fails with code -1 and no request is built.
                if (!RxHttp.checkNetWork()) {
                    subscriber.onError(new HttpException(null, "NO_NETWORK", -1));
                } else {
                    request(subscriber, config, finalValues, files);
                }
                Loger.debug("net:" + Thread.currentThread().getName());
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Resolves the NetConfig registered under tag in ConfigManager and delegates to the
     * config-based call.
     */
    @Override
    public Observable<HttpResponse> call(String tag, Object values[], ArrayList<Pair<String, String>> commParams, String[] fileKeys, File[] files) {
        return call(ConfigManager.getInstance().getNetConfig(tag), values, commParams, fileKeys, files);
    }

    /**
     * Builds the request from config and values and enqueues it. The emitter is completed later,
     * from OkHttp's callback thread rather than the subscribing thread.
     */
    private void request(final ObservableEmitter<? super HttpResponse> subscriber, final NetConfig config, Object[] values, final File[] files) {

        Request.Builder builder = new Request.Builder();
        MultipartBody.Builder multiBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        final ArrayList<Pair<String, String>> paramsPairs = NetUtils.buildRequestParams(config, values);
        Pair<Integer, String> netConfig = getNetConfig(config.tag);
        final String requestUrl = NetUtils.resolveUrl(config.url, netConfig.first, netConfig.second);
        // Any method other than exactly "post", including null, is treated as GET.
        final String method = "post".equals(config.method) ? "post" : "get";

        String url = requestUrl;
        // Header params are added only for encrypted configs; plain requests carry no extra
        // headers.
        if (config != null && config.encrypt) {
            ArrayList<Pair<String, String>> headParamsPairs = NetUtils.buildCommonParams(config.headerParams);
            for (int i = 0; i < headParamsPairs.size(); i++) {
                Pair<String, String> pair = headParamsPairs.get(i);
                builder.addHeader(pair.first, pair.second);
            }
        }
        // With no params neither branch runs: the GET url stays requestUrl and no files are
        // attached, even for a plain POST.
        if (paramsPairs != null && !paramsPairs.isEmpty()) {
            if (config != null && config.encrypt) {
                // all parameters are packed into the single "p" value
                String query = NetUtils.buildEncryptedQuery(paramsPairs);
                if ("get".equals(method)) {
                    // p is concatenated with no separator of its own, so the ? or & before it has
                    // to come from the resolved url.
                    url = requestUrl + "p=" + query + "&application_id" + "=" + "com.ldzs.walkmoney";
                } else if ("post".equals(method)) {
                    multiBuilder.addFormDataPart("p", query);
                    multiBuilder.addFormDataPart("application_id", "com.ldzs.walkmoney");
                    // Files are paired with keys by index. A null key or a key with no file at
                    // that index is skipped, and any files beyond the key list are ignored.
                    if (files != null && config.fileKeys != null) {
                        String[] fileKeys = config.fileKeys;
                        if (fileKeys != null && files != null) {
                            for (int k = 0, kmax = fileKeys.length; k < kmax; k++) {
                                if (fileKeys[k] != null && k < files.length) {
                                    multiBuilder.addFormDataPart(fileKeys[k], files[k].getName(), RequestBody.create(MEDIA_TYPE, files[k]));
                                }
                            }
                        }
                    }
                }
            } else {
                if ("get".equals(method)) {
                    url = NetUtils.appendQueryParams(requestUrl, paramsPairs);
                } else if ("post".equals(method)) {
                    addPostParamValue(config, values, files, paramsPairs, multiBuilder);
                }
            }
        }
        // Tagging with config.tag lets the call be looked up by that tag through the client.
        builder.tag(config.tag);

        if ("post".equals(method)) {
            builder.url(url).post(multiBuilder.build());
        } else {
            builder.url(url);
        }
        // debugUrl is used only for the log lines in the callbacks.
        final StringBuilder debugUrl = new StringBuilder(url);
        mClient.newCall(builder.build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // For POST the log shows the params as a query string only for
                        // readability; the request itself carried them in the body.
                        if ("post".equals(method)) {
                            Logcat.tag(TAG).print("url: " + NetUtils.appendQueryParams(debugUrl.toString(), paramsPairs));
                        } else {
                            Logcat.tag(TAG).print("url: %s", debugUrl.toString());
                        }
                        Logcat.tag(TAG).print("failure: " + e.toString());
                        // insertResult is called with 0 for failed outcomes and 1 for successful
                        // ones.
                        insertResult(config, 0, requestUrl, e.getMessage(), paramsPairs);
                        subscriber.onError(new HttpException(e.getMessage(), "onFailure", 0));
                    }

                    @Override
                    public void onResponse(Call call, Response res) {
                        ResponseBody body;
                        // Lines are joined without separators. If reading throws, the error is
                        // only logged, and whatever was read so far, possibly empty, goes through
                        // the checks below.
                        String result = new String();
                        try {
                            body = res.body();
                            InputStream inputStream = body.byteStream();
                            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
                            String line;
                            while ((line = br.readLine()) != null) {
                                result += line;
                            }
                            body.close();
                            inputStream.close();
                            br.close();
                        } catch (Exception e) {
                            Logcat.tag(TAG).printError(e, "onResponse()");
                        } finally {
                            // Closing the response in finally releases the connection even when
                            // reading the body failed.
                            res.close();
                        }
                        if (paramsPairs != null) {
                            if ("post".equals(method)) {
                                Logcat.tag(TAG).print("url: " + NetUtils.appendQueryParams(debugUrl.toString(), paramsPairs));
                            } else {
                                Logcat.tag(TAG).print("url: %s", debugUrl.toString());
                            }
                        } else {
                            Logcat.tag(TAG).print("url: %s", debugUrl.toString());
                        }
                        HttpResponse response = new HttpResponse();
                        // An empty body gives code 1, a body JSON cannot turn into a map gives
                        // code 3, and a map reporting failure gives code 4 unless
                        // config.ignoreFailure is set.
                        if (!TextUtils.isEmpty(result)) {
                            Map<String, String> map = JsonUtils.toMap(result);
                            if (map != null) {
                                response.result = result;
                                response.params = map;
                                // Boolean.valueOf is true only for the string "true" in any letter
                                // case; a missing key gives null and therefore false.
                                response.success = Boolean.valueOf(map.get("success"));
                                response.code = BaseDataParse.parseInt(map.get("error_code"));
                                response.next = Boolean.valueOf(map.get("hasnext"));
                                response.itemValue = map.get("items");
                                response.message = map.get("message");
                                // With ignoreFailure, failed responses are emitted as normal
                                // items, so subscribers must check response.success themselves.
                                if (response.success || config.ignoreFailure) {
                                    subscriber.onNext(response);
                                    insertResult(config, 1, requestUrl, result, paramsPairs);
                                } else {
                                    insertResult(config, 0, requestUrl, result, paramsPairs);
                                    // The message falls back to "DATA_FAIL" when the server sent
                                    // none, and the server's error_code is carried alongside code
                                    // 4.
                                    subscriber.onError(new HttpException(result, response.message == null ? "DATA_FAIL" : response
                                            .message, 4, response.code));
                                }
                            } else {
                                insertResult(config, 0, requestUrl, result, paramsPairs);
                                subscriber.onError(new HttpException(result, "No_Data", 3));
                            }
                        } else {
                            insertResult(config, 0, requestUrl, result, paramsPairs);
                            subscriber.onError(new HttpException(result, "Request_Fail", 1));
                        }
                        subscriber.onComplete();
                        removeCall(config.tag);
                    }
                });

    }

    /**
     * The tag is ignored: every request resolves its url with this same pair.
     */
    private Pair<Integer, String> getNetConfig(String tag) {
        return new Pair<>(48, "https://api.example");
    }


    /**
     * Adds the POST form fields for unencrypted requests. config.paramKeys is matched to values by
     * index, and a null key or a key with no value at that index is skipped.
     */
    private void addPostParamValue(NetConfig config, Object[] values, File[] files, ArrayList<Pair<String, String>> commParams, MultipartBody.Builder multiBuilder) {

        String[] keys = config.paramKeys;
        if (keys != null && values != null) {

            for (int i = 0, imax = keys.length; i < imax; i++) {
                if (keys[i] != null && i < values.length) {
                    // With skipInvalidValues, null values and values whose string form is "-1" are
                    // dropped, so an Integer -1 is skipped but 0 is sent. Without it, every value
                    // must be non-null because toString is called directly.
                    if (config.skipInvalidValues) {
                        if (values[i] != null && !"-1".equals(values[i].toString())) {
                            multiBuilder.addFormDataPart(keys[i], values[i].toString());
                        }
                    } else {
                        multiBuilder.addFormDataPart(keys[i], values[i].toString());
                    }
                }
            }
        }
        // commParams here is the list built by NetUtils.buildRequestParams, and it is added as
        // extra fields only when appendCommonParams is set.
        if (config.appendCommonParams) {
            if (commParams != null) {
                int size = commParams.size();
                for (int j = 0; j < size; j++) {
                    Pair<String, String> pair = commParams.get(j);
                    String key = pair.first;
                    String value = pair.second;
                    if (config.skipInvalidValues) {
                        if (value != null && !"-1".equals(value)) {
                            multiBuilder.addFormDataPart(key, value);
                        }
                    } else {
                        multiBuilder.addFormDataPart(key, value);
                    }
                }
            }
        }

        // Files are attached by the same index pairing used on the encrypted path.
        String[] fileKeys = config.fileKeys;
        if (fileKeys != null && files != null) {
            for (int k = 0, kmax = fileKeys.length; k < kmax; k++) {
                if (fileKeys[k] != null && k < files.length) {
                    multiBuilder.addFormDataPart(fileKeys[k], files[k].getName(), RequestBody.create(MEDIA_TYPE, files[k]));
                }
            }
        }
    }

    /**
     * Builds a one-off config for a raw url. ignoreFailure is true, so a server response reporting
     * failure still reaches onNext, and no common params or value filtering apply.
     */
    @Override
    public Observable<HttpResponse> request(final String requestUrl, String method, ArrayList<Pair<String, String>> pairs) {
        final NetConfig config = new NetConfig();
        config.skipInvalidValues = false;
        config.appendCommonParams = false;
        config.ignoreFailure = true;
        config.url = requestUrl;
        // Any method other than "get" becomes "post", the opposite default from the private
        // request().
        config.method = "get".equals(method) ? "get" : "post";
        Object[] _values = null;
        if (pairs != null && !pairs.isEmpty()) {
            int len = pairs.size();
            config.paramKeys = new String[len];
            _values = new Object[len];
            for (int i = 0; i < len; i++) {
                Pair<String, String> pair = pairs.get(i);
                config.paramKeys[i] = pair.first;
                _values[i] = pair.second;
            }
        }
        final Object[] values = _values;

        return Observable.create(new ObservableOnSubscribe<HttpResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<HttpResponse> subscriber) throws Exception {

                if (!RxHttp.checkNetWork()) {
                    subscriber.onError(new HttpException(null, "NO_NETWORK", -1));
                } else {
                    // Ad-hoc requests never upload files.
                    request(subscriber, config, values, null);
                }

            }
        }).subscribeOn(Schedulers.io());

    }

    @Override
    public void removeCall(String tag) {
    }

    /**
     * Returns without notifying the listener when url is empty or file is null. Otherwise it hands
     * a request for the file's absolute path to OkDownloadManager.
     */
    @Override
    public void down(final String url, final File file, OkDownloadEnqueueListener downloadEnqueueListener) {
        if (TextUtils.isEmpty(url) || file == null) {
            return;
        }
        Context context = App.getAppContext();
        OkDownloadRequest request = new OkDownloadRequest.Builder()
                .url(url)
                .filePath(file.getAbsolutePath())
                .build();

        OkDownloadManager.getInstance(context).enqueue(true,request,downloadEnqueueListener);

    }

    private void insertResult(NetConfig config, int resultType, String requestUrl, String resultMessage, ArrayList<Pair<String, String>> paramsPairs) {
    }
}
