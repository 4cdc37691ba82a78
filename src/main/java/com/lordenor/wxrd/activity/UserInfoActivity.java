/*
 * Shows and edits the signed-in user's settings screen: avatar, nickname and gender, account
 * bindings (phone, Sina, QQ, WeChat, Alipay), push and sound switches, font and mobile-data
 * choices, cache clearing, update checks and logout. Each onResume refetches the user center data;
 * bindUserInfo then fills the rows and copies the server bind flags into PrefernceUtils keys 62,
 * 32, 30 and 31, which every later bind, unbind or refresh reads back. Binding runs authorize,
 * then a server request, then a flag write and a refreshBindState call. Avatar changes run context
 * menu, permission request, image picker, compression to a temp file and upload. Otto events from
 * elsewhere rebind the user or the phone row while the activity stays registered between onCreate
 * and onDestroy.
 */
package com.lordenor.wxrd.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.callerio.news.cons.UMUtils;
import cn.callerio.news.listener.LoginHelper;

import com.ldzs.walkmoney.R;
import com.orhanobut.logger.Logger;
import com.squareup.otto.Subscribe;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.ImagePackage;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.bean.Version;
import com.lordenor.wxrd.event.BindMobilEvent;
import com.lordenor.wxrd.event.RefreshCompleteUserInfoEvent;
import com.lordenor.wxrd.event.RefreshUserInfoEvent;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.network.NetUtils;
import com.lordenor.wxrd.preference.preference.PreferenceManager;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.share.AuthorizeManager;
import com.lordenor.wxrd.share.QQAuthInfo;
import com.lordenor.wxrd.share.impl.TencentQQImpl;
import com.lordenor.wxrd.share.impl.WeixinImpl;
import com.lordenor.wxrd.share.config.ShareConstants;
import com.lordenor.wxrd.share.listener.AuthListener;
import com.lordenor.wxrd.ui.SettingFontFragment;
import com.lordenor.wxrd.ui.SettingFragment;
import com.lordenor.wxrd.ui.WebViewFragment;
import com.lordenor.wxrd.ui.debug.DebugListFragment;
import com.lordenor.wxrd.ui.dialog.CustomDialog;
import com.lordenor.wxrd.ui.dialog.SnackBar;
import com.lordenor.wxrd.ui.dialog.UpdateDialog;
import com.lordenor.wxrd.util.BaseDataParse;
import com.lordenor.wxrd.util.BitmapUtils;
import com.lordenor.wxrd.util.FileUtils;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.ImageUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.Loger;
import com.lordenor.wxrd.util.NClick;
import com.lordenor.wxrd.util.ObjectUtils;
import com.lordenor.wxrd.util.PackageUtils;
import com.lordenor.wxrd.util.PromptUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.SensorParam;
import com.lordenor.wxrd.util.ServerUtils;
import com.lordenor.wxrd.util.TakeGalleryOrCamera;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.util.UmengManager;
import com.lordenor.wxrd.util.WebViewUtils;
import com.lordenor.wxrd.widget.BothTextView;
import com.lordenor.wxrd.widget.SwitchView;
import com.lordenor.wxrd.widget.TitleBar;
import com.lordenor.wxrd.widget.swipeback.app.SwipeBackActivity;
import com.solvatia.core.control.logcat.Logcat;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

/**
 * Activity behind the settings and profile screen; it also receives the raw clicks of the account
 * rows through onClick and the Otto events for user and phone refreshes.
 */
public class UserInfoActivity extends SwipeBackActivity implements View.OnClickListener {
    /**
     * 拍照选项的id值
     */
    private static final int CAMERA_ITEM_ID = 1;
    /**
     * Menu item id for the gallery choice; together with CAMERA_ITEM_ID it is both the id given in
     * onCreateContextMenu and the case matched in onContextItemSelected, so the two must stay
     * distinct.
     */
    private static final int GALLERY_ITEM_ID = 0;
    /**
     * 绑定手机请求
     */
    public static final int BIND_PHONE_REQUEST = 3;

    /**
     * Account binding rows; bindUserInfo sets the Alipay row and refreshBindState sets the other
     * four from the stored flags.
     */
    BothTextView mBindAlipay;
    BothTextView mBindPhone;
    BothTextView mBindQQ;
    BothTextView mBindSina;
    BothTextView mBindWx;

    TextView mAppVersion;
    ImageView mCover;
    View mLayout;
    TextView mLogoutView;

    /**
     * The push switch is the only switch whose change also adds or removes the UmengManager alias;
     * the sound switch only writes its preference.
     */
    SwitchView mOpenPush;
    SwitchView iv_article_sound_on_off;
    SwitchView mWxShare;
    TextView mResetPassWrod;
    BothTextView mUserName;
    BothTextView mUserSex;
    TitleBar mTitleBar;
    TextView tvSettingFont;
    TextView tvSettingNotWifi;
    View rl_article_sound_on_off_push;
    View user_agreement;
    View user_privacy_agreement;

    TextView tv_rate;

    /**
     * QQ and WeChat authorizers, fetched from AuthorizeManager in initData; they stay null until
     * the first onResume, which is why onActivityResult checks mQqImpl for null.
     */
    private TencentQQImpl mQqImpl;

    private WeixinImpl mWxImpl;

    /**
     * Gender chosen but not yet sent; bindUserInfo sets it and mSavedGender to the same value, so
     * saveGender sends nothing until this one changes.
     */
    private int mPendingGender;

    /**
     * Last gender sent or loaded; saveGender compares it with mPendingGender to skip needless
     * requests.
     */
    private int mSavedGender;

    /**
     * Counts taps on the push row; enough quick taps by a test user open the debug list.
     */
    private NClick mDebugClickCounter;

    /**
     * Gallery/camera picker whose selection callback is uploadAvatar; it is recreated in initData
     * on every resume and also lazily in onActivityResult.
     */
    private TakeGalleryOrCamera<FragmentActivity> mImagePicker;

    /**
     * Loading dialog opened for phone binding; it is kept here only so onDestroy can dismiss it.
     */
    private Dialog mBindDialog;


    /**
     * Null until the first bindUserInfo call; after that it always holds an object, built from
     * cached preferences when the server call failed.
     */
    private UserInfo mUserInfo;

    private String mPendingString;
    /**
     * Created in initData and used only by onContextItemSelected to ask for storage or camera
     * permission before opening the picker.
     */
    private RxPermissions mRxPermissions;
    /**
     * 2 为设置密码， 3 为修改密码
     **/
    int mPasswordType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The content view and ButterKnife binding must come before initClickListeners, which
        // reads the bound view fields right away.
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.fragment_userinfo);
        this.applyKitKatTranslucency();

        // Registration here pairs with unregister in onDestroy, so the @Subscribe methods get
        // events for the whole life of the activity, including while it is in the background.
        BusProvider.register(this);

        ButterKnife.bind(this);

        initClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initData runs on every resume, so the user info is refetched and the rows rebound each
        // time the screen comes back to the front, for example after the font or set-password
        // screens.
        initData();
        checkPassword();
        // Preference key 10 holds the index into the font size option array, defaulting to 1; the
        // font screen reached from openFontSetting is expected to write it, and this line
        // refreshes the label on return.
        int mPositionSettingFont = PrefernceUtils.getIntOrDefault(10, 1);
        String[] font_item = App.getStringArrayRes(R.array.font_size_option);
        tvSettingFont.setText(font_item[mPositionSettingFont]);

        String[] notWifiItem = App.getStringArrayRes(R.array.setting_not_wifi);
        // Key 130 is shared with showNotWifiDialog, which writes the chosen index, so the label
        // and the dialog's preselected item show the same entry.
        int mPositionNotWifi = PrefernceUtils.getIntOrDefault(130, 1);
        tvSettingNotWifi.setText(notWifiItem[mPositionNotWifi]);
    }

    /**
     * 检查密码
     */
    private void checkPassword() {
        // Asks the server which password action applies; only type 2 or 3 makes the reset row
        // visible and clickable, and any other type or a failed response leaves it untouched.
        RxHttp.call(this, "check_psd_by_uid", response -> {

            if (response.success) {
                Map<String, String> mItems = JsonUtils.toMap(response.itemValue);

                // Example: a response with type "2" gives mPasswordType 2, so the row reads 设置密码
                // and later starts the password screen in mode 0; type "3" reads 修改密码 and uses
                // mode 2.
                mPasswordType = BaseDataParse.parseInt(mItems.get("type"));

                if (mPasswordType == 2 || mPasswordType == 3) {
                    mResetPassWrod.setText(mPasswordType == 2 ? "设置密码" : "修改密码");
                    mResetPassWrod.setVisibility(View.VISIBLE);
                    mResetPassWrod.setOnClickListener(this::gotoSetPassword);
                }

            }
        }, UserInfoActivity::onCheckPasswordError, new Object[0]);
    }

    /**
     * 去设置密码
     */
    private void gotoSetPassword(View view) {

        // Maps the stored type to the mode passed to the password screen: 2 becomes 0, and any
        // other value (in practice 3, since only 2 and 3 make the row clickable) becomes 2.
        LoginByPhoneSetPasswordActivity.start(this, "", mPasswordType == 2 ? 0 : 2);
    }

    /**
     * Error callback for checkPassword; the first flag is ignored and the password row keeps its
     * previous state.
     */
    private static void onCheckPasswordError(boolean z, HttpException err) {
        err.printStackTrace();
    }

    /**
     * Wires all setting rows once per activity instance; views handled in onClick are not wired
     * here.
     */
    private void initClickListeners() {
        this.findViewById(R.id.rl_message_push).setOnClickListener(this::togglePushSwitch);
        this.rl_article_sound_on_off_push.setOnClickListener(this::toggleArticleSound);
        // Fills the rate label by formatting R.string.rate_app with the app name resource.
        this.tv_rate.setText(App.getResString(R.string.rate_app, App.getResString(com.qq.e.R.string.app_name)));
        this.tv_rate.setOnClickListener(this::onRateClick);
        this.findViewById(R.id.rl_wx_share).setOnClickListener(this::toggleWxShare);
        this.findViewById(R.id.rl_setting_item_aboutus).setOnClickListener(this::openAboutUs);
        this.user_agreement.setOnClickListener(this::openUserAgreement);
        this.user_privacy_agreement.setOnClickListener(this::openPrivacyAgreement);

        this.findViewById(R.id.rl_setting_font).setOnClickListener(this::openFontSetting);
        this.findViewById(R.id.rl_setting_not_wifi).setOnClickListener(this::showNotWifiDialog);
        this.findViewById(R.id.rl_setting_checknew).setOnClickListener(this::onCheckUpdateClick);

        this.findViewById(R.id.tv_clear_cache).setOnClickListener(this::onClearCacheClick);
        this.mAppVersion.setText("v1.0.0");
        // Switch state comes from the given preference key, defaulting to on; key 0 backs the push
        // switch and key 167 the article sound switch.
        this.bindSwitch(this.mOpenPush, 0);
        this.bindSwitch(this.iv_article_sound_on_off, 167);
        // 连续点击 5 次打开调试页（仅测试用户）
        this.mDebugClickCounter = new NClick(5, 1000L) {
            @Override
            protected void onNClick(Object... extras) {
                // The counter fires for every user, but only a signed-in test user actually gets
                // the debug screen.
                if (App.getCurrentUser() != null && App.getCurrentUser().isTest()) {
                    MoreActivity.startFragment(UserInfoActivity.this,
                            DebugListFragment.class, null);
                }
            }
        };
        this.mLogoutView.setOnClickListener(this::onLogoutClick);
    }


    private void togglePushSwitch(View view) {
        // One tap both flips the push switch and counts toward the hidden debug gesture, so
        // repeated taps also repeatedly toggle push.
        this.mOpenPush.toggle();
        this.mDebugClickCounter.click();
    }

    private void toggleArticleSound(View view) {
        this.iv_article_sound_on_off.toggle();
    }

    private void onRateClick(View view) {
        // Records an analytics event before leaving for the app market.
        UMUtils.onEvent("user_rate");
        PackageUtils.openAppMarket(this);
    }

    private void toggleWxShare(View view) {
        this.mWxShare.toggle();
    }

    private void openAboutUs(View view) {
        // Passes the title and URL in a Bundle under the keys "title" and "url" that
        // WebViewFragment is started with; the agreement pages below pass only "url".
        Bundle args = new Bundle();
        String title = App.getResString(R.string.wx_setting_aboutus);
        args.putString("title", title);// 标题
        args.putString("url", NetWorkConfig.ABOUT_US_URL);
        MoreActivity.startFragment(this, WebViewFragment.class, args);
    }

    private void openUserAgreement(View view) {
        Bundle args = new Bundle();
        args.putString("url", NetWorkConfig.SERVICE_AGREEMENT_URL);
        MoreActivity.startFragment(this, WebViewFragment.class, args);
    }
    private void openPrivacyAgreement(View view) {
        Bundle args = new Bundle();
        args.putString("url", NetWorkConfig.PRIVACY_POLICY_URL);
        MoreActivity.startFragment(this, WebViewFragment.class, args);
    }

    private void openFontSetting(View view) {
        MoreActivity.startFragment(this, SettingFontFragment.class, null);
    }

    private void showNotWifiDialog(View view) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("非WIFI网络流量");
        String[] notWifiItem = App.getStringArrayRes(R.array.setting_not_wifi);
        // Preselects the stored index from key 130, default 1; choosing an item calls
        // onNotWifiSelected with the same array so the label text matches the saved index.
        dialog.setSingleChoiceItems(notWifiItem,
                PrefernceUtils.getIntOrDefault(130, 1),
                (di, position) -> onNotWifiSelected(notWifiItem, di, position));
        dialog.show();
    }

    private void onNotWifiSelected(String[] notWifiItem, DialogInterface di, int position) {
        // Updates the label first, stores the index under key 130, then closes the dialog; no
        // confirm button is needed because a single tap commits the choice.
        tvSettingNotWifi.setText(notWifiItem[position]);
        PrefernceUtils.putInt(130, position);
        di.dismiss();
    }

    private void onCheckUpdateClick(View view) {
        // Writes the current Bugly upgrade info to the log, then asks the server whether its own
        // update dialog should be used.
        logUpgradeInfo();
        requestUpdate();
    }

    private void onClearCacheClick(View view) {
        // Clearing only starts after the user presses the SnackBar's OK action, which calls
        // clearCache.
        new SnackBar(this,
                App.getResString(R.string.clear_cache_info),
                App.getResString(R.string.ok), this::clearCache).show();
    }

    private void clearCache(View view) {
        // WebView data is cleared first; any exception there is printed and swallowed so the
        // server-side cache clear still runs.
        try {
            WebViewUtils.clearWebViewData(UserInfoActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When ServerUtils reports the clear as done, showCacheClearedPrompt shows a crouton
        // inside R.id.ll_container.
        ServerUtils.clearCache(false, this::showCacheClearedPrompt);
    }

    private void showCacheClearedPrompt() {
        PromptUtils.showCroutonWithViewId(this,
                App.getResString(R.string.cache_clear_finish),
                R.id.ll_container);
    }

    private void onLogoutClick(View view) {
        LoginHelper.logout(this);
    }

    private void requestUpdate() {
        // Fetches version data; success goes to handleUpdateResponse and any error falls back to
        // the Bugly check in onUpdateError.
        RxHttp.call(null, "update",
                response -> handleUpdateResponse(response),
                (z, e) -> onUpdateError(z, e),
                new Object[0]);
    }

    private void handleUpdateResponse(HttpResponse response) {

        // Reads the "items" parameter as a Version; when its is_open flag is set the app's own
        // UpdateDialog is shown, otherwise the Bugly Beta check decides.
        Version version = JsonUtils.fromJson(response.params.get("items"), Version.class);
        if (version.getIs_open()) {
            new UpdateDialog(UserInfoActivity.this, version).show();
        } else {
            Beta.checkUpgrade();
        }
    }

    private static void onUpdateError(boolean isNetwork, HttpException err) {
        // Falls back to Bugly's upgrade check with both flags false when the update request fails.
        Beta.checkUpgrade(false, false);
    }

    private void bindSwitch(SwitchView switchView, int preference) {
        // Sets the initial state from the preference (default true) before attaching the listener,
        // with false as the second argument.
        switchView.setChecked(PrefernceUtils.getBooleanOrDefault(preference, true), false);
        switchView.setOnCheckedChangeListener(
                (view, isChecked) -> onPushSwitchChanged(preference,
                        switchView, view, isChecked));
    }

    /**
     * Every change is saved under the switch's preference key; only the push switch also changes
     * the push alias, added when on and removed when off.
     */
    private void onPushSwitchChanged(int preference, SwitchView switchView,
                                     SwitchView view, boolean isChecked) {
        PrefernceUtils.putBoolean(preference, isChecked);
        // Compares view ids to tell the push switch from the sound switch, since both share this
        // listener.
        if (switchView.getId() == this.mOpenPush.getId()) {
            if (isChecked) {
                UmengManager.getInstance().addAlias();
            } else {
                UmengManager.getInstance().removeAlias();
            }
        }
    }

    private void initData() {
        this.mTitleBar.setTitle("系统设置");
        // The title bar's back action simply finishes the activity.
        this.mTitleBar.setBackListener(this::onBackClick);

        // The QQ and WeChat authorizers are fetched again on each resume from AuthorizeManager.
        this.mQqImpl = (TencentQQImpl) AuthorizeManager.get().getInstance(
                TencentQQImpl.class, "YOUR_QQ_APP_ID");
        this.mWxImpl = (WeixinImpl) AuthorizeManager.get().getInstance(
                WeixinImpl.class, ShareConstants.WEIXIN_APP_ID);

        // Long-pressing mLayout opens the photo source menu built in onCreateContextMenu;
        // onDestroy unregisters it.
        this.registerForContextMenu(this.mLayout);
        // The spinner stays on until onUserInfoLoaded or onUserInfoError turns it off.
        this.mTitleBar.setLoading(true);
        this.initImagePicker();

        // Loads the user center data as a UserInfo; both callbacks end in bindUserInfo, with real
        // data or null.
        RxHttp.callItem("user_center_info", UserInfo.class, this::onUserInfoLoaded,
                this::onUserInfoError);

        mRxPermissions = new RxPermissions(this);
    }

    private void onBackClick(View view) {

        finish();
    }

    private void onUserInfoLoaded(UserInfo param, Map<String, String> map) {
        // The response can arrive after the activity is destroyed, so the views are left alone in
        // that case.
        if (this.isDestroyed()) {
            return;
        }
        this.mTitleBar.setLoading(false);
        // Saves the fresh user through LoginHelper before binding the rows.
        LoginHelper.saveUserInfo(param);
        this.bindUserInfo(param);
    }

    private void onUserInfoError(boolean isNetwork, HttpException err) {
        if (this.isDestroyed()) {
            return;
        }
        this.mTitleBar.setLoading(false);
        // Passing null makes bindUserInfo fall back to cached avatar, gender and nickname values.
        this.bindUserInfo((UserInfo) null);
    }

    private void initImagePicker() {
        this.mImagePicker = new TakeGalleryOrCamera<>(this);
        // Every image chosen in the gallery or camera goes straight to uploadAvatar.
        this.mImagePicker.setOnImageSelectedListener(this::uploadAvatar);
    }

    private void uploadAvatar(ImagePackage image) {
        // The shared temp file is overwritten by each pick and deleted in onDestroy.
        final File cover = PreferenceManager.coverTempFile;
        // Stops with a toast when the temp file cannot be created, since compression has nowhere
        // to write.
        if (!FileUtils.ensureFile(cover)) {
            ToastUtils.showToastAsync("临时文件创建失败");
            return;
        }
        // show Bitmap
        Observable.create(emitter -> compressAvatar(image, cover, emitter))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(param -> showCover(cover, (Bitmap) param),
                        e -> onCompressError(e));

    }

    private static void compressAvatar(ImagePackage image, File cover, ObservableEmitter emitter) throws Exception {
        // Scales the picked bitmap toward 120 by 120, writes it to the temp file, then emits it,
        // so the file is complete before the upload starts.
        Bitmap bitmap = BitmapUtils.compressAndSample(image.getBitmap(),
                120, 120);
        ImageUtils.saveBitmapToFile(bitmap, cover, null);
        emitter.onNext(bitmap);
        emitter.onComplete();
    }

    /**
     * A null bitmap skips both the preview and the upload; otherwise the preview is shown at once
     * and the file is sent.
     */
    private void showCover(File cover, Bitmap param) throws Exception {
        if (param != null) {
            this.mCover.setImageBitmap(param);
            this.uploadCover(cover);
        }
    }

    private static void onCompressError(Throwable e) throws Exception {
        // Compression or save failures go to RunUtils.handleError, and no upload takes place.
        RunUtils.handleError(e);
    }

    /**
     * Copies bind flags to keys 62 (phone), 32 (Sina), 30 (QQ) and 31 (WeChat) when server data is
     * present; a status of exactly 1 means bound, so 0 or 2 both store false.
     */
    private void bindUserInfo(UserInfo info) {

        if (info != null) {
            this.mUserInfo = info;
            PrefernceUtils.putBoolean(62, 1 == info.getPhone_status());

            PrefernceUtils.putBoolean(32, 1 == info.getSina_status());

            PrefernceUtils.putBoolean(30, 1 == info.getQq_status());

            PrefernceUtils.putBoolean(31, 1 == info.getWx_status());
        } else {
            // With no server data, a blank UserInfo is filled from cached key 14 (avatar), 15
            // (gender, stored as an int) and 13 (nickname); the bind flags keep their last stored
            // values.
            this.mUserInfo = new UserInfo();
            this.mUserInfo.avatar = PrefernceUtils.getString(14);
            this.mUserInfo.gender = String.valueOf(PrefernceUtils.getInt(15));
            this.mUserInfo.nickname = PrefernceUtils.getString(13);
        }
        // Example: a gender of 1 shows R.string.men, and any other value, including 0 from an
        // empty cache, shows R.string.wumen.
        this.mSavedGender = this.mPendingGender = this.mUserInfo.getGender();
        ImageLoaderHelper.getInstance().displayCircleImage(this.mCover,
                this.mUserInfo.avatar);
        this.mUserSex.setRightText(App.getResString(1 == this.mPendingGender
                ? R.string.men : R.string.wumen));
        this.mUserName.setRightText(this.mUserInfo.nickname);
        this.mBindAlipay.setBothDefault(false);
        // Alipay binding is judged only by a non-null alipayinfo, not by a preference flag, so it
        // is never cached between loads.
        if (this.mUserInfo.alipayinfo == null) {
            this.mBindAlipay.setRightText("未绑定");
            this.mBindAlipay.setRightTextColor(App.getColorRes(R.color.cff6666));
        } else {
            this.mBindAlipay.setRightText("已绑定");
            this.mBindAlipay.setRightTextColor(App.getColorRes(R.color.main_font_color));
        }
        // The four rows are read back from preferences rather than from info, so the null branch
        // still shows the last known bind state.
        this.refreshBindState(
                PrefernceUtils.getBoolean(62),
                PrefernceUtils.getBoolean(32),
                PrefernceUtils.getBoolean(30),
                PrefernceUtils.getBoolean(31));
    }

    /**
     * Called after any bind, unbind or load; only the phone row is flagged as the phone, so it
     * alone may show the number instead of a bind action.
     */
    private void refreshBindState(boolean phoneBind, boolean sinaBind,
                                  boolean qqBind, boolean wxBind) {

        this.setBindItem(this.mBindPhone, phoneBind, true);
        this.setBindItem(this.mBindSina, sinaBind, false);
        this.setBindItem(this.mBindQQ, qqBind, false);
        this.setBindItem(this.mBindWx, wxBind, false);
    }

    private void setBindItem(BothTextView item, boolean isBinded, boolean isPhone) {
        // A bound phone shows the number from key 11 as the main text with an empty right text; an
        // unbound phone falls to the else branch and shows the same bind label as the other rows.
        if (isBinded && isPhone) {
            final String number = PrefernceUtils.getString(11);
            this.mBindPhone.setRightText(null);
            this.mBindPhone.setText(App.getResString(R.string.phone_number_value, ObjectUtils.asString(number)));
        } else {
            // Bound rows show the cancel-bind text in the secondary color; unbound rows show the
            // bind text in the app color.
            int resId = isBinded ? R.string.user_thirdbind_cancle
                    : R.string.user_thirdbind;
            item.setRightText(resId);
            resId = isBinded ? R.color.second_font_color
                    : R.color.app_color;
            item.setRightTextColor(App.getColorRes(resId));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dl_bind_phone: {
                // The loading dialog is handed to the phone-state permission flow, whose result
                // later returns with BIND_PHONE_REQUEST to onActivityResult.
                this.mBindDialog = CustomDialog.create(this).showLoading();
                BindPhone1Activity.requestPhoneStatePermission(this, this.mBindDialog, this.mCompositeDisposable, BIND_PHONE_REQUEST);
                SensorParam.create().put("cash_entrance_click", "我的设置里面").track("bindingphone_button_click");
                break;
            }
            case R.id.fv_bind_qq:
                // Key 30 decides direction: bound QQ asks to unbind with server type "1", unbound
                // QQ checks the network and starts authorization.
                if (PrefernceUtils.getBoolean(30)) {
                    this.unbindAsync("1", 30);
                } else {
                    if (!RxHttp.checkNetWork()) {
                        ToastUtils.showToastRes(R.string.no_network);
                        return;
                    }
                    this.bindQQ();
                }
                break;
            case R.id.fv_bind_wx:
                // Same flow for WeChat with key 31 and server type "3".
                if (PrefernceUtils.getBoolean(31)) {
                    this.unbindAsync("3", 31);
                } else {
                    if (!RxHttp.checkNetWork()) {
                        ToastUtils.showToastRes(R.string.no_network);
                        return;
                    }
                    this.bindWeixin();
                }
                break;
            case R.id.bv_user_alipay:
                // The Alipay row only acts when the user is loaded and not yet bound; a bound
                // account does nothing on click.
                if (mUserInfo != null) {
                    if (mUserInfo.alipayinfo == null) {

                        WebViewFragment.openWebViewWithTitle(this, getString(R.string.bind_alipay), NetUtils.buildUrl("/user/bindalipay"));

                    }
                }
                break;
            case R.id.bv_setting:
                UMUtils.onEvent("user_setting");
                MoreActivity.startFragment(this, SettingFragment.class, null);
                break;
        }
    }


    private void saveGender() {

        // Sends only when the gender changed, and marks it saved before the reply, so a failed
        // request is not resent for the same value.
        if (this.mPendingGender != this.mSavedGender) {
            this.mSavedGender = this.mPendingGender;
            HttpManager.request(this, "update_user_info",
                    new HttpManager.ResponseParamsListener() {

                        @Override
                        public void onSuccess(boolean isCache, int code,
                                              Map<String, String> extra, String msg) {
                            // A true first flag is handled as the saved case: toast, cache the
                            // gender under key 15 and tell other screens to refresh.
                            if (isCache) {
                                ToastUtils.showToastAsync(App
                                        .getResString(R.string.set_sex_complete));
                                PrefernceUtils.putInt(15,
                                        UserInfoActivity.this.mPendingGender);
                                BusProvider.post(new RefreshUserInfoEvent());
                            }
                        }

                        @Override
                        public void onFail(boolean isNetwork, Exception err) {
                        }
                    }, null, this.mPendingGender);
        }
    }

    private void bindWeixin() {
        // The auth listener gets the SendAuth.Resp from authorize; a non-null response is passed
        // to requestUserInfo in "binding" mode, whose server reply reaches the request listener
        // below.
        this.mWxImpl.setAuthListener(new AuthListener() {
            @Override
            public void onComplete(Object param) {
                handleWxAuth((SendAuth.Resp) param);
            }

            public void handleWxAuth(SendAuth.Resp resp) {
                if (resp != null) {
                    Loger.error(this, "微信授权成功,根据授权信息绑定用户");
                    UserInfoActivity.this.mWxImpl.requestUserInfo(UserInfoActivity.this, resp, "binding");
                } else {
                    ToastUtils.showToastAsync(App.getResString(R.string.wx_auth_fail));
                }
            }

            @Override
            public void onFail(boolean isNetwork, Exception err) {

            }
        });
        this.mWxImpl.setRequestListener(new HttpManager.ResponseParamsListener() {
            @Override
            public void onSuccess(boolean isCache, int code,
                                  Map<String, String> extra, String msg) {
                // On the bound case, key 31 is set before refreshBindState reads it, so the WeChat
                // row flips to the cancel label at once.
                if (isCache) {
                    PrefernceUtils.putBoolean(31, true);
                    // A positive "score" extra is appended to the bind-ok text, for example 20
                    // gives R.string.user_bind_ok followed by "20"; zero or a missing value shows
                    // the plain completion text.
                    final int score = BaseDataParse.parseInt(extra.get("score"));
                    if (score > 0) {
                        ToastUtils.showToastAsync(App.getResString(R.string.user_bind_ok) + score);
                    } else {
                        ToastUtils.showToastAsync(App.getResString(R.string.wx_bind_complete));
                    }
                    BusProvider.post(new RefreshUserInfoEvent());
                    refreshBindState(
                            PrefernceUtils.getBoolean(62),
                            PrefernceUtils.getBoolean(32),
                            PrefernceUtils.getBoolean(30),
                            PrefernceUtils.getBoolean(31));
                } else {
                    // Other codes go to onBindError with the WeChat failure text as fallback.
                    onBindError(R.string.wx_bind_faile, code);
                }
            }

            @Override
            public void onFail(boolean isNetwork, Exception err) {
                ToastUtils.showToastRes(R.string.wx_bind_faile);
            }
        });
        // Listeners are installed first, then authorize starts the WeChat flow.
        this.mWxImpl.authorize(this);
    }

    private void bindQQ() {
        this.mQqImpl.setAuthListener(new AuthListener() {

            @Override
            public void onComplete(Object param) {
                handleQqAuth((JSONObject) param);
            }

            public void handleQqAuth(JSONObject object) {
                // The QQ auth JSON is converted to QQAuthInfo; if conversion yields null the user
                // sees the auth-failed toast and no bind request is made.
                QQAuthInfo info = JsonUtils.fromJson(object.toString(),
                        QQAuthInfo.class);
                if (info != null) {
                    Loger.error(this, "QQ授权成功,根据授权信息请求绑定");
                    // Binds using the token and openid from the auth result in "binding" mode; the
                    // reply comes back to the request listener set next.
                    UserInfoActivity.this.mQqImpl.bindAccount(UserInfoActivity.this,
                            info.access_token, "YOUR_QQ_APP_ID", info.openid, "binding");
                } else {
                    ToastUtils.showToastAsync(App.getResString(R.string.qq_auth_fail));
                }
            }

            @Override
            public void onFail(boolean isNetwork, Exception err) {
                ToastUtils.showToastAsync(App.getResString(R.string.qq_auth_fail));
            }
        });
        this.mQqImpl.setRequestListener(new HttpManager.ResponseParamsListener() {
            @Override
            public void onSuccess(boolean isCache, int code,
                                  Map<String, String> extra, String msg) {
                // Mirrors the WeChat success path with key 30: flag set first, score toast,
                // refresh event, then the rows are redrawn.
                if (isCache) {
                    PrefernceUtils.putBoolean(30, true);
                    final int score = BaseDataParse.parseInt(extra.get("score"));
                    if (score > 0) {
                        ToastUtils.showToastAsync(App.getResString(R.string.user_bind_ok) + score);
                    } else {
                        ToastUtils.showToastAsync(App.getResString(R.string.qq_bind_complete));
                    }
                    BusProvider.post(new RefreshUserInfoEvent());
                    refreshBindState(
                            PrefernceUtils.getBoolean(62),
                            PrefernceUtils.getBoolean(32),
                            PrefernceUtils.getBoolean(30),
                            PrefernceUtils.getBoolean(31));
                } else {
                    onBindError(R.string.qq_bind_fail, code);
                }
            }

            @Override
            public void onFail(boolean isNetwork, Exception err) {
                ToastUtils.showToastAsync(App.getResString(R.string.qq_bind_fail));
            }
        });
        this.mQqImpl.authorize(this);
    }

    /**
     * Maps server bind codes to messages: 200308 shows already_bind, 200309 shows other_bind,
     * 200345 opens a dialog, and anything else shows the caller's default text, for example
     * qq_bind_fail for a QQ bind.
     */
    private void onBindError(int defValue, int code) {
        switch (code) {
            case 200308:
                ToastUtils.showToastRes(R.string.already_bind);
                break;
            case 200309:
                ToastUtils.showToastRes(R.string.other_bind);
                break;
            case 200345:
                // The repeat-bind dialog is posted through RunUtils rather than built inside the
                // response callback.
                RunUtils.post(() -> buildRepeatBindDialog().show());
                break;
            default:
                ToastUtils.showToastRes(defValue);
        }
    }

    /**
     * Single-button notice whose button only dismisses it.
     */
    private AlertDialog.Builder buildRepeatBindDialog() {
        return new AlertDialog.Builder(this)
                .setTitle(R.string.repeat_bind_info)
                .setPositiveButton(R.string.i_know, UserInfoActivity::dismissDialog);
    }

    private static void dismissDialog(DialogInterface di, int which) {
        di.dismiss();
    }

    private void updateNickname(String newNickname) {

        // Nothing is sent when the name equals the cached key 13 value; otherwise the length must
        // be 1 to 7 characters, so "abc" is sent and an eight-character name shows the length
        // error.
        if (!newNickname.equals(PrefernceUtils.getString(13))) {
            if (newNickname.length() <= 7 && newNickname.length() >= 1) {
                HttpManager.request(this, "update_user_info",
                        new HttpManager.ResponseParamsListener() {

                            @Override
                            public void onSuccess(boolean isCache, int code,
                                                  Map<String, String> extra, String msg) {
                                // On the saved case the cache, the row and other screens are
                                // updated; otherwise codes 200316, 200317 and 200367 pick specific
                                // messages and the rest show the generic failure.
                                if (isCache) {
                                    PrefernceUtils.putString(13, newNickname);
                                    mUserName.setRightText(newNickname);
                                    BusProvider.post(new RefreshUserInfoEvent());
                                    ToastUtils.showToastAsync(App.getResString(R.string.update_nike_name_complete));
                                } else {
                                    switch (code) {
                                        case 200316:
                                            ToastUtils.showToastRes(R.string.format_nickname_error);
                                            break;
                                        case 200317:
                                            ToastUtils.showToastRes(R.string.already_has_nickname);
                                            break;
                                        case 200367:
                                            ToastUtils.showToastRes(R.string.same_nickname);
                                            break;
                                        default:
                                            ToastUtils.showToastRes(R.string.mod_nickname_fail);
                                            break;
                                    }
                                }
                            }

                            @Override
                            public void onFail(boolean isNetwork, Exception err) {
                            }
                        }, newNickname);
            } else {
                ToastUtils.showToastRes(R.string.length_nickname_error);
            }
        }
    }

    /**
     * 提示用户是否要解绑帐号
     * <p>
     * type:绑定类型 1:qq 3:wx
     */
    private void unbindAsync(String type, int prefKey) {
        // The confirmation dialog is posted through RunUtils instead of being shown straight from
        // the click.
        RunUtils.post(() -> {
            UserInfoActivity.this.showUnbindConfirm(prefKey, type);
        });
    }

    private void showUnbindConfirm(int prefKey, String type) {
        // Counts the stored Sina, QQ and WeChat flags; the phone flag is not counted. Example:
        // only QQ bound gives 1, so isLast is true; QQ and WeChat bound gives 2, so it is false.
        boolean isLast = 1 >= (PrefernceUtils.getBoolean(32) ? 1 : 0)
                + (PrefernceUtils.getBoolean(30) ? 1 : 0)
                + (PrefernceUtils.getBoolean(31) ? 1 : 0);
        SpannableStringBuilder builder;
        if (isLast) {
            final String lastTip = App.getResString(R.string.is_last_unbind_info);
            String message = App.getResString(R.string.is_last_unbind_account, lastTip);
            builder = new SpannableStringBuilder(message);
            // The last-account warning text is located inside the formatted message and colored
            // red over its exact length.
            int index = message.indexOf(lastTip);
            builder.setSpan(new ForegroundColorSpan(Color.RED), index, index
                            + lastTip.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            builder = new SpannableStringBuilder(App
                    .getResString(R.string.is_unbind_account));
        }
        new AlertDialog.Builder(this)
                .setMessage(builder)
                .setNegativeButton(R.string.cancel, UserInfoActivity::cancelDialog)
                .setPositiveButton(R.string.ok, (di, which) -> {UserInfoActivity.this.doUnbind(prefKey, type, di, which);})
                .show();
    }

    private static void cancelDialog(DialogInterface di, int which) {
        di.dismiss();
    }

    private void doUnbind(int prefKey, String type, DialogInterface di, int which) {
        // Sends the unbind with the type string; a network failure and other failures show
        // different toasts.
        HttpManager.request(UserInfoActivity.this, "third_login_out",
                new HttpManager.ResponseParamsListener() {

                    @Override
                    public void onFail(boolean isNetwork, Exception err) {
                        if (isNetwork) {
                            ToastUtils.showToastAsync(App
                                    .getResString(R.string.no_network));
                        } else {
                            ToastUtils.showToastAsync(App.getResString(R.string.unbind_fail));
                        }
                    }

                    @Override
                    public void onSuccess(boolean isCache, int code,
                                          Map<String, String> extra, String msg) {
                        if (isCache) {
                            // Clears only the flag for the unbound account, then redraws all rows
                            // so that row returns to the bind label.
                            PrefernceUtils.putBoolean(prefKey, false);
                            ToastUtils.showToastRes(R.string.wx_userinfo_unbing_suc);
                            refreshBindState(
                                    PrefernceUtils.getBoolean(62),
                                    PrefernceUtils.getBoolean(32),
                                    PrefernceUtils.getBoolean(30),
                                    PrefernceUtils.getBoolean(31));
                        } else {
                            ToastUtils.showToastAsync(App.getResString(R.string.unbind_fail));
                        }
                    }

                }, type);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Menu with two sources whose ids are handled in onContextItemSelected.
        menu.setHeaderTitle(R.string.photo_from);
        menu.add(Menu.NONE, CAMERA_ITEM_ID, Menu.NONE, R.string.camera);
        menu.add(Menu.NONE, GALLERY_ITEM_ID, Menu.NONE, R.string.gallery);
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case GALLERY_ITEM_ID:
                // Gallery needs both storage permissions; requestEachCombined emits one combined
                // result, granted only when both are granted.
                mCompositeDisposable.add(mRxPermissions
                        .requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(this::onPermissionResult,
                                e -> logPermissionError(e)));
                break;
            case CAMERA_ITEM_ID:
                // Camera needs only the camera permission; the result is a single Boolean.
                mCompositeDisposable.add(mRxPermissions
                        .request(Manifest.permission.CAMERA)
                        .subscribe(this::onCameraPermission,
                                e -> logCameraError(e)));
                break;
            default:
                break;
        }
        // Returns true for every item, so the menu event is not passed on.
        return true;
    }

    private void onPermissionResult(Permission permission) throws Exception {
        if (permission.granted) {
            // On grant, the gallery is opened through RunUtils.post instead of directly in the
            // permission callback; a denial shows a toast.
            RunUtils.post(this::openGallery);
        } else {
            ToastUtils.showToastAsync("请授权读写SD卡权限");
        }
    }

    private void openGallery() {
        this.mImagePicker.openGallery(this);
    }

    private static void logPermissionError(Throwable e) throws Exception {
        Logcat.error(e, "request WRITE_EXTERNAL_STORAGE");
    }

    private void onCameraPermission(Boolean isGranted) throws Exception {
        if (isGranted) {
            // Same pattern as the gallery: open the camera through RunUtils.post, or toast on
            // denial.
            RunUtils.post(this::openCamera);
        } else {
            ToastUtils.showToastAsync("请授权拍照权限");
        }
    }

    private void openCamera() {
        this.mImagePicker.openCamera();
    }

    private static void logCameraError(Throwable e) throws Exception {
        Logger.e(e, "gotoCamera");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // onActivityResult can run before onResume after the activity is recreated, when initData
        // has not yet created the QQ authorizer or the picker, so both are checked for null.
        if (this.mQqImpl != null) {
            this.mQqImpl.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
        // After phone binding returns, the row shows the number from key 11 only when key 62 says
        // the phone is bound.
        if (requestCode == BIND_PHONE_REQUEST && PrefernceUtils.getBoolean(62)) {
            String mPhoneNumber = PrefernceUtils.getString(11);
            mBindPhone.setRightText(null);
            mBindPhone.setText(App.getResString(R.string.phone_number_value, mPhoneNumber));
        }
        // Every result is also offered to the picker, since its gallery and camera results come
        // back through this method.
        if (this.mImagePicker != null) {
            this.mImagePicker.onActivityResult(requestCode, resultCode, data);
        } else {
            initImagePicker();
            this.mImagePicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Subscribe
    public void onBindMobilEvent(BindMobilEvent bindMobilEvent) {

        // Refreshes the phone row when another screen reports a phone bind, skipping the update if
        // the activity is already destroyed.
        if (PrefernceUtils.getBoolean(62)) {
            if (!this.isDestroyed() && this.mBindPhone != null) {
                String mPhoneNumber = PrefernceUtils.getString(11);
                mBindPhone.setRightText(null);
                mBindPhone.setText(App.getResString(R.string.phone_number_value, mPhoneNumber));
            }
        }
    }

    private void logUpgradeInfo() {
        // Logs the upgrade info known to Bugly's Beta, or a no-info line when there is none.
        UpgradeInfo upgradeInfo = Beta.getUpgradeInfo();
        if (null == upgradeInfo) {
            Logcat.log("无升级信息");
            return;
        }
        Logcat.log("id: " + upgradeInfo.id + "\n标题: " + upgradeInfo.title + "\n升级说明: "
                        + upgradeInfo.newFeature + "\nversionCode: "
                        + upgradeInfo.versionCode + "\nversionName: "
                        + upgradeInfo.versionName + "\n发布时间: "
                        + upgradeInfo.publishTime + "\n安装包Md5: "
                        + upgradeInfo.apkMd5 + "\n安装包下载地址: "
                        + upgradeInfo.apkUrl + "\n安装包大小: " + upgradeInfo.fileSize
                        + "\n弹窗间隔（ms）: " + upgradeInfo.popInterval + "\n弹窗次数: "
                        + upgradeInfo.popTimes + "\n发布类型（0:测试 1:正式）: "
                        + upgradeInfo.publishType + "\n弹窗类型（1:建议 2:强制 3:手工）: "
                        + upgradeInfo.upgradeType + "\n图片地址："
                        + upgradeInfo.imageUrl);
    }

    private void uploadCover(final File cover) {

        // Uploads only when the temp file exists; otherwise asks the user to pick a photo.
        if (cover.exists()) {
            this.mTitleBar.setLoading(true);

            HttpManager.upload(this,
                    "upload_cover", new HttpManager.ResponseParamsListener() {
                        @Override
                        public void onSuccess(boolean isCache, int code,
                                              Map<String, String> extra, String msg) {
                            // Clears the spinner on both outcomes; the null check guards replies
                            // that come after the views are gone.
                            if (mTitleBar != null) {
                                mTitleBar.setLoading(false);
                            }
                            if (isCache) {
                                // On the saved case, deletes the local cache file for the avatar
                                // address stored under key 14, then posts RefreshUserInfoEvent so
                                // other screens reload.
                                final File file = NetWorkConfig
                                        .getCacheFile(PrefernceUtils
                                                .getString(14));
                                if (file.exists()) {
                                    file.delete();
                                }
                                BusProvider.post(new RefreshUserInfoEvent());
                                ToastUtils.showToastAsync(App
                                        .getResString(R.string.set_cover_complete));
                            } else {
                                // On a non-saved reply a dialog offers to retry, which calls
                                // uploadCover again with the same temp file.
                                PromptUtils.showDialogDismissOnCancel(UserInfoActivity.this,
                                        R.string.photo_uplode_fail, R.string.cancel,
                                        R.string.re_upload, (di, which) -> retryUpload(cover, di, which));
                            }
                        }

                        private void retryUpload(File cover, DialogInterface dialog, int which) {
                            uploadCover(cover);
                        }

                        @Override
                        public void onFail(boolean isNetwork, Exception err) {
                            if (mTitleBar != null) {
                                mTitleBar.setLoading(false);
                            }
                        }
                    }, null, new File[]{cover});
        } else {
            ToastUtils.showToastRes(R.string.choice_photo_info);
        }
    }


    /**
     * Rebinds the screen from App's current user after a full user refresh, but only while someone
     * is logged in.
     */
    @Subscribe
    public void resfreshMessageStatus(RefreshCompleteUserInfoEvent ev) {
        if (App.isLoggedIn()) {
            this.bindUserInfo(App.getCurrentUser());
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the phone-bind loading dialog if one was opened, then unregisters from the bus
        // and the context menu registered in initData.
        if (this.mBindDialog != null) {
            this.mBindDialog.dismiss();
        }
        BusProvider.unregister(this);
        this.unregisterForContextMenu(this.mLayout);
        // Deletes the shared avatar temp file; the next pick recreates it through
        // FileUtils.ensureFile.
        PreferenceManager.coverTempFile.delete();
    }
}
