/*
 * Holds the WeChat user profile, with fields named to match that reply's JSON keys.
 */
package com.lordenor.wxrd.share;

/**
 * WeChat's sns/userinfo reply.
 */
public class WxAuthInfo {
    public String nickname;
    public String headimgurl;
    public int sex;
    public String openid;
    public String unionid;
    public String country;
    public String province;
    public String city;
}
