/*
 * Three shared integer result codes: 1, 2 and 100.
 */
package com.lordenor.wxrd.preference.preference;

public interface ResultCode {

    public static final int CODE_1 = 1;

    public static final int CODE_2 = 2;

    public static final int CODE_100 = 100;


}
