package com.lordenor.wxrd.bean;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * The logged-in user as the server sends it (items of user_center_info, phone_login and the
 * WeChat login). Flags arrive as ints, 1 meaning yes.
 */
public class UserInfo {

    public String uid;
    public String nickname;
    public String avatar;
    /** "1" is male; held as text, read as a number through getGender() */
    public String gender;
    public String mobile;
    public String invite_code;
    public String token;
    public String token_id;
    /** Ready query string appended to web urls after "?" */
    public String token_sign;
    public String money;
    public String score;
    public String sign_reward_score;
    public String apprentice_count;
    /** Non-null when an Alipay account is bound */
    public Object alipayinfo;
    public ArrayList<UserAccountItemInfo> user_bottom_config;

    public int isNewred;
    public int isNewapprenred;
    public int isInvite_packet;
    public int onewithdraw;
    public int phone_status;
    public int sina_status;
    public int qq_status;
    public int wx_status;
    public int is_sign;
    public int is_invited;
    public int is_test;

    /** 0 when gender is missing or not a number */
    public int getGender() {
        try {
            return Integer.parseInt(gender);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getIsNewred() {
        return isNewred;
    }

    public int getIsNewapprenred() {
        return isNewapprenred;
    }

    public int getIsInvite_packet() {
        return isInvite_packet;
    }

    public int getOnewithdraw() {
        return onewithdraw;
    }

    public int getPhone_status() {
        return phone_status;
    }

    public int getSina_status() {
        return sina_status;
    }

    public int getQq_status() {
        return qq_status;
    }

    public int getWx_status() {
        return wx_status;
    }

    public boolean isBindMobile() {
        return !TextUtils.isEmpty(mobile);
    }

    public boolean isSign() {
        return 1 == is_sign;
    }

    public boolean isInvited() {
        return 1 == is_invited;
    }

    public boolean isTest() {
        return 1 == is_test;
    }
}
