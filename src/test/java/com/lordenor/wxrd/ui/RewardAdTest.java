/*
 * Drives the article reading ring and the reward ad dialogs through real activities against the
 * in-process server, checking both the screen and the server's score and log. setUp routes Rx
 * computation timers to the test's TestScheduler, so they move only when a test calls tick or
 * triggerActions, and tearDown restores the real schedulers. readArticle opens an article by deep
 * link, and shownDialog returns the latest showing dialog for assertions.
 */
package com.lordenor.wxrd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.support.v4.app.FragmentActivity;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.AppHarness;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.WebViewActivity;
import com.github.lzyzsd.myjsbridge.BridgeWebView;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.JsonUtils;

import cn.callerio.news.listener.LoginHelper;
import cn.callerio.news.utils.SP2Util;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

/**
 * The reading-time reward ring on an article and the reward-ad dialogs, against the in-process server.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardAdTest {
    /** Clock of the app's Rx timers (the reading ring ticks on it), moved on by the tests. */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() throws Exception {
        // Cleared first so a login saved by an earlier test cannot turn the logged-out case into a
        // paying one.
        PrefernceUtils.clearAll();
        AppHarness.startServer();
        // Any Schedulers.computation() lookup after this returns the test clock, so the ring's
        // timers advance only when the test moves it; it must be installed before an activity
        // starts.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /** An article as its deep link opens it, once its reading ring runs. */
    private WebViewActivity readArticle(String id) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("walkmoney://news/article/" + id + ".html?id=" + id
                + "&title=" + Uri.encode("精选 新闻 " + id) + "&t_tag=use_native")).setClass(App.getAppContext(), WebViewActivity.class);
        WebViewActivity page = AppHarness.start(WebViewActivity.class, view);
        View ring = page.findViewById(R.id.news_income_container);
        // The assertion after the wait turns a ring that never appears into a plain failure.
        AppHarness.waitFor(() -> ring.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, ring.getVisibility());
        return page;
    }

    private void tick(int seconds) {
        for (int i = 0; i < seconds; i++) {
            // One second per step, settling after each, so a tick's UI update and any request it
            // sends finish before the next tick; one 30 s jump would run every due tick back to
            // back.
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            AppHarness.settle(20);
        }
    }

    private static Dialog shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog", d);
        assertTrue("dialog showing", d.isShowing());
        return d;
    }

    /** The ring fills over the server's 30 s; its wrap earns once per article and the reward shows; logged out it asks to log in. */
    @Test
    public void readingRingFillsAndPaysAtEachWrap() throws Exception {
        // logged out, the wrap asks to log in instead
        WebViewActivity first = readArticle("10022");
        // Thirty ticks take a logged-out reader round the ring, and the wrap shows the login
        // prompt instead of paying.
        tick(30);
        assertNotNull(shownDialog().findViewById(R.id.to_login));
        shownDialog().dismiss();
        first.finish();

        String uid = AppHarness.loginWithQq("qq-ring-1");
        long before = AppHarness.server.score(uid);
        CircleProgressBar ring = (CircleProgressBar) readArticle("10021").findViewById(R.id.custom_progress5);
        tick(14);
        // Fourteen ticks should leave the ring half full at 50; fifteen more, 29 in all, must
        // reach the wrap and add exactly 10 to the score.
        assertEquals(50, ring.getProgress());
        tick(15);
        AppHarness.waitFor(() -> AppHarness.server.score(uid) == before + 10);
        assertEquals(before + 10, AppHarness.server.score(uid));
        // Runs 4000 ms of harness time so the reward dialog is up before its texts are read.
        AppHarness.advance(4000);
        String shown = AppHarness.texts(shownDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains("阅读奖励+10金币"));
    }

    /** Turntable: the page's full-screen ad loads a native ad, falls back when a network has none, counts down to close and answers "dismiss". */
    @Test
    public void turntableRewardAdFallsBackCountsDownAndCloses() throws Exception {
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MoreActivity.startWebView(caller, AppHarness.server.baseUrl() + "/web/task", null, null, null, null, null);
        android.app.Activity page = AppHarness.follow(caller);
        BridgeWebView web = AppHarness.find(page.getWindow().getDecorView(), BridgeWebView.class);
        // ad_position is a JSON string nested inside the bridge payload, hence the double
        // escaping; the returned call id is used later to read the page's answer.
        String id = AppHarness.pageCalls(web, "show_full_screen_ad", "{\"ad_position\":\"{\\\"channel\\\":\\\"BAIDU\\\",\\\"appId\\\":\\\"BD_APP\\\",\\\"positionId\\\":\\\"BD_TURN\\\"}\"}");
        AppHarness.settle();
        Dialog ad = shownDialog();
        assertEquals("Baidu ad BD_TURN", ((TextView) ad.findViewById(R.id.tvTitle)).getText().toString());
        TextView time = ad.findViewById(R.id.tvTime);
        // triggerActions runs only what is due now without moving the clock, so the countdown
        // shows its first value, 3 seconds left.
        clock.triggerActions();
        AppHarness.settle(50);
        assertEquals("还剩3秒", time.getText().toString());
        // A click mid-countdown must neither close the dialog nor answer the page.
        AppHarness.click(time);
        assertTrue(ad.isShowing());
        assertNull(AppHarness.pageAnswer(web, id));
        // Three ticks end the countdown; only after the label turns to the close text does a click
        // dismiss the dialog and answer "dismiss".
        tick(3);
        assertEquals("关闭", time.getText().toString());
        AppHarness.click(time);
        assertTrue(!ad.isShowing());
        assertEquals("dismiss", AppHarness.pageAnswer(web, id));

        // Baidu has no ad for an empty position: the TouTiao one shows instead
        AppHarness.pageCalls(web, "show_full_screen_ad", "{\"ad_position\":\"{\\\"channel\\\":\\\"BAIDU\\\",\\\"positionId\\\":\\\"\\\"}\","
                + "\"toutiao_ad_position\":\"{\\\"channel\\\":\\\"TOUTIAO\\\",\\\"positionId\\\":\\\"TT_TURN\\\"}\"}");
        AppHarness.settle();
        Dialog fallback = shownDialog();
        assertTrue(fallback != ad);
        String shown = AppHarness.texts(fallback.getWindow().getDecorView());
        assertTrue(shown, shown.contains("TT_TURN"));
    }

    /** AdMob info-flow: closing the ad unclicked asks and pays nothing; a click starts the page's task and coming back ends it with its reward. */
    @Test
    public void adMobInfoFlowAdPaysTheTaskOnlyAfterAClick() throws Exception {
        String uid = AppHarness.loginWithQq("qq-admob-1");
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MoreActivity.startWebView(caller, AppHarness.server.baseUrl() + "/web/task", null, null, null, null, null);
        // Launched through an ActivityController rather than AppHarness.follow, so the test can
        // pause and resume the page, which stands for coming back from the ad.
        org.robolectric.android.controller.ActivityController<MoreActivity> page = Robolectric.buildActivity(MoreActivity.class,
                org.robolectric.Shadows.shadowOf(caller).getNextStartedActivity()).setup();
        AppHarness.settle();
        long before = AppHarness.server.score(uid);
        BridgeWebView web = AppHarness.find(page.get().getWindow().getDecorView(), BridgeWebView.class);

        AppHarness.pageCalls(web, "showAdMobileDialog", "{\"task_id\":\"admob1\"}");
        AppHarness.settle();
        Dialog ad = shownDialog();
        // The corner close asks for confirmation; confirmed without any click on the ad, the
        // resume must leave the score unchanged.
        AppHarness.click(AppHarness.findText(ad.getWindow().getDecorView(), "×"));
        android.app.AlertDialog confirm = (android.app.AlertDialog) shownDialog();
        AppHarness.click(confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertTrue(!ad.isShowing());
        page.pause().resume();
        AppHarness.settle();
        assertEquals(before, AppHarness.server.score(uid));

        AppHarness.pageCalls(web, "showAdMobileDialog", "{\"task_id\":\"admob1\"}");
        AppHarness.settle();
        ad = shownDialog();
        // Clicking the ad closes it and starts the page's task, seen as a task_record_start line
        // for admob1; after pause and resume the task pays 20.
        AppHarness.click(AppHarness.findText(ad.getWindow().getDecorView(), "AdMobGen ad 0-51"));
        assertTrue(!ad.isShowing());
        AppHarness.waitFor(() -> AppHarness.server.log().stream().anyMatch(l -> l.startsWith("task_record_start ") && l.contains("admob1")));
        page.pause().resume();
        AppHarness.waitFor(() -> AppHarness.server.score(uid) == before + 20);
        assertEquals(before + 20, AppHarness.server.score(uid));
    }

    /** AdDialog: the reward popup's video earns on the server, and AdDialog shows that reward with the QQ native ad. */
    @Test
    public void rewardPopupVideoPaysAndAdDialogShowsIt() throws Exception {
        String uid = AppHarness.loginWithQq("qq-addialog-1");
        Intent intent = new Intent(App.getAppContext(), MoreActivity.class)
                .putExtra(MoreActivity.EXTRA_CLASS, com.lordenor.wxrd.ui.debug.DebugEntranceFragment.class.getName());
        MoreActivity tools = AppHarness.start(MoreActivity.class, intent);
        long before = AppHarness.server.score(uid);
        AppHarness.click(tools.findViewById(R.id.tv_test_reward_ad_dialog));
        Dialog popup = shownDialog();
        assertEquals("看视频再+30金币", ((TextView) popup.findViewById(R.id.action_button_text)).getText().toString());
        // The video button should add 50 in all, and the AdDialog then shows that same amount
        // beside its ad.
        AppHarness.click(popup.findViewById(R.id.action_button));
        AppHarness.waitFor(() -> AppHarness.server.score(uid) == before + 50);
        assertEquals(before + 50, AppHarness.server.score(uid));
        AppHarness.settle();
        Dialog reward = shownDialog();
        assertTrue(String.valueOf(reward), reward instanceof com.lordenor.wxrd.ui.dialog.AdDialog);
        String shown = AppHarness.texts(reward.getWindow().getDecorView());
        assertTrue(shown, shown.contains("恭喜获得 50金币") && shown.contains("Ad for position QQ_POSITION_ID_2"));
    }
}
