package com.lordenor.wxrd.bean;

/**
 * Answer to a page asking whether an app is installed; is_install "1" or "0".
 */
public class InstallCallback {
    public String is_install;
    public String index;
}
