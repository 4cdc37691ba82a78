/*
 * Holds the key strings for values stored through SP2Util, plus helpers that turn those stored
 * values into quotas, one-time flags and per-day checks. Each helper reads a stored value,
 * decides, and writes the updated value back in the same call, so the stored entries are the only
 * state shared between calls. Quota helpers store their counters under keys built from the
 * caller's key and the limit, and the daily quota also adds the current date. That means different
 * limits, or different days, count separately. isCrashedRecently and incrementLoginCount work on
 * the fixed crash-time and login-count keys.
 */
package cn.callerio.news.utils;

import android.text.TextUtils;

import com.lordenor.wxrd.App;
import com.solvatia.core.control.util.DateUtils;

/**
 * 常量key
 */
@SuppressWarnings( "ALL")
public class SPK {

    //    ----------------------ThirdSdk----------------------

    public static final String KEY_WAPPAGE_EXCHANGE = "wappage_exchange";

    // 开启任务中心
    public static final String KEY_OPEN_TASK_CENTER = "open_task_center";


    //    ----------------------newsFrament----------------------
    // 看广告提示
    public static final String KEY_LOOK_AD_HINT_1 = "look_ad_hint_1";
    public static final String KEY_LOOK_AD_HINT_2 = "look_ad_hint_2";
    // 文章阅读记录提示
    public static final String KEY_ARTICLE_RECORD_HINT_1 = "article_record_hint_1";
    public static final String KEY_ARTICLE_RECORD_HINT_2 = "article_record_hint_2";

    //    ----------------------GestureUnLockActivity----------------------
    // 用户旧的分数
    public static final String KEY_USER_OLD_SCORE = "USER_OLD_SCORE";
    // 备份数据
    public static final String KEY_BACK_DATA = "BACK_DATA";

    //    ----------------------源的开关----------------------
    /* 阅盟 */
    public static final String KEY_YUE_MENG_ON_OFF = "yue_meng_on_off";
    /* 多游 */
    public static final String KEY_DUO_YOU_ON_OFF = "duo_you_on_off";

    //    ----------------------配置的开关----------------------
    /* 网页广告是否使用独立进程 */
    public static final String KEY_WEB_AD_USE_ALONE_PROCESS = "web_ad_use_alone_process";
    /* 是否开启计步服务功能 */
    public static final String KEY_OPEN_STEP_SERVICE = "open_step_service";
    /* 华为锁屏线程/进程控制 */
    public static final String KEY_HUAWEI_CONTROL_THREAD_PROCESS = "huawei_control_thread_process";
    // 是否展示闪验
    public static final String KEY_SHAN_YAN_ON_OFF = "shan_yan_on_off";
    /* 小视频配置 */
    public static final String KEY_LITTLE_VIDEO_INDEX = "little_video_index";
    public static final String KEY_LITTLE_VIDEO_NAME = "little_video_name";
    // 保存锁屏状态
    public static final String KEY_LOCK_SCREEN_STATE = "lock_screen_state";

    //    ----------------------激励视频看广告的提示----------------------
    /* 当天看激励视屏的次数，用于提示用户*/
    public static final String KEY_REWARD_VIDEO_SHOW_HINT_TOTAL_COUNT = "reward_video_show_hint_total_count";
    // 当天用户是否提示看激励视屏
    public static final String KEY_REWARD_VIDEO_SHOW_HINT = "reward_video_show_hint";

    //    ----------------------清除本地存储的js sdk 配置----------------------
    /* 是否清除js sdk 配置 */
    public static final String KEY_REMOVE_JSSDK_CONFS = "remove_jssdk_confs";
    /* 注册协议提示 */
    public static final String KEY_REG_PROTOCOL_HINT = "reg_protocol_hint";
    //    ----------------------闪屏的配置----------------------
    // 是否是更新后的升级和新安装
    public static final String KEY_IS_UPDATE_OR_NEW_INSTALL = "is_update_or_newInstall";

    // 首页三屏阅读引导的key
    public static final String KEY_SHOW_ARTICLE_RECORD_GUIDE_TASK_1 = "showArticleRecordGuideTask_1";
    public static final String KEY_SHOW_ARTICLE_RECORD_GUIDE_TASK_2 = "showArticleRecordGuideTask_2";
    public static final String KEY_SHOW_ARTICLE_RECORD_GUIDE_TASK_COMPLETE = "showArticleRecordGuideTask_complete";
    // 首页阅读赚钱引导的key
    public static final String KEY_SHOW_ARTICLE_READ_INCOME_GUIDE_TASK = "showArticleReadIncomeGuideTask";
    // 猫咪管家设置栏提示
    public static final String KEY_PROMPT_CAT_MANAGER = "prompt_cat_manager";

    public static final String KEY_SHOW_ARTICLE_READ_INCOME_GUIDE_TASK_COMPLETE = "showArticleReadIncomeGuideTask_complete";
    // 首页分享奖励引导的key
    public static final String KEY_SHOW_ARTICLE_SHARE_GUIDE_TASK_1 = "showArticleShareGuideTask_1";
    public static final String KEY_SHOW_ARTICLE_SHARE_GUIDE_TASK_2 = "showArticleShareGuideTask_2";
    public static final String KEY_SHOW_ARTICLE_SHARE_GUIDE_TASK_COMPLETE = "showArticleShareGuideTask_complete";

    // 保存离开app时间
    public static final String KEY_LEAVE_TIME = "LEAVE_TIME";
    // 判断是用户打开app，还是起了个服务
    public static final String KEY_LEAVE_APP_CHECK = "LEAVE_APP_CHECK";

    //    ----------------------广告配置的key----------------------
    // 头条广告的appID
    public static final String KEY_TOUTTIAO_AD_APP_ID = "touttiao_ad_app_id";
    public static final String KEY_AD_MOBILE_STATE = "ad_mobile_state";


    //    ----------------------新闻频道----------------------
    /* news列表中替换广告开关 */
    public static final String KEY_LIST_REPLACE_AD = "list_replace_ad";
    // 是否显示电客商品
    public static final String KEY_DIAN_KE_STATE = "dian_ke_state";
    // 小米appID
    public static final String KEY_XIAOMI_APPID = "xiaomi_appid";
    /* 福袋提示 */
    public static final String KEY_LUCKY_BAG_HINT = "lucky_bag_hint";
    public static final String KEY_WALK_LIST = "walk_list";

    //    ----------------------检查权限----------------------
    // 检查权限
    public static final String KEY_REQUEST_PERMISSIONS = "request_permissions";

    //    ----------------------检查步数----------------------
    // 检查步数
    public static final String KEY_HAS_STEP_COUNT = "hasStepCount";
    // 上一次的步数
    public static final String KEY_PREVIOUS_STEP_COUNT = "previousStepCount";

    public static final String KEY_C_VALUE = "c_value";

    // 视频频道
    public static final String KEY_VIDEO_CHANNEL = "video_channel";

    public static final String KEY_PROMPT_ARTICLE_DETAIL_LOGIN = "prompt_article_detail_login";
    public static final String KEY_PROMPT_HOME_POPUP = "prompt_home_popup";

    /**
     * isCrashedRecently reads this value as epoch milliseconds and treats zero or a negative value
     * as "no crash recorded".
     */
    public static final String KEY_APP_CRASH_TIME = "APP_CRASH_TIME";
    public static final String KEY_APP_CRASH_COUNT = "APP_CRASH_COUNT";
    /**
     * incrementLoginCount increases this counter, which starts from 0 when absent.
     */
    public static final String KEY_LOGIN_COUNT = "LOGIN_COUNT";

    // ----------------------字体设置----------------------
    public static final String KEY_PROMPT_FONT_SETTING = "PROMPT_FONT_SETTING";

    public static final String KEY_SHOW_BING_MOBILE_HINT_DIALOG = "show_bing_mobile_hint_dialog";

    // ----------------------用户token----------------------
    public static final String KEY_USER_TOKEN = "USER_TOKEN";
    public static final String KEY_USER_TOKEN_ID = "USER_TOKEN_ID";
    // ----------------------SHOW_TASK_TAB_RED_POINT_1----------------------
    public static final String KEY_SHOW_TASK_TAB_RED_POINT_1 = "SHOW_TASK_TAB_RED_POINT_1";
    // ----------------------活动容器----------------------
    // 保存活动容器位置
    public static final String KEY_NEWS_INCOME_CONTAINER_SAVE_NEW_POSTION = "news_income_container_save_new_postion";
    //保存活动容器左边
    public static final String KEY_NEWS_INCOME_CONTAINER_LEFT = "news_income_container_left";
    //保存活动容器顶部
    public static final String KEY_NEWS_INCOME_CONTAINER_TOP = "news_income_container_top";
    //测试设置的测试模式
    public static final String KEY_MOCK_UID = "mock_uid";
    public static final String KEY_MOCK_CHANNEL = "mock_channel";

    //    ----------------------权限请求次数----------------------
    public static final String KEY_REQUEST_READ_PHONE_STATE_COUNT = "request_read_phone_state_count";
    //sd卡应用启动请求检测
    public static final String KEY_APP_START_REQUEST_SD_PERMISSIONS_COUNT = "app_start_request_sd_Permissions_count";
    //phone启动请求检测
    public static final String KEY_APP_START_REQUEST_PHONE_STATE_PERMISSIONS_COUNT = "app_start_request_phone_state_Permissions_count";

    //关闭视频中的声音
    public static final String KEY_AUDIO_OFF = "audio_off";
    //标注正在播放的视频是什么类型
    public static final String KEY_VIDEO_TYPE = "VIDEO_TYPE";

    //----------------------微信登陆key----------------------
    public static final String KEY_WECHAT_AUTH_APPID = "wechat_auth_appid";
    public static final String KEY_WECHAT_AUTH_APPSECRET = "wechat_auth_appsecret";

    //----------------------激励视频广告的开关----------------------
    public static final String KEY_IS_REWARD_HAOTU_AD = "is_reward_haotu_ad";


    /**
     * 尝试获取一个名额
     * @param count 最大输出次数
     * @return true 还有名额  false 当前条件下不允许输出
     */
    public static boolean tryAcquireCount( String key , int count ) {
        // The counter key appends the limit to the caller's key, so "hint" with count 3 is stored
        // as "hint3". Calling with count 5 uses a separate counter, "hint5". Nothing here ever
        // resets it, so the limit covers every call made while the stored value exists.
        String key1 = key + count;
        int notify = SP2Util.getInt( key1,0 );
        // Tracing count 3: stored values 0, 1 and 2 each return true and store 1, 2 and 3. The
        // fourth call sees 3, which is not less than 3, so it returns false without writing. A
        // count of zero or less never grants a slot.
        if ( notify < count ) {
            SP2Util.putInt( key1, notify + 1 );
            return true;
        }
        return false;
    }

    /**
     * 尝试获取当天的一个名额，比如每天只弹3次
     * @param count 最大输出次数
     * @return true 还有名额  false 当前条件下不允许输出
     */
    public static boolean tryAcquireDailyCount( String key , int count ) {
        // The key combines the caller's key, the string from DateUtils.getCurrentDate and the
        // limit. On a new date the key is new and its counter starts at 0, which gives the daily
        // reset. Counters from earlier days stay stored under their old keys.
        String key1 = key + "_" + DateUtils.getCurrentDate() + "_" + count;
        int notify = SP2Util.getInt( key1,0 );
        if ( notify < count ) {
            SP2Util.putInt( key1, notify + 1 );
            return true;
        }
        return false;
    }

    /**
     * 检查并标记单次事件（首次进入返回false并标记，后续返回true不再标记）
     */
    public static boolean checkAndMarkOnce( String key ) {
        // Only the first call writes anything. Every later call for the same key only reads the
        // flag and returns true.
        if ( SP2Util.getBoolean( key ) ) {
            return true;
        }
        SP2Util.putBoolean( key, true );
        return false;
    }

    /**
     * 便捷方法：保存当天日期
     */
    public static void saveToday( String key ) {
        // The stored value is the same date string that isNewDayCheck compares against. A key
        // saved here therefore reads as not new for the rest of that day.
        SP2Util.putString( key, DateUtils.getCurrentDate() );
    }

    /**
     * 判断是否是新的一天，是则记录当天日期
     * @param requireLogin 是否要求用户已登录
     */
    public static boolean isNewDayCheck( String key , boolean requireLogin ) {
        // 要求登录时，未登录直接返回 false
        if ( requireLogin && !App.isLoggedIn() ) {
            // Returning here writes nothing, so the day is not used up. The first call made after
            // the user logs in that day still returns true.
            return false;
        }

        String currentDate = DateUtils.getCurrentDate();
        String lastSavedDate = SP2Util.getString( key );

        // 没有上次记录的情况
        if ( TextUtils.isEmpty( lastSavedDate ) ) {
            SP2Util.putString( key, currentDate );
            return true;
        }

        // 判断日期是否相同
        boolean isSameDay = lastSavedDate.equals( currentDate );
        // 如果日期不同（新的一天），更新存储并返回 true
        // 如果日期相同，返回 false
        if ( !isSameDay ) {
            SP2Util.putString( key, currentDate );
        }

        // On any one day, the first call returns true and stores the date, and every later call
        // that day returns false. The next day's first call returns true again.
        return !isSameDay;
    }

    /**
     * 判断是否是新的一天（要求用户已登录）
     */
    public static boolean isNewDay( String key ) {
        // requireLogin is fixed to true here, so callers get false whenever the user is not logged
        // in, and the stored date is left untouched.
        return isNewDayCheck( key, true );
    }

    /**
     * 检查APP崩溃时间是否在指定的秒数内
     * @param seconds 秒数
     * @return 如果APP崩溃时间在指定的秒数内，返回true；否则返回false
     */
    public static boolean isCrashedRecently(int seconds) {
        long lastCrashTime = SP2Util.getLong(SPK.KEY_APP_CRASH_TIME);
        // A missing entry reads as zero or less here, which means no recorded crash, so the method
        // answers false.
        if (lastCrashTime <= 0) {
            return false;
        }
        long now = System.currentTimeMillis();
        // Tracing seconds 30 with a crash 10,000 ms ago: 10000 < 30000 gives true. At 31,000 ms
        // ago it gives false. A stored time later than now makes the difference negative, which
        // also gives true.
        return (now - lastCrashTime) < (seconds * 1000);
    }

    /**
     * 增加登录计数
     */
    public static void incrementLoginCount() {
        // This is a read, add one, then write sequence. A missing value starts at 0, so the first
        // call stores 1.
        int count = SP2Util.getInt(KEY_LOGIN_COUNT, 0);
        SP2Util.putInt(KEY_LOGIN_COUNT, count + 1);
    }

}
