package com.lordenor.wxrd.bean;

/**
 * The Alipay account an authorization returns, handed to the page as JSON.
 */
public class AlipayUser {
    public String user_id;
    public String auth_code;
}
