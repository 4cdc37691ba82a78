package cn.callerio.news.helper;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.lordenor.wxrd.App;

/**
 * Access to the Pangle (TouTiao) ad manager.
 */
public class TTAdManagerHolder {

    public static TTAdManager get() {
        return TTAdManagerFactory.getInstance(App.getAppContext());
    }
}
