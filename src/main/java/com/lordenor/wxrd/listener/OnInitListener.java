package com.lordenor.wxrd.listener;

/**
 * Told when the user id initialisation of UserServerUtils ends.
 */
public interface OnInitListener {
    void onSuccess();

    void onFail(String message);
}
