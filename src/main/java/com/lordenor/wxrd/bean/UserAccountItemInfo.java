package com.lordenor.wxrd.bean;

/**
 * One block of the user centre's account row (UserInfo.user_bottom_config); the misspelled
 * names are the server's keys.
 */
public class UserAccountItemInfo {
    public String tilte;
    public String lable;
    public String content;
    public String url;
}
