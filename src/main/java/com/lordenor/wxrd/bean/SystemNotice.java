package com.lordenor.wxrd.bean;

/**
 * A system notice or user message. jump_type: 0 open jump_url, 1 home, 2 invite page, 4 open
 * articledata, 5 wallet.
 */
public class SystemNotice {
    public String id;
    public String title;
    /** HTML */
    public String note;
    /** Milliseconds */
    public long add_time;
    /** "1" once read */
    public String is_read;
    public int jump_type;
    public String jump_url;
    public Article articledata;

    public boolean isRead() {
        return "1".equals(is_read);
    }
}
