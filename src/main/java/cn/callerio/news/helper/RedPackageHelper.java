/*
 * Drives the home screen's floating red-packet widget, made of an icon, its container and a close
 * button that every method looks up by id in the given activity. The widget is shown only when the
 * "open_task_center" flag holds and the preference read with key 127 equals "1"; in that case the
 * current user's three packet flags decide whether it shows and which RedPacketFirstActivity type
 * (1, 2 or 3) a tap opens. loadNoviceIcon reuses the same three views for a server-configured icon
 * fetched with get_noviceico, and reports its taps and closes through update_icon_click plus an
 * analytics event. Every entry point except the GIF controls returns early when the task-center
 * flag is off.
 */
package cn.callerio.news.helper;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.callerio.news.event.CheckTapEvent;
import cn.callerio.news.utils.SP2Util;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.ldzs.walkmoney.R;
import com.orhanobut.logger.Logger;
import com.sunfusheng.glideimageview.GlideImageView;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MainActivity;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.ui.RedPacketFirstActivity;
import com.lordenor.wxrd.ui.WebViewFragment;
import com.lordenor.wxrd.util.BaseDataParse;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.SensorParam;

import java.util.Map;

/**
 * 红包视图辅助类
 * 负责处理首页的新人红包、拉新红包、邀请转发红包等功能
 */
public class RedPackageHelper {

    /**
     * 设置红包视图
     * 显示或隐藏红包视图，并设置相关监听
     *
     * @param activity 当前Activity
     */
    public static void setupRedPacketView(Activity activity) {
        // When "open_task_center" was never stored, the default is true on every channel except
        // C2000.
        if (!SP2Util.getBoolean("open_task_center", !App.isC2000Channel()))
            return;
        if (activity == null) return;

        GlideImageView imageView = activity.findViewById(R.id.iv_red_packet);
        View redPacketView = activity.findViewById(R.id.rl_red_packet);
        ImageView ivClose = activity.findViewById(R.id.iv_close_packet);

        // A layout without the widget makes this a no-op rather than a crash.
        if (ivClose == null || redPacketView == null || imageView == null) return;

        // 设置默认图标
        imageView.load(R.drawable.icon_red_bag, R.drawable.img_default);

        // Only the exact string "1" enables the widget; a missing or any other value hides it.
        if ("1".equals(PrefernceUtils.getString(127))) {
            // 显示逻辑：新人红包、拉新红包或邀请转发红包
            if (App.isLoggedIn()) {
                // Any one flag is enough to show the widget. For example, isNewred=1,
                // isNewapprenred=0 and isInvite_packet=1 shows it, and a tap then opens type 3.
                if ((App.getCurrentUser().getIsNewred() == 0)
                        || (App.getCurrentUser().getIsNewapprenred() == 1)
                        || (App.getCurrentUser().getIsInvite_packet() == 1)) {
                    redPacketView.setVisibility(View.VISIBLE);
                } else {
                    redPacketView.setVisibility(View.GONE);
                }
            } else {
                // Logged-out visitors always see the widget, and a tap opens type 1.
                redPacketView.setVisibility(View.VISIBLE);
            }

            // 点击打开红包页面
            imageView.setOnClickListener(v -> onRedPacketClicked(redPacketView, activity, v));
            // Closing only hides the view; nothing is stored, so the next call to this method can
            // show it again.
            ivClose.setOnClickListener(v -> onRedPacketCloseClicked(redPacketView, v));
        } else {
            redPacketView.setVisibility(View.GONE);
        }
    }

    /**
     * 红包点击事件处理
     */
    private static void onRedPacketClicked(View redPacketView, Activity activity, View v) {
        // The widget is hidden on every tap, even for a logged-in user whom no flag matches and
        // for whom no page opens.
        redPacketView.setVisibility(View.GONE);
        if (App.isLoggedIn()) {
            // The order of the checks sets the priority: new-user (1), then recruit (2), then
            // invite (3). This is the same order that openRedPacketIfNeeded uses.
            if (App.getCurrentUser().getIsNewred() == 0) {
                RedPacketFirstActivity.start(activity, null, 1);
            } else if (App.getCurrentUser().getIsNewapprenred() == 1) {
                RedPacketFirstActivity.start(activity, null, 2);
            } else if (App.getCurrentUser().getIsInvite_packet() == 1) {
                RedPacketFirstActivity.start(activity, null, 3);
            }
        } else {
            RedPacketFirstActivity.start(activity, null, 1);
        }
    }

    /**
     * 红包关闭事件处理
     */
    private static void onRedPacketCloseClicked(View redPacketView, View v) {
        redPacketView.setVisibility(View.GONE);
    }

    /**
     * 满足条件时打开红包页面
     *
     * @param activity 当前Activity
     * @return 是否打开红包页面
     */
    public static boolean openRedPacketIfNeeded(Activity activity) {
        // Returns true only after a RedPacketFirstActivity has been started, so the caller can
        // skip its own navigation.
        if (!SP2Util.getBoolean("open_task_center", !App.isC2000Channel()))
            return false;
        if (activity == null) return false;

        if ("1".equals(PrefernceUtils.getString(127))) {
            UserInfo userInfo = App.getCurrentUser();
            // 新人红包
            if ((userInfo != null && userInfo.getIsNewred() == 0) || !App.isLoggedIn()) {
                RedPacketFirstActivity.start(activity, null, 1);
                return true;
            }
            // 拉新红包
            if ((userInfo != null && userInfo.getIsNewapprenred() == 1) || !App.isLoggedIn()) {
                RedPacketFirstActivity.start(activity, null, 2);
                return true;
            }
            // 邀请转发红包
            if ((userInfo != null && userInfo.getIsInvite_packet() == 1) || !App.isLoggedIn()) {
                RedPacketFirstActivity.start(activity, null, 3);
                return true;
            }
        }
        return false;
    }

    /**
     * 是否能够展示红包
     * @param activity 当前Activity
     * @return 是否能够展示红包提示
     */
    public static boolean canShowRedPacket(Activity activity){
        // Applies the same tests as openRedPacketIfNeeded without starting anything, so it
        // predicts whether that method would open a page.
        if (!SP2Util.getBoolean("open_task_center", !App.isC2000Channel()))
            return false;
        if (activity == null) return false;
        if ("1".equals(PrefernceUtils.getString(127))) {
            UserInfo userInfo = App.getCurrentUser();
            // 新人红包
            if ((userInfo != null && userInfo.getIsNewred() == 0) || !App.isLoggedIn()) {
                return true;
            }
            // 拉新红包
            if ((userInfo != null && userInfo.getIsNewapprenred() == 1) || !App.isLoggedIn()) {
                return true;
            }
            // 邀请转发红包
            if ((userInfo != null && userInfo.getIsInvite_packet() == 1) || !App.isLoggedIn()) {
                return true;
            }
        }
        return false;
    }


    /**
     * 加载新手引导图标
     * 通过API获取新手引导图标的显示状态和配置
     *
     * @param activity 当前Activity
     * @param runnable 图标不显示或加载失败时的回调
     */
    public static void loadNoviceIcon(Activity activity, Runnable runnable) {
        if (!SP2Util.getBoolean("open_task_center", !App.isC2000Channel()))
            return;
        if (activity == null) return;

        GlideImageView noviceIcon = activity.findViewById(R.id.iv_red_packet);
        View redPacketView = activity.findViewById(R.id.rl_red_packet);
        ImageView ivClose = activity.findViewById(R.id.iv_close_packet);

        // These are the same views that setupRedPacketView uses. Whichever method runs later
        // decides the icon image and replaces the click listeners.
        if (ivClose == null || redPacketView == null || noviceIcon == null) return;

        // Runs get_noviceico with no arguments. The response callback, and the failure callback
        // runOnNoviceFailed, are the only places where runnable can run.
        RxHttp.call(activity, "get_noviceico", response -> {
            // itemValue is expected to be a JSON object. When it can't be turned into a map, the
            // else branch runs the fallback.
            Map<String, String> map = JsonUtils.toMap(response.itemValue);
            if (map != null) {
                int isNoviceShow = BaseDataParse.parseInt(map.get("is_novice_show"));
                int needParam = BaseDataParse.parseInt(map.get("need_param"));
                String noviceUrl = map.get("novice_url");
                String noviceIconUrl = map.get("novice_icon");
                String tag = map.get("tag");
                // The close button's visibility depends only on whether the server sent a tag, and
                // it is set before the show check, so it also applies when the icon ends up
                // hidden.
                ivClose.setVisibility(!TextUtils.isEmpty(tag) ? View.VISIBLE : View.GONE);
                // All three conditions must hold. For example, is_novice_show "1" with an empty
                // novice_url hides the widget and runs the fallback.
                if (isNoviceShow == 1 && !TextUtils.isEmpty(noviceUrl) && !TextUtils.isEmpty(noviceIconUrl)) {
                    redPacketView.setVisibility(View.VISIBLE);
                    // Replaces the icon_red_bag image set by setupRedPacketView with the server
                    // icon, using img_default as the placeholder.
                    noviceIcon.load(noviceIconUrl, R.drawable.img_default);
                    noviceIcon.setOnClickListener(v -> {
                        onNoviceIconClicked(redPacketView, needParam, noviceUrl, activity, tag, v);
                    });
                    ivClose.setOnClickListener(v -> {
                        onNoviceCloseClicked(activity, tag, redPacketView, v);
                    });
                } else {
                    redPacketView.setVisibility(View.GONE);
                    // runnable is the caller's fallback for when no novice icon is shown.
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            } else {
                if (runnable != null) {
                    runnable.run();
                }
            }

        }, (b, httpException) -> runOnNoviceFailed(runnable, b, httpException), new Object[0]);
    }

    /**
     * 新手引导图标点击事件处理
     */
    private static void onNoviceIconClicked(View redPacketView, int needParam, String noviceUrl, Activity activity, String tag, View v) {
        // Hidden on every tap, whatever the target is.
        redPacketView.setVisibility(View.GONE);
        if (App.isLoggedIn()) {
            // When need_param is 1, the URL first goes through NetWorkConfig.buildSignedUrl.
            if (needParam == 1) {
                noviceUrl = NetWorkConfig.buildSignedUrl(noviceUrl);
            }
            // A substring test, so a task-center URL with a query string or another host still
            // takes this branch.
            if (noviceUrl.contains("/html/vue/taskCenter/index.html")) {
                activity.startActivity(new Intent(activity, MainActivity.class));
                // Posted after MainActivity has been started, so the event selects the task-center
                // tab there instead of opening a web page.
                BusProvider.post(new CheckTapEvent("TASK_CENTER"));
            } else {
                WebViewFragment.openWebView(activity, noviceUrl);
            }
        } else {
            // Logged-out users get the new-user packet page (type 1) instead of the configured
            // URL.
            RedPacketFirstActivity.start(activity, null, 1);
        }
        // Click type "0" is reported in every branch, logged in or not.
        reportIconClick(activity, tag, "0");
    }

    /**
     * 新手引导关闭事件处理
     */
    private static void onNoviceCloseClicked(Activity activity, String tag, View redPacketView, View v) {
        // Closing reports click type "1" with the same tag.
        reportIconClick(activity, tag, "1");
        redPacketView.setVisibility(View.GONE);
    }

    /**
     * 新手引导加载失败回调
     */
    private static void runOnNoviceFailed(Runnable runnable, boolean b, HttpException httpException) {
        // The failure flag and the exception are ignored; a failed fetch only triggers the
        // fallback.
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * 上报图标点击事件
     *
     * @param activity  当前Activity
     * @param tag       图标标签
     * @param clickType 点击类型 0:点击 1:关闭
     */
    private static void reportIconClick(Activity activity, String tag, String clickType) {
        // Sends tag and clickType to update_icon_click; success is a no-op and errors are only
        // logged. The analytics event fires right away, whatever the request's outcome. A null tag
        // yields the task name "首页图标-null".
        RxHttp.call(activity, "update_icon_click", response -> onIconClickResponse(response), (b, httpException) -> logIconClickError(b, httpException), new Object[]{tag, clickType});
        SensorParam.create()
                .put("position", "首页")
                .put("task_type_sec", "首页图标")
                .put("task_name", "首页图标-" + tag)
                .track("task_click");
    }

    /**
     * 图标点击上报成功，无需处理
     */
    private static void onIconClickResponse(HttpResponse response) {
    }

    /**
     * 处理图标点击错误
     */
    private static void logIconClickError(boolean b, HttpException httpException) {
        // Logged with an empty message; the exception alone carries the details.
        Logger.e(httpException, "");
    }

    /**
     * 启动GIF动画
     * @param activity 当前Activity
     */
    public static void startGifAnimation(Activity activity) {
        if (activity != null) {
            GlideImageView iconImage = activity.findViewById(R.id.iv_red_packet);
            // Acts only when the icon holds an animated GifDrawable; a static image, such as the
            // default icon_red_bag, is left alone.
            if (iconImage != null && iconImage.getDrawable() != null) {
                if (iconImage.getDrawable() instanceof GifDrawable) {
                    ((GifDrawable) iconImage.getDrawable()).start();
                }
            }
        }
    }

    /**
     * 停止GIF动画
     * @param activity 当前Activity
     */
    public static void stopGifAnimation(Activity activity) {
        if (activity != null) {
            GlideImageView iconImage = activity.findViewById(R.id.iv_red_packet);
            if (iconImage != null && iconImage.getDrawable() != null) {
                // Mirrors startGifAnimation: only a GifDrawable is stopped, and nothing else
                // changes.
                if (iconImage.getDrawable() instanceof GifDrawable) {
                    ((GifDrawable) iconImage.getDrawable()).stop();
                }
            }
        }
    }
}
