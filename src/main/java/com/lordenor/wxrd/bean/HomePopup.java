package com.lordenor.wxrd.bean;

/**
 * Items of popup: the home popup image. pop_type 0 shows once a day, 2 once per update_time;
 * jump_type 0 opens url (web_type 0 web view, 1 WebAdFragment, 2 browser), 2 the invite page.
 * center_popup is the popup kept for the "me" tab.
 */
public class HomePopup {
    public String image;
    public int pop_type;
    public String update_time;
    public int jump_type;
    public int web_type;
    public String url;
    public HomePopup center_popup;
}
