/*
 * String constants used as analytics event keys, grouped by screen or feature: splash, home feed,
 * category, ranking, subscription sources, login, user center, phone binding and big-image article
 * reading. Each one is a compile-time String constant, so Java inlines the literal into the code
 * that uses it. A changed value therefore only reaches those callers after they are recompiled.
 */
package cn.callerio.news.cons;

/**
 * 友盟统计key
 */
public class UMKeys {

    /**
     * Splash keys cover showing the splash screen, tapping it and skipping it.
     */
    public static final String SPLASH = "splash";//闪屏
    public static final String SPLASH_CLICK = "splash_click";
    public static final String SPLASH_PASS = "splash_pass";


    /**
     * Home feed keys cover the page itself, refresh, reading an article from the feed, its ads and
     * sharing. The category and ranking groups below follow the same read, refresh, share and ad
     * pattern.
     */
    public static final String HOME = "home";
    public static final String HOME_REFRESH = "home_refresh";//首页刷新
    public static final String HOME_READ = "home_read";// 首页->文章阅读
    public static final String HOME_AD = "home_ad";
    public static final String HOME_SHARE = "home_share";


    public static final String CATEGORY = "category";
    public static final String CATEGORY_READ = "category_read";
    public static final String CATEGORY_REFRESH = "category_refresh";
    public static final String CATEGORY_SHARE = "category_share";
    public static final String CATEGORY_AD = "category_ad";


    /**
     * The ranking group adds keys for where the list was opened and for per-category and all-list
     * views, next to read, share and ad.
     */
    public static final String RANK_SHOW = "rank_show";//排行榜点击位置
    public static final String RANK_CAT = "rank_cat";//点击文章
    public static final String RANK_ALL = "rank_all";
    public static final String RANK_READ = "rank_read";
    public static final String RANK_SHARE = "rank_share";
    public static final String RANK_AD = "rank_ad";

    public static final String SUBSCRIBE = "subscribe";//订阅源
    public static final String SUBSCRIBE_CLICK = "subscribe_click";//订阅源点击来源
    public static final String SUBSCRIBE_MORE = "subscribe_more";//添加更多
    public static final String SUBSCRIBE_RECOMMEND = "subscribe_recommand";//热门推荐
    public static final String SUBSCRIBE_ADD = "subscribe_add";//添加订阅源


    /**
     * The login group records three things: where login was started, which login type was chosen
     * and whether it succeeded.
     */
    public static final String LOGIN_SHOW = "login_show";//登录点击位置
    public static final String LOGIN = "login";//登录类型
    public static final String LOGIN_SUCCESS = "login_success";//登录成功


    /**
     * Each user-center key names one entry on that page, such as recent reads, favourites, invite
     * code, invite friends, task center, income, exchange, feedback, rating and settings.
     */
    public static final String USER_SHOW = "user_show";//个人中心按钮点击位置

    public static final String USER_RECENT_READ = "user_recent_read";//最近阅读点击位置
    public static final String USER_COLLECT = "user_collect";
    public static final String USER_INVITE_CODE = "user_invate_code";//邀请码点击位置
    public static final String USER_INVITE_PERSON = "user_invate_persion";//邀请好友点击位置

    public static final String USER_TASK = "user_task";//任务中心点击位置

    public static final String USER_INCOME = "user_income";//现金账单点击方式

    public static final String USER_EXCHANGE = "user_exchange";//福利兑换点击方式

    public static final String USER_LEARN = "user_learn";//学习期刊点击位置
    public static final String USER_FEEDBACK = "user_feedback";
    public static final String USER_RATE = "user_rate";
    public static final String USER_SETTING = "user_setting";//功能设置点击位置


    public static final String USER_SHARE_ARTICLE = "user_share_article";//个人主页文章列表item_id
    public static final String USER_MESSAGE = "user_message";//消息中心点击位置
    public static final String SIGN = "SIGN";//签到事件
    public static final String USER_MESSAGE_PUSH = "user_message";//我的推送点击位置

    public static final String USER_CENTER_ITEM = "user_center_item";//个人中心item
    public static final String AD_DOWNLOAD_GDT = "ad_download_gdt";//广点通下载
    public static final String MINI_PROGRAM_TOP = "mini_program_top";//首页banner顶部小程序
    public static final String MINI_PROGRAM_BANNER = "mini_program_banner";//首页banner小程序
    /**
     * The phone-binding keys follow the flow in step order: page shown, next tapped, code input
     * tapped, confirm tapped, and confirm succeeded.
     */
    public static final String USER_BIND_PHONE_SHOW = "user_bind_phone_show";//绑定手机页面展示
    public static final String USER_BIND_PHONE_NEXT = "user_bind_phone_next";//绑定手机下一步
    public static final String USER_BIND_PHONE_INPUT_CODE = "user_bind_phone_input_code";//绑定手机页面输入区域点击
    public static final String USER_BIND_PHONE_INPUT_CODE_SURE = "user_bind_phone_input_code_sure";//确认绑定手机号
    public static final String USER_BIND_PHONE_INPUT_CODE_SURE_SUCCESS = "user_bind_phone_input_code_sure_success";//确认绑定手机号成功
    /**
     * Big-image article reading is tracked as a pair of events: one when the view is entered and
     * one when reading finishes.
     */
    public static final String ARTICLE_BIG_IMAGE = "article_big_image";//大图进入
    public static final String ARTICLE_BIG_IMAGE_END = "article_big_image_end";//大图阅读完成


}
