package com.lordenor.wxrd.bean;

import java.util.ArrayList;

/**
 * A comment of an article (article_comment, article_replycomment, post_comment) with its replies.
 * The list adapter flattens a comment into rows: the header row, the content row and one row per
 * reply; title marks a section header row and adExpend an ad row.
 */
public class ArticleComment implements Cloneable {
    public String id;
    public String uid;
    /** uid of the user this comment replies to */
    public String ruid;
    public String nickname;
    public String avatar;
    public String content;
    /** Milliseconds */
    public long add_time;
    public int support;
    /** 1 when the current user praised it */
    public int is_support;
    public ArrayList<ArticleComment> reply;
    public int floor;
    /** 1 lists the replies newest first */
    public int display;

    public String title;
    public transient AdExpend adExpend;
    public transient ArticleComment parent;
    public boolean isHeader;
    public boolean isBottom;
    public boolean isLast;
    public boolean isLoad;
    public boolean isLoading;
    public int floorCount;
    public int currentFloor;
    public int currentCount;

    public ArticleComment() {
    }

    /** A section header row such as "hot comments" */
    public ArticleComment(String title) {
        this.title = title;
    }

    /** An ad row */
    public ArticleComment(AdExpend adExpend) {
        this.adExpend = adExpend;
    }

    /** The praise count as shown, empty when there is none. */
    public String supportString() {
        return support <= 0 ? "" : String.valueOf(support);
    }

    @Override
    public ArticleComment clone() {
        try {
            return (ArticleComment) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
