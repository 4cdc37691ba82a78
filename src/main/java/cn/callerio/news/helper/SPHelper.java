package cn.callerio.news.helper;

import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.util.JsonUtils;

import java.util.ArrayList;

import cn.callerio.news.utils.SP2Util;

/**
 * Lists kept in the app's shared preferences.
 */
public class SPHelper {

    /** The app's own articles to put at the head of the home list; empty when none are saved. */
    public static ArrayList<Article> getSavedArticles() {
        return JsonUtils.fromJsonList(SP2Util.getString("saved_articles"), Article.class);
    }
}
