package com.lordenor.wxrd.event;

import com.lordenor.wxrd.bean.UserInfo;

/**
 * The unread message state of the user changed.
 */
public class RefreshUserMessageBadgeEvent {
    public UserInfo userInfo;
    public String message;
}
