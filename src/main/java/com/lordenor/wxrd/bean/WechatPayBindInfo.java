/*
 * Holds a bound account's profile; the constructor fills nickname, sex and avatar but leaves
 * username null.
 */
package com.lordenor.wxrd.bean;

public class WechatPayBindInfo {
    public String username;
    public String nickname;
    public String sex;
    public String avatar;

    public WechatPayBindInfo(String nickname, String sex, String avatar) {
        this.nickname = nickname;
        this.sex = sex;
        this.avatar = avatar;
    }
}
