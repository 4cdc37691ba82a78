package cn.callerio.news.helper;

import com.lordenor.wxrd.bean.Article;

/**
 * An ad placeholder row of a list waiting for its ad; the ad is set on article.adExpend.
 */
public class AwaitInsertAdRecord {
    public Article article;
}
