package com.lordenor.wxrd.network;

import android.util.Pair;

import com.lordenor.wxrd.network.impl.OKHttp;
import com.lordenor.wxrd.preference.preference.ConfigManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * Sends a request of the API table by its tag, with listeners that are called on the main thread.
 * The tag object of each call only names the caller.
 */
public class HttpManager {

    private static final HttpInterface http = new OKHttp();

    public static void request(Object tag, String name, ResponseParamsListener listener, Object... params) {
        http.request(ConfigManager.getInstance().getNetConfig(name), listener, params, null);
    }

    public static void request(Object tag, String name, ResponseListener listener, Object... params) {
        http.requestVarArgs(ConfigManager.getInstance().getNetConfig(name), listener, params);
    }

    public static void upload(Object tag, String name, ResponseParamsListener listener, Object[] params, File[] files) {
        http.request(ConfigManager.getInstance().getNetConfig(name), listener, params, files);
    }

    /**
     * A GET of any url; the listener gets the raw body.
     */
    public static void get(String tag, String url, ArrayList<Pair<String, String>> args, ResponseResultListener listener) {
        http.requestPairs(tag, url, "get", args, listener);
    }

    public interface ResponseParamsListener {
        /**
         * success and error_code of the reply, its top-level fields, and the raw body.
         */
        void onSuccess(boolean success, int code, Map<String, String> params, String body);

        void onFail(boolean network, Exception e);
    }

    public interface ResponseListener {
        /**
         * success and error_code of the reply and its "items" field.
         */
        void onResponse(boolean success, int code, String items);

        void onFail(boolean network, Exception e);
    }

    public interface ResponseResultListener {
        void onResult(String body);

        void onFail(boolean network, Exception e);
    }
}
