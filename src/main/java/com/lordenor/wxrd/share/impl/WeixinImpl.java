/*
 * Drives WeChat login, sharing and mini-program launches through the OpenSDK. Construction creates
 * and registers the IWXAPI for the given app id. Every request leaves through api.sendReq.
 * WeChat's answers come back to WXEntryActivity, which must call handleIntent and then pass each
 * BaseResp to onResponse. Auth answers go to authListener, and a successful share answer runs the
 * callback stored by the last share call. After login, requestUserInfo turns the auth code into a
 * server login or into WeChat user data. current_wx_appid is static, so it is shared by all
 * instances.
 */
package com.lordenor.wxrd.share.impl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.share.AuthorizeManager;
import com.lordenor.wxrd.share.ShareInfo;
import com.lordenor.wxrd.share.config.ShareConstants;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ShareUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * WeChat through the OpenSDK. Answers come back through WXEntryActivity to onResponse.
 * Share types: 1 page to Moments, 2 page to a chat, 6 image to a chat, 8 image to Moments.
 */
public class WeixinImpl extends AuthorizeManager.Authorizer {
    /** App id of the last authorisation, so WXEntryActivity hands the answer to its authoriser. */
    public static String current_wx_appid = ShareConstants.WEIXIN_APP_ID;
    private final IWXAPI api;
    /**
     * Holds at most one pending callback, so each share call replaces any earlier one. It is
     * cleared only after it runs on a successful answer; a failed or cancelled share leaves it in
     * place.
     */
    private Runnable shareCallback;

    public WeixinImpl(String appId) {
        super(appId);
        // The third argument asks the SDK to check the app signature. Registering the app id here
        // lets sendReq be used straight after construction.
        api = WXAPIFactory.createWXAPI(App.getAppContext(), appId, true);
        api.registerApp(appId);
    }

    @Override
    public void authorize(Activity activity) {
        // Set before the request goes out, so the entry activity can pick this authoriser when the
        // answer arrives.
        current_wx_appid = appId;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state is the current time in milliseconds, sent along with the request as a
        // per-request value.
        req.state = String.valueOf(System.currentTimeMillis());
        api.sendReq(req);
    }

    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        return api.handleIntent(intent, handler);
    }

    public void onResponse(BaseResp resp) {
        // Auth answers go only to authListener. Any other answer is treated as a share answer.
        if (resp instanceof SendAuth.Resp) {
            if (authListener == null) {
                return;
            }
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                authListener.onComplete(resp);
            } else {
                // The cancel flag is true only for ERR_USER_CANCEL. Any other error code is
                // reported as an error carrying errStr.
                authListener.onFail(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL, new Exception(resp.errStr));
            }
        } else if (resp.errCode == BaseResp.ErrCode.ERR_OK && shareCallback != null) {
            shareCallback.run();
            // Cleared after running, so one share answer cannot fire the same callback twice.
            shareCallback = null;
        }
    }

    /**
     * Sends the auth code on: "login" and "binding" to the server (tag third_login, type 3), whose
     * reply goes to the request listener; "binding-wechat-pay" to WeChat's own user-info API with
     * the secret given for this app id, whose body goes to the request listener.
     */
    public void requestUserInfo(Activity activity, SendAuth.Resp resp, String action) {
        // The "binding-wechat-pay" path makes two chained GETs: the code is exchanged for a token,
        // and the token is then used to fetch the user info. Any other action goes to the app
        // server instead.
        if ("binding-wechat-pay".equals(action)) {
            HttpManager.get(appId, "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + appId
                    + "&secret=" + ShareConstants.getWxSecret(appId) + "&code=" + resp.code
                    + "&grant_type=authorization_code", null, new HttpManager.ResponseResultListener() {
                @Override
                public void onResult(String body) {
                    Map<String, String> token = JsonUtils.toMap(body);
                    // A reply without access_token counts as a failure, and the whole body becomes
                    // the exception message.
                    if (TextUtils.isEmpty(token.get("access_token"))) {
                        requestListener.onFail(false, new Exception(body));
                        return;
                    }
                    // The second call uses the access_token and openid taken from the first reply.
                    HttpManager.get(appId, "https://api.weixin.qq.com/sns/userinfo?access_token="
                            + token.get("access_token") + "&openid=" + token.get("openid"), null, new HttpManager.ResponseResultListener() {
                        @Override
                        public void onResult(String user) {
                            // Success is reported with true, code 0, the user JSON as a map and
                            // the raw body.
                            requestListener.onSuccess(true, 0, JsonUtils.toMap(user), user);
                        }

                        @Override
                        public void onFail(boolean noNetwork, Exception e) {
                            requestListener.onFail(noNetwork, e);
                        }
                    });
                }

                @Override
                public void onFail(boolean noNetwork, Exception e) {
                    requestListener.onFail(noNetwork, e);
                }
            });
        } else {
            // The server receives the auth code; the openid argument is an empty string here.
            HttpManager.request(activity, "third_login", requestListener, "3", resp.code, "", appId, action);
        }
    }

    /**
     * The callback is stored just before sendReq and runs only when onResponse later sees a
     * successful non-auth answer.
     */
    public void share(Activity activity, int type, ShareInfo info, Runnable callback) {
        // Types 1 and 8 go to Moments; every other type goes to a chat.
        boolean timeline = type == 1 || type == 8;
        // info.bitmap takes priority. The thumb URL is loaded only when there is no bitmap and the
        // thumb is not empty; otherwise image stays null.
        Bitmap image = info.bitmap != null ? info.bitmap
                : TextUtils.isEmpty(info.thumb) ? null : ShareUtils.loadBitmap(info.thumb);
        WXMediaMessage message = new WXMediaMessage();
        // Types 6 and 8 send the image itself with no title or description. Every other type sends
        // a web page.
        if (type == 6 || type == 8) {
            message.mediaObject = new WXImageObject(image);
        } else {
            WXWebpageObject page = new WXWebpageObject();
            // For Moments, share_friend_url replaces url when it is set. For example, type 1 with
            // a non-empty share_friend_url links to that address, while type 2 always links to
            // info.url.
            page.webpageUrl = timeline && !TextUtils.isEmpty(info.share_friend_url) ? info.share_friend_url : info.url;
            message.mediaObject = page;
            message.title = info.title;
            message.description = info.description;
        }
        if (image != null) {
            // The thumbnail is always scaled to exactly 120×120 with filtering, whatever the
            // aspect ratio of the source image.
            message.setThumbImage(Bitmap.createScaledBitmap(image, 120, 120, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the current time in milliseconds.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        shareCallback = callback;
        api.sendReq(req);
    }

    /**
     * Shares through WeChat's share screens instead of the SDK: 1 images and text to Moments,
     * 2 text to a chat, 8 images to a chat.
     */
    public void shareOneKey(Activity activity, int type, ShareInfo info, Boolean times) {
        if (type == 1) {
            // A null times counts as false.
            ShareUtils.shareImagesToTimeline(activity, info, null, Boolean.TRUE.equals(times));
        } else if (type == 2) {
            ShareUtils.shareTextToWechat(activity, info);
        } else {
            // Every type other than 1 and 2 lands here, not only type 8.
            ShareUtils.shareImagesToWechat(activity, info);
        }
    }

    public void openApp(Activity activity) {
        api.openWXApp();
    }

    /**
     * Opens a mini program; WeChat finds it by its original id (userName), weappId is its app id.
     */
    public void jumpToWeapp(String weappId, String userName, String path) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        // Always launches the release build of the mini program named by userName.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
