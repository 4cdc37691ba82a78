/*
 * Runs WeChat authorization for two flows on one activity: login, which turns the authorized user
 * into a stored session, and binding, which sends the WeChat profile to wechat_bind_pay and
 * answers a JS-bridge callback with "1" or "0". Each flow sets listeners, calls authorize, and
 * starts a timer chain that calls authorize again unless an auth callback has disposed it first,
 * after about 3 s for login and 2 s for binding. After authorization, requestUserInfo's result
 * comes back through the request listener. Login parses the "items" UserInfo, stores uid, tokens
 * and the raw JSON, posts bus events and notifies LoginSingleton, while binding forwards the
 * profile. Both flows share the disposable and progressDialog fields, so starting one flow
 * replaces the other's pending timer.
 */
package cn.callerio.news.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

import cn.callerio.news.event.CheckTapEvent;
import cn.callerio.news.listener.LoginHelper;
import cn.callerio.news.listener.LoginSingleton;
import cn.callerio.news.net.RxSchedulers;
import cn.callerio.news.utils.SP2Util;
import cn.callerio.news.utils.SPK;

import com.github.lzyzsd.myjsbridge.CallBackFunction;
import com.ldzs.walkmoney.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.analytics.MobclickAgent;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.event.LoginEvent;
import com.lordenor.wxrd.event.NotifyChannelFromServerEvent;
import com.lordenor.wxrd.event.RefreshUserInfoEvent;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.share.AuthorizeManager;
import com.lordenor.wxrd.share.WxAuthInfo;
import com.lordenor.wxrd.share.config.ShareConstants;
import com.lordenor.wxrd.share.impl.WeixinImpl;
import com.lordenor.wxrd.share.listener.AuthListener;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.SensorParam;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.util.UmengManager;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信登录助手类
 * 负责微信授权、登录和绑定账号功能
 */
public class WeixinLoginHelper {
    /**
     * Assigned by login() or bindWechatAccount(). The listeners, authorize and requestUserInfo all
     * go through it, so one of those entry points must run before any callback uses it.
     */
    private WeixinImpl weixinImpl; // 微信实现
    /**
     * Only login() shows the dialog; both flows close it through dismissProgress.
     */
    private ProgressDialog progressDialog; // 进度条对话框
    private boolean loginInProgress = false;
    /**
     * Holds the pending retry timer. Every auth callback disposes it.
     */
    private Disposable disposable; // RxJava 订阅对象
    /**
     * When true, a successful login sets RESULT_OK and finishes the activity.
     */
    private boolean finishOnSuccess; // 登录成功后是否关闭activity
    private Activity activity; // 当前activity

    /**
     * 构造函数
     *
     * @param activity        当前activity
     * @param finishOnSuccess 登录成功后是否关闭activity
     */
    public WeixinLoginHelper(Activity activity, boolean finishOnSuccess) {
        // The activity is passed to authorize and requestUserInfo and receives setResult and
        // finish on login.
        this.activity = activity;
        this.finishOnSuccess = finishOnSuccess;
        // 初始化进度条
        progressDialog = new ProgressDialog(activity, R.style.MyDialog);
        // Back or an outside tap only hides the dialog; no cancel listener is set, so
        // authorization continues.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * 构造函数(默认登录成功后关闭activity)
     */
    public WeixinLoginHelper(Activity activity) {
        // Uses finishOnSuccess = true.
        this(activity, true);
    }

    /**
     * 执行微信登录
     */
    public void login() {
        // 获取微信实例
        weixinImpl = (WeixinImpl) AuthorizeManager.get().getInstance(WeixinImpl.class, ShareConstants.WEIXIN_APP_ID);

        // 显示加载弹框
        RunUtils.runOnUiThread(this::showProgress);

        // 延迟2秒后再次发起授权
        disposable = Observable.timer(2, TimeUnit.SECONDS).subscribe(aLong -> scheduleAuthorize(aLong), RunUtils::handleError);

        // 授权登录
        authorizeLogin();
    }

    /**
     * 显示进度条
     */
    private void showProgress() {
        // login() posts this through RunUtils.runOnUiThread because a dialog must be shown from
        // the UI thread.
        progressDialog.show();
    }

    /**
     * 调度授权
     */
    private void scheduleAuthorize(Long aLong) throws Exception {
        // Runs from login's 2 s timer. It replaces disposable with a 1 s timer, so auth callbacks
        // dispose of the newer timer, and the second authorizeLogin comes about 3 s after login()
        // unless a callback arrives first.
        disposable = Observable.timer(1, TimeUnit.SECONDS).compose(RxSchedulers.io_main()).subscribe(au -> authorizeAfterDelay(au), RunUtils::handleError);
    }

    /**
     * 延迟后授权
     */
    private void authorizeAfterDelay(Long au) throws Exception {
        // Registers the login listeners again and calls authorize a second time.
        authorizeLogin();
    }


    /**
     * 绑定微信账号
     *
     * @param current_wx_appid 微信appid
     * @param secret           微信密钥
     * @param bindType         绑定类型
     * @param function         回调函数
     */
    public void bindWechatAccount(String current_wx_appid, String secret, String bindType, final CallBackFunction function) {
        // 获取微信实例
        weixinImpl = (WeixinImpl) AuthorizeManager.get().getInstance(WeixinImpl.class, current_wx_appid);

        // 保存微信appid和secret
        ShareConstants.putWxIdSecret(current_wx_appid, secret);
        // The field is static, so this appid is set for every WeixinImpl user, not just this
        // helper.
        WeixinImpl.current_wx_appid = current_wx_appid;

        // 延迟1秒后再次发起绑定
        disposable = Observable.timer(1, TimeUnit.SECONDS).subscribe(aLong -> scheduleBind(current_wx_appid, bindType, function, aLong), RunUtils::handleError);

        // 开始微信绑定流程
        startWechatBinding(current_wx_appid, bindType, function);
    }

    /**
     * 调度绑定
     *
     * @param current_wx_appid 微信appid
     * @param bindType         绑定类型
     * @param function         回调函数
     * @param aLong            计时器数值
     */
    private void scheduleBind(String current_wx_appid, String bindType, final CallBackFunction function, Long aLong) throws Exception {
        // Same chain as scheduleAuthorize: 1 s plus 1 s, so startWechatBinding runs again about 2
        // s after bindWechatAccount unless an auth callback disposed the timer.
        disposable = Observable.timer(1, TimeUnit.SECONDS).compose(RxSchedulers.io_main()).subscribe(au -> bindAfterDelay(current_wx_appid, bindType, function, au), RunUtils::handleError);
    }

    /**
     * 延迟后绑定
     *
     * @param current_wx_appid 微信appid
     * @param bindType         绑定类型
     * @param function         回调函数
     * @param au               计时器数值
     */
    private void bindAfterDelay(String current_wx_appid, String bindType, final CallBackFunction function, Long au) throws Exception {
        // Sets both listeners again and calls authorize again with the same appid and callback.
        startWechatBinding(current_wx_appid, bindType, function);
    }

    /**
     * 开始微信绑定流程
     *
     * @param current_wx_appid 微信appid
     * @param bindType         绑定类型
     * @param function         回调函数
     */
    private void startWechatBinding(String current_wx_appid, String bindType, final CallBackFunction function) {
        // 设置授权监听器
        weixinImpl.setAuthListener(new AuthListener() {
            @Override
            public void onComplete(Object obj) {
                onAuthResponse((SendAuth.Resp) obj);
            }

            /**
             * 授权响应
             * @param resp 授权响应
             */
            public void onAuthResponse(SendAuth.Resp resp) {
                // Cancels the pending retry so a second authorize isn't started once WeChat has
                // answered.
                if (disposable != null) disposable.dispose();
                if (resp != null) {
                    // 绑定微信账号
                    weixinImpl.requestUserInfo(activity, resp, "binding-wechat-pay");
                } else {
                    ToastUtils.showToastAsync(App.getResString(R.string.wx_auth_fail));
                }
                // The dialog closes right after requesting the profile, without waiting for the
                // request listener.
                dismissProgress();
            }

            @Override
            public void onFail(boolean cancel, Exception exception) {
                // An auth failure only shows a toast; function is called only from the request and
                // bind-response paths.
                if (disposable != null) disposable.dispose();
                // 授权失败，关闭进度条
                ToastUtils.showToastAsync(App.getResString(R.string.wx_auth_fail));
                dismissProgress();
            }
        });

        // 设置请求监听器
        weixinImpl.setRequestListener(new HttpManager.ResponseParamsListener() {
            @Override
            public void onSuccess(boolean success, int flag, Map<String, String> map, String data) {
                dismissProgress();
                // Only a successful result with non-empty data is parsed into WxAuthInfo and sent
                // on. Any other result answers "0".
                if (success && !TextUtils.isEmpty(data)) {
                    // 解析授权信息并请求绑定
                    WxAuthInfo wxAuthInfo = JsonUtils.fromJson(data.toString(), WxAuthInfo.class);
                    requestBindPay(bindType, current_wx_appid, wxAuthInfo, function);
                } else {
                    function.onCallBack("0");
                }
            }

            @Override
            public void onFail(boolean timeout, Exception exception) {
                // A failed profile request answers "0" and shows the bind-failed toast.
                ToastUtils.showToastRes(R.string.wx_bind_faile);
                function.onCallBack("0");
                dismissProgress();
            }
        });

        // 开始授权
        weixinImpl.authorize(activity);
    }

    /**
     * 请求绑定支付信息
     *
     * @param bindType         绑定类型
     * @param current_wx_appid 微信appid
     * @param wxAuthInfo       微信授权信息
     * @param function         回调函数
     */
    private void requestBindPay(String bindType, String current_wx_appid, WxAuthInfo wxAuthInfo, final CallBackFunction function) {
        // A failed parse becomes an empty WxAuthInfo, so its fields can still be read. The request
        // sends nickname, headimgurl, sex, openid, unionid, country, province, city, appid and
        // bindType, in that order.
        if (wxAuthInfo == null) {
            wxAuthInfo = new WxAuthInfo();
        }
        RxHttp.call("wechat_bind_pay", response -> onBindResponse(function, response), (b, httpException) -> onBindError(function, b, httpException),
                new Object[]{wxAuthInfo.nickname, wxAuthInfo.headimgurl, wxAuthInfo.sex, wxAuthInfo.openid, wxAuthInfo.unionid, wxAuthInfo.country, wxAuthInfo.province, wxAuthInfo.city, current_wx_appid, bindType});
    }

    /**
     * 绑定请求响应回调
     *
     * @param function 回调函数
     * @param response 响应
     */
    private void onBindResponse(final CallBackFunction function, HttpResponse response) {
        dismissProgress();
        // "1" is sent only when response.success is set. Otherwise "0" is sent, plus the server
        // message when there is one.
        if (response.success) {
            function.onCallBack("1");
        } else {
            function.onCallBack("0");
            if (!TextUtils.isEmpty(response.message)) {
                ToastUtils.showToastAsync(response.message);
            }
        }
    }

    /**
     * 绑定失败回调
     *
     * @param function  回调函数
     * @param exception 异常
     */
    private void onBindError(final CallBackFunction function, boolean b, HttpException exception) {
        dismissProgress();
        function.onCallBack("0");
        // Shows the server's error message when there is one, and otherwise a generic save-failed
        // toast. "0" is always sent.
        if (exception != null && !TextUtils.isEmpty(exception.message)) {
            ToastUtils.showToastAsync(exception.message);
        } else {
            ToastUtils.showToastAsync("保存失败,请输入正确的信息!");
        }
    }


    /**
     * 授权登录
     */
    private void authorizeLogin() {
        // 设置授权监听器
        AuthorizeManager.get().setAuthListener(WeixinImpl.class, ShareConstants.WEIXIN_APP_ID, new AuthListener() {
            // Registered through AuthorizeManager under WeixinImpl.class and WEIXIN_APP_ID, unlike
            // the binding flow, which sets the listener on weixinImpl directly.
            @Override
            public void onComplete(Object obj) {
                onAuthResponse((SendAuth.Resp) obj);
            }

            /**
             * 授权响应
             *
             * @param resp 微信授权响应
             */
            public void onAuthResponse(SendAuth.Resp resp) {
                // Disposes of whichever retry timer is pending, so a late timer can't authorize
                // again.
                if (disposable != null) disposable.dispose();
                if (resp != null) {
                    Loger.error(this, "微信授权成功,根据授权信息请求注册");
                    // The progress dialog stays up here; the request listener closes it when the
                    // profile result arrives.
                    weixinImpl.requestUserInfo(activity, resp, "login");
                    ToastUtils.showToastAsync(App.getResString(R.string.str_gining, "微信"));
                } else {
                    // A null response counts as a login failure, with a toast and LoginSingleton
                    // notified with false.
                    onLoginFailed();
                }
            }

            @Override
            public void onFail(boolean cancel, Exception exception) {
                if (disposable != null) disposable.dispose();
                dismissProgress();
                // Cancel and failure show different toasts; LoginSingleton isn't notified on this
                // path.
                if (cancel) {
                    ToastUtils.showToastRes(R.string.auth_cancel);
                } else {
                    ToastUtils.showToastRes(R.string.auth_fail);
                }
            }
        });

        // 设置请求监听器
        weixinImpl.setRequestListener(new HttpManager.ResponseParamsListener() {
            @Override
            public void onSuccess(boolean success, int flag, Map<String, String> map, String data) {
                dismissProgress();
                Loger.error("微信登录授权,设置用户地址");
                // Only a non-empty "items" entry in map counts as a login; the data argument is
                // not read.
                if (map != null) {
                    String items = map.get("items");
                    if (!TextUtils.isEmpty(items)) {
                        // 解析登录信息
                        parseLoginInfo(true, items);
                        return;
                    }
                }
                // A null map or empty items falls through to the failure handling.
                onLoginFailed();
            }

            @Override
            public void onFail(boolean timeout, Exception exception) {
                // A request failure or timeout is treated like an empty result.
                onLoginFailed();
            }
        });
        weixinImpl.authorize(activity);
    }

    /**
     * 关闭登录加载弹框
     */
    private void dismissProgress() {
        try {
            // Skipped once the activity is finishing. The catch covers dismissing a dialog whose
            // window is already gone, which throws.
            if (progressDialog != null && !activity.isFinishing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录失败
     */
    private void onLoginFailed() {
        // Every login failure path ends here, apart from auth cancel and auth fail.
        ToastUtils.showToastAsync(App.getResString(R.string.wx_login_faile));
        dismissProgress();
        LoginSingleton.getInstance().notifyLoginResult(false);
    }

    /**
     * 解析登录信息
     */
    private void parseLoginInfo(boolean success, String items) {
        // The parsed UserInfo arrives in the callback; success is always true from this caller, so
        // a null item is the only way into the failure branch.
        JsonUtils.fromJson(items, UserInfo.class, userInfo -> {
            onLoginSuccess(success, items, userInfo);
        });
    }

    /**
     * 处理登录结果
     */
    private void onLoginSuccess(boolean success, String items, UserInfo item) {
        if (success && item != null) {
            BusProvider.post(new LoginEvent(item, true));
            SPK.incrementLoginCount();
            // Read before the new uid is stored below; it is sent with the new uid in change_user.
            String mockUid = App.getUid();
            // 保存用户信息
            LoginHelper.saveUserInfo(item);
            // The new uid goes both into DbHelper's config and into the preference with key 2.
            DbHelper.saveConfig("uid", item.uid);
            PrefernceUtils.putString(2, item.uid);
            // Clears mock_uid after the login.
            SP2Util.putString("mock_uid", "");

            // 保存邀请码
            PrefernceUtils.putString(18, item.invite_code);
            // Both token values come from the server's UserInfo and are kept in SP2Util.
            SP2Util.putString("USER_TOKEN", item.token);
            SP2Util.putString("USER_TOKEN_ID", item.token_id);

            // The raw items JSON is stored with preference key 102, besides the parsed fields.
            PrefernceUtils.putString(102, items);
            // The mobile is written only when it is non-empty, so a number stored earlier isn't
            // replaced by an empty one.
            if (!TextUtils.isEmpty(item.mobile)) {
                PrefernceUtils.putString(11, item.mobile);
            }
            BusProvider.post(new RefreshUserInfoEvent());
            BusProvider.post(new NotifyChannelFromServerEvent());

            // 添加友盟别名
            UmengManager.getInstance().addAlias();
            // 设置返回结果
            activity.setResult(1);

            // Sent without an activity and with no callbacks, so its result is not handled.
            RxHttp.call(null, "change_user", mockUid, item.uid);

            // 选中首页
            BusProvider.post(new CheckTapEvent("HOME"));

            // 如果需要登录成功关闭当前界面
            if (finishOnSuccess && !activity.isFinishing()) {
                // RESULT_OK (-1) replaces the result of 1 set above; when the activity isn't
                // finished here, the result stays 1.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }

            try {
                JSONObject json = new JSONObject();
                json.put("uid", item.uid);
            } catch (JSONException ignored) {
                // ignored
            }

            // Signs the Umeng profile in under provider "wx" with the new uid.
            MobclickAgent.onProfileSignIn("wx", item.uid);

            SensorParam.create().put("loginMethod", "微信授权").put("isSuccess", true).track("login");
            LoginHelper.handleLoginSuccess(activity);

            // LoginSingleton hears true only after storage, bus events, finishing and
            // handleLoginSuccess have run.
            LoginSingleton.getInstance().notifyLoginResult(true);
        } else {
            // A null parse result notifies false and shows a failure toast and analytics event,
            // without the "wx_login_faile" toast that onLoginFailed shows.
            LoginSingleton.getInstance().notifyLoginResult(false);
            ToastUtils.showToastRes(R.string.login_fail);
            SensorParam.create().put("loginMethod", "微信授权").put("isSuccess", false).track("login");
        }
    }

}
