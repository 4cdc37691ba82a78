package com.lordenor.wxrd.util;

import android.text.TextUtils;
import android.util.Log;

import com.lordenor.wxrd.App;

/**
 * The push alias of this device: the user id, so that the server can push to the user. The
 * UMeng push SDK is not part of this build, so the alias is kept here (and logged) only.
 */
public class UmengManager {
    private static final String TAG = "UmengManager";
    private static final UmengManager INSTANCE = new UmengManager();
    private String alias;

    public static UmengManager getInstance() {
        return INSTANCE;
    }

    /** Binds the alias to the current user id. */
    public void addAlias() {
        String uid = App.getUid();
        if (!TextUtils.isEmpty(uid)) {
            alias = uid;
            Log.i(TAG, "alias " + alias);
        }
    }

    public void removeAlias() {
        Log.i(TAG, "alias removed " + alias);
        alias = null;
    }

    /** Re-binds the alias to the user now signed in. */
    public void refreshAlias() {
        removeAlias();
        addAlias();
    }
}
