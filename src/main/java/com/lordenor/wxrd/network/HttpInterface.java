/*
 * Declares the transport HttpManager uses: requests by NetConfig or url, file downloads, and
 * cancelling by tag.
 */
package com.lordenor.wxrd.network;

import android.util.Pair;

import com.solvatia.core.control.preference.config.NetConfig;

import java.io.File;
import java.util.ArrayList;

/**
 * Listener-style access to the backend.
 */
public interface HttpInterface {

    void request(NetConfig config, HttpManager.ResponseParamsListener listener, Object[] params, File[] files);

    void requestVarArgs(NetConfig config, HttpManager.ResponseListener listener, Object... params);

    /**
     * type is the request method, e.g. "get".
     */
    void requestPairs(String tag, String url, String type, ArrayList<Pair<String, String>> args, HttpManager.ResponseResultListener listener);

    void download(String url, File file, HttpManager.ResponseParamsListener listener);

    /**
     * Cancels the calls made under tag.
     */
    void cancel(String tag);
}
