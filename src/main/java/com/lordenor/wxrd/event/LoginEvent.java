/*
 * Reports the result of a login: success tells whether it worked, and user holds the user it
 * returned.
 */
package com.lordenor.wxrd.event;

import com.lordenor.wxrd.bean.UserInfo;

/**
 * A user logged in.
 */
public class LoginEvent {
    private UserInfo user;
    public boolean success;

    public LoginEvent(UserInfo user, boolean success) {
        this.user = user;
        this.success = success;
    }

    public UserInfo getUser() {
        return user;
    }
}
