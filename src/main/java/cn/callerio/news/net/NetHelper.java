package cn.callerio.news.net;

import cn.callerio.news.cons.UMKeys;
import cn.callerio.news.cons.UMUtils;

public class NetHelper {

    /**
     * Records a pull-to-refresh of the home article list.
     */
    public static void articleTop() {
        UMUtils.onEvent(UMKeys.HOME_REFRESH);
    }
}
