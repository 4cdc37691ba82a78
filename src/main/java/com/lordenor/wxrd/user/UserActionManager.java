package com.lordenor.wxrd.user;

/**
 * State of the user-action tracking of the running session; MainActivity resets it when it is
 * destroyed so that the next session starts afresh.
 */
public class UserActionManager {
    public static boolean initialized;
}
