package com.lordenor.wxrd.event;

/**
 * Asks the screens showing the user to reload the user info.
 */
public class RefreshUserInfoEvent {
}
