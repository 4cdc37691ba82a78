package com.lordenor.wxrd.bean;

/**
 * Items of article_lock_config: the lock-screen reading bonus and the unlock reward label.
 */
public class LockArticleExtraReward {
    public ArticleConfigBean article_config;
    public UnlockConfigBean unlock_config;

    public static class ArticleConfigBean {
        public int article_show;
        public int article_position;
        public int article_read_time;
        public String article_button_text;
    }

    public static class UnlockConfigBean {
        public int unlock_show;
        public String unlock_text;
    }
}
