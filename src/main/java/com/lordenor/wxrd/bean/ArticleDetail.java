package com.lordenor.wxrd.bean;

/**
 * Reply of article_data / haotu_article_data (the whole body): rid identifies the reading record
 * sent back by article_count_time; favorite.flag "1" means collected.
 */
public class ArticleDetail {
    public boolean success;
    public String article_id;
    public String rid;
    public Favorite favorite;
    public Cmt cmt;
    public String share_wx_url;
    public String share_url;
    public int share_way_wechat;
    public int share_way_wechat_timeline;
    public String description;
    /** 1 shows a reward ad instead of the reading reward */
    public int is_reward_ad;

    public boolean isRewardAd() {
        return 1 == is_reward_ad;
    }

    public static class Favorite {
        public String flag;
    }

    public static class Cmt {
        public String cmt_num;
    }
}
