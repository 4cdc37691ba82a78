/*
 * Drives the app's account screens end to end under Robolectric against the server AppHarness
 * starts, then checks toasts, dialogs, preferences and the server's own records. Each test builds
 * its starting state through the UI, or directly over HTTP with post and account, and then walks
 * from screen to screen. It does this by taking the Intents an Activity started (next,
 * startedForResult), starting them as Android would, and handing results back with returnTo.
 * mainController and startedBy are the state the helpers share: the first lets next stop
 * MainActivity and backToMain bring it back, and the second remembers which Intent launched each
 * child. setUp runs before each test, clearing PrefernceUtils' cached context and starting the
 * server.
 */
package com.lordenor.wxrd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.callerio.news.utils.SP2Util;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.AppHarness;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.preference.preference.PreferenceManager;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.share.config.ShareConstants;
import com.lordenor.wxrd.ui.SettingFontFragment;
import com.lordenor.wxrd.ui.WebViewFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * Account jobs against the replacement server: WeChat and phone login, the live phone check,
 * passwords and phone binding with SMS codes, the settings screen, QQ/WeChat binding, the avatar,
 * and logging out and in again from "me"; then the rules and refusals they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Set only by meTab. It stays null in tests that never show MainActivity, which is why next
     * checks it before pausing anything.
     */
    private ActivityController<MainActivity> mainController;
    /**
     * Maps each child Activity to the Intent that launched it. Only next fills it, so only
     * Activities reached through next can be passed to returnTo as the child. The parent needs
     * that exact Intent to match the request it recorded.
     */
    private final Map<Activity, Intent> startedBy = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        // PrefernceUtils keeps the first test's Application; each test reads its own preferences.
        java.lang.reflect.Field context = PrefernceUtils.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, null);
        // The server must be up before any screen or post call uses its baseUrl.
        AppHarness.startServer();
    }

    // ------------------------------------------------------------------ helpers

    /** Launcher → splash → MainActivity, on the "me" tab. */
    private MainActivity meTab() throws Exception {
        // The launcher Activity comes up first; the Intent it has started by the time the clock
        // has moved is the one MainActivity is built from.
        Activity splash = AppHarness.launch();
        // Moves the app's clock 11000 ms ahead so the splash's timed work runs and it starts the
        // next screen.
        AppHarness.advance(11000);
        // setup() runs create, start, resume and visible. The controller is kept so next can pause
        // and stop this instance and backToMain can restart it.
        mainController = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        AppHarness.settle();
        MainActivity main = mainController.get();
        // Child 2 of the tab bar is taken as the "me" tab by every caller of this helper.
        tab(main, 2);
        return main;
    }

    private static void tab(MainActivity main, int index) {
        // Clicks the index-th child of the tab container, so indices follow the child order of
        // th_home_tab.
        tap(((ViewGroup) main.findViewById(R.id.th_home_tab)).getChildAt(index));
    }

    /** Starts the Activity of the given class that from started last, as Android would; others are dropped. */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        // A one-element array, because the lambda may only capture effectively final locals yet
        // must hand the match back out.
        Intent[] found = new Intent[1];
        AppHarness.waitFor(() -> {
            Intent next;
            // Drains the started queue in order, dropping Intents for other classes or without a
            // component, and stops at the first match so later Intents stay queued. waitFor
            // repeats this while the app keeps running.
            while (found[0] == null && (next = shadowOf(from).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        Intent intent = found[0];
        assertNotNull("started " + type.getSimpleName(), intent);
        // Only MainActivity is paused and stopped, as when a screen opens above it; backToMain
        // relies on it being stopped.
        if (mainController != null && from == mainController.get()) {
            mainController.pause().stop();
        }
        T started = AppHarness.start(type, intent);
        // Recorded so returnTo can later give the parent the same Intent it launched with.
        startedBy.put(started, intent);
        return started;
    }

    /** The finished child's result goes back to the Activity that started it. */
    private void returnTo(Activity parent, Activity child) {
        // Waits up to 5 s for the child to call finish(). The code and Intent read next are
        // whatever the child set before that.
        assertTrue(until(() -> child.isFinishing()));
        // If the child was opened with open rather than next, startedBy has no entry for it and
        // the request Intent passed here is null.
        shadowOf(parent).receiveResult(startedBy.get(child), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppHarness.settle();
    }

    /** Back on the main screen once the screens above it have closed. */
    private MainActivity backToMain() {
        // restart() then resume() take the stopped MainActivity through onRestart, onStart and
        // onResume, as when the screens above it finish. It needs meTab to have set
        // mainController.
        mainController.restart().resume();
        AppHarness.settle();
        return mainController.get();
    }

    private static <T extends Activity> T open(Class<T> type) {
        // A plain explicit Intent with no parent, so this screen's result reaches no one.
        return AppHarness.start(type, new Intent(App.getAppContext(), type));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        // The 50 ms settle gives text watchers and posted work time to run, such as the live phone
        // check that typing triggers.
        AppHarness.settle(50);
    }

    private static void tap(android.view.View view) {
        // The 50 ms settle lets the click's posted work and quick background replies run before
        // the caller checks anything.
        view.performClick();
        AppHarness.settle(50);
    }

    /** Lets the app run until the condition holds (background replies included), at most 5 s. */
    private static boolean until(BooleanSupplier condition) {
        // Polls in 20 ms settles until the condition holds or 5000 ms of wall time pass, then
        // returns one last check. Callers either assert the result or, like assertToast, follow it
        // with their own assertion.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            AppHarness.settle(20);
        }
        return condition.getAsBoolean();
    }

    /** The expected toast is (or becomes) the one shown last. */
    private static void assertToast(String expected) {
        // The wait's result is ignored; the assertEquals after it gives a failure message that
        // shows both texts.
        until(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean logged(String prefix, String part) {
        // True when any server log line starts with the endpoint prefix and contains the fragment;
        // for example, prefix "change_user" with "uid=" plus the uid.
        return AppHarness.server.log().stream().anyMatch(l -> l.startsWith(prefix) && l.contains(part));
    }

    /** Logs in through the phone login screen. */
    private LoginByPhoneActivity phoneLogin(Activity from, String mobile, String password) {
        // With from null the screen is opened directly; otherwise it must be the next
        // LoginByPhoneActivity that from started.
        LoginByPhoneActivity phone = from == null ? open(LoginByPhoneActivity.class) : next(from, LoginByPhoneActivity.class);
        type(phone, R.id.et_login_phone, mobile);
        type(phone, R.id.et_login_pwd, password);
        // The tap only sends the login; callers wait for the screen to finish or check toasts
        // themselves.
        tap(phone.findViewById(R.id.tv_login));
        return phone;
    }

    private static JSONObject post(String path, String... kv) throws Exception {
        // Builds a form body from key/value pairs: post("/x", "a", "1", "b", "c d") sends
        // a=1&b=c+d. Values are URL-encoded, keys are sent as given, and kv must hold an even
        // count.
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        // Proxy.NO_PROXY sends the request straight to the harness server whatever the system
        // proxy settings are.
        HttpURLConnection c = (HttpURLConnection) new URL(AppHarness.server.baseUrl() + path).openConnection(Proxy.NO_PROXY);
        c.setReadTimeout(10000);
        // With output enabled, HttpURLConnection sends the request as a POST.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole body as one token. The body must be a
            // JSON object or JSONObject throws, and a non-2xx status makes getInputStream throw.
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    /**
     * A server account made outside the app (a QQ user), with the phone bound and, when given, the
     * password set; returns its uid.
     */
    private static String account(String mobile, String password) throws Exception {
        // Third-party login of type 1 with openid "qq-" plus the number, e.g. "qq-13800000201", so
        // each number gives its own QQ user; the code "t" is just sent along.
        JSONObject items = post("/v1/third_login", "type", "1", "openid", "qq-" + mobile, "code", "t").getJSONObject("items");
        String uid = items.getString("uid");
        String token = items.getString("token");
        // The code is asked for with type "register" when only the phone is bound, or "cgpass"
        // when a password is set too.
        post("/v1/sms_check_code_2", "mobile", mobile, "type", password == null ? "register" : "cgpass", "uid", uid, "token", token);
        // The server records each code it sends, so the test reads it back instead of waiting for
        // an SMS.
        String code = AppHarness.server.lastSmsCode(mobile);
        if (password == null) {
            post("/api/bindMobile", "mobile", mobile, "code", code, "uid", uid, "token", token);
        } else {
            // phone_login with a code and a password is what binds the number and sets the
            // password for this uid.
            post("/v1/phone_login", "mobile", mobile, "password", password, "code", code, "uid", uid, "token", token);
        }
        return uid;
    }

    /** The logged-in user as the server has it now. */
    private static JSONObject serverUser() throws Exception {
        // Asks with the uid and USER_TOKEN the app holds at the moment of the call, so it shows
        // whoever is logged in then. It throws if the reply has no items.
        return post("/v1/user_center_info", "uid", App.getUid(), "token", SP2Util.getString("USER_TOKEN")).getJSONObject("items");
    }

    // ------------------------------------------------------------------ one test per job

    @Test
    public void weixinLoginFromTheMeTab() throws Exception {
        MainActivity main = meTab();
        tap(main.findViewById(R.id.iv_user_cover));
        LoginActivity login = next(main, LoginActivity.class);
        // the agreement line links its two documents
        TextView agreement = login.findViewById(R.id.tv_agreement);
        ((android.text.Spanned) agreement.getText()).getSpans(0, agreement.length(), android.text.style.ClickableSpan.class)[1].onClick(agreement);
        // Span [1] is the second clickable part of the agreement text; clicking it starts a page
        // whose "url" extra must be the privacy policy.
        assertEquals(NetWorkConfig.PRIVACY_POLICY_URL, shadowOf(login).getNextStartedActivity().getStringExtra("url"));
        tap(login.findViewById(R.id.tv_button));
        // Replies to the WeChat request the tap made with the code "l1-code", as the WeChat app
        // would.
        AppHarness.wechatAnswers(ShareConstants.WEIXIN_APP_ID, "l1-code");
        assertTrue(until(() -> login.isFinishing()));
        UserInfo user = App.getCurrentUser();
        assertNotNull(user);
        // Preference key 2 must hold the same uid as App's current user.
        assertEquals(user.uid, PrefernceUtils.getString(2));
        assertTrue(user.nickname, user.nickname.startsWith("微信用户"));
        assertFalse(SP2Util.getString("USER_TOKEN").isEmpty());
        // The change_user call reaches the server in the background, possibly after the finish,
        // hence the wait.
        assertTrue(until(() -> logged("change_user", "uid=" + user.uid)));
        // The login selects the home tab; "me" then shows the WeChat user.
        MainActivity back = backToMain();
        tab(back, 2);
        // The nickname label must match the user that login stored.
        assertEquals(user.nickname, text(back, R.id.user_nick_name));
    }

    @Test
    public void phoneLoginSwitchesTheAccount() throws Exception {
        // The other account exists on the server, with a password, before the app logs in with
        // WeChat.
        String other = account("13800000201", "secret201");
        // The WeChat uid returned here is what change_user must later report as old_uid.
        String first = AppHarness.loginOnScreenWithWeixin("l2-code");
        LoginActivity login = open(LoginActivity.class);
        tap(login.findViewById(R.id.tv_phone));
        LoginByPhoneActivity phone = phoneLogin(login, "13800000201", "secret201");
        assertTrue(until(() -> phone.isFinishing()));
        assertEquals(other, PrefernceUtils.getString(2));
        assertEquals(other, App.getCurrentUser().uid);
        // Key 11 holds the mobile that was used, and key 62 turns true after a phone login.
        assertEquals("13800000201", PrefernceUtils.getString(11));
        assertTrue(PrefernceUtils.getBoolean(62));
        assertTrue(until(() -> logged("change_user", "old_uid=" + first)));
        // the account changed: the local subscriptions are dropped and fetched again
        assertTrue(until(() -> PrefernceUtils.getLong(44) == -1L));
        // Handing the phone screen's result to LoginActivity makes it finish as well.
        returnTo(login, phone);
        assertTrue(until(() -> login.isFinishing()));
    }

    @Test
    public void typingAPhoneTellsWhetherItIsRegistered() throws Exception {
        // A server user with the phone bound but no password set.
        account("13800000301", null);
        LoginByPhoneActivity phone = open(LoginByPhoneActivity.class);
        // Typing alone starts the live check; an unknown number ends in a toast.
        type(phone, R.id.et_login_phone, "13800000399");
        assertToast("手机号未注册");
        type(phone, R.id.et_login_phone, "13800000301");
        // A registered number without a password gets a dialog that holds tv_sure. The wait is
        // needed because the check answers from the background.
        assertTrue(until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure) != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        tap(dialog.findViewById(R.id.tv_sure));
        // Confirming opens the password screen, titled for setting a password, with the number
        // carried over.
        LoginByPhoneSetPasswordActivity set = next(phone, LoginByPhoneSetPasswordActivity.class);
        assertEquals("设置密码", text(set, R.id.tv_title));
        assertEquals("13800000301", text(set, R.id.et_login_phone));
    }

    @Test
    public void setAndRecoverPasswordsWithSmsCodes() throws Exception {
        // set: a WeChat user without a phone, from the settings screen
        String uid = AppHarness.loginOnScreenWithWeixin("l4-code");
        UserInfoActivity info = open(UserInfoActivity.class);
        // For a user without a phone, this settings row offers to set a password.
        assertEquals("设置密码", text(info, R.id.tv_reset_password));
        tap(info.findViewById(R.id.tv_reset_password));
        LoginByPhoneSetPasswordActivity set = next(info, LoginByPhoneSetPasswordActivity.class);
        type(set, R.id.et_login_phone, "13800000401");
        tap(set.findViewById(R.id.tv_login_code));
        assertToast("发送成功");
        // The code the server recorded for that number is typed in as a user would.
        type(set, R.id.et_login_phone_code, AppHarness.server.lastSmsCode("13800000401"));
        type(set, R.id.et_login_pwd, "first401");
        tap(set.findViewById(R.id.tv_login));
        assertToast("设置密码成功");
        assertTrue(until(() -> set.isFinishing()));
        // RESULT_OK is the result the settings screen gets back.
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        assertTrue(PrefernceUtils.getBoolean(62));
        // The number is now bound, on the server, to the uid of the WeChat login.
        assertEquals(uid, AppHarness.server.uidOfMobile("13800000401"));

        // recover: "forgot password" on the phone login screen, then log in with the new one
        String other = account("13800000402", "old0402");
        LoginByPhoneActivity phone = open(LoginByPhoneActivity.class);
        type(phone, R.id.et_login_phone, "13800000402");
        // The number typed on the login screen is carried into the recovery screen, so the code
        // request below needs no typing.
        tap(phone.findViewById(R.id.tv_forgot_pwd));
        LoginByPhoneSetPasswordActivity find = next(phone, LoginByPhoneSetPasswordActivity.class);
        assertEquals("找回密码", text(find, R.id.tv_title));
        tap(find.findViewById(R.id.tv_login_code));
        type(find, R.id.et_login_phone_code, AppHarness.server.lastSmsCode("13800000402"));
        type(find, R.id.et_login_pwd, "new0402");
        tap(find.findViewById(R.id.tv_login));
        assertToast("找回密码成功");
        // The result hands the number back under "MOBILE" for the login screen to reuse.
        assertEquals("13800000402", shadowOf(find).getResultIntent().getStringExtra("MOBILE"));
        returnTo(phone, find);
        // The phone field already holds the number, so only the new password is typed.
        type(phone, R.id.et_login_pwd, "new0402");
        tap(phone.findViewById(R.id.tv_login));
        assertTrue(until(() -> phone.isFinishing()));
        // Logging in with the recovered password switches the session to that account.
        assertEquals(other, App.getCurrentUser().uid);
    }

    @Test
    public void bindAPhoneInTwoScreens() throws Exception {
        String uid = AppHarness.loginOnScreenWithWeixin("l5-code");
        UserInfoActivity info = open(UserInfoActivity.class);
        tap(info.findViewById(R.id.dl_bind_phone));
        BindPhone1Activity first = next(info, BindPhone1Activity.class);
        type(first, R.id.et_login_phone, "13800000501");
        tap(first.findViewById(R.id.tv_login));
        BindPhone2Activity second = next(first, BindPhone2Activity.class);
        String code = AppHarness.server.lastSmsCode("13800000501");
        // The code is typed one character per box, code.charAt(0) to charAt(3) in order, so it
        // must be at least four characters long.
        int[] boxes = {R.id.et_code0, R.id.et_code1, R.id.et_code2, R.id.et_code3};
        for (int i = 0; i < 4; i++) {
            type(second, boxes[i], code.substring(i, i + 1));
        }
        // There is no submit tap: filling the last box is what sends the binding.
        assertToast("成功绑定手机号");
        assertEquals(uid, AppHarness.server.uidOfMobile("13800000501"));
        // Keys 11 and 62 are updated as after a phone login.
        assertEquals("13800000501", PrefernceUtils.getString(11));
        assertTrue(PrefernceUtils.getBoolean(62));
        // the settings row shows the number at once; the result closes the first screen too
        assertTrue(text(info, R.id.dl_bind_phone).contains("13800000501"));
        // The second screen's result makes the first finish too, whose own result then reaches the
        // settings screen.
        returnTo(first, second);
        assertTrue(until(() -> first.isFinishing()));
        returnTo(info, first);
        // The row still shows the number after the first screen's result arrives.
        assertTrue(text(info, R.id.dl_bind_phone).contains("13800000501"));
    }

    @Test
    public void settingsRowsAndSwitches() throws Exception {
        AppHarness.loginOnScreenWithWeixin("l6-code");
        UserInfoActivity info = open(UserInfoActivity.class);
        // Each tap flips a stored switch. The defaults passed to getBooleanOrDefault are the
        // opposite of the expected value, so a missing key fails the check.
        tap(info.findViewById(R.id.rl_message_push));
        assertFalse(PrefernceUtils.getBooleanOrDefault(0, true));
        tap(info.findViewById(R.id.rl_article_sound_on_off_push));
        assertFalse(PrefernceUtils.getBooleanOrDefault(167, true));
        tap(info.findViewById(R.id.rl_message_push));
        assertTrue(PrefernceUtils.getBooleanOrDefault(0, false));

        tap(info.findViewById(R.id.rl_setting_not_wifi));
        AlertDialog traffic = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing item 2 stores index 2 under key 130, and the row then shows the array's third
        // label.
        shadowOf(traffic).clickOnItem(2);
        assertEquals(2, PrefernceUtils.getInt(130));
        assertEquals(App.getStringArrayRes(R.array.setting_not_wifi)[2], text(info, R.id.tv_setting_not_wifi));

        tap(info.findViewById(R.id.tv_rate));
        // Robolectric resolves no app-store Activity, so rating ends in the no-market toast.
        assertToast(App.getResString(R.string.sorry_no_market));

        int[] pages = {R.id.rl_setting_item_aboutus, R.id.user_agreement, R.id.user_privacy_agreement};
        String[] urls = {NetWorkConfig.ABOUT_US_URL, NetWorkConfig.SERVICE_AGREEMENT_URL, NetWorkConfig.PRIVACY_POLICY_URL};
        // Each row starts an Intent whose MoreActivity.EXTRA_CLASS names WebViewFragment and whose
        // "url" is the paired entry; pages and urls match by index.
        for (int i = 0; i < pages.length; i++) {
            tap(info.findViewById(pages[i]));
            Intent page = shadowOf(info).getNextStartedActivity();
            assertEquals(WebViewFragment.class.getName(), page.getStringExtra(MoreActivity.EXTRA_CLASS));
            assertEquals(urls[i], page.getStringExtra("url"));
        }
        tap(info.findViewById(R.id.rl_setting_font));
        // The font row opens SettingFontFragment the same way, with no url.
        assertEquals(SettingFontFragment.class.getName(), shadowOf(info).getNextStartedActivity().getStringExtra(MoreActivity.EXTRA_CLASS));

        // A file placed in the image cache directory must be deleted once clearing is confirmed.
        File cached = new File(PreferenceManager.imageCacheDir, "cached.jpg");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        tap(info.findViewById(R.id.tv_clear_cache));
        Dialog snack = ShadowDialog.getLatestDialog();
        // findText finds the confirm button in the dialog's views by its OK label.
        tap(AppHarness.findText(snack.getWindow().getDecorView(), App.getResString(R.string.ok)));
        assertFalse(cached.exists());

        // Logging out clears the current user and finishes the settings screen.
        tap(info.findViewById(R.id.tv_login_out));
        assertNull(App.getCurrentUser());
        assertTrue(until(() -> info.isFinishing()));
    }

    @Test
    public void bindAndUnbindWeixinAndQq() throws Exception {
        account("13800000701", "pw000701");
        // Logs in by phone as the QQ user that account made, so QQ is bound and WeChat is not.
        assertTrue(until(phoneLogin(null, "13800000701", "pw000701")::isFinishing));
        UserInfoActivity info = open(UserInfoActivity.class);
        // Key 30 turns true in the background after the screen opens, while key 31 stays false.
        assertTrue(until(() -> PrefernceUtils.getBoolean(30)));
        assertFalse(PrefernceUtils.getBoolean(31));

        tap(info.findViewById(R.id.fv_bind_wx));
        AppHarness.wechatAnswers(ShareConstants.WEIXIN_APP_ID, "l7-code");
        // The toast is the bind-ok text followed by the number 200. After that the server reports
        // wx_status 1.
        assertToast(App.getResString(R.string.user_bind_ok) + 200);
        assertTrue(PrefernceUtils.getBoolean(31));
        assertEquals(1, serverUser().getInt("wx_status"));

        // Tapping the bound WeChat row asks first; the positive button confirms the unbind.
        tap(info.findViewById(R.id.fv_bind_wx));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertToast(App.getResString(R.string.wx_userinfo_unbing_suc));
        assertFalse(PrefernceUtils.getBoolean(31));
        assertEquals(0, serverUser().getInt("wx_status"));

        // QQ is now the last account: the warning names it, then it goes too
        tap(info.findViewById(R.id.fv_bind_qq));
        AlertDialog last = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's message must contain the last-account warning text.
        assertTrue(shadowOf(last).getMessage().toString().contains(App.getResString(R.string.is_last_unbind_info)));
        tap(last.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(until(() -> !PrefernceUtils.getBoolean(30)));
        assertEquals(0, serverUser().getInt("qq_status"));
        // binding QQ asks the QQ SDK, which has no QQ app here
        tap(info.findViewById(R.id.fv_bind_qq));
        // The tap fails with the QQ auth-fail toast.
        assertToast(App.getResString(R.string.qq_auth_fail));
    }

    @Test
    public void changeTheAvatarFromTheGalleryAndTheCamera() throws Exception {
        AppHarness.loginOnScreenWithWeixin("l8-code");
        // Storage permissions and a mounted state let the avatar flow reach the gallery and the
        // camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = meTab();
        tap(main.findViewById(R.id.user_center_setting_layout));
        // Opened through next from the settings row. The avatar the server had before is kept for
        // comparison.
        UserInfoActivity info = next(main, UserInfoActivity.class);
        String before = serverUser().getString("avatar");

        // the long-press menu's "gallery" item; the picked picture comes back as Android hands it
        info.onContextItemSelected(new RoboMenuItem(0));
        Intent pick = startedForResult(info, Intent.ACTION_PICK);
        File photo = File.createTempFile("photo", ".png");
        // A 300×300 PNG on disk, handed back as a file Uri.
        writePicture(photo, 300);
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertToast(App.getResString(R.string.set_cover_complete));
        String fromGallery = serverUser().getString("avatar");
        // The upload must have changed the avatar the server reports.
        assertNotEquals(before, fromGallery);

        // a photo the camera takes replaces the first: it writes the picture where the app asked
        ShadowToast.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        info.onContextItemSelected(new RoboMenuItem(1));
        // The camera Intent carries in EXTRA_OUTPUT the Uri where the app expects the photo; the
        // test writes a 500×500 PNG there through the content resolver.
        Intent camera = startedForResult(info, android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        try (OutputStream out = info.getContentResolver().openOutputStream(camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries no data, so the app must read the picture from its own output Uri.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        assertToast(App.getResString(R.string.set_cover_complete));
        assertNotEquals(fromGallery, serverUser().getString("avatar"));
    }

    /** The Intent with the action that the Activity started for a result. */
    private static Intent startedForResult(Activity from, String action) {
        Intent[] found = new Intent[1];
        until(() -> {
            // Takes at most one queued for-result Intent per poll, drops it if the action differs,
            // and stops taking once a match is found. until gives it up to 5 s.
            ShadowActivity.IntentForResult started = found[0] == null ? shadowOf(from).getNextStartedActivityForResult() : null;
            if (started != null && action.equals(started.intent.getAction())) {
                found[0] = started.intent;
            }
            return found[0] != null;
        });
        // The message names the action that was never started.
        assertNotNull(action, found[0]);
        return found[0];
    }

    private static void writePicture(File file, int size) throws Exception {
        // size is used for both width and height; PNG ignores the quality value 100.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void logOutAndInAgainFromTheMeTab() throws Exception {
        String first = account("13800000901", "pw000901");
        String second = account("13800000902", "pw000902");
        // Both accounts exist only on the server; the app starts with no one logged in.
        MainActivity main = meTab();
        tap(main.findViewById(R.id.iv_user_cover));
        LoginActivity login = next(main, LoginActivity.class);
        tap(login.findViewById(R.id.tv_phone));
        LoginByPhoneActivity phone = phoneLogin(login, "13800000901", "pw000901");
        returnTo(login, phone);
        MainActivity back = backToMain();
        // After returning, the phone login's uid is the current user.
        assertEquals(first, App.getCurrentUser().uid);
        String nick = App.getCurrentUser().nickname;
        // The nickname label fills in after a server reply, hence the wait.
        assertTrue(until(() -> nick.equals(text(back, R.id.user_nick_name))));

        // main is the same instance backToMain returned, since both come from mainController.
        tap(main.findViewById(R.id.user_center_setting_layout));
        UserInfoActivity info = next(main, UserInfoActivity.class);
        tap(info.findViewById(R.id.tv_login_out));
        assertTrue(until(() -> info.isFinishing()));
        // Logging out finishes the settings screen, and MainActivity is brought back with no
        // current user.
        main = backToMain();
        assertNull(App.getCurrentUser());

        tap(main.findViewById(R.id.iv_user_cover));
        login = next(main, LoginActivity.class);
        tap(login.findViewById(R.id.tv_phone));
        phone = phoneLogin(login, "13800000902", "pw000902");
        returnTo(login, phone);
        MainActivity again = backToMain();
        assertEquals(second, App.getCurrentUser().uid);
        String nick2 = App.getCurrentUser().nickname;
        // The two accounts must have different nicknames, or the label check below would not show
        // the switch.
        assertNotEquals(nick, nick2);
        assertTrue(until(() -> nick2.equals(text(again, R.id.user_nick_name))));
    }

    // ------------------------------------------------------------------ rules and refusals

    @Test
    public void phoneLoginChecksItsFieldsThenTheServersAnswer() throws Exception {
        account("13800000211", null);
        account("13800000212", "right212");
        LoginByPhoneActivity phone = open(LoginByPhoneActivity.class);
        // With no number, the field check toasts before any request is sent.
        tap(phone.findViewById(R.id.tv_login));
        assertToast(App.getResString(R.string.phone_empty_info));
        type(phone, R.id.et_login_phone, "13800000212");
        tap(phone.findViewById(R.id.tv_login));
        assertToast(App.getResString(R.string.pwd_empty_info));
        // A 5-character password is refused on the device, so no phone_login carrying it reaches
        // the server.
        type(phone, R.id.et_login_pwd, "12345");
        tap(phone.findViewById(R.id.tv_login));
        assertToast(App.getResString(R.string.pwd_format_error));
        assertFalse(logged("phone_login", "password=12345"));
        // 200364 wrong password, 200363 unregistered number
        type(phone, R.id.et_login_pwd, "wrong212");
        tap(phone.findViewById(R.id.tv_login));
        assertToast(App.getResString(R.string.pwd_error));
        // The unregistered number gets the general login-fail toast.
        type(phone, R.id.et_login_phone, "13800000219");
        tap(phone.findViewById(R.id.tv_login));
        assertToast(App.getResString(R.string.login_fail));
        // 200600 no password: the set-password offer (also shown by the live check)
        type(phone, R.id.et_login_phone, "13800000211");
        assertTrue(until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure) != null));
        Dialog checked = ShadowDialog.getLatestDialog();
        checked.dismiss();
        tap(phone.findViewById(R.id.tv_login));
        assertTrue(until(() -> ShadowDialog.getLatestDialog() != checked && ShadowDialog.getLatestDialog().isShowing()));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        // The offer does not log in: the screen stays open and there is no current user.
        assertFalse(phone.isFinishing());
        assertNull(App.getCurrentUser());
    }

    @Test
    public void passwordScreenRefusesMissingAndWrongCodes() throws Exception {
        account("13800000411", "old0411");
        LoginByPhoneActivity phone = open(LoginByPhoneActivity.class);
        type(phone, R.id.et_login_phone, "13800000411");
        tap(phone.findViewById(R.id.tv_forgot_pwd));
        LoginByPhoneSetPasswordActivity find = next(phone, LoginByPhoneSetPasswordActivity.class);
        // A password with no code is refused before any request.
        type(find, R.id.et_login_pwd, "new0411");
        tap(find.findViewById(R.id.tv_login));
        assertToast("请输入验证码");
        tap(find.findViewById(R.id.tv_login_code));
        assertToast("发送成功");
        String code = AppHarness.server.lastSmsCode("13800000411");
        // A wrong code made from the real one: parse it, add 1, wrap at 10000 and pad to four
        // digits, so 0412 gives 0413 and 9999 gives 0000.
        type(find, R.id.et_login_phone_code, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        tap(find.findViewById(R.id.tv_login));
        assertToast(App.getResString(R.string.check_code_fail));
        // The recovery screen stays open after the refusal.
        assertFalse(find.isFinishing());
        // the old password still holds
        assertTrue(until(phoneLogin(null, "13800000411", "old0411")::isFinishing));

        // an unregistered number gets no code
        type(find, R.id.et_login_phone, "13800000419");
        // find is still open, so its number is changed and a code asked for it.
        tap(find.findViewById(R.id.tv_login_code));
        assertToast("该手机号未注册");
        // The server recorded no code for the unregistered number.
        assertNull(AppHarness.server.lastSmsCode("13800000419"));
    }

    @Test
    public void bindPhoneFillsTheDevicesNumberAndRefusesTakenNumbersAndWrongCodes() throws Exception {
        // the device's own number: read with the permission, its code typed in by the app
        String uid = AppHarness.loginOnScreenWithWeixin("l5b-code");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The line number carries the +86 prefix; the screen must show it without the prefix, as
        // 13800000599.
        shadowOf((TelephonyManager) App.getAppContext().getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+8613800000599");
        BindPhone1Activity first = open(BindPhone1Activity.class);
        assertEquals("13800000599", text(first, R.id.et_login_phone));
        tap(first.findViewById(R.id.tv_login));
        // peek waits without taking the Intent, leaving it for next.
        assertTrue(until(() -> shadowOf(first).peekNextStartedActivity() != null));
        BindPhone2Activity second = next(first, BindPhone2Activity.class);
        // Moving the clock 1300 ms lets the second screen fill in the code by itself and bind.
        AppHarness.advance(1300);
        assertToast("验证码已自动填写 绑定成功");
        assertEquals(uid, AppHarness.server.uidOfMobile("13800000599"));
        UserInfoActivity info = open(UserInfoActivity.class);
        tap(info.findViewById(R.id.dl_bind_phone));
        // Once bound, the settings row refuses to open the bind screens again.
        assertToast("您已绑定过手机号");

        // another account: that number is taken, and a wrong code binds nothing
        AppHarness.loginOnScreenWithWeixin("l5c-code");
        // Key 62 is cleared so the second account does not carry the flag that the first bind set.
        PrefernceUtils.putBoolean(62, false);
        BindPhone1Activity again = open(BindPhone1Activity.class);
        // The field again shows the device's number, which is already bound to the first account.
        tap(again.findViewById(R.id.tv_login));
        assertToast("该手机号已被其他账号绑定");
        type(again, R.id.et_login_phone, "13800000598");
        tap(again.findViewById(R.id.tv_login));
        assertTrue(until(() -> shadowOf(again).peekNextStartedActivity() != null));
        BindPhone2Activity codes = next(again, BindPhone2Activity.class);
        // Same wrong-code arithmetic as above, applied to the code sent for 13800000598.
        String wrong = String.format("%04d", (Integer.parseInt(AppHarness.server.lastSmsCode("13800000598")) + 1) % 10000);
        int[] boxes = {R.id.et_code0, R.id.et_code1, R.id.et_code2, R.id.et_code3};
        for (int i = 0; i < 4; i++) {
            type(codes, boxes[i], wrong.substring(i, i + 1));
        }
        assertToast("验证码错误");
        assertFalse(codes.isFinishing());
        // The wrong code bound nothing: the server has no uid for that number.
        assertNull(AppHarness.server.uidOfMobile("13800000598"));
    }
}
