package com.lordenor.wxrd.bean;

/**
 * Items of get_article_extra_config: which feed row (1-based position) carries a bonus for
 * reading read_time seconds, for articles and for videos. show 1 enables it.
 */
public class ArticleExtraReward {
    public int article_show;
    public int article_position;
    public int article_read_time;
    public String article_button_text;
    public int video_show;
    public int video_position;
    public int video_read_time;
    public String video_button_text;
}
