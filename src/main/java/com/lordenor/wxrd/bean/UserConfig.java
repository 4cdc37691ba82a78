package com.lordenor.wxrd.bean;

/**
 * Account security settings of the app; safe_sms_check 1 asks for a voice code check.
 */
public class UserConfig {
    private static final UserConfig CONFIG = new UserConfig();

    public int safe_sms_check;

    public static UserConfig getConfig() {
        return CONFIG;
    }

    public boolean isSafeSmsCheck() {
        return 1 == safe_sms_check;
    }
}
