package com.lordenor.wxrd.network;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.util.PackageUtils;
import com.solvatia.core.control.preference.config.NetConfig;

import cn.callerio.news.utils.SP2Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Request urls and parameters of the app's own backend.
 */
public class NetUtils {

    /** server base url used while preference 48 holds none */
    public static final String DEFAULT_SERVER_URL = "https://api.example";

    /**
     * An absolute url is returned as it is; a path is put after the base url stored under prefKey,
     * or after defaultBase when none is stored.
     */
    public static String resolveUrl(String url, int prefKey, String defaultBase) {
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        String base = PrefernceUtils.getString(prefKey);
        if (TextUtils.isEmpty(base)) {
            base = defaultBase;
        }
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return url == null ? base : base + url;
    }

    /**
     * The backend server's base url (preference 48).
     */
    public static String getWalkBaseUrl() {
        return resolveUrl("", 48, DEFAULT_SERVER_URL);
    }

    /**
     * A web page url: the path after the web base url (preference 120), else the server base url.
     */
    public static String buildUrl(String path) {
        return resolveUrl(path, 120, getWalkBaseUrl());
    }

    /**
     * The parameters every request carries: who asks and from which install.
     */
    public static ArrayList<Pair<String, String>> buildBaseParams() {
        ArrayList<Pair<String, String>> pairs = new ArrayList<>();
        pairs.add(new Pair<>("uid", App.getUid()));
        pairs.add(new Pair<>("token", SP2Util.getString("USER_TOKEN")));
        pairs.add(new Pair<>("token_id", SP2Util.getString("USER_TOKEN_ID")));
        pairs.add(new Pair<>("device_id", PrefernceUtils.getString(109)));
        pairs.add(new Pair<>("channel", App.getChannel()));
        pairs.add(new Pair<>("app_version", PackageUtils.getAppVersionName()));
        return pairs;
    }

    /**
     * The base params named in keys (all of them when keys is null), e.g. as request headers.
     */
    public static ArrayList<Pair<String, String>> buildCommonParams(String[] keys) {
        ArrayList<Pair<String, String>> base = buildBaseParams();
        if (keys == null) {
            return base;
        }
        List<String> wanted = Arrays.asList(keys);
        ArrayList<Pair<String, String>> pairs = new ArrayList<>();
        for (Pair<String, String> pair : base) {
            if (wanted.contains(pair.first)) {
                pairs.add(pair);
            }
        }
        return pairs;
    }

    /**
     * The (key, value) pairs of a request: the values under config.paramKeys (nulls left out, and
     * "-1" too with skipInvalidValues), then the base params. An unencrypted post sends its keyed
     * values as form parts of their own, so for it the list holds the base params only.
     */
    public static ArrayList<Pair<String, String>> buildRequestParams(NetConfig config, Object[] values) {
        ArrayList<Pair<String, String>> pairs = new ArrayList<>();
        boolean keyedInList = config.encrypt || !"post".equals(config.method);
        if (keyedInList && config.paramKeys != null && values != null) {
            for (int i = 0; i < config.paramKeys.length && i < values.length; i++) {
                if (config.paramKeys[i] == null || values[i] == null) {
                    continue;
                }
                String value = values[i].toString();
                if (config.skipInvalidValues && "-1".equals(value)) {
                    continue;
                }
                pairs.add(new Pair<>(config.paramKeys[i], value));
            }
        }
        pairs.addAll(buildBaseParams());
        return pairs;
    }

    /**
     * Adds the pairs as a query string; pairs with a null value are left out.
     */
    public static String appendQueryParams(String url, ArrayList<Pair<String, String>> pairs) {
        if (url == null || pairs == null || pairs.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        char separator = url.contains("?") ? '&' : '?';
        for (Pair<String, String> pair : pairs) {
            if (pair.second == null) {
                continue;
            }
            builder.append(separator).append(urlEncode(pair.first)).append('=').append(urlEncode(pair.second));
            separator = '&';
        }
        return builder.toString();
    }

    /**
     * Packs all pairs into the single value "p" of an encrypted request: the query string,
     * Base64 (url safe) encoded.
     */
    public static String buildEncryptedQuery(ArrayList<Pair<String, String>> pairs) {
        String query = appendQueryParams("", pairs);
        query = query.isEmpty() ? query : query.substring(1);
        try {
            return Base64.encodeToString(query.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String urlEncode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
