package com.lordenor.wxrd.event;

import com.lordenor.wxrd.bean.UserInfo;

/**
 * Fresh user info arrived from the server.
 */
public class RefreshCompleteUserInfoEvent {
    public UserInfo userInfo;

    public RefreshCompleteUserInfoEvent(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
