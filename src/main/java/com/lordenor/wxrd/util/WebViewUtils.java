package com.lordenor.wxrd.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.callerio.news.event.CheckTapEvent;
import cn.callerio.news.listener.LoginHelper;
import cn.callerio.news.listener.LoginListener;
import cn.callerio.news.net.RxSchedulers;
import cn.callerio.news.utils.SP2Util;

import com.alipay.sdk.pay.AlipayAuth;
import com.duoyou.ad.openapi.DyAdApi;
import com.github.lzyzsd.myjsbridge.BridgeHandler;
import com.github.lzyzsd.myjsbridge.BridgeWebView;
import com.github.lzyzsd.myjsbridge.CallBackFunction;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.iBookStar.views.YmConfig;
import com.ldzs.walkmoney.R;
import com.orhanobut.logger.Logger;
import com.sunfusheng.glideimageview.util.DisplayUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.tmsecure.dksdk.ad.DkAdManage;
import com.tencent.tmsecure.dksdk.util.DkAppDownloadListener;
import com.tencent.tmsecure.dksdk.util.ToolUtil;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.LockScreenActivity;
import com.lordenor.wxrd.activity.MainActivity;
import com.lordenor.wxrd.ad.RewardVideoAdManager;
import com.lordenor.wxrd.apiAd.brand.ApiHuZhongManager;
import com.lordenor.wxrd.bean.AlipayUser;
import com.lordenor.wxrd.bean.CacheWebValue;
import com.lordenor.wxrd.bean.InstallCallback;
import com.lordenor.wxrd.bean.ShowClickArcileGuideEvent;
import com.lordenor.wxrd.bean.ShowRewardModel;
import com.lordenor.wxrd.bean.SpreadApp;
import com.lordenor.wxrd.bean.ad.AdPosition;
import com.lordenor.wxrd.download.DownManager;
import com.lordenor.wxrd.event.ChannelSelectedEvent;
import com.lordenor.wxrd.event.RefreshUserInfoEvent;
import com.lordenor.wxrd.event.StepNotificationEvent;
import com.lordenor.wxrd.event.updateStepByServerEvent;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.preference.preference.PreferenceManager;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.Action0;
import com.lordenor.wxrd.rxhttp.Action1;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.service.StepService;
import com.lordenor.wxrd.ui.apkWall.AppWallActivity;
import com.lordenor.wxrd.ui.dialog.AdDialog568;
import com.lordenor.wxrd.ui.dialog.MyProgressDialog;
import com.lordenor.wxrd.ui.dialog.SplashAdDialogActivity;
import com.solvatia.core.control.logcat.Logcat;
import com.solvatia.core.control.util.ApkController;
import com.xianwan.sdklibrary.util.XWUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebViewUtils {
    private AlertDialog permissionDialog;
    private TakeGalleryOrCamera<Fragment> takeGalleryOrCamera;

    public static void configureWebSettings(WebView webView, boolean onlyClipboard) {
        if (webView == null) {
            return;
        }
        WebSettings webSetting = webView.getSettings();
        if (webSetting == null) {
            return;
        }
        if (onlyClipboard) {
            webSetting.setTextZoom(100);
        }
        webSetting.setDisplayZoomControls(false);
        webSetting.setAllowFileAccess(true);
        webSetting.setDomStorageEnabled(true);
        try {
            webSetting.setJavaScriptEnabled(true);//允许使用js
        } catch (Exception e) {
            e.printStackTrace();
        }
        webSetting.setSupportMultipleWindows(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        /*
         * 5.0以上开启混合模式
         * 5.0以后允许加载http和https混合的页面(大部分网站使用https,少部分使用http),5.0以后,
         * 默认不允许加载http与https混合内容,需要设置webview允许其加载混合网络协议内容
         * **/
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 高于版本5时需要被调用 setAcceptThirdPartyCookies
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        if (Build.VERSION.SDK_INT > 19) {
            // 4.4版本以上的新API
            if (App.isDebugMode()) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
            webView.setVerticalScrollBarEnabled(true);
            webView.setVerticalScrollbarOverlay(true);
            webView.setLongClickable(true);
            webView.setScrollbarFadingEnabled(true);
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        // 启用支持javascript
        webSetting.setJavaScriptEnabled(true);
        // 打开js对话框
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // 不使用WebView自己获取焦点
        webSetting.setNeedInitialFocus(false);
        // 设置支持访问文件
        webSetting.setAllowFileAccess(true);
        String dir = webView.getContext().getApplicationContext()
                .getDir("database", Context.MODE_PRIVATE).getPath();
        try {
            // 设置缓存(无论是否可用)和本地存储
            webSetting.setDomStorageEnabled(true);
            webSetting.setDatabaseEnabled(true);
            webSetting.setDatabasePath(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // 设置应用缓存API的可用性
            webSetting.setAppCacheEnabled(true);
            webSetting.setAppCachePath(dir);
            webSetting.setAppCacheMaxSize(5 * 1024 * 1024);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            webSetting.setGeolocationEnabled(true);
            webSetting.setGeolocationDatabasePath(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView.setScrollContainer(false);
    }

    public static void configureWebSettings(WebView webView) {
        configureWebSettings(webView, true);
    }

    public static void setDownloadListener(Context context, WebView webView) {
        if (webView == null) {
            return;
        }
        webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> handleDownload(url, userAgent, contentDisposition, mimeType, contentLength));

    }

    private static void handleDownload(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        SpreadApp data = new SpreadApp();
        data.id = !TextUtils.isEmpty(url) ? url.hashCode() : data.id;
        data.url = url;
        if (null != url && url.lastIndexOf(".apk") != -1) {
            data.title = ApkController.getApkName(url);
        }
        DownManager.startDownload(App.getAppContext(), data);
    }

    public static void applyTextZoom(WebView mPWebView, int fontSize) {
        float ratio;
        try {
            ratio = App.getAppResources().getConfiguration().fontScale;
            if (mPWebView == null) {
                return;
            }
            switch (fontSize) {
                case 0:
                    mPWebView.getSettings().setTextZoom((int) (91 * ratio));
                    break;
                case 2:
                    mPWebView.getSettings().setTextZoom((int) (106 * ratio));
                    break;
                case 3:
                    mPWebView.getSettings().setTextZoom((int) ((118) * ratio));
                    break;
                case 1:
                default:
                    mPWebView.getSettings().setTextZoom((int) (100 * ratio));
                    break;
            }
            Loger.error("初始化文字大小完毕");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final static HashMap<String, Boolean> cache = new HashMap();
    // 切换日夜间模式的js
    public static final String DAY_MODE_JS = "javascript:article.setDayMode(%d);";


    private static String[] SHARE_PLATFORMS = {"PRIVATE",
            "SINA_WEIBO", "BAIDU",
            "KAIXIN", "QQ",
            "RENREN",
            "TENCENT_WEIBO",
            "WEIXIN"
    };

    public static void releaseWebView(final WebView webView) {
        try {
            Observable.just(1).compose(RxSchedulers.io_main()).subscribe(integer -> RunUtils.runOnUiThread(() -> clearWebView(webView)), throwable -> throwable.printStackTrace());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void clearWebView(WebView webView) {
        if (webView != null) {
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
        }
    }

    public static class JsBridgeMethod {
        public static final String TO_EXCHANGE = "toExchange";
        // 跳转到 首页
        public static final String TO_HOME_PAGE = "to_home_page";
        // 跳转到 视频页面
        public static final String TO_VIDEO_PAGE = "to_video_page";
        // 跳转到 任务页面
        public static final String TO_TASK_PAGE = "to_task_page";
        // 跳转到 个人中心
        public static final String TO_USER_CENTER_PAGE = "to_user_center_page";
        // 反馈
        public static final String REWARD_FEEDBACK = "reward_feedback";
        //QQ客服
        public static final String CHAT_WITH_QQ = "chat_with_qq";
        // 加入QQ群
        public static final String JOIN_QQ_GROUP = "joinQQGroup";
        // 进入权限设置
        public static final String START_SETTING = "startSetting";
        // 微信授权
        public static final String GET_WECHAT_OPEN_ID = "getWechatOpenId";
        // 跳转至页面
        public static final String JUMP_TO_WE_CHAT_WITHDRAW = "jumpToWeChatWithdraw";
        // 播放金币声音
        public static final String PLAY_COIN_SOUND = "playCoinSound";
        // 切换频道
        public static final String JUMP_TO_CHANNEL = "jumpToChannel";
        // 打开文章
        public static final String OPEN_ARTICLE = "openArticle";
        // 显示签到弹窗
        public static final String SHOW_SIGN_IN_DIALOG = "showSignInDialog";
        // 显示百度广告
        public static final String SHOW_BAI_DU_BIG_AD_DIALOG = "showBaiDuBigAdDialog";
        // 返回
        public static final String GO_BACK = "goBack";
        //返回 同时打开新的页面
        public static final String GO_BACK_AND_OPEN_NEW = "goBackAndOpenNew";
        public static final String SET_CLICK_AD_REWARD_ATTR = "setClickAdRewardAttr";
        //跳转小程序
        public static final String JUMP_TO_WEAPP = "jumpToWeapp";
        //分享小程序
        public static final String SHARE_MINI_PROGRAM = "shareMiniProgram";
        //设置颜色
        public static final String SET_STATUS_BAR_COLOR = "setStatusBarColor";
        public static final String OPEN_LOOK_AD_PAGE = "openLookAdPage";
        public static final String OPEN_LOOK_AD_PAGE2 = "openLookAdPage2";
        public static final String OPEN_LOOK_AD_PAGE3 = "openLookAdPage3";
        // 是否拥有sd卡权限
        public static final String HAS_SD_CARD_PERMISSION = "hasSdCardPermission";
        // 下载App
        public static final String DOWNLOAD_APP = "downloadApp";
        // 是否拥有手机状态权限
        public static final String HAS_READ_PHONE_STATE_PERMISSION = "hasReadPhoneStatePermission";
        // 跳转应用设置界面
        public static final String GOTO_APP_DETAIL_SETTING = "gotoAppDetailSetting";
        public static final String SHOW_API_AD_DIALOG = "showApiAdDialog";
        //跳转米动
        public static final String JUMP_TO_M_DONG = "jumpToMDong";

        public static final String SET_TITLE = "setTitle";
        public static final String JUMP_TO_TT_GAME = "jumpToTTGame";
        // 视频准备状态
        public static final String VIDEO_READY_STATE = "video_ready_state";
        //展示视频广告
        public static final String SHOW_REWARD_VIDEO_V540 = "showRewardVideo_v540";
        public static final String USER_CASH = "user_cash";
        // 剪切到剪贴板
        public static final String COPY_TEXT = "copyText";
        // 剪切到剪贴板没有提示信息
        public static final String COPY_TEXT_WITHOUT_PROMPT = "copyTextWithoutPrompt";
        // 存储值
        public static final String PUT_CACHE_VALUE = "putCacheValue";
        // 获取值
        public static final String GET_CACHE_VALUE = "getCacheValue";
        // 设置文字大小
        public static final String SET_TEXT_FONT_SIZE = "setTextFontSize";
        // 签到消息通知
        public static final String SIGN_NOTIFY = "signNotify";
        // 系统分享
        public static final String SYSTEM_SHARE = "systemShare";
        // 打开咸玩游戏
        public static final String JUMP_TO_XIAN_WAN = "jumpToXianWan";
        // 保存图片
        public static final String SAVE_IMAGE = "saveImage";
        // Wap 登录
        public static final String WAP_LOGIN = "wap_login";
        // appInstall: 查询应用是否安装
        public static final String APP_INSTALL = "appInstall";
        // appInstalls: 批量查询安装应用
        public static final String APP_INSTALLS = "appInstalls";
        /// openHideIntent:打开隐藏应用
        public static final String OPEN_HIDE_INTENT = "openHideIntent";
        // openAppByPackageName: 打开应用
        public static final String OPEN_APP_BY_PACKAGE_NAME = "openAppByPackageName";
        // gradeAppFromMarket：应用商店评分
        public static final String GRADE_APP_FROM_MARKET = "gradeAppFromMarket";
        // jumpXWDetail: 点击游戏操作js
        public static final String JUMP_XW_DETAIL = "jumpXWDetail";
        // 通讯录
        public static final String GET_CONTACT_LIST = "getContactList";
        // 相机上传图片
        public static final String UPLOAD_IMAGE = "uploadImage";
        // 上传OSS
        public static final String UPLOAD_IMAGE_TO_OSS = "uploadImageToOSS";
        // 判断通知权限是否开启
        public static final String IS_NOTIFICATION_ENABLED = "isNotificationEnabled";
        // 打开通知权限设置
        public static final String OPEN_NOTIFICATION_SETTING = "openNotificationSetting";
        // 获取手机信息
        public static final String GET_MOBILE_INFO = "get_mobile_info";
        //展示api全屏广告，插屏广告
        public static final String SHOW_FULL_SCREEN_AD = "show_full_screen_ad";
        // 显示米赚墙列表
        public static final String SHOW_MI_ZHUAN_OFFERS = "show_mi_zhuan_offers";
        // 申请电话读取权限
        public static final String OPEN_PHONE_STATE_PERMISSION = "openPhoneStatePermission";
        //检查电话状态权限
        public static final String CHECK_PHONE_STATE_PERMISSION = "checkPhoneStatePermission";
        //跳转支付宝授权页
        public static final String ALIPAY_AUTH = "AlipayAuth";
        // 刷新用户信息
        public static final String REFRESH_USER_INFO = "RefreshUserInfo";
        // 获取步数
        public static final String GET_STEP_COUNT = "getStepCount";
        // 同步服务器步数
        public static final String UPDATE_STEP_COUNT = "updateStepCount";
        // 开启SD卡写权限
        public static final String OPEN_WRITE_SD_CARD = "openWriteSDCard";
        // 获取设备信息权限
        public static final String OPEN_READ_PHONE_STATE = "openReadPhoneState";
        // 开启极光游戏
        public static final String OPEN_JI_GUANG_GAME = "openJiGuangGame";
        // 开屏广告
        public static final String SHOW_SPLASH_SCREEN_AD = "show_splash_screen_ad";
        // 控制 步数通知
        public static final String CONTROL_STEP_NOTIFICATION = "control_step_notification";
        //查询步数通知状态
        public static final String STEP_NOTIFICATION_STATE = "step_notification_state";
        //服务器更新步数
        public static final String UPDATE_STEP = "updateStep";
        // 打开锁屏界面
        public static final String OPEN_LOCK_SCREEN = "openLockScreen";
        // 初始化视频广告
        public static final String INIT_REWARD_VIDEO = "initRewardVideo";
        //打开阅梦阅读器
        public static final String OPEN_YUE_MENG_READER = "openYueMengReader";
        //打开阅梦H5 作者
        public static final String OPEN_YUE_MENG_READER_URL = "openYueMengReaderUrl";
        // 记录点击文章 引导任务
        public static final String ARTICLE_RECORD_GUIDE_TASK = "ArticleRecordGuideTask";
        // 文章阅读收益 引导任务
        public static final String ARTICLE_READ_INCOME_GUIDE_TASK = "ArticleReadIncomeGuideTask";
        // 文章分享 引导任务
        public static final String ARTICLE_SHARE_GUIDE_TASK = "ArticleShareGuideTask";
        // 多游游戏
        public static final String OPEN_DUO_YOU_GAME = "open_duo_you_game";
        public static final String SHOW_AD_MOBILE_DIALOG = "showAdMobileDialog";
        // 子页面事件拦截
        public static final String AGENT_BACK_EVENT = "agentBackEvent";
        //子页面返回事件
        public static final String CLICK_BACK = "clickBack";
        //显示红包视频结果
        public static final String SHOW_REWARD_DIALOG = "showRewardDialog";
        public static final String SHOW_SCORE_ANIM = "showScoreAnim";
        public static final String OPEN_TUI_A_REWARD = "openTuiAReward";
        public static final String JUMP_TO_XI_QU = "jumpToXiQu";
        // 点刻
        public static final String OPEN_DIAN_KE_VIDEO = "open_dian_ke_video";
        // 应用墙
        public static final String OPEN_APP_WALL = "open_app_wall";
        public static final String SHOW_XIAO_MI_CLICK_AD_DIALOG = "showXiaoMiClickAdDialog";
        public static final String IS_DOWNLOAD_COMPLETE = "isDownloadComplete";
        public static final String DOWNLOAD_APP_WITH_CALLBACK = "downloadAppWithCallback";
        public static final String DOWNLOAD_CALLBACK = "download_callback";
        public static final String GET_DOWNLOAD_STATE = "get_download_state";
        public static final String OPEN_SOURCE_URL = "openSourceUrl";
        // 关闭当前页面
        public static final String CLOSE_WINDOW = "closeWindow";
        // 朋友圈
        public static final String SHARE_WXF = "shareWxf";
        public static final String SHARE_WXHY = "shareWxhy";
        public static final String SHARE2_WE_CHAT_TIMELINE_BY_ONE_KEY = "share2WeChatTimelineByOneKey"; //一键分享朋友圈
        public static final String SHARE2_WE_CHAT_FRIENDS_IMAGE_BY_ONE_KEY = "share2WeChatFriendsImageByOneKey"; //一键分享朋友图片
        public static final String SHARE2_WE_CHAT_FRIENDS_BY_ONE_KEY = "share2WeChatFriendsByOneKey"; //一键分享朋友
        public static final String SHARE_IMG_WXF = "shareImgWxf";
        public static final String SHARE_IMG_WX = "shareImgWx";
        // 分享qq控件
        public static final String SHARE_QZONE = "shareQzone";
        public static final String SHARE_QHY = "shareQhy";
        public static final String SHARE_QHY_PIC = "shareQhyPic";
        public static final String SAVE_SUN_INCOME = "saveSunIncome";
        public static final String SHARE_SUN_INCOME = "shareSunIncome";
        // 分享QQ截图
        public static final String SHARE_QQ_ZONE_PIC = "shareQQZonePic";
        public static final String OPEN_RECORD = "openRecord";
        //绑定/解绑手机号
        public static final String BIND_PHONE_NUMBER = "bindPhoneNumber";
        //启动微信
        public static final String START_WX = "startWx";
        //跳转上级
        public static final String JUMP_UPPER = "jumpUpper";
        // 绑定微信
        public static final String BIND_WEIXIN = "bindWeixin";
        // 绑定微信 指定appid信息
        public static final String BIND_WEIXIN_SPECIFY_APPID = "bindWeixin_specify_appid";

    }

    private static class SingletonHolder {
        private static final WebViewUtils INSTANCE = new WebViewUtils();
    }

    public static WebViewUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }


    public static final int REQUEST_SPLASH_AD = 1001;

    public void registerJsHandlers(BridgeWebView webView, Fragment fragment, MyProgressDialog mHelperProgressDialog, CompositeDisposable disposables) {
        //复制到剪切板
        webView.registerHandler(JsBridgeMethod.COPY_TEXT, (data, function) -> {
            if (!TextUtils.isEmpty(data)) {
                // 复制文本
                TextUtil.copyText(data, true);
            }
        });
        // 复制到剪切板 没有 提示
        webView.registerHandler(JsBridgeMethod.COPY_TEXT_WITHOUT_PROMPT, (data, function) -> {
            if (!TextUtils.isEmpty(data)) {
                // 没有提示信息
                TextUtil.copyText(data, false);
            }
        });

        // 存储数据
        webView.registerHandler(JsBridgeMethod.PUT_CACHE_VALUE, (data, function) -> {
            if (!TextUtils.isEmpty(data)) {
                CacheWebValue cacheWebValue = JsonUtils.fromJson(data, CacheWebValue.class);
                if (cacheWebValue != null && !TextUtils.isEmpty(cacheWebValue.key)) {
                    function.onCallBack(SP2Util.putString(cacheWebValue.key, cacheWebValue.value) ? "1" : "0");
                }
            }
        });
        webView.registerHandler(JsBridgeMethod.GET_CACHE_VALUE, (data, function) -> {
            if (!TextUtils.isEmpty(data)) {
                function.onCallBack(SP2Util.getString(data));
            }
        });
        //设置文字大小
        webView.registerHandler(JsBridgeMethod.SET_TEXT_FONT_SIZE, (data, function) -> {
            if (!TextUtils.isEmpty(data)) {
                applyTextZoom(webView, BaseDataParse.parseInt(data, 1));
            }
        });
        //我的积分 签到 任务中心 通知刷新
        webView.registerHandler(JsBridgeMethod.SIGN_NOTIFY, (data, function) -> BusProvider.post(new RefreshUserInfoEvent()));
        //系统分享
        webView.registerHandler(JsBridgeMethod.SYSTEM_SHARE, (data, function) -> {
            try {
                Intent localIntent = new Intent(Intent.ACTION_SEND);
                localIntent.putExtra(Intent.EXTRA_TEXT, data);
                localIntent.setType("text/plain");
                fragment.startActivity(localIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        webView.registerHandler(JsBridgeMethod.JUMP_TO_XIAN_WAN, (data, function) -> new RxPermissions(fragment).requestEachCombined(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).subscribe(permission -> {
            if (permission.granted) {
                try {
                    Map<String, String> hashMap = JsonUtils.toMap(data);
                    String appid = hashMap.get("appid");
                    if (TextUtils.isEmpty(appid)) {
                        appid = "YOUR_XW_APP_ID";
                    }
                    String secret = hashMap.get("secret");
                    if (TextUtils.isEmpty(secret)) {
                        secret = "YOUR_XW_APP_SECRET";
                    }
                    XWUtils.getInstance(fragment.getContext()).init(appid, secret, App.getUid());
                    XWUtils.getInstance(fragment.getContext()).setMode(0);
                    XWUtils.getInstance(fragment.getContext()).jumpToAd();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // 未获取权限
                ToastUtils.showToastAsync("请打开手机管家，授予App读写手机存储、获取手机信息权限");
            }
        }, throwable -> Logcat.error(throwable, "setScreenBrightness")));

        webView.registerHandler(JsBridgeMethod.JUMP_TO_XIAN_WAN, (data, function) -> new RxPermissions(fragment).requestEachCombined(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).subscribe(permission -> {
            if (permission.granted) {
                try {
                    Map<String, String> hashMap = JsonUtils.toMap(data);
                    String appid = hashMap.get("appid");
                    if (TextUtils.isEmpty(appid)) {
                        appid = "YOUR_XW_APP_ID";
                    }

                    String secret = hashMap.get("secret");
                    if (TextUtils.isEmpty(secret)) {
                        secret = "YOUR_XW_APP_SECRET";
                    }
                    XWUtils.getInstance(fragment.getContext()).init(appid, secret, App.getUid());
                    XWUtils.getInstance(fragment.getContext()).setMode(0);
                    XWUtils.getInstance(fragment.getContext()).jumpToAd();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // 未获取权限
                ToastUtils.showToastAsync("请打开手机管家，授予App读写手机存储、获取手机信息权限");
            }
        }, throwable -> Logcat.error(throwable, "setScreenBrightness")));
        // 点刻
        webView.registerHandler(JsBridgeMethod.OPEN_DIAN_KE_VIDEO, (data, function) -> {
            try {
                if (!App.tmsSdkReady) {
                    ToastUtils.showToastAsync("初始化中，请稍后再试");
                    return;
                }
                Map<String, String> params = JsonUtils.toMap(data);
                String v_type = params.get("channel_v_type");
                AdPosition adPosition = JsonUtils.fromJson(params.get("ad_position"), AdPosition.class);
                DkAdManage mDkAdManage = new DkAdManage(fragment.getContext(), ToolUtil.getImei(App.getAppContext()));
                Action1 action1 = new Action1() {
                    @Override
                    public void call(Object o) {
                        Map<String, String> map = JsonUtils.toMap((String) o);
                        String score = ObjectUtils.asString(map.get("score"));
                        String desc = ObjectUtils.asString(map.get("desc"));

                        ShowRewardModel model = JsonUtils.fromJson(map.get("popup_data"), ShowRewardModel.class);
                        if (model != null && model.adPosition1 != null) {
                            showRewardDialog(fragment.getActivity(), webView, model);
                        } else if (!TextUtils.isEmpty(score)) {
                            ToastUtils.showCoinToast(score, desc);
                        }
                        webView.callHandler("webOnResume", null, null);
                    }
                };
                mDkAdManage.showAd("YOUR_DK_CHANNEL", 104, new DkAppDownloadListener() {
                    // 奖励只领取一次
                    boolean rewarded;

                    @Override
                    public void onDownloadComplete(String pkgName, String adType) {

                    }

                    @Override
                    public void onInstallStart(String pkgName, String adType) {

                    }

                    @Override
                    public void onDownloadStart(String pkgName) {

                    }

                    @Override
                    public void onDownloadStateChanged(String adType, boolean isSuccess, int surplus, String msg, String taskType, int extra) {
                        Logger.t("dian_ke").d((Object) ("onClosed() called with: adType = [" + adType + "], isSucess = [" + isSuccess + "], surplus = [" + surplus + "], msg = [" + msg + "], taskType = [" + taskType + "]"));
                        String type = "0";
                        if ("install".equals(taskType) && !rewarded) {
                            rewarded = true;
                            type = "1";
                        }
                        RxHttp.call(this, "reward_video_channel", response -> action1.call(response.itemValue), (error, throwable) -> Logcat.error(throwable, ""), new Object[]{"dian_ke", v_type, type});
                    }

                    @Override
                    public void onDownloadProgress(String pkgName, String adType, int code) {
                        Logger.t("dian_ke").d((Object) ("onLoadFail() called with: s = [" + pkgName + "], s1 = [" + adType + "], i = [" + code + "]"));
                        if (adPosition != null && !TextUtils.isEmpty(adPosition.channel) && adPosition.channel.startsWith("TouTiao")) {
                            RewardVideoAdManager.getInstance().initTTRewardAd(fragment.getActivity(), adPosition, true, null, () -> requestReward(action1, v_type));
                        } else {
                            ToastUtils.showToastAsync("视频正在加载中...请稍后重试");
                        }
                    }

                    private void requestReward(Action1 action1, String v_type) {
                        RxHttp.call(this, "reward_video_channel", response -> action1.call(response.itemValue), (error, throwable) -> Logcat.error(throwable, ""), new Object[]{"dian_ke", v_type, "3"});
                    }

                    @Override
                    public void onInstallComplete(String pkgName, String adType) {
                        Logger.t("dian_ke").d((Object) ("onAdClick() called with: pkgName = [" + pkgName + "], adType = [" + adType + "]"));
                    }

                    @Override
                    public void onInstallProgress(String pkgName, String adType, int code) {
                        Logger.t("dian_ke").d((Object) ("onInstalled() called with: s = [" + pkgName + "], s1 = [" + adType + "]"));
                        if (!rewarded) {
                            rewarded = true;
                            RxHttp.call(this, "reward_video_channel", response -> action1.call(response.itemValue), (error, throwable) -> Logcat.error(throwable, ""), new Object[]{"dian_ke", v_type, "2"});
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        //保存图片
        webView.registerHandler(JsBridgeMethod.SAVE_IMAGE, (data, function) -> new RxPermissions(fragment).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(aBoolean -> {
            if (aBoolean) {
                if (!TextUtils.isEmpty(data)) {
                    ImageUtils.downloadImage(data, true);
                }
            } else {
                // 未获取权限
                ToastUtils.showToastAsync("请打开手机管家，授予App读写手机存储权限");
            }
        }, throwable -> Logcat.error(throwable, "setScreenBrightness")));

        //wap_login
        webView.registerHandler(JsBridgeMethod.WAP_LOGIN, (data, function) -> {
            if (!App.isLoggedIn()) {
                webView.getUrl();
                LoginHelper.redirectToLogin(fragment.getContext(), new LoginListener() {
                    @Override
                    public void onSuccess(boolean isNew) {
                    }
                });
            }
        });
        // 查询应用是否安装
        webView.registerHandler(JsBridgeMethod.APP_INSTALL, (data, function) -> {
            if (TextUtils.isEmpty(data)) {
                return;
            }
            Map<String, String> params = JsonUtils.toMap(data);
            if (params == null) {
                return;
            }
            String pkg = params.get("pkg");//包名
            String index = params.get("index");
            boolean need_open = 1 == BaseDataParse.parseInt(params.get("need_open"));// 是否需要打开应用
            InstallCallback callback = new InstallCallback();
            boolean pInstalled = PackageUtils.isPackageInstalled(pkg);

            callback.is_install = pInstalled ? "1" : "0";
            callback.index = index;
            function.onCallBack(JsonUtils.toJson(callback));

            Logger.d("pkg %s is_install %s ", pkg, pInstalled);


            if (need_open && pInstalled) {
                PackageUtils.launchApp(pkg);
            }
        });
        // 批量查询安装应用
        webView.registerHandler(JsBridgeMethod.APP_INSTALLS, (data, function) -> {
            if (TextUtils.isEmpty(data)) {
                return;
            }
            ArrayList<String> pkgs = JsonUtils.fromJsonList(data, String.class);
            JsonArray array = new JsonArray();
            if (!ListUtils.isEmpty(pkgs)) {
                for (String pkg : pkgs) {
                    JsonObject object = new JsonObject();
                    boolean pInstalled = PackageUtils.isPackageInstalled(pkg);
                    object.addProperty(pkg, pInstalled ? "1" : "0");
                    array.add(object);
                }
                function.onCallBack(JsonUtils.toJson(array));
                return;
            }
            function.onCallBack(JsonUtils.toJson(array));
        });
        /// openHideIntent:打开隐藏应用
        webView.registerHandler(JsBridgeMethod.OPEN_HIDE_INTENT, (data, function) -> {
            if (TextUtils.isEmpty(data)) {
                return;
            }
            Map<String, String> params = JsonUtils.toMap(data);
            if (params == null) {
                return;
            }
            String hide_intent = params.get("hide_intent");
            String package_name = params.get("package_name");
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(hide_intent));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                fragment.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                if (TextUtils.isEmpty(package_name)) {
                    return;
                }
                PackageUtils.launchAppOrShowMessage(App.getAppContext(), package_name, null);
            }
        });
        // openAppByPackageName: 打开应用
        webView.registerHandler(JsBridgeMethod.OPEN_APP_BY_PACKAGE_NAME, (data, function) -> {
            if (TextUtils.isEmpty(data)) {
                return;
            }
            PackageUtils.launchAppOrShowMessage(App.getAppContext(), data, null);
        });
        // gradeAppFromMarket：应用商店评分
        webView.registerHandler(JsBridgeMethod.GRADE_APP_FROM_MARKET, (data, function) -> {
            PackageUtils.openAppMarket(fragment.getContext());
        });
        // jumpXWDetail: 打开指定广告详情
        webView.registerHandler(JsBridgeMethod.JUMP_XW_DETAIL, (data, function) -> {
            new RxPermissions(fragment).requestEachCombined(
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).subscribe(permission -> {
                if (permission.granted) {
                    try {
                        Map<String, String> hashMap = JsonUtils.toMap(data);
                        String appid = hashMap.get("appid");
                        String appAdId = hashMap.get("appAdId");
                        if (TextUtils.isEmpty(appid)) {
                            appid = "YOUR_XW_APP_ID";
                        }

                        String secret = hashMap.get("secret");
                        if (TextUtils.isEmpty(secret)) {
                            secret = "YOUR_XW_APP_SECRET";
                        }
                        XWUtils.getInstance(fragment.getContext()).init(appid, secret, App.getUid());
                        XWUtils.getInstance(fragment.getContext()).setMode(1);
                        XWUtils.getInstance(fragment.getContext()).setAdId(appAdId);
                        XWUtils.getInstance(fragment.getContext()).jumpToAd();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // 未获取权限
                    ToastUtils.showToastAsync("请打开手机管家，授予App读写手机存储、获取手机信息权限");
                }
            }, throwable -> Logcat.error(throwable, "setScreenBrightness"));

        });
        // 获取通讯录
        webView.registerHandler(JsBridgeMethod.GET_CONTACT_LIST, new BridgeHandler() {
            private AlertDialog contactDialog;

            @Override
            public void handler(String data, CallBackFunction function) {
                Activity activity = fragment.getActivity();
                JsonObject addressBook = new JsonObject();

                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    contactDialog = new AlertDialog.Builder(activity).setTitle("提示")
                            .setMessage(R.string.permissions_prompt_read_contacts)//提示消息
                            .setNegativeButton("关闭", (dialog, which) -> activity.finish())//关闭按钮
                            .setPositiveButton("去设置", (dialog, which) -> DeviceUtils.openAppSettings(activity))//设置按钮
                            .setCancelable(false)//是否支持取消点击其他区域取消
                            .create();
                    contactDialog.show();

                    Disposable subscribe = new RxPermissions(fragment).request(Manifest.permission.READ_CONTACTS).subscribe(aBoolean -> {
                        if (aBoolean) {
                            if (contactDialog != null && contactDialog.isShowing()) contactDialog.dismiss();

                            loadContacts(fragment, addressBook, function, disposables);
                        } else {
                            addressBook.addProperty("success", false);
                            addressBook.addProperty("msg", "获取失败 用户未授权");
                            function.onCallBack(addressBook.toString());
                        }
                    });
                    disposables.add(subscribe);
                } else {
                    loadContacts(fragment, addressBook, function, disposables);
                }

            }
        });
        // uploadImage
        webView.registerHandler(JsBridgeMethod.UPLOAD_IMAGE, (data, function) -> pickAndUploadImage(fragment, disposables, data, function));
        //判断通知权限是否开启
        webView.registerHandler(JsBridgeMethod.IS_NOTIFICATION_ENABLED, (data, function) -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                function.onCallBack(NotificationSetUtil.isNotificationEnabled(App.getAppContext()) ? "1" : "0");
            } else {
                function.onCallBack("1");
            }
        });
        //打开权限
        webView.registerHandler(JsBridgeMethod.OPEN_NOTIFICATION_SETTING, (data, function) -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                NotificationSetUtil.openNotificationSettings(App.getAppContext(), null);
            }
        });
        // 获取手机信息
        webView.registerHandler(JsBridgeMethod.GET_MOBILE_INFO, (data, function) -> {
            JsonObject mobileInfo = new JsonObject();
            mobileInfo.addProperty("apppackage", "com.example.app");
            mobileInfo.addProperty("appversion", "1.0.0");
            mobileInfo.addProperty("osversion", Build.VERSION.RELEASE);
            mobileInfo.addProperty("imei", DeviceUtils.getImei());
            mobileInfo.addProperty("androidid", DeviceUtils.getAndroidId());
            mobileInfo.addProperty("mac", DeviceUtils.getMacAddress2());
            mobileInfo.addProperty("vendor", Build.MANUFACTURER);
            mobileInfo.addProperty("brand", Build.BRAND);
            mobileInfo.addProperty("model", Build.MODEL);
            mobileInfo.addProperty("density", String.valueOf((int) DisplayUtil.getDensity(App.getAppContext())));
            mobileInfo.addProperty("orientation", "L");
            mobileInfo.addProperty("screenheight", String.valueOf((int) App.screenHeight));
            mobileInfo.addProperty("screenwidth", String.valueOf((int) App.screenWidth));
            mobileInfo.addProperty("ip", !TextUtils.isEmpty(IpAdressUtils.ipAddress) ? IpAdressUtils.ipAddress : IpAdressUtils.getIpAddress(App.getAppContext()));
            Location lastLocation = LocationDKUtils.getLastLocation(App.getAppContext());
            if (null != lastLocation) {
                mobileInfo.addProperty("gps", ApiHuZhongManager.locationToJson(lastLocation));
            }
            function.onCallBack(mobileInfo.toString());
        });
        // 申请手机读取权限
        webView.registerHandler(JsBridgeMethod.OPEN_PHONE_STATE_PERMISSION, (data, function) -> checkAllPermissions(fragment, false, () -> {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty(JsBridgeMethod.HAS_SD_CARD_PERMISSION, PermissionTools.hasStoragePermission(App.getAppContext()) ? "1" : "0");
            jsonObject.addProperty(JsBridgeMethod.HAS_READ_PHONE_STATE_PERMISSION, PermissionTools.hasPhoneStatePermission(App.getAppContext()) ? "1" : "0");
            function.onCallBack(jsonObject.toString());
        }, disposables));
        //检查手机状态权限
        webView.registerHandler(JsBridgeMethod.CHECK_PHONE_STATE_PERMISSION, (data, function) -> {

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty(JsBridgeMethod.HAS_SD_CARD_PERMISSION, PermissionTools.hasStoragePermission(App.getAppContext()) ? "1" : "0");
            jsonObject.addProperty(JsBridgeMethod.HAS_READ_PHONE_STATE_PERMISSION, PermissionTools.hasPhoneStatePermission(App.getAppContext()) ? "1" : "0");
            function.onCallBack(jsonObject.toString());

        });
        //跳转alipayapp
        webView.registerHandler(JsBridgeMethod.ALIPAY_AUTH, (data, function) -> AlipayAuth.signIn(fragment, o -> {
            AlipayUser user = (AlipayUser) o;
            if (null != user) {
                function.onCallBack(JsonUtils.toJson(user));
            }
        }));
        //刷新用户信息
        webView.registerHandler(JsBridgeMethod.REFRESH_USER_INFO, (data, function) -> BusProvider.post(new RefreshUserInfoEvent()));
        //获取步数
        webView.registerHandler(JsBridgeMethod.GET_STEP_COUNT, (data, function) -> {
            JsonObject dataObject = new JsonObject();
            dataObject.addProperty("stepCount", StepService.currentStep);
            function.onCallBack(JsonUtils.toJson(dataObject));
        });
        // 开启SD卡写权限
        webView.registerHandler(JsBridgeMethod.OPEN_WRITE_SD_CARD, (data, function) -> checkStoragePermissions(fragment, false, () -> {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty(JsBridgeMethod.HAS_SD_CARD_PERMISSION, PermissionTools.hasStoragePermission(App.getAppContext()) ? "1" : "0");
            jsonObject.addProperty(JsBridgeMethod.HAS_READ_PHONE_STATE_PERMISSION, PermissionTools.hasPhoneStatePermission(App.getAppContext()) ? "1" : "0");
            function.onCallBack(jsonObject.toString());
        }, disposables));
        // 开启设备读写权限
        webView.registerHandler(JsBridgeMethod.OPEN_READ_PHONE_STATE, (data, function) -> checkPhoneStatePermissions(fragment, false, () -> {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty(JsBridgeMethod.HAS_SD_CARD_PERMISSION, PermissionTools.hasStoragePermission(App.getAppContext()) ? "1" : "0");
            jsonObject.addProperty(JsBridgeMethod.HAS_READ_PHONE_STATE_PERMISSION, PermissionTools.hasPhoneStatePermission(App.getAppContext()) ? "1" : "0");
            function.onCallBack(jsonObject.toString());
        }, disposables));
        // 开屏广告
        webView.registerHandler(JsBridgeMethod.SHOW_SPLASH_SCREEN_AD, (data, function) -> {
            Logger.t("webviewfragment").d((Object) JsBridgeMethod.SHOW_SPLASH_SCREEN_AD);
            Map<String, String> params = JsonUtils.toMap(data);
            AdPosition splashAdPosition = JsonUtils.fromJson(params.get("ad_position"), AdPosition.class);
            AdPosition repairAdPosition = JsonUtils.fromJson(params.get("repair_ad_position"), AdPosition.class);
            Intent intent = new Intent(fragment.getContext(), SplashAdDialogActivity.class);
            intent.putExtra("splashAdPosition", splashAdPosition);
            intent.putExtra("repairAdPosition", repairAdPosition);
            fragment.startActivityForResult(intent, REQUEST_SPLASH_AD);
        });
        // 控制 步数通知
        webView.registerHandler(JsBridgeMethod.CONTROL_STEP_NOTIFICATION, (data, function) -> {
            int flag = BaseDataParse.parseInt(data, 1);
            boolean isOpenNotification = flag == 1;
            // 223: 步数通知开关
            PrefernceUtils.putBoolean(223, isOpenNotification);
            Logger.d("control_step_notification %s", isOpenNotification);

            BusProvider.post(new StepNotificationEvent(isOpenNotification));
            function.onCallBack(isOpenNotification ? "1" : "0");
        });

        //查询步数通知状态
        webView.registerHandler(JsBridgeMethod.STEP_NOTIFICATION_STATE, (data, function) -> {
            //默认打开
            boolean flag = PrefernceUtils.getBooleanOrDefault(223, true);
            function.onCallBack(flag ? "1" : "0");
        });
        //更新步数
        webView.registerHandler(JsBridgeMethod.UPDATE_STEP, (data, function) -> {
            int step = BaseDataParse.parseInt(data, 0);
            BusProvider.post(new updateStepByServerEvent(step));
        });
        //打开锁屏界面
        webView.registerHandler(JsBridgeMethod.OPEN_LOCK_SCREEN, (data, function) -> LockScreenActivity.start(fragment.getContext()));
        // 初始化视频广告
        webView.registerHandler(JsBridgeMethod.INIT_REWARD_VIDEO, (data, function) -> RewardVideoAdManager.getInstance().initRewardVideoConfig(fragment.getActivity()));

        //打开阅梦阅读器
        webView.registerHandler(JsBridgeMethod.OPEN_YUE_MENG_READER, (data, function) -> RunUtils.runOnUiThread(YmConfig::openReader));
        //打开阅梦H5作者
        webView.registerHandler(JsBridgeMethod.OPEN_YUE_MENG_READER_URL, (data, function) -> RunUtils.runOnUiThread(() -> YmConfig.openReader("com.example.app.novel://www.yuemeng.com?url=" + data)));
        // ArticleRecordGuideTask: 引导任务
        webView.registerHandler(JsBridgeMethod.ARTICLE_RECORD_GUIDE_TASK, (data, function) -> {
            if (!SP2Util.getBoolean("showArticleRecordGuideTask_complete")) {
                SP2Util.putBoolean("showArticleRecordGuideTask_1", true);
            }

            fragment.startActivity(new Intent(fragment.getContext(), MainActivity.class));
            //底部位置
            BusProvider.post(new CheckTapEvent("HOME"));
            //顶部位置
            BusProvider.post(new ChannelSelectedEvent(0));
            BusProvider.post(new ShowClickArcileGuideEvent());
        });
        // ArticleReadIncomeGuideTask: 引导任务
        webView.registerHandler(JsBridgeMethod.ARTICLE_READ_INCOME_GUIDE_TASK, (data, function) -> {
            if (!SP2Util.getBoolean("showArticleReadIncomeGuideTask_complete")) {
                SP2Util.putBoolean("showArticleReadIncomeGuideTask", true);
            }

            fragment.startActivity(new Intent(fragment.getContext(), MainActivity.class));
            //底部位置
            BusProvider.post(new CheckTapEvent("HOME"));
            //顶部位置
            BusProvider.post(new ChannelSelectedEvent(0));

        });
        // ArticleShareGuideTask: 引导任务
        webView.registerHandler(JsBridgeMethod.ARTICLE_SHARE_GUIDE_TASK, (data, function) -> {
            if (!SP2Util.getBoolean("showArticleShareGuideTask_complete")) {
                SP2Util.putBoolean("showArticleShareGuideTask_1", true);
            }

            fragment.startActivity(new Intent(fragment.getContext(), MainActivity.class));
            //底部位置
            BusProvider.post(new CheckTapEvent("HOME"));
            //顶部位置
            BusProvider.post(new ChannelSelectedEvent(0));

        });
        // openDuoYouGame: 多游游戏
        webView.registerHandler(JsBridgeMethod.OPEN_DUO_YOU_GAME, (data, function) -> {
            int type = BaseDataParse.parseInt(data, 0);
            RunUtils.runOnUiThread(() -> DyAdApi.getDyAdApi().jumpAdList(fragment.getContext(), App.getUid(), type));
        });
        // 打开应用墙
        webView.registerHandler(JsBridgeMethod.OPEN_APP_WALL, (data, function) -> {
            if (fragment != null) {
                fragment.getActivity().startActivity(new Intent(fragment.getContext(), AppWallActivity.class));
            }
        });

    }

    public void checkAllPermissions(Fragment fragment, boolean finishOnClose, Action0 action, CompositeDisposable disposables) {
        int phoneState = ActivityCompat.checkSelfPermission(fragment.getContext(),
                Manifest.permission.READ_PHONE_STATE);
        int wifiState = ActivityCompat.checkSelfPermission(fragment.getContext(),
                Manifest.permission.ACCESS_WIFI_STATE);
        int readStorage = ActivityCompat.checkSelfPermission(fragment.getContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStorage = ActivityCompat.checkSelfPermission(fragment.getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (phoneState == PackageManager.PERMISSION_GRANTED && wifiState == PackageManager.PERMISSION_GRANTED
                && readStorage == PackageManager.PERMISSION_GRANTED && writeStorage == PackageManager.PERMISSION_GRANTED) {
            action.call();
        } else {
            permissionDialog = new AlertDialog.Builder(fragment.getActivity()).setTitle("提示")
                    .setMessage(R.string.permissions_prompt_phone_state)
                    .setNegativeButton("关闭", (dialog, which) -> {
                        dialog.dismiss();
                        if (finishOnClose) {
                            fragment.getActivity().finish();
                        }
                    })
                    .setPositiveButton("去设置", (dialog, which) -> DeviceUtils.openAppSettings(fragment.getActivity()))
                    .setCancelable(false)
                    .create();
            permissionDialog.show();
            Disposable subscribe = new RxPermissions(fragment).requestEachCombined(
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            ).subscribe(permission -> {
                if (permission.granted) {
                    if (permissionDialog != null && permissionDialog.isShowing()) {
                        permissionDialog.dismiss();
                    }
                    action.call();
                }
            });
            if (disposables != null) {
                disposables.add(subscribe);
            }
        }
    }

    public void checkPhoneStatePermissions(Fragment fragment, boolean finishOnClose, Action0 action, CompositeDisposable disposables) {
        if (ActivityCompat.checkSelfPermission(fragment.getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissionDialog = new AlertDialog.Builder(fragment.getActivity()).setTitle("提示")
                    .setMessage(R.string.permissions_prompt_phone_state)
                    .setNegativeButton("关闭", (dialog, which) -> {
                        dialog.dismiss();
                        if (finishOnClose) {
                            fragment.getActivity().finish();
                        }
                    })
                    .setPositiveButton("去设置", (dialog, which) -> DeviceUtils.openAppSettings(fragment.getActivity()))
                    .setCancelable(false)
                    .create();
            permissionDialog.show();
            Disposable subscribe = new RxPermissions(fragment).request(Manifest.permission.READ_PHONE_STATE)
                    .subscribe(aBoolean -> {
                        if (aBoolean) {
                            if (permissionDialog != null && permissionDialog.isShowing()) {
                                permissionDialog.dismiss();
                            }
                            action.call();
                        }
                    });
            if (disposables != null) {
                disposables.add(subscribe);
            }
        } else {
            action.call();
        }
    }

    public void checkStoragePermissions(Fragment fragment, boolean finishOnClose, Action0 action, CompositeDisposable disposables) {
        int readStorage = ActivityCompat.checkSelfPermission(fragment.getContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStorage = ActivityCompat.checkSelfPermission(fragment.getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (readStorage == PackageManager.PERMISSION_GRANTED && writeStorage == PackageManager.PERMISSION_GRANTED) {
            action.call();
        } else {
            permissionDialog = new AlertDialog.Builder(fragment.getActivity()).setTitle("提示")
                    .setMessage(R.string.permissions_prompt_phone_state)
                    .setNegativeButton("关闭", (dialog, which) -> {
                        dialog.dismiss();
                        if (finishOnClose) {
                            fragment.getActivity().finish();
                        }
                    })
                    .setPositiveButton("去设置", (dialog, which) -> DeviceUtils.openAppSettings(fragment.getActivity()))
                    .setCancelable(false)
                    .create();
            permissionDialog.show();
            Disposable subscribe = new RxPermissions(fragment).requestEachCombined(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            ).subscribe(permission -> {
                if (permission.granted) {
                    if (permissionDialog != null && permissionDialog.isShowing()) {
                        permissionDialog.dismiss();
                    }
                    action.call();
                }
            });
            if (disposables != null) {
                disposables.add(subscribe);
            }
        }
    }

    // 读取通讯录，结果为 [[姓名, 号码], ...] 形式的字符串
    private void loadContacts(Fragment fragment, JsonObject addressBook, CallBackFunction function, CompositeDisposable disposables) {
        disposables.add(Observable.create((ObservableOnSubscribe<String>) emitter -> {
            List<SMSHelper.ContactBean> contacts = SMSHelper.getContacts(fragment.getContext());
            JsonArray array = new JsonArray();
            String result = array.toString();
            if (!ListUtils.isEmpty(contacts)) {
                for (SMSHelper.ContactBean bean : contacts) {
                    JsonArray item = new JsonArray();
                    item.add(bean.getName());
                    item.add(bean.getNumber());
                    array.add(item);
                }
                result = array.toString();
            }
            emitter.onNext(result);
            emitter.onComplete();
        }).compose(RxSchedulers.io_main()).subscribe(result -> {
            addressBook.addProperty("success", true);
            addressBook.addProperty("msg", "获取成功");
            addressBook.addProperty("data", result);
            function.onCallBack(addressBook.toString());
        }, throwable -> {
            Logger.e(throwable, "contactList error ");
            addressBook.addProperty("success", false);
            addressBook.addProperty("msg", "获取失败" + throwable.getMessage());
            function.onCallBack(addressBook.toString());
        }));
    }

    public TakeGalleryOrCamera<Fragment> getTakeGalleryOrCamera() {
        return takeGalleryOrCamera;
    }

    private void pickAndUploadImage(Fragment fragment, CompositeDisposable disposables, String data, CallBackFunction function) {
        takeGalleryOrCamera = new TakeGalleryOrCamera<>(fragment);
        takeGalleryOrCamera.setOnImageSelectedListener(imagePackage -> {
            File tempFile = PreferenceManager.tempImageFile;
            if (FileUtils.ensureFile(tempFile)) {
                Disposable subscribe = Observable.create((ObservableOnSubscribe<Bitmap>) e -> {
                    Bitmap bitmap = imagePackage.getBitmap();
                    bitmap = BitmapUtils.compressAndSample(bitmap, (int) (App.screenWidth / 2.0F), (int) (App.screenHeight / 2.0F));
                    ImageUtils.saveBitmapToFile(bitmap, tempFile, null);
                    // 发射处理好的图片
                    e.onNext(bitmap);
                    // 发射完成事件
                    e.onComplete();
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(bitmap -> {
                    if (bitmap != null) {
                        Map<String, String> params = JsonUtils.toMap(data);
                        if (params != null) {
                            String taskId = params.get("task_id");
                            int pos = BaseDataParse.parseInt(params.get("pos"));
                            uploadToServer(fragment.getContext(), taskId, pos, tempFile, function);
                        }
                    }
                }, t -> RunUtils.handleError(t));
                disposables.add(subscribe);
            } else {
                ToastUtils.showToastAsync("临时文件创建失败");
            }


        });
        if (fragment.getActivity() != null) {
            takeGalleryOrCamera.openGallery(fragment.getActivity());
        }
    }

    private void uploadToServer(Context context, String taskId, int pos, File file, CallBackFunction callback) {
        if (file.exists()) {
            MyProgressDialog progressDialog = new MyProgressDialog(context);
            progressDialog.show();
            HttpManager.upload(this, "upload_image", new HttpManager.ResponseParamsListener() {
                @Override
                public void onSuccess(boolean cache, int code, Map<String, String> strMap, String msg) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (cache && strMap != null) {
                        String photo = strMap.get("photo");
                        callback.onCallBack(photo);
                    }
                }

                @Override
                public void onFail(boolean cache, Exception e) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }, new String[]{App.getUid(), taskId, String.valueOf(pos)}, new File[]{file});
        } else {
            ToastUtils.showToastRes(R.string.choice_photo_info);
        }

    }

    public static void showRewardDialog(FragmentActivity activity, BridgeWebView webView, ShowRewardModel model) {
        if (model == null) return;
        try {
            ArrayList playOrder = model.play_order;
            AdPosition adPosition2 = model.adPosition2;
            String score = model.score;
            String vType = model.v_type;
            boolean showVideo = model.showToast();
            String rewardVideoScore = model.rewardVideoScore;
            boolean showDoubleReward = model.doubleReward();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            new AdDialog568(activity, playOrder, model.adPosition1, score,
                    "", "", showVideo,
                    vType, showDoubleReward,
                    rewardVideoScore, next -> {
                JsonObject object = new JsonObject();
                object.addProperty("next", next ? "1" : "0");
                object.addProperty("score", score);
                if (webView != null) {
                    webView.callHandler("showScoreAnim", object.toString(), null);
                }
            }, data -> {
                if (showDoubleReward) {
                    Map<String, String> map = JsonUtils.toMap(data);
                    int rewardScore = BaseDataParse.parseInt(map.get("score"));
                    String title = rewardScore + "金币 x 2";
                    String des = "观看视频奖励翻倍：" + rewardScore + "金币 x 2";
                    rewardScore *= 2;
                    if (adPosition2 != null && activity != null && !activity.isFinishing()) {
                        String finalDes = des;
                        int finalScore1 = rewardScore;
                        String finalTitle = title;
                        RunUtils.runOnUiThread(() -> new AdDialog568(activity, null, adPosition2, String.valueOf(finalScore1), finalDes, finalTitle, false, vType, false,
                                rewardVideoScore, next -> {
                            JsonObject object = new JsonObject();

                            object.addProperty("next", next ? "1" : "0");
                            object.addProperty("score", finalScore1);
                            if (webView != null) {
                                webView.callHandler("showScoreAnim", object.toString(), null);
                            }
                        }, null).show());
                    }
                } else {
                    Map<String, String> map = JsonUtils.toMap(data);
                    int rewardScore = BaseDataParse.parseInt(map.get("score"));
                    String des = "恭喜您获得：" + rewardScore + "金币 ";
                    String title = rewardScore + "金币 ";
                    if (adPosition2 != null && activity != null && !activity.isFinishing()) {
                        String finalDes = des;
                        String finalTitle = title;
                        int finalScore = rewardScore;
                        RunUtils.runOnUiThread(() -> new AdDialog568(activity, null,
                                adPosition2, String.valueOf(finalScore), finalDes, finalTitle, false, vType, false, rewardVideoScore, next -> {
                            JsonObject object = new JsonObject();
                            object.addProperty("next", next ? "1" : "0");
                            object.addProperty("score", finalScore);
                            if (webView != null) {
                                webView.callHandler("showScoreAnim", object.toString(), null);
                            }
                        }, null).show());
                    }
                }

            }).show();
        } catch (Exception e) {
            Logger.e(e, "showRewardDialog");
        }

    }

    /**
     * 清空缓存
     */
    public static void clearWebViewData(Activity activity) {
        RunUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    try {
                        activity.deleteDatabase("webview.db");
                        activity.deleteDatabase("webviewCache.db");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    File appCacheDir = new File(activity.getFilesDir().getParent() + "/app_webview");
                    File webviewCacheDir = new File(activity.getCacheDir().getAbsolutePath() + "/webviewCache");
                    //删除webview 缓存目录
                    if (webviewCacheDir.exists()) {
                        deleteRecursively(webviewCacheDir);
                    }
                    //删除webview 缓存 缓存目录
                    if (appCacheDir.exists()) {
                        deleteRecursively(appCacheDir);
                    }
                }

            }
        });
    }

    public static void deleteRecursively(File file) {
        try {
            if (file.exists()) {
                if (file.isDirectory()) {
                    File files[] = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        deleteRecursively(files[i]);
                    }
                    file.delete();
                } else {
                    file.delete();
                }//如果它是一个文件，则直接删除
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
