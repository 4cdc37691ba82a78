package cn.callerio.news.helper;

import com.baidu.mobad.feeds.BaiduNative;

/**
 * Baidu feed ad requests. articleTitle and channelName describe the article the user opened
 * last, the page the next ads are shown around.
 */
public class BaiduHelper {
    public static String articleTitle;
    public static String channelName;

    /** Starts the request; the result reaches the listener the BaiduNative was built with. */
    public static void request(BaiduNative baiduNative) {
        baiduNative.makeRequest();
    }
}
