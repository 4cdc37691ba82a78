package com.lordenor.wxrd.event;

/**
 * An article's extra reading reward was claimed.
 */
public class ArticleExtraRewardEvent {
}
