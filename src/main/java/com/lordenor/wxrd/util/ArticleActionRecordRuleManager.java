package com.lordenor.wxrd.util;

import android.util.SparseBooleanArray;

/**
 * Which pages of the ad/partner reading task were already credited in this task (by the hash of
 * the page url), so a page is never timed twice.
 */
public class ArticleActionRecordRuleManager {
    private static final ArticleActionRecordRuleManager INSTANCE = new ArticleActionRecordRuleManager();
    public final SparseBooleanArray recordedUrls = new SparseBooleanArray();

    public static ArticleActionRecordRuleManager getInstance() {
        return INSTANCE;
    }

    /** The task ended: forgets the credited pages. */
    public void release() {
        recordedUrls.clear();
    }
}
