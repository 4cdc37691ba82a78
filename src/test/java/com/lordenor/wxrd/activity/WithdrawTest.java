/*
 * Tests the withdrawal flows end to end under Robolectric against the local test server. They
 * cover the hub screen, the WeChat, Alipay and phone-credit withdrawal fragments, the
 * withdraw-task screen, the paged records list and the server-side rules that a web page reaches
 * through the JavaScript bridge. Most tests log in with withPhone, give the user coins on the
 * server, open a screen with screen or follow the Activities the app starts via next and
 * nextIntent, then tap views and wait with await. Balances are checked on the server; in these
 * tests 10000 coins show as 1.00 yuan. Because started Activities pile up in one queue on the
 * Application, nextIntent skips unrelated entries and drainStarted empties the queue before a
 * navigation chain.
 */
package com.lordenor.wxrd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.callerio.news.utils.SP2Util;

import com.github.lzyzsd.myjsbridge.BridgeWebView;
import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.AppHarness;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.ui.AliPayFragment;
import com.lordenor.wxrd.ui.RedPacketFirstActivity;
import com.lordenor.wxrd.ui.UserWithdrawFragment;
import com.lordenor.wxrd.ui.WebViewFragment;
import com.lordenor.wxrd.ui.WechatPayFragment;
import com.lordenor.wxrd.ui.WithDrawalActivitysFragment;
import com.lordenor.wxrd.ui.WithdrawalsByPhoneFragment;
import com.lordenor.wxrd.ui.dialog.BindMobileHintDialog;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.UserServerUtils;
import com.robinhood.ticker.TickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The withdrawal hub, withdrawals to WeChat, Alipay and phone credit, the withdraw tasks and
 * the records list, against the replacement server; then the server's withdrawal rules.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

    @Before
    public void setUp() throws Exception {
        // The server has to be running before the setup call below, whose result the next line
        // waits for.
        AppHarness.startServer();
        UserServerUtils.initUserId();
        // Tests start only after preference 2 has been filled, so no test runs before that setup
        // step has finished.
        AppHarness.waitFor(() -> PrefernceUtils.getString(2) != null);
    }

    // ------------------------------------------------------------------ helpers

    /** A tag called through the app's network layer; the reply once it is in (a failure as success=false). */
    private static HttpResponse call(String tag, Object... values) {
        List<HttpResponse> got = new ArrayList<>();
        // Success and failure both go into the same list. A failure becomes a HttpResponse with
        // success=false and the error's message, so callers can assert on success either way.
        RxHttp.call(tag, got::add, (net, e) -> got.add(new HttpResponse(false, e.message)), values);
        // The loop waits at most 50 rounds of 100 ms (5 s). If no reply comes, got stays empty and
        // get(0) throws.
        for (int i = 0; i < 50 && got.isEmpty(); i++) {
            AppHarness.settle(100);
        }
        return got.get(0);
    }

    /** A WeChat user logged in who then binds the phone with its SMS code; the user as phone_login saves it. */
    private static UserInfo withPhone(String wxCode, String mobile) {
        AppHarness.loginWithWeixin(wxCode);
        // This asks the server to send an SMS code for the number; the server records it, and
        // lastSmsCode reads it back on the next line.
        call("sms_check_code_2", mobile, "cgpass", "sms", "0");
        String items = call("phone_login", mobile, "secret1", AppHarness.server.lastSmsCode(mobile), "", "").itemValue;
        // phone_login returns the user as JSON in itemValue. Saving it makes the app see a
        // logged-in user with the phone bound.
        return AppHarness.saveUser(JsonUtils.fromJson(items, UserInfo.class));
    }

    /** The next started Activity of the type (or MoreActivity hosting a fragment of the type), started. */
    private static Activity next(Class<?> type) throws Exception {
        Intent intent = nextIntent(type);
        @SuppressWarnings("unchecked")
        Class<Activity> activity = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return AppHarness.start(activity, intent);
    }

    private static Intent nextIntent(Class<?> type) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Running out of started Activities before a match fails here, and the message names
            // the type that was wanted.
            assertNotNull("started: " + type.getSimpleName(), intent);
        } while (!type.getName().equals(intent.getComponent().getClassName())
                && !type.getName().equals(intent.getStringExtra(MoreActivity.EXTRA_CLASS)));
        return intent;
    }

    private static void drainStarted() {
        // The loop ends once the queue returns null, so nextIntent afterwards only sees Activities
        // started from this point on.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the queue of started Activities is emptied
        }
    }

    /** Runs the main looper and lets replies come in until done holds (at most 10 s). */
    private static void await(BooleanSupplier done) {
        AppHarness.waitFor(done);
        // waitFor can return when its time runs out, so the condition is asserted again here to
        // fail the test when the screen never got there.
        assertTrue("the screen got there in time", done.getAsBoolean());
    }

    /** A tap on the view; what it does at once has run. */
    private static void tap(View view) {
        view.performClick();
        // Idling runs the tasks the click posted to the main looper; replies from the server may
        // still be on their way.
        AppHarness.idle();
    }

    /** The user flings the list to its end. */
    private static void scrollToEnd(ListView list) {
        // The list's own scroll listener is read from ListView's private field, so the app's
        // paging code gets the calls a real fling would produce.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        // firstVisible 0 with visibleCount and totalCount both equal to the adapter's count
        // reports the last row as visible; with 11 rows that is (0, 11, 11).
        scroll.onScroll(list, 0, list.getAdapter().getCount(), list.getAdapter().getCount());
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String texts(Dialog dialog) {
        return AppHarness.texts(dialog.getWindow().getDecorView());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }


    /** The page in the Activity's web view calls an app handler through the bridge; the id its answer will carry. */
    private static String pageSends(Activity page, String handler, String data) throws Exception {
        // The id returned is the bridge's callback id for this call; its answer will carry it.
        String id = AppHarness.pageCalls(AppHarness.find(page.getWindow().getDecorView(), BridgeWebView.class), handler, data);
        AppHarness.idle();
        return id;
    }

    /** The answer the page gets for its call. */
    private static String pageGets(Activity page, String id) {
        BridgeWebView web = AppHarness.find(page.getWindow().getDecorView(), BridgeWebView.class);
        // The answer shows up as JavaScript evaluated on the web view carrying the quoted id. Only
        // the last evaluated script is checked, so a later script would hide it.
        await(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("\"" + id + "\""));
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    private static String pageCalls(Activity page, String handler, String data) throws Exception {
        return pageGets(page, pageSends(page, handler, data));
    }

    /** The voice-code dialog: an empty code, a wrong one, then the code the server sent. */
    private static void passVoiceCode(String mobile) {
        Dialog voice = dialog();
        assertTrue(texts(voice), texts(voice).contains(mobile));
        // Tapping next with the code field still empty should only produce the toast.
        tap(voice.findViewById(R.id.next_text));
        assertEquals("请输入验证码", toast());
        // This requests the code, so the server has a current code for lastSmsCode to return
        // below.
        tap(voice.findViewById(R.id.node_auth_code_textView));
        await(() -> "发送成功".equals(toast()));
        ((EditText) voice.findViewById(R.id.node_auth_code_edit)).setText("000000");
        tap(voice.findViewById(R.id.next_text));
        await(() -> "验证码错误".equals(toast()));
        // A wrong code leaves the dialog open for another try.
        assertTrue(voice.isShowing());
        ((EditText) voice.findViewById(R.id.node_auth_code_edit)).setText(AppHarness.server.lastSmsCode(mobile));
        tap(voice.findViewById(R.id.next_text));
        await(() -> !voice.isShowing());
    }

    /** Waits for the dialog a withdrawal ends with; its text. */
    private static String resultDialog() {
        // The withdrawal result is the first showing dialog whose text contains "提现"; any other
        // dialog is waited past.
        await(() -> dialog() != null && dialog().isShowing() && texts(dialog()).contains("提现"));
        return texts(dialog());
    }

    /** The fragment in its host, started with the Intent MoreActivity.startFragment builds. */
    private static MoreActivity screen(Class<?> fragment, String... extras) {
        Intent intent = new Intent(App.getAppContext(), MoreActivity.class).putExtra(MoreActivity.EXTRA_CLASS, fragment.getName());
        // The extras come as key/value pairs; with an odd count, the last key has no value and is
        // skipped by the i + 1 bound.
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return AppHarness.start(MoreActivity.class, intent);
    }

    @Test
    public void hubListsTheServersMethodsWithBannerAndBindPhoneHintAndOpensEach() throws Exception {
        AppHarness.loginWithWeixin("wd-hub");
        // Preferences 140 and 138 are set before the hub starts, because the test expects the
        // banner to be visible right after start. 138 holds a two-entry JSON list of image and
        // link pairs.
        PrefernceUtils.putBoolean(140, true);
        String base = AppHarness.server.baseUrl();
        PrefernceUtils.putString(138, "[{\"image\":\"" + base + "/img/b1.png\",\"url\":\"" + base + "/web/b1\"},"
                + "{\"image\":\"" + base + "/img/b2.png\",\"url\":\"" + base + "/web/b2\"}]");
        // With this flag set, the hub should show BindMobileHintDialog and then clear the flag, so
        // the hint appears once.
        SP2Util.putBoolean("show_bing_mobile_hint_dialog", true);
        Activity hub = AppHarness.start(WithdrawalsActivity.class, new Intent(App.getAppContext(), WithdrawalsActivity.class));

        // the unbound user gets the bind-phone hint once, and the bind-phone row
        assertTrue(dialog() instanceof BindMobileHintDialog);
        assertFalse(SP2Util.getBoolean("show_bing_mobile_hint_dialog", true));
        assertEquals(View.VISIBLE, hub.findViewById(R.id.rl_bind_phone).getVisibility());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.banner_guide_content).getVisibility());
        // the methods come from the server and are kept in preference 139
        ViewGroup list = hub.findViewById(R.id.withdraw_entrances);
        // Each entry contributes its title and its subtitle, so four server methods give eight
        // texts.
        assertEquals("微信提现|秒到账|支付宝提现|1-3个工作日到账|话费充值|充值到手机|金币兑换|用金币兑换礼品|", AppHarness.texts(list));
        assertTrue(PrefernceUtils.getString(139).contains("\"title\":\"金币兑换\""));

        tap(hub.findViewById(R.id.menu_open));
        // The menu opens the records page as a WebViewFragment with the records URL and title.
        Intent records = nextIntent(WebViewFragment.class);
        assertEquals(NetWorkConfig.WITHDRAWALS_LIST_URL, records.getStringExtra("url"));
        assertEquals("提现记录", records.getStringExtra("title"));
        Class<?>[] screens = {WechatPayFragment.class, AliPayFragment.class, WithdrawalsByPhoneFragment.class};
        // Entries 0 to 2 open, in order, the WeChat, Alipay and phone fragments; the fourth entry
        // is checked separately as a link.
        for (int i = 0; i < screens.length; i++) {
            tap(list.getChildAt(i));
            assertNotNull(nextIntent(screens[i]));
        }
        // a link entry that asks for the base params gets them
        tap(list.getChildAt(3));
        String link = nextIntent(WebViewFragment.class).getStringExtra("url");
        // The link gets the base params appended after "?", and uid is one of them.
        assertTrue(link, link.startsWith(base + "/web/exchange?") && link.contains("uid=" + App.getUid()));
    }

    @Test
    public void hubFallsBackToTheBuiltInMethodsWhenTheServerCannotBeReached() throws Exception {
        AppHarness.loginWithWeixin("wd-hub2");
        String url = PrefernceUtils.getString(48);
        // Preference 48 is replaced for this test and put back in finally, so later tests see the
        // original value even when an assertion fails.
        PrefernceUtils.putString(48, "http://127.0.0.1:9");
        try {
            Activity hub = AppHarness.start(WithdrawalsActivity.class, new Intent(App.getAppContext(), WithdrawalsActivity.class));
            // When the server's list cannot be loaded, the hub shows two built-in entries instead
            // of the four from the server.
            assertEquals("微信提现|每人每天限提现一次|话费提现|10元起快速充值|", AppHarness.texts(hub.findViewById(R.id.withdraw_entrances)));
        } finally {
            PrefernceUtils.putString(48, url);
        }
    }

    @Test
    public void wechatWithdrawalFromTheMeTabBindsWechatChecksTheVoiceCodeAndLowersTheBalance() throws Exception {
        UserInfo user = withPhone("wd-wxpay", "13766600002");
        // 20000 coins is a balance of 2.00 yuan.
        AppHarness.server.grant(user.uid, 20000);
        // An ActivityController is used so the test can pause and resume MainActivity at the end
        // to make it refresh.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(App.getAppContext(), MainActivity.class)).setup();
        ViewGroup tabs = main.get().findViewById(R.id.th_home_tab);
        // Tab 2 is the "me" tab, which shows the coin ticker.
        tap(tabs.getChildAt(2));
        TickerView coins = main.get().findViewById(R.id.user_today_coin);
        long before = AppHarness.server.score(user.uid);
        // The ticker must match the server score before navigating, so the later drop can be
        // attributed to the withdrawal.
        await(() -> String.valueOf(before).equals(coins.getText()));

        // me → wallet page → the page's "to exchange" → the hub → WeChat
        drainStarted();
        tap(main.get().findViewById(R.id.test_2));
        Activity wallet = next(WebViewFragment.class);
        // The wallet page's bridge call opens the hub; its answer is not needed here.
        pageSends(wallet, "toExchange", "{}");
        Activity hub = next(WithdrawalsActivity.class);
        tap(((ViewGroup) hub.findViewById(R.id.withdraw_entrances)).getChildAt(0));
        Activity pay = next(WechatPayFragment.class);
        assertEquals("可提现余额：2.00元", text(pay, R.id.tv_gold_value));
        // Without a bound account, the submit button asks for binding first.
        await(() -> "请先绑定微信".equals(text(pay, R.id.tv_ok)));

        // binding WeChat for pay needs the real name first
        tap(pay.findViewById(R.id.to_bing_text));
        assertEquals("请填写真实姓名", toast());
        type(pay, R.id.et_account1_editor, "张三");
        tap(pay.findViewById(R.id.to_bing_text));
        // This simulates the OAuth answer from the app's registered app id, which the bind flow
        // waits for.
        AppHarness.wechatAnswers("YOUR_WEIXIN_APP_ID", "paycode");
        await(() -> pay.findViewById(R.id.to_bing_text).getVisibility() == View.GONE);
        assertTrue(text(pay, R.id.wechat_nick_name).startsWith("微信用户"));

        // 1 yuan: below 10 yuan the voice code is asked for
        tap(((ViewGroup) pay.findViewById(R.id.tl_cold)).getChildAt(1));
        await(() -> "立即提现".equals(text(pay, R.id.tv_ok)));
        tap(pay.findViewById(R.id.tv_ok));
        passVoiceCode("13766600002");
        assertTrue(resultDialog().contains("提现申请已提交"));
        // With 10000 coins to a yuan, the 1-yuan withdrawal lowers the score by 10000.
        assertEquals(before - 10000, AppHarness.server.score(user.uid));
        // The real name typed for binding is kept in preference 141.
        assertEquals("张三", PrefernceUtils.getString(141));

        // back on the main screen the "me" tab shows the lowered balance
        main.pause().resume();
        await(() -> String.valueOf(before - 10000).equals(coins.getText()));
    }

    @Test
    public void alipayWithdrawalChecksTheFieldsAndKeepsTheAccount() throws Exception {
        UserInfo user = withPhone("wd-alipay", "13766600003");
        AppHarness.server.grant(user.uid, 120000);
        Activity pay = screen(AliPayFragment.class);
        assertEquals("可提现余额：12.00元", text(pay, R.id.tv_gold_value));
        ViewGroup tiers = pay.findViewById(R.id.tl_cold);
        // Tier 0 carries two texts, its amount and the newcomer label, so index 3 is 10 yuan and
        // index 4 is 50 yuan.
        assertEquals("0.3元|新人专享|1元|5元|10元|50元|", AppHarness.texts(tiers));
        // 50 yuan is more than the balance
        tap(tiers.getChildAt(4));
        // 50 yuan is more than the 12.00 yuan balance, so the button says the balance is too low
        // and does not submit.
        await(() -> "金币余额不足".equals(text(pay, R.id.tv_ok)));
        tap(tiers.getChildAt(3));
        await(() -> "立即提现".equals(text(pay, R.id.tv_ok)));
        tap(pay.findViewById(R.id.tv_ok));
        // The fields are checked in order: the account first, then the real name, and each missing
        // one produces its own toast.
        assertEquals("请填写支付宝账号", toast());
        type(pay, R.id.et_account1_editor, "zhangsan@example.com");
        tap(pay.findViewById(R.id.tv_ok));
        assertEquals("请填写该支付宝对应的真实姓名", toast());
        type(pay, R.id.alipay_name, "张三");
        tap(pay.findViewById(R.id.tv_ok));
        assertTrue(resultDialog().contains("提现申请已提交"));
        // 12.00 minus the 10-yuan tier leaves 2.00.
        assertEquals("2.00", AppHarness.server.money(user.uid));
        assertEquals("zhangsan@example.com", PrefernceUtils.getString(186));

        // the next visit shows the account and name the server keeps
        PrefernceUtils.remove(186);
        AppHarness.server.grant(user.uid, 100000);
        Activity again = screen(AliPayFragment.class);
        assertEquals("zhangsan@example.com", text(again, R.id.et_account1_editor));
        assertEquals("张三", text(again, R.id.alipay_name));
        assertEquals("可提现余额：12.00元", text(again, R.id.tv_gold_value));

        // a reply that comes after the screen has gone is dropped, not told as a failure
        tap(((ViewGroup) again.findViewById(R.id.tl_cold)).getChildAt(3));
        await(() -> "立即提现".equals(text(again, R.id.tv_ok)));
        // After the reset, a null latest toast means no toast was shown after this point.
        ShadowToast.reset();
        // performClick without idling leaves the request in flight while the fragment is removed.
        again.findViewById(R.id.tv_ok).performClick();
        android.support.v4.app.FragmentManager fragments = ((MoreActivity) again).getSupportFragmentManager();
        fragments.beginTransaction().remove(fragments.findFragmentByTag("AliPayFragment")).commitNow();
        // The server-side effect (12.00 - 10 = 2.00) shows that the request went through. settle
        // then delivers the reply to the fragment that is already gone.
        await(() -> "2.00".equals(AppHarness.server.money(user.uid)));
        AppHarness.settle();
        assertNull(toast());
    }

    @Test
    public void phoneCreditRechargeChecksTheNumber() throws Exception {
        UserInfo user = withPhone("wd-phone", "13766600004");
        AppHarness.server.grant(user.uid, 250000);
        Activity pay = screen(WithdrawalsByPhoneFragment.class);
        // The phone screen has four fixed tiers, and the first one, 10 yuan, is expected to be
        // selected.
        assertEquals("10元|20元|30元|50元|", AppHarness.texts(pay.findViewById(R.id.tl_cold)));
        await(() -> "充值".equals(text(pay, R.id.tv_ok)));
        type(pay, R.id.et_phone_editor, "1390000");
        tap(pay.findViewById(R.id.tv_ok));
        // A number too short to be valid makes the field show an error, and no request is sent;
        // the money stays at 25.0, which is 250000 coins.
        assertNotNull(((EditText) pay.findViewById(R.id.et_phone_editor)).getError());
        assertEquals(25.0, Double.parseDouble(AppHarness.server.money(user.uid)), 0.001);
        type(pay, R.id.et_phone_editor, "13766610000");
        tap(pay.findViewById(R.id.tv_ok));
        assertTrue(resultDialog().contains("提现申请已提交"));
        // 25.00 minus the 10-yuan recharge leaves 15.00, and the number used is kept in preference
        // 145.
        assertEquals("15.00", AppHarness.server.money(user.uid));
        assertEquals("13766610000", PrefernceUtils.getString(145));
    }

    @Test
    public void withdrawTasksOpenFromTheRedPacketAfterAFirstWithdrawal() throws Exception {
        UserInfo user = withPhone("wd-tasks", "13766600005");
        AppHarness.server.grant(user.uid, 100000);
        // A first withdrawal is made on the server directly, and the refreshed user info below
        // carries it into the app.
        assertTrue(call("phone_cash", "10", "13766610005").success);
        AppHarness.saveUser(JsonUtils.fromJson(call("user_center_info").itemValue, UserInfo.class));
        Intent intent = new Intent(App.getAppContext(), RedPacketFirstActivity.class)
                .putExtra("RedPacketFirstActivity.MONEY", "1").putExtra("RedPacketFirstActivity.Type", 2);
        Activity packet = AppHarness.start(RedPacketFirstActivity.class, intent);
        assertEquals("再领一元现金", text(packet, R.id.tv_invite_code));
        tap(packet.findViewById(R.id.tv_invite_code));
        assertTrue(packet.isFinishing());
        Activity tasks = next(WithDrawalActivitysFragment.class);
        ViewGroup rows = tasks.findViewById(R.id.tasks_layout);
        assertEquals("了解示例资讯|去完成|分享一篇文章|去完成|分享本活动|去完成|下载示例资讯|去完成|绑定手机号|去完成|",
                AppHarness.texts(rows));
        // logged out, a task asks for the login first
        App.clearUser();
        tap(rows.getChildAt(0));
        assertNotNull(nextIntent(LoginActivity.class));
    }

    @Test
    public void recordsListShowsTheWithdrawalsPageByPage() throws Exception {
        UserInfo user = withPhone("wd-records", "13766600006");
        AppHarness.server.grant(user.uid, 1200000);
        for (int i = 0; i < 12; i++) {
            // Twelve withdrawals fill one page of 10 and leave 2 for a second page.
            assertTrue(call("phone_cash", "10", "13766610006").success);
        }
        Activity records = screen(UserWithdrawFragment.class);
        ListView list = records.findViewById(android.R.id.list);
        // The adapter has one extra row for the loading footer, so count minus one is the number
        // of withdrawals.
        assertEquals(10, list.getAdapter().getCount() - 1);
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
        View row = list.getAdapter().getView(0, null, list);
        // A row lists the type and number, the amount, today's date in yyyy-MM-dd and the status.
        assertEquals("话费 13766610006|10.0|" + today + "|审核中|", AppHarness.texts(row));
        // scrolling to the end loads the next page, then a page with nothing more: the "loading" footer goes
        View footer = ((ViewGroup) list.getAdapter().getView(10, null, list)).getChildAt(0);
        scrollToEnd(list);
        // The first scroll appends the remaining two records and keeps the footer visible.
        await(() -> list.getAdapter().getCount() - 1 == 12);
        assertEquals(View.VISIBLE, footer.getVisibility());
        scrollToEnd(list);
        // The second scroll gets an empty page, and the footer is hidden.
        await(() -> footer.getVisibility() == View.GONE);
        assertEquals(12, list.getAdapter().getCount() - 1);
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void pageWithdrawalsMeetTheServersRulesOnBalanceBindingAmountAndNewcomerTier() throws Exception {
        UserInfo user = withPhone("wd-rules", "13766600007");
        AppHarness.server.grant(user.uid, 8000);
        long coins = AppHarness.server.score(user.uid);
        // The page's bind call uses these stored app id and secret, and wechatAnswers below
        // answers for that same app id.
        SP2Util.putString("wechat_auth_appid", "wx_pay_app");
        SP2Util.putString("wechat_auth_appsecret", "wx_pay_secret");
        Activity page = screen(WebViewFragment.class, "title", "钱包", "url", AppHarness.server.baseUrl() + "/web/wallet");
        String wechat = "{\"cash_type\":\"0\",\"score\":\"0.3\",\"user_name\":\"李四\"}";
        // The WeChat withdrawal is refused until a WeChat account is bound.
        assertTrue(pageCalls(page, "user_cash", wechat).contains("请先绑定微信"));
        // the page binds WeChat for pay (WeixinLoginHelper.bindWechatAccount) and is told "1"
        String bind = pageSends(page, "bindWeixin_specify_appid", "{\"user_name\":\"李四\"}");
        AppHarness.wechatAnswers("wx_pay_app", "pagecode");
        assertTrue(pageGets(page, bind).contains("\"responseData\":\"1\""));
        String alipay = "{\"cash_type\":\"1\",\"alipay_account\":\"ls@example.com\",\"user_name\":\"李四\",\"score\":\"";
        // 3 yuan is not one of the server's amounts. 1 yuan, which is 10000 coins, is then refused
        // for the balance; neither request takes any coins.
        assertTrue(pageCalls(page, "user_cash", alipay + "3\"}").contains("提现金额不正确"));
        assertTrue(pageCalls(page, "user_cash", alipay + "1\"}").contains("余额不足"));
        assertEquals(coins, AppHarness.server.score(user.uid));
        assertTrue(pageCalls(page, "user_cash", wechat).contains("提现申请已提交"));
        // The newcomer tier of 0.3 yuan costs 3000 coins at 10000 coins to a yuan.
        assertEquals(coins - 3000, AppHarness.server.score(user.uid));
        // The same tier is refused the second time on the same platform.
        assertTrue(pageCalls(page, "user_cash", wechat).contains("新人专享仅可提现一次"));
        // the newcomer tier is once per platform
        assertTrue(pageCalls(page, "user_cash", alipay + "0.3\"}").contains("提现申请已提交"));
        // The Alipay newcomer withdrawal is still allowed, taking another 3000 coins, 6000 in
        // total.
        assertEquals(coins - 6000, AppHarness.server.score(user.uid));
    }
}
