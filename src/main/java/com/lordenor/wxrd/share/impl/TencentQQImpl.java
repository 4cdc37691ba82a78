/*
 * Logs in and shares through the QQ connect SDK, or hands shares of types 9 and 10 to the system
 * share sheet. Construction creates a single Tencent instance with the application context. Login,
 * Qzone shares and QQ shares all report to one IUiListener, which forwards each result to
 * authListener. The SDK returns these results through the activity result, so the host activity
 * must pass its onActivityResult on to this object, which gives the data and that same listener
 * back to the SDK.
 */
package com.lordenor.wxrd.share.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.share.AuthorizeManager;
import com.lordenor.wxrd.share.ShareInfo;
import com.lordenor.wxrd.util.ShareUtils;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.Collections;

/**
 * QQ through the QQ connect SDK. Login and SDK shares answer to the auth listener.
 * Share types: 4 Qzone, 5 QQ, 9 and 10 the system share sheet to QQ.
 */
public class TencentQQImpl extends AuthorizeManager.Authorizer {
    private final Tencent tencent;
    /**
     * Shared by login and both SDK share calls, so a finished share reaches authListener in the
     * same way as a finished login. While authListener is null, every result is dropped.
     */
    private final IUiListener uiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            if (authListener != null) authListener.onComplete(o);
        }

        @Override
        public void onError(UiError uiError) {
            // The SDK error message becomes the text of the exception, and the cancel flag is
            // false.
            if (authListener != null) authListener.onFail(false, new Exception(uiError.errorMessage));
        }

        @Override
        public void onCancel() {
            // A cancel is reported with a null exception, so listeners must not dereference e when
            // cancel is true.
            if (authListener != null) authListener.onFail(true, null);
        }
    };

    public TencentQQImpl(String appId) {
        super(appId);
        tencent = Tencent.createInstance(appId, App.getAppContext());
    }

    @Override
    public void authorize(Activity activity) {
        tencent.login(activity, "all", uiListener);
    }

    /**
     * Sends the QQ login to the server (tag third_login, type 1); the reply goes to the request
     * listener.
     */
    public void bindAccount(Activity activity, String accessToken, String appId, String openid, String action) {
        HttpManager.request(activity, "third_login", requestListener, "1", accessToken, openid, appId, action);
    }

    /**
     * The callback runs as soon as the share request has been issued, not when QQ answers. The
     * answer itself goes to uiListener.
     */
    public void share(Activity activity, int type, ShareInfo info, Runnable callback) {
        // Types 9 and 10 skip the SDK and use info.thumb as the image for the system sheet. The
        // callback still runs afterwards.
        if (type == 9 || type == 10) {
            ShareUtils.shareImageFromUrl(activity, info, info.thumb);
        } else {
            Bundle params = new Bundle();
            params.putString(QQShare.SHARE_TO_QQ_TITLE, info.title);
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, info.description);
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, info.url);
            if (type == 4) {
                params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
                // Qzone takes a list of image URLs: a null thumb gives an empty list, otherwise a
                // one-element list.
                params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL,
                        info.thumb == null ? new ArrayList<>() : new ArrayList<>(Collections.singletonList(info.thumb)));
                tencent.shareToQzone(activity, params, uiListener);
            } else {
                params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
                // The QQ share takes a single image URL, which is passed on even when it is null.
                params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, info.thumb);
                tencent.shareToQQ(activity, params, uiListener);
            }
        }
        if (callback != null) {
            callback.run();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must be called from the host activity's onActivityResult; without it, login and share
        // results never reach uiListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
    }
}
