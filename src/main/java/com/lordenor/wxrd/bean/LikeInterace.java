package com.lordenor.wxrd.bean;

/**
 * A like request from the article page (JS payload); action 1 likes, anything else cancels.
 */
public class LikeInterace {
    public int action;
    public String article_id;
}
