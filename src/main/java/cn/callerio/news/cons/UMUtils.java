/*
 * Sends an analytics event to MobclickAgent with the application from BaseApp, either by event id
 * alone or with a label.
 */
package cn.callerio.news.cons;

import com.solvatia.core.BaseApp;
import com.umeng.analytics.MobclickAgent;

/**
 * Reports analytics events to UMeng.
 */
public class UMUtils {

    public static void onEvent(String eventId) {
        MobclickAgent.onEvent(BaseApp.getApplication(), eventId);
    }

    public static void onEvent(String eventId, String label) {
        MobclickAgent.onEvent(BaseApp.getApplication(), eventId, label);
    }
}
