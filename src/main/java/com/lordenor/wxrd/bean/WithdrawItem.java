/*
 * One withdrawal option whose title, money, score and description are all strings.
 */
package com.lordenor.wxrd.bean;

public class WithdrawItem {

    public String title;
    public String money;
    public String score;
    public String des;

}
