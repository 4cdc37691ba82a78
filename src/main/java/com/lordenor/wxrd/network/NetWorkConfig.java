package com.lordenor.wxrd.network;

import android.util.Pair;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.preference.preference.PreferenceManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Web page urls of the app and the files cached for urls.
 */
public class NetWorkConfig {

    public static final String ABOUT_US_URL = NetUtils.buildUrl("/html/about.html");
    public static final String SERVICE_AGREEMENT_URL = NetUtils.buildUrl("/html/agreement.html");
    /** Customer service ("联系客服" on the login dialog). */
    public static final String SERVICE_URL = NetUtils.buildUrl("/html/service.html");
    public static final String PRIVACY_POLICY_URL = NetUtils.buildUrl("/html/privacy.html");
    public static final String WITHDRAWALS_LIST_URL = NetUtils.buildUrl("/html/vue/withdrawList/index.html");
    public static final String exchangeRecordUrl = NetUtils.buildUrl("/html/vue/exchangeRecord/index.html");
    public static final String verifiedUrl = NetUtils.buildUrl("/html/verified.html");

    /**
     * A page url that tells the page who the user is: the web url of path with the base params.
     */
    public static String buildSignedUrl(String path) {
        return NetUtils.appendQueryParams(NetUtils.buildUrl(path), NetUtils.buildBaseParams());
    }

    /**
     * The shareable page of an article; the signature from article_geturl is left out when null.
     */
    public static String getArticleUrl(String id, String signature) {
        ArrayList<Pair<String, String>> pairs = new ArrayList<>();
        pairs.add(new Pair<>("id", id));
        pairs.add(new Pair<>("uid", App.getUid()));
        pairs.add(new Pair<>("signature", signature));
        return NetUtils.appendQueryParams(NetUtils.buildUrl("/article/share.html"), pairs);
    }

    /**
     * Where the image of url is kept in the image cache.
     */
    public static File getCacheFile(String url) {
        return new File(PreferenceManager.imageCacheDir, url.hashCode() + ".png");
    }
}
