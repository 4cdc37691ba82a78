package com.lordenor.wxrd.bean;

/**
 * A banner of the withdraw screen.
 */
public class UserCenterBanner {
    public String image;
    public String url;
}
