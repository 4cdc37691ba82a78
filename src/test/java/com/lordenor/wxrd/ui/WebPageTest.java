/*
 * Robolectric tests for in-app web pages and the bridge handlers they call, run against the
 * in-process server. setUp starts the server, holds until preference 2 has a value, routes
 * RxJava's computation scheduler to a TestScheduler and re-arms ButterKnife's click guard;
 * tearDown restores RxJava's schedulers. Screens are started from a bare FragmentActivity made by
 * caller(), and started intents are read from shadow queues with next and nextIntent. call() sends
 * a bridge call and returns the answer after a short settle. tick() moves the test clock one
 * second at a time, so page timers, countdowns and reward rings advance only when a test says.
 */
package com.lordenor.wxrd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.lzyzsd.myjsbridge.BridgeWebView;
import com.github.lzyzsd.myjsbridge.video.SSWebView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.AppHarness;
import com.lordenor.wxrd.activity.LockScreenActivity;
import com.lordenor.wxrd.activity.LoginActivity;
import com.lordenor.wxrd.activity.MainActivity;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.ui.apkWall.AppWallActivity;
import com.lordenor.wxrd.ui.dialog.ExitConfirmDialog;
import com.lordenor.wxrd.ui.dialog.LookApiAdRewardDialog;
import com.lordenor.wxrd.ui.dialog.OpenApiAd2Dialog;
import com.lordenor.wxrd.util.UserServerUtils;

import cn.callerio.news.utils.SP2Util;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * In-app web pages (WebViewFragment in MoreActivity), the JS bridge handlers a page calls,
 * earn-by-reading task pages (WebAdFragment) with their timers, result and exit dialogs, and the
 * shake red packet (OpenApiAd2Dialog). Pages reach a handler the way the bridge does: by its
 * registered name, with data and a callback for the answer.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    /** Clock of the app's Rx timers (page timers, countdowns), moved on by the tests. */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() throws Exception {
        // A server per test, since rewards and scores in these tests come from it.
        AppHarness.startServer();
        UserServerUtils.initUserId();
        // Setup holds here until preference 2 has a value, so tests never start before it is set.
        AppHarness.waitFor(() -> com.lordenor.wxrd.preference.preference.PrefernceUtils.getString(2) != null);
        // From here Schedulers.computation() returns the test clock, so interval and timer
        // operators on it fire only when tick() advances it; tearDown resets the hook so other
        // test classes get real schedulers.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // ButterKnife's click debounce is re-armed by a post; one dropped with the last test's looper would block clicks
        Field debounce = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.set(null, true);
    }

    @After
    public void tearDown() {
        // Removes the scheduler hook set in setUp.
        RxJavaPlugins.reset();
    }

    // ------------------------------------------------------------------ helpers

    private static FragmentActivity caller() {
        // A resumed plain activity used only to start screens; what it starts is read back through
        // its shadow.
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private static Activity next(Activity from) throws Exception {
        // The assert turns a missing start into a clear failure here instead of a
        // NullPointerException later.
        Activity next = AppHarness.follow(from);
        assertNotNull("an activity was started", next);
        return next;
    }

    private static Intent nextIntent(Activity from) {
        // Each call removes the intent it returns, so repeated calls read successive starts.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("an activity was started", intent);
        return intent;
    }


    /**
     * Searches the page's view tree for a web view of the given type; BridgeWebView fits because
     * it extends SSWebView.
     */
    private static <T extends SSWebView> T web(Activity page, Class<T> type) {
        T web = AppHarness.find(page.getWindow().getDecorView(), type);
        assertNotNull(web);
        return web;
    }

    /** The task-centre page: an in-app page of the app's own web site. */
    private static Activity taskCentre() throws Exception {
        FragmentActivity caller = caller();
        // Only the URL is given; the other arguments are the task fields the timed-task test
        // fills.
        MoreActivity.startWebView(caller, AppHarness.server.baseUrl() + "/web/task", null, null, null, null, null);
        return next(caller);
    }

    /** A page's call of a bridge handler, as its script makes it: by name, with data; the handler's answer, null if none came. */
    private static String call(Activity page, String name, String data) throws Exception {
        BridgeWebView web = web(page, BridgeWebView.class);
        // Delivers the call the way the page's script would and returns the callback id its answer
        // is filed under.
        String id = AppHarness.pageCalls(web, name, data);
        // 50 ms lets the handler run and post its answer before it is read.
        AppHarness.settle(50);
        // Null when the handler sent no answer for this id.
        return AppHarness.pageAnswer(web, id);
    }

    private static String answer(Activity page, String name, String data) throws Exception {
        String answer = call(page, name, data);
        assertNotNull(name + " answers", answer);
        return answer;
    }

    /**
     * One-second steps, each followed by a 60 ms settle, so work each tick posts runs before the
     * next tick; tick(4) fires four separate ticks, not one four-second jump.
     */
    private void tick(int seconds) {
        for (int i = 0; i < seconds; i++) {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            AppHarness.settle(60);
        }
        // A final settle runs whatever the last tick left queued.
        AppHarness.settle();
    }

    /**
     * Fails unless the latest dialog is still showing, so a dismissed one cannot pass.
     */
    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog", dialog);
        assertTrue("dialog showing", dialog.isShowing());
        return dialog;
    }

    private static String uid() {
        return App.getUid();
    }

    // ------------------------------------------------------------------ in-app pages

    @Test
    public void inAppPageLoadsTheSignedUrlShowsThePageTitleAndGoesBack() throws Exception {
        String help = AppHarness.server.baseUrl() + "/web/help";
        FragmentActivity caller = caller();
        MoreActivity.startTitledWebView(caller, "帮助", help);
        Activity page = next(caller);
        BridgeWebView web = web(page, BridgeWebView.class);
        Uri loaded = Uri.parse(shadowOf(web).getLastLoadedUrl());
        // The loaded URL carries added query parameters; clearing the query compares only the
        // page's address.
        assertEquals(help, loaded.buildUpon().clearQuery().build().toString());
        assertEquals(uid(), loaded.getQueryParameter("uid"));
        assertEquals(App.getChannel(), loaded.getQueryParameter("channel"));
        // the page's title reaches the title bar, cut to 12 characters; a page may set its own
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "每日任务中心帮助与常见问题解答");
        TextView title = page.findViewById(R.id.tv_title);
        // Worked example: the 15-character title is cut to its first 12 characters plus "...".
        assertEquals("每日任务中心帮助与常见问...", title.getText().toString());
        // A page's setTitle call replaces the title the page load set.
        call(page, "setTitle", "常见问题");
        assertEquals("常见问题", title.getText().toString());
        // a link followed inside the page: back returns to the first page, then closes the screen
        shadowOf(web).pushEntryToHistory(loaded.toString());
        // Two history entries give the web view a page to go back to.
        shadowOf(web).pushEntryToHistory(AppHarness.server.baseUrl() + "/web/faq");
        // The first back steps back in the page's history, keeps the screen open and shows the
        // close button.
        AppHarness.click(page.findViewById(R.id.iv_back));
        assertFalse(page.isFinishing());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_close).getVisibility());
        // With no earlier page left, back closes the screen.
        AppHarness.click(page.findViewById(R.id.iv_back));
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageOpensTaskPagesByTypeWithTheirArguments() throws Exception {
        Activity page = taskCentre();
        String base = AppHarness.server.baseUrl();
        // type 0: another in-app page, unsigned when need_param is 0
        call(page, "openSourceUrl", "{\"url\":\"" + base + "/web/invite\",\"type\":\"0\",\"need_param\":\"0\"}");
        Intent inApp = nextIntent(page);
        // MoreActivity's class extra names the fragment the started screen will host.
        assertEquals(WebViewFragment.class.getName(), inApp.getStringExtra(MoreActivity.EXTRA_CLASS));
        Activity invite = AppHarness.start(MoreActivity.class, inApp);
        // With need_param "0" the URL is loaded exactly as given, without the uid and channel
        // query.
        assertEquals(base + "/web/invite", shadowOf(web(invite, BridgeWebView.class)).getLastLoadedUrl());
        // type 1: a reading task page with the task's arguments
        call(page, "openSourceUrl", "{\"url\":\"" + base + "/web/hot?id=1\",\"type\":\"1\",\"task_id\":\"read7\",\"url_type\":\"1\","
                + "\"hot_id\":\"1\",\"record_time\":\"30\",\"is_reward_read\":\"1\"}");
        // Type "1" opens a WebAdFragment; record_time, sent as the string "30", arrives as the int
        // extra 30.
        Intent task = nextIntent(page);
        assertEquals(WebAdFragment.class.getName(), task.getStringExtra(MoreActivity.EXTRA_CLASS));
        assertEquals("read7", task.getStringExtra("task_id"));
        assertEquals(30, task.getIntExtra("record_time", 0));
        // type 2: the system browser; a call without url opens nothing
        call(page, "openSourceUrl", "{\"url\":\"" + base + "/web/outside\",\"type\":\"2\"}");
        Intent browser = nextIntent(page);
        // Type "2" hands the URL to the system browser as an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(base + "/web/outside", browser.getDataString());
        // A call without a url must start nothing.
        call(page, "openSourceUrl", "{\"type\":\"0\"}");
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void timedTaskPageRewardsOnceWhenTheRingIsFull() throws Exception {
        FragmentActivity caller = caller();
        String url = AppHarness.server.baseUrl() + "/web/task-read";
        long before = AppHarness.server.score(uid());
        // With these task arguments the page shows the reward ring, and four ticked seconds are
        // enough to fill it.
        MoreActivity.startWebView(caller, url, "stay1", "3", "1", "0", null);
        Activity page = next(caller);
        View ring = page.findViewById(R.id.news_income_container);
        assertEquals(View.VISIBLE, ring.getVisibility());
        tick(4);
        // A full ring hides itself, and the server's reward shows as a toast.
        assertEquals(View.INVISIBLE, ring.getVisibility());
        assertEquals("+20金币\n任务完成，获得20金币", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 20, AppHarness.server.score(uid()));
        // the same task again today: the server refuses, no coins and no toast
        ShadowToast.reset();
        // The same task again: the ring fills, but the server pays nothing and no toast appears.
        MoreActivity.startWebView(caller, url, "stay1", "3", "1", "0", null);
        next(caller);
        tick(4);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(before + 20, AppHarness.server.score(uid()));
    }

    // ------------------------------------------------------------------ bridge handlers

    @Test
    public void pageCopiesTextAndKeepsValues() throws Exception {
        Activity page = taskCentre();
        // Each kept value is answered with "1".
        assertEquals("1", answer(page, "putCacheValue", "{\"key\":\"sign_day\",\"value\":\"3\"}"));
        assertEquals("1", answer(page, "putCacheValue", "{\"key\":\"theme\",\"value\":\"dark\"}"));
        // getCacheValue answers the value stored under the key, and the same key reads back from
        // SP2Util.
        assertEquals("3", answer(page, "getCacheValue", "sign_day"));
        assertEquals("dark", SP2Util.getString("theme"));
        // a value without key is not kept and gets no answer
        assertNull(call(page, "putCacheValue", "{\"value\":\"x\"}"));
        // The real clipboard service shows what each copy handler wrote.
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        call(page, "copyText", "邀请码 8866");
        assertEquals("邀请码 8866", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        call(page, "copyTextWithoutPrompt", "wx-walk");
        assertEquals("wx-walk", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying empty text leaves the clipboard's previous text in place.
        call(page, "copyText", "");
        assertEquals("wx-walk", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void pageReadsStepsNotificationsAndInstalledApps() throws Exception {
        Activity page = taskCentre();
        // getStepCount answers with StepService's static currentStep, so setting it here chooses
        // the reported count.
        com.lordenor.wxrd.service.StepService.currentStep = 4321;
        assertEquals(4321, JsonParser.parseString(answer(page, "getStepCount", null)).getAsJsonObject().get("stepCount").getAsInt());
        // Switching the step notification off answers "0" and stores false under preference 223.
        assertEquals("0", answer(page, "control_step_notification", "0"));
        assertFalse(PrefernceUtils.getBooleanOrDefault(223, true));
        assertEquals("0", answer(page, "step_notification_state", null));
        assertEquals("1", answer(page, "control_step_notification", "1"));
        assertEquals("1", answer(page, "step_notification_state", null));
        // Installed on the shadow PackageManager, so install checks find this package and not the
        // other one asked for below.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(page.getPackageManager()).installPackage(wechat);
        // appInstall answers "1" for an installed package and echoes the index it was given.
        JsonObject one = JsonParser.parseString(answer(page, "appInstall", "{\"pkg\":\"com.tencent.mm\",\"index\":\"2\"}")).getAsJsonObject();
        assertEquals("1", one.get("is_install").getAsString());
        assertEquals("2", one.get("index").getAsString());
        // appInstalls answers one object per package, in request order, with "1" installed and "0"
        // not.
        assertEquals("[{\"com.tencent.mm\":\"1\"},{\"com.tencent.mobileqq\":\"0\"}]",
                answer(page, "appInstalls", "[\"com.tencent.mm\",\"com.tencent.mobileqq\"]"));
        JsonObject info = JsonParser.parseString(answer(page, "get_mobile_info", null)).getAsJsonObject();
        assertEquals(android.os.Build.MODEL, info.get("model").getAsString());
        assertEquals(android.os.Build.VERSION.RELEASE, info.get("osversion").getAsString());
    }

    @Test
    public void pageOpensTheAppsScreens() throws Exception {
        Activity page = taskCentre();
        // The lock screen is started from the application context, so its intent sits in the
        // application's queue, not the page's.
        call(page, "openLockScreen", null);
        assertEquals(LockScreenActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        call(page, "open_app_wall", null);
        assertEquals(AppWallActivity.class.getName(), nextIntent(page).getComponent().getClassName());
        call(page, "systemShare", "走路赚钱，邀请码 8866");
        Intent share = nextIntent(page);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("走路赚钱，邀请码 8866", share.getStringExtra(Intent.EXTRA_TEXT));
        call(page, "wap_login", null);
        assertEquals(LoginActivity.class.getName(), nextIntent(page).getComponent().getClassName());
        call(page, "ArticleRecordGuideTask", null);
        assertEquals(MainActivity.class.getName(), nextIntent(page).getComponent().getClassName());
        // The guide handler also sets this flag before returning to the main screen.
        assertTrue(SP2Util.getBoolean("showArticleRecordGuideTask_1"));
    }

    @Test
    public void pageUploadsAPictureFromTheGallery() throws Exception {
        // External storage is reported as mounted for the upload flow.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Activity page = taskCentre();
        // A real 40×30 PNG in the cache directory, so the picked file can be read and uploaded.
        File picture = new File(page.getCacheDir(), "shot.png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        BridgeWebView web = web(page, BridgeWebView.class);
        // Called by hand instead of through call(), because the answer only arrives after the
        // picker result is delivered.
        String id = AppHarness.pageCalls(web, "uploadImage", "{\"task_id\":\"shot3\",\"pos\":\"1\"}");
        AppHarness.settle(50);
        Intent pick = nextIntent(page);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The shadow delivers the picked file's URI to the page's onActivityResult.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // 1.5 s leaves time for the upload to finish and the answer to post.
        AppHarness.settle(1500);
        String uploaded = AppHarness.pageAnswer(web, id);
        // The answer is the uploaded picture's URL on the server.
        assertTrue(uploaded, uploaded.startsWith(AppHarness.server.baseUrl() + "/upload/"));
        // a cancelled pick uploads nothing
        id = AppHarness.pageCalls(web, "uploadImage", "{\"task_id\":\"shot3\",\"pos\":\"2\"}");
        AppHarness.settle(50);
        // A cancelled pick returns no data, and the call then gets no answer.
        shadowOf(page).receiveResult(nextIntent(page), Activity.RESULT_CANCELED, null);
        AppHarness.settle();
        assertNull(AppHarness.pageAnswer(web, id));
    }

    // ------------------------------------------------------------------ reading task pages

    @Test
    public void lookTaskCountsPagesThenShowsTheResultAndConfirmsAnEarlyExit() throws Exception {
        Activity centre = taskCentre();
        String base = AppHarness.server.baseUrl();
        long before = AppHarness.server.score(uid());
        // A look task with url_type "0" at its first ad page.
        call(centre, "openSourceUrl", "{\"url\":\"" + base + "/web/ad?brand=look&pos=1\",\"type\":\"1\",\"task_id\":\"look1\","
                + "\"url_type\":\"0\",\"is_reward_read\":\"1\"}");
        Activity page = next(centre);
        TextView hint = page.findViewById(R.id.article_record_hint_text);
        // The hint starts at zero of three pages read, for 20 coins.
        assertEquals("看3篇可得20金币,已看0篇,加油！", hint.getText().toString());
        // leaving before the task is done asks first; "continue" stays
        page.onBackPressed();
        Dialog confirm = shownDialog();
        assertTrue(confirm instanceof ExitConfirmDialog);
        // tv_close is the "continue" choice: the dialog goes and the page stays.
        AppHarness.click(confirm.findViewById(R.id.tv_close));
        assertFalse(page.isFinishing());
        SSWebView web = web(page, SSWebView.class);
        // Three pages, each scrolled and then given five ticked seconds; pages two and three are
        // loaded by hand after the client lets the WebView take them, since the shadow WebView
        // does not navigate by itself.
        for (int i = 1; i <= 3; i++) {
            if (i > 1) {
                String link = base + "/web/ad?brand=look&pos=" + i;
                assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
                web.loadUrl(link);
                AppHarness.settle();
            }
            web.scrollTo(0, 300 * i);
            tick(5);
        }
        // After the three pages the server has credited 10 coins.
        assertEquals(before + 10, AppHarness.server.score(uid()));
        Dialog result = shownDialog();
        assertTrue(result instanceof LookApiAdRewardDialog);
        assertEquals("已完成", ((TextView) result.findViewById(R.id.task_state_text)).getText().toString());
        assertEquals("去做其他任务", ((TextView) result.findViewById(R.id.open_button)).getText().toString());
        assertEquals("本次奖励已获得", hint.getText().toString());
        // The result dialog's button finishes the task page and opens the main screen.
        AppHarness.click(result.findViewById(R.id.open_button));
        assertTrue(page.isFinishing());
        assertEquals(MainActivity.class.getName(), nextIntent(page).getComponent().getClassName());
    }

    @Test
    public void exitConfirmGiveUpClosesTheTaskPage() throws Exception {
        FragmentActivity caller = caller();
        // The arguments are built directly, as openSourceUrl would pass them to WebAdFragment.
        Bundle args = new Bundle();
        args.putString("url", AppHarness.server.baseUrl() + "/web/hot?id=4");
        args.putString("task_id", "read9");
        args.putString("url_type", "1");
        args.putString("hot_id", "4");
        args.putString("is_reward_read", "1");
        MoreActivity.startFragment(caller, WebAdFragment.class, args);
        Activity page = next(caller);
        // This hot-list task's hint also shows how many pages remain.
        assertEquals("看3篇可得20金币,已看0篇,剩余5篇,加油！", ((TextView) page.findViewById(R.id.article_record_hint_text)).getText().toString());
        page.onBackPressed();
        Dialog confirm = shownDialog();
        assertTrue(confirm instanceof ExitConfirmDialog);
        // tv_give_up closes the task page at once.
        AppHarness.click(confirm.findViewById(R.id.tv_give_up));
        assertTrue(page.isFinishing());
    }

    // ------------------------------------------------------------------ shake red packet

    @Test
    public void shakeRedPacketCountsDownThenClaimsOnce() throws Exception {
        // Permissions granted first, so the dialog is not stopped by permission checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.ACCESS_WIFI_STATE, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity page = taskCentre();
        long before = AppHarness.server.score(uid());
        // dialogAdPosition is a JSON array sent as a string inside the JSON, hence the doubled
        // escapes; count_down_time sets a 3-second countdown.
        String data = "{\"dialogAdPosition\":\"[{\\\"channel\\\":\\\"ZhiHe\\\",\\\"appId\\\":\\\"zh1\\\",\\\"positionId\\\":\\\"shake\\\"}]\","
                + "\"default_image\":\"" + AppHarness.server.baseUrl() + "/img/shake.png\",\"coin\":\"恭喜获得20金币\",\"count_down_time\":\"3\","
                + "\"task_id\":\"shake\",\"url_type\":\"shake\"}";
        call(page, "showApiAdDialog", data);
        AppHarness.settle();
        Dialog dialog = shownDialog();
        assertTrue(dialog instanceof OpenApiAd2Dialog);
        TextView count = dialog.findViewById(R.id.count_down_time);
        View claim = dialog.findViewById(R.id.get_coin_layout);
        // The claim button stays hidden while the countdown runs.
        assertEquals(View.GONE, claim.getVisibility());
        assertEquals("3", count.getText().toString());
        // Worked example: one tick takes the countdown from 3 to 2.
        tick(1);
        assertEquals("2", count.getText().toString());
        // Two more ticks reach zero, and the claim button appears with the coin text.
        tick(2);
        assertEquals(View.VISIBLE, claim.getVisibility());
        assertEquals("恭喜获得20金币", ((TextView) dialog.findViewById(R.id.get_coin_text)).getText().toString());
        // Claiming shows the success text and credits the 20 coins.
        AppHarness.click(claim);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.get_coin_success_text).getVisibility());
        assertEquals(before + 20, AppHarness.server.score(uid()));
        AppHarness.click(dialog.findViewById(R.id.iv_close));
        assertFalse(dialog.isShowing());
        // shaking again at once: the server refuses and the dialog says so
        call(page, "showApiAdDialog", data);
        AppHarness.settle();
        Dialog again = shownDialog();
        // Five ticks, more than the 3-second countdown, so the claim button shows before it is
        // tapped.
        tick(3);
        tick(2);
        AppHarness.click(again.findViewById(R.id.get_coin_layout));
        // The server refuses the repeat claim; the dialog reports it in a toast and the score
        // stays.
        assertEquals("领取失败，请联系客服", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 20, AppHarness.server.score(uid()));
    }
}
