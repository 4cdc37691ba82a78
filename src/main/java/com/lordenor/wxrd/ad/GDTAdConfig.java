package com.lordenor.wxrd.ad;

import com.lordenor.wxrd.bean.ad.AdPosition;

/**
 * The fixed GDT ("QQ") native ad positions; the ids stay placeholders.
 */
public class GDTAdConfig {
    private static final String APP_ID = "YOUR_GDT_APP_ID";

    public static AdPosition getTimePeriodAdConfig() {
        return new AdPosition(APP_ID, null, "YOUR_GDT_TIME_PERIOD_POSITION_ID", "QQ");
    }

    public static AdPosition getArticleCommentAdConfig() {
        return new AdPosition(APP_ID, null, "YOUR_GDT_COMMENT_POSITION_ID", "QQ");
    }
}
