package cn.callerio.news.model;

import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.util.JsonUtils;

/**
 * Explanatory texts from configExplain (HTML), stored as JSON under preference 122.
 */
public class ConfigExplainModel {
    public String send_sms_desc;
    public String ad_download_prompt;
    public String article_share_prompt;
    public String font_set_describe;

    /** The stored texts; all empty before configExplain has answered. */
    public static ConfigExplainModel get() {
        ConfigExplainModel model = JsonUtils.fromJson(PrefernceUtils.getString(122), ConfigExplainModel.class);
        return model != null ? model : new ConfigExplainModel();
    }
}
