package com.lordenor.wxrd.listener;

/**
 * Told which option of an option group was checked: its index and its value.
 */
public interface OnCheckListener {
    void onCheck(int index, String value);
}
