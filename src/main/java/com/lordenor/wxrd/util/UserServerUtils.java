package com.lordenor.wxrd.util;

import android.text.TextUtils;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.listener.OnInitListener;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.rxhttp.RxHttp;

import java.util.ArrayList;
import java.util.List;

/**
 * Gets a guest user id from the server (tag "init_user", reply field uid, kept in preference 2
 * where App.getUid reads it) when the app has none, and tells the waiting listeners.
 */
public class UserServerUtils {
    public static boolean isInitialized;
    private static boolean initializing;
    private static final List<OnInitListener> listeners = new ArrayList<>();

    public static void addInitListener(OnInitListener listener) {
        listeners.add(listener);
    }

    public static void clearInitListeners() {
        listeners.clear();
    }

    public static void initUserId() {
        if (isInitialized || !TextUtils.isEmpty(App.getUid())) {
            isInitialized = true;
            notifyListeners(null);
            return;
        }
        if (initializing) {
            return;
        }
        initializing = true;
        RxHttp.callParams("init_user", params -> {
            initializing = false;
            String uid = params.get("uid");
            if (TextUtils.isEmpty(uid)) {
                notifyListeners("no uid");
                return;
            }
            PrefernceUtils.putString(2, uid);
            isInitialized = true;
            notifyListeners(null);
        }, (noNetwork, e) -> {
            initializing = false;
            notifyListeners(e == null ? "no network" : e.getMessage() != null ? e.getMessage() : e.toString());
        });
    }

    /** Tells every waiting listener once: success when error is null. */
    private static void notifyListeners(String error) {
        List<OnInitListener> waiting = new ArrayList<>(listeners);
        listeners.clear();
        for (OnInitListener listener : waiting) {
            if (error == null) {
                listener.onSuccess();
            } else {
                listener.onFail(error);
            }
        }
    }
}
