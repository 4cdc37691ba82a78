package com.lordenor.wxrd.bean;

/**
 * A "reply to me" message (items of reply_message_info): someone replied to or praised one of the
 * user's comments. type 2 marks a praise.
 */
public class ReplyMessage {
    public String id;
    public String commentid;
    public String article_id;
    public String uid;
    public String nickname;
    public String avatar;
    public String thumb;
    public String title;
    public String url;
    public String account_id;
    public String content;
    /** Milliseconds */
    public long add_time;
    public int support;
    public int is_support;
    /** "1" once read */
    public String is_read;
    public int type;

    public boolean isHeader;
    public transient ReplyMessage parent;

    public boolean isRead() {
        return "1".equals(is_read);
    }

    public boolean isSupportMessage() {
        return 2 == type;
    }

    /** The praise count as shown, empty when there is none. */
    public String supportString() {
        return support <= 0 ? "" : String.valueOf(support);
    }
}
