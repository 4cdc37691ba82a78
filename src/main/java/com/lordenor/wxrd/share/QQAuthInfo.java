package com.lordenor.wxrd.share;

/**
 * The QQ SDK's login reply.
 */
public class QQAuthInfo {
    public String access_token;
    public String openid;
}
