/*
 * Runs the user screens against the in-process server: the me tab inside MainActivity, the older
 * list-based user centre, settings, the feedback chat, favourites and rating the app in a market.
 * Most screens are hosted by MoreActivity, which builds the fragment named in EXTRA_CLASS. host
 * starts such a screen, and nextMore takes the next activity a screen launched, so tests clear
 * that queue before tapping to see only what the tap opened. tap, clickText and clickRow click
 * views by id or by shown text, and api posts form requests straight to the server to set up data
 * as another client would.
 */
package com.lordenor.wxrd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;


import com.google.gson.Gson;
import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.AppHarness;
import com.lordenor.wxrd.activity.LoginActivity;
import com.lordenor.wxrd.activity.MainActivity;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.UserInfoActivity;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.robinhood.ticker.TickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;

/**
 * The "me" tab, the older user centre, settings, feedback, favourites, rating the
 * app: run as a user runs them, against the in-process server.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    @Before
    public void setUp() throws Exception {
        // the preferences outlive a test (PrefernceUtils keeps the first test's context)
        com.lordenor.wxrd.preference.preference.PrefernceUtils.clearAll();
        AppHarness.startServer();
    }

    /** A request to the server as another user would make it (a tag, or a path such as /api/…): key, value pairs. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> api(String tag, String... kv) throws Exception {
        // Joins the arguments as key=value pairs with only the values URL-encoded; the loop bound
        // skips a trailing key that has no value, so api("x", "a") sends an empty body.
        StringBuilder form = new StringBuilder();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            form.append(form.length() == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        // A tag without a leading slash is posted under /v1/, so "favorite_list" becomes baseUrl +
        // "/v1/favorite_list"; a path such as /api/… is used as given.
        HttpURLConnection c = (HttpURLConnection) new URL(AppHarness.server.baseUrl() + (tag.startsWith("/") ? tag : "/v1/" + tag)).openConnection();
        c.setReadTimeout(10000);
        // With output enabled, HttpURLConnection sends the request as a POST carrying the form
        // body written below.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream os = c.getOutputStream()) {
            os.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter matches only the start of input, so next() returns the whole response
        // as one token, and an empty body makes next() throw; Gson turns the JSON object into a
        // Map whose numbers come back as Double.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new Gson().fromJson(s.next(), Map.class);
        }
    }

    static MoreActivity host(Class<? extends Fragment> type, Bundle args) {
        // MoreActivity builds the fragment named by EXTRA_CLASS; any args are added as extras
        // beside it, such as from=10 for favourites.
        Intent intent = new Intent(App.getAppContext(), MoreActivity.class).putExtra(MoreActivity.EXTRA_CLASS, type.getName());
        if (args != null) {
            intent.putExtras(args);
        }
        return AppHarness.start(MoreActivity.class, intent);
    }

    /** The fragment class and arguments of the MoreActivity the activity started last. */
    static Intent nextMore(Activity from) {
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so
        // consecutive calls walk the launches in order and none is counted twice; the assertion
        // fails when nothing was launched.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("a screen was opened", next);
        return next;
    }

    /**
     * Searches the activity's fragments and one level of their child fragments, returning the
     * first instance of the type, or null when none matches; deeper nesting is not searched.
     */
    private static Fragment fragmentOf(FragmentActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(c)) {
                    return c;
                }
            }
        }
        return null;
    }

    /** A click whose effect is immediate (no network): runs the main looper once. */
    static void tap(View v) {
        // performClick runs the listener at once; idle then lets the main looper run what the
        // listener posted, which is enough when no request is sent.
        v.performClick();
        AppHarness.idle();
    }

    /** Clicks the nearest clickable view around the text (a list row: the row itself). */
    static void clickText(View root, String text) {
        View v = AppHarness.findText(root, text);
        assertNotNull("shown: " + text, v);
        // Climbs from the text view to the first ancestor with a click listener, so clicking a
        // row's label clicks the row; if no ancestor has one, the topmost view reached is clicked.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        tap(v);
    }

    /** Scrolls the list until the text is shown, then clicks its row. */
    static void clickRow(android.support.v7.widget.RecyclerView list, String text) {
        // Stops as soon as the text is found or every position has been tried; clickText then
        // fails naming the text if it never appeared.
        for (int i = 0; i < list.getAdapter().getItemCount() && AppHarness.findText(list, text) == null; i++) {
            list.scrollToPosition(i);
            // After each scroll the list is measured and laid out at its current size, so the rows
            // for the new position are bound before the next search.
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        }
        clickText(list, text);
    }

    @Test
    public void meTabShowsTheUserAndOpensExchangeWalletAndSettings() throws Exception {
        // Grants 1234 coins before the main screen opens, so the tab's ticker must show exactly
        // "1234".
        UserInfo user = AppHarness.loginWithWeixin("me-tab");
        AppHarness.server.grant(user.uid, 1234);
        MainActivity main = (MainActivity) AppHarness.toMain();
        ViewGroup tabs = main.findViewById(R.id.th_home_tab);
        // Child 2 of the bottom tab bar is the me tab; fragmentOf also looks one level into child
        // fragments to find UserCenterFragment1.
        AppHarness.click(tabs.getChildAt(2));
        UserCenterFragment1 me = (UserCenterFragment1) fragmentOf(main, UserCenterFragment1.class);
        View root = me.getView();
        // Strips the '|' characters out of what AppHarness.texts returns for the view before
        // comparing it with the nickname.
        assertEquals(user.nickname, AppHarness.texts(root.findViewById(R.id.user_nick_name)).replace("|", ""));
        assertEquals("邀请码:" + user.uid, AppHarness.texts(root.findViewById(R.id.user_id)).replace("|", ""));
        assertEquals("1234", ((TickerView) root.findViewById(R.id.user_today_coin)).getText());

        // Clears earlier launches so each nextMore below sees only the screen opened by the tap
        // just before it.
        shadowOf(main).clearNextStartedActivities();
        tap(root.findViewById(R.id.income_detail_layout));
        Intent exchange = nextMore(main);
        assertEquals(WebViewFragment.class.getName(), exchange.getStringExtra(MoreActivity.EXTRA_CLASS));
        assertTrue(exchange.getStringExtra("url"), exchange.getStringExtra("url").contains("/html/vue/exchange"));
        tap(root.findViewById(R.id.user_money_detail));
        assertTrue(nextMore(main).getStringExtra("url").contains("/html/vue/myWallet/index.html"));
        tap(root.findViewById(R.id.user_center_setting_layout));
        assertEquals(UserInfoActivity.class.getName(), nextMore(main).getComponent().getClassName());
        // coins earned while away rise with the coin toast when the tab shows again
        AppHarness.click(tabs.getChildAt(0));
        AppHarness.server.grant(user.uid, 66);
        AppHarness.click(tabs.getChildAt(2));
        AppHarness.waitFor(() -> "66".equals(((android.widget.TextView) root.findViewById(R.id.tvAnToastValue)).getText().toString()));
        assertEquals("66", ((android.widget.TextView) root.findViewById(R.id.tvAnToastValue)).getText().toString());
        // test_3 must leave a visible WebViewFragment among the main fragment's children.
        AppHarness.click(root.findViewById(R.id.test_3));
        assertTrue(((MainFragment) fragmentOf(main, MainFragment.class)).getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof WebViewFragment && f.isVisible()));
    }


    @Test
    public void meTabSendsAGuestToTheLoginScreen() throws Exception {
        // No login here, so the me tab opens for a guest and the income row must lead to
        // LoginActivity.
        MainActivity main = (MainActivity) AppHarness.toMain();
        ViewGroup tabs = main.findViewById(R.id.th_home_tab);
        AppHarness.click(tabs.getChildAt(2));
        View root = fragmentOf(main, UserCenterFragment1.class).getView();
        shadowOf(main).clearNextStartedActivities();
        tap(root.findViewById(R.id.income_detail_layout));
        assertEquals(LoginActivity.class.getName(), nextMore(main).getComponent().getClassName());
    }

    @Test
    public void oldUserCentreShowsTheServersEntriesAndOpensThem() throws Exception {
        UserInfo user = AppHarness.loginWithWeixin("old-centre");
        AppHarness.server.grant(user.uid, 500);
        MoreActivity more = host(UserCenterFragment.class, null);
        AppHarness.settle();
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) more.findViewById(R.id.rv_list);
        assertNotNull(AppHarness.findText(list, "邀请码:" + user.uid));
        assertNotNull(AppHarness.findText(list, "500"));
        // Tapping the uid row copies the uid to the clipboard as the first item of the primary
        // clip.
        tap(list.findViewById(R.id.fl_uid));
        assertEquals(user.uid, ((android.content.ClipboardManager) App.getAppContext().getSystemService(android.content.Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        shadowOf(more).clearNextStartedActivities();
        // clickRow scrolls until each row is bound before clicking, and each row's launch is taken
        // from the queue before the next row is clicked.
        clickRow(list, "邀请好友赚金币");
        assertEquals(AppHarness.server.baseUrl() + "/web/invite", nextMore(more).getStringExtra("url"));
        clickRow(list, "我的收藏");
        Intent favourites = nextMore(more);
        assertEquals(MyFavoriteFragment.class.getName(), favourites.getStringExtra(MoreActivity.EXTRA_CLASS));
        // The favourites screen is opened with from=10, the same value the favourites test passes
        // in its own arguments.
        assertEquals(10, favourites.getIntExtra("from", 0));
        clickRow(list, "消息中心");
        assertEquals(MessageFragment.class.getName(), nextMore(more).getStringExtra(MoreActivity.EXTRA_CLASS));
        clickRow(list, "意见反馈");
        assertEquals(FeedbackFragment.class.getName(), nextMore(more).getStringExtra(MoreActivity.EXTRA_CLASS));
        // the help page's title bar offers feedback
        clickRow(list, "帮助中心");
        // The help screen is started from the intent the row launched, so its title bar can be
        // checked: its right text view must show the feedback entry and open FeedbackFragment.
        MoreActivity help = AppHarness.start(MoreActivity.class, nextMore(more));
        View feedback = help.findViewById(R.id.right_textView);
        assertTrue(feedback.isShown() && AppHarness.findText(feedback, "反馈") != null);
        AppHarness.click(feedback);
        assertEquals(FeedbackFragment.class.getName(), nextMore(help).getStringExtra(MoreActivity.EXTRA_CLASS));
        clickRow(list, "任务中心");
        assertEquals(AppHarness.server.baseUrl() + "/web/task", nextMore(more).getStringExtra("url"));
        clickRow(list, "试玩应用");
        Intent wall = nextMore(more);
        assertEquals(Intent.ACTION_VIEW, wall.getAction());
        // The app wall opens as a VIEW intent whose URL ends in the user's uid.
        assertTrue(wall.getDataString(), wall.getDataString().endsWith("uid=" + user.uid));
    }

    @Test
    public void oldUserCentreSendsAGuestToLoginForEntriesThatNeedIt() throws Exception {
        MoreActivity more = host(UserCenterFragment.class, null);
        AppHarness.settle();
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) more.findViewById(R.id.rv_list);
        shadowOf(more).clearNextStartedActivities();
        // With no user, the message-centre row opens LoginActivity instead of MessageFragment.
        clickRow(list, "消息中心");
        assertEquals(LoginActivity.class.getName(), nextMore(more).getComponent().getClassName());
    }

    @Test
    public void settingsSwitchesAndRowsKeepTheirChoices() throws Exception {
        AppHarness.loginWithWeixin("settings");
        MoreActivity more = host(SettingFragment.class, null);
        // The logout row stays hidden with preference key 129 unset; the logout test sets it to
        // show the row.
        assertEquals(View.GONE, more.findViewById(R.id.tv_login_out).getVisibility());
        // Tapping each switch row turns its setting off; keys 0 and 167 hold the booleans these
        // two rows toggle.
        tap(more.findViewById(R.id.rl_message_push));
        assertFalse(PrefernceUtils.getBoolean(0));
        tap(more.findViewById(R.id.rl_article_sound_on_off_push));
        assertFalse(PrefernceUtils.getBoolean(167));

        tap(more.findViewById(R.id.rl_setting_not_wifi));
        android.app.AlertDialog choice = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Picks the third choice, index 2; the value stored under key 130 becomes 2 and the row's
        // label becomes the third entry of setting_not_wifi.
        choice.getListView().performItemClick(null, 2, 2);
        AppHarness.settle();
        String[] options = App.getStringArrayRes(R.array.setting_not_wifi);
        assertEquals(2, PrefernceUtils.getIntOrDefault(130, 1));
        assertEquals(options[2], ((android.widget.TextView) more.findViewById(R.id.tv_setting_not_wifi)).getText().toString());

        shadowOf(more).clearNextStartedActivities();
        tap(more.findViewById(R.id.rl_setting_font));
        assertEquals(SettingFontFragment.class.getName(), nextMore(more).getStringExtra(MoreActivity.EXTRA_CLASS));
        tap(more.findViewById(R.id.rl_setting_item_aboutus));
        assertTrue(nextMore(more).getStringExtra("url").endsWith("/html/about.html"));
        tap(more.findViewById(R.id.tv_feedback));
        assertEquals(FeedbackFragment.class.getName(), nextMore(more).getStringExtra(MoreActivity.EXTRA_CLASS));

        // With the server announcing 5.5.1, checking for a new version must open an UpdateDialog;
        // the announced version is then set back to 1.0.0.
        AppHarness.server.latestVersion("5.5.1");
        AppHarness.click(more.findViewById(R.id.rl_setting_checknew));
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.lordenor.wxrd.ui.dialog.UpdateDialog);
        AppHarness.server.latestVersion("1.0.0");

        // Clearing the cache asks through a SnackBar dialog; only after its OK text is clicked and
        // the work settles does the finished message appear in the container.
        tap(more.findViewById(R.id.tv_clear_cache));
        android.app.Dialog bar = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(bar instanceof com.lordenor.wxrd.ui.dialog.SnackBar);
        clickText(bar.getWindow().getDecorView(), App.getResString(R.string.ok));
        AppHarness.settle();
        assertNotNull(AppHarness.findText(more.findViewById(R.id.ll_container), App.getResString(R.string.cache_clear_finish)));
    }

    @Test
    public void settingsLogOutIsOfferedOnlyWithTheDebugFlagAndLogsOut() throws Exception {
        AppHarness.loginWithWeixin("settings-logout");
        // Setting key 129 to true makes the logout row visible; clicking it logs the user out and
        // finishes the settings screen.
        PrefernceUtils.putBoolean(129, true);
        MoreActivity more = host(SettingFragment.class, null);
        View logout = more.findViewById(R.id.tv_login_out);
        assertEquals(View.VISIBLE, logout.getVisibility());
        AppHarness.click(logout);
        assertFalse(App.isLoggedIn());
        assertTrue(more.isFinishing());
    }

    @Test
    public void feedbackChatSendsAMessageAndShowsTheReply() throws Exception {
        UserInfo user = AppHarness.loginWithWeixin("feedback");
        // the greeting came three days ago: the date above it is that day's
        long sent = System.currentTimeMillis() - 3 * 24 * 3600 * 1000L;
        AppHarness.server.feedbackGreetingAt(user.uid, sent / 1000);
        MoreActivity more = host(FeedbackFragment.class, null);
        android.widget.ListView list = (android.widget.ListView) more.findViewById(R.id.lv_feedback);
        assertNotNull(AppHarness.findText(list, "您好，有问题请留言，我们会尽快回复。"));
        assertEquals(new java.text.SimpleDateFormat("MM月dd日", java.util.Locale.getDefault()).format(new java.util.Date(sent)),
                ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.tv_message_date)).getText().toString());
        android.widget.EditText input = (android.widget.EditText) more.findViewById(R.id.et_feedback);

        // Counts the log lines already there so only requests sent after this point are checked.
        int before = AppHarness.server.log().size();
        // An empty input only shows the enter-content toast and sends no post_feedback request.
        AppHarness.click(more.findViewById(R.id.tv_send));
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHarness.server.log().subList(before, AppHarness.server.log().size()).stream().noneMatch(l -> l.startsWith("post_feedback")));

        input.setText("提现多久到账");
        AppHarness.click(more.findViewById(R.id.tv_send));
        AppHarness.settle();
        // A sent message clears the input and is followed in the list by the server's reply
        // quoting it.
        assertEquals("", input.getText().toString());
        assertNotNull(AppHarness.findText(list, "提现多久到账"));
        assertNotNull(AppHarness.findText(list, "已收到您的反馈：提现多久到账"));
        input.setText("还有一个问题");
        AppHarness.click(more.findViewById(R.id.tv_send));
        AppHarness.settle();
        // One greeting plus two messages and their two replies gives 1 + 2 × 2 = 5 rows.
        assertEquals(5, list.getAdapter().getCount());
        assertTrue(AppHarness.server.log().stream().anyMatch(l -> l.startsWith("post_feedback uid=" + user.uid)));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void favouritesListTheUsersArticlesAndOpenOne() throws Exception {
        UserInfo user = AppHarness.loginWithWeixin("favourites");
        MoreActivity empty = host(MyFavoriteFragment.class, null);
        // With no favourites yet the frame shows its view number 2.
        assertTrue(((com.lordenor.wxrd.widget.FrameView) empty.findViewById(R.id.fv_frame)).isViewShown(2));
        for (String id : new String[]{"10001", "10002"}) {
            // Favourites are made through the API as another client would, then read back in the
            // order the server lists them.
            api("article_favorite", "uid", user.uid, "token", user.token, "article_id", id);
        }
        java.util.List<Map<String, Object>> served = (java.util.List<Map<String, Object>>) api("favorite_list", "uid", user.uid, "token", user.token).get("items");
        Bundle args = new Bundle();
        args.putInt("from", 10);
        MoreActivity more = host(MyFavoriteFragment.class, args);
        android.widget.ListView list = ((com.lordenor.wxrd.widget.listview.PullToRefreshListView) more.findViewById(R.id.lv_list)).getRefreshableView();
        // Header and footer views of the pull-to-refresh list are subtracted, leaving exactly the
        // two favourited articles.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertNotNull(AppHarness.findText(list, (String) served.get(0).get("title")));
        shadowOf(more).clearNextStartedActivities();
        // The second listed item must open article 10001, the first one favourited.
        clickText(list, (String) served.get(1).get("title"));
        Intent opened = shadowOf(more).getNextStartedActivity();
        assertEquals(com.lordenor.wxrd.activity.WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("10001", ((com.lordenor.wxrd.bean.Article) opened.getExtras().get("item")).id);
    }

    /** A market app as Android lists it: an activity that views market:// links. */
    private static void installMarket(String pkg) {
        android.content.pm.PackageManager pm = App.getAppContext().getPackageManager();
        android.content.ComponentName c = new android.content.ComponentName(pkg, pkg + ".DetailsActivity");
        shadowOf(pm).addActivityIfNotPresent(c);
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        shadowOf(pm).addIntentFilterForActivity(c, filter);
    }

    @Test
    public void rateTheAppInAChosenMarketEarnsTheReviewRewardOnce() throws Exception {
        UserInfo user = AppHarness.loginWithWeixin("rate");
        installMarket("com.market.one");
        installMarket("com.market.two");
        MoreActivity more = host(SettingFragment.class, null);
        shadowOf(more).clearNextStartedActivities();
        // Rates twice through the same chooser: each round picks the second market and must open
        // its details page for this app, while the score stays at 100, so the review reward is
        // paid once.
        for (int round = 0; round < 2; round++) {
            AppHarness.click(more.findViewById(R.id.tv_rate));
            android.app.AlertDialog chooser = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertEquals(2, chooser.getListView().getAdapter().getCount());
            chooser.getListView().performItemClick(null, 1, 1);
            AppHarness.settle();
            Intent market = nextMore(more);
            assertEquals("com.market.two", market.getComponent().getPackageName());
            assertEquals("market://details?id=com.ldzs.walkmoney", market.getDataString());
            assertEquals(100, AppHarness.server.score(user.uid));
            if (round == 0) {
                assertEquals(App.getResString(R.string.review_success, 100), ShadowToast.getTextOfLatestToast());
                // The first round shows the reward toast; resetting the toasts lets the second
                // round check that no toast appears at all.
                ShadowToast.reset();
            } else {
                assertNull(ShadowToast.getTextOfLatestToast());
            }
        }
    }

    @Test
    public void rateTheAppWithoutAMarketSaysSo() throws Exception {
        MoreActivity more = host(SettingFragment.class, null);
        shadowOf(more).clearNextStartedActivities();
        AppHarness.click(more.findViewById(R.id.tv_rate));
        // With no market installed the app shows the no-market toast and launches nothing.
        assertEquals(App.getResString(R.string.sorry_no_market), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(more).getNextStartedActivity());
    }
}
