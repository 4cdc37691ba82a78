package com.lordenor.wxrd.share.listener;

/**
 * Result of a third-party authorisation or share: onComplete gets the platform's answer (a
 * SendAuth.Resp for WeChat, the login JSONObject for QQ); onFail tells a cancel apart from an error.
 */
public interface AuthListener {
    void onComplete(Object obj);

    void onFail(boolean cancel, Exception e);
}
