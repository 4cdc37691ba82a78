/*
 * Holds a home-screen entry's link, image, title and description as strings.
 */
package com.lordenor.wxrd.bean;

public class WalkMoneyHomeEntrance {
    public String url;
    public String img;
    public String title;
    public String desc;
}
