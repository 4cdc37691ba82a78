/*
 * Drives two earning flows end to end under Robolectric against the server that AppHarness starts,
 * checking each step through the UI, toasts and the server's log and scores. The first test takes
 * a trial task on the app wall and registers the trial app in the shadow package manager. It steps
 * the trial timer with an RxJava TestScheduler while the wall is in the background, then claims
 * the reward and finds it on the welfare tab. The second test has a web page ask, through its JS
 * bridge, for a DianKe video, once before and once after AppHarness.launch, and follows the ad's
 * close back to the server and the page. Both tests need setUp's server and permissions, and the
 * first reuses AppWallTest.tapInstall.
 */
package com.lordenor.wxrd.ui.apkWall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.AppHarness;
import com.ldzs.walkmoney.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app wall's trial timer, claim and welfare tab; a DianKe task opened by a web page.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTasksTest {

    /**
     * Before each test, starts the harness server and grants phone-state and storage permissions,
     * so the app's permission checks pass without a prompt.
     */
    @Before
    public void setUp() throws Exception {
        AppHarness.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void aTrialAppPlayedForItsTimeEarnsCoinsTheUserClaimsAndTheWelfareTabKeeps() throws Exception {
        // A guest account; its uid is how the server's log lines and score are looked up below.
        String uid = AppHarness.guest();
        // Kept as a controller because the test moves the wall through pause, stop, restart and
        // resume by hand.
        org.robolectric.android.controller.ActivityController<AppWallActivity> controller =
                Robolectric.buildActivity(AppWallActivity.class, new Intent(App.getAppContext(), AppWallActivity.class)).setup();
        AppHarness.settle();
        Activity wall = controller.get();
        ListView list = AppHarness.find(wall.getWindow().getDecorView(), ListView.class);
        // Waits for all five rows, so that row 1 below is the second app.
        AppHarness.waitFor(() -> list.getCount() == 5);
        // The score before the trial; the claim must raise it by exactly 1000.
        long before = AppHarness.server.score(uid);
        // the second app: the user takes its task (download), then installs it and opens it from the dialog
        Dialog dialog = AppWallTest.tapInstall(list, 1);
        // Confirms the alert that follows the install tap with its positive button.
        AppHarness.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Registers the trial app's package with the shadow package manager so the app sees it as
        // installed; no APK is run.
        android.content.pm.PackageInfo app = new android.content.pm.PackageInfo();
        app.packageName = "com.example.trial2";
        app.applicationInfo = new android.content.pm.ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        // Closing the dialog and tapping again makes it read the installed state, and the toast
        // asks the user to open the app and play for 60 seconds.
        dialog.dismiss();
        dialog = AppWallTest.tapInstall(list, 1);
        assertEquals("打开试玩60秒", ShadowToast.getTextOfLatestToast());

        // the trial timer runs while the wall is in the background; the clock of its ticks is the test's
        io.reactivex.schedulers.TestScheduler clock = new io.reactivex.schedulers.TestScheduler();
        // From here Schedulers.computation() gives the test clock, so the trial timer moves only
        // on advanceTimeBy. The finally block puts RxJava's default back so that later tests do
        // not get a clock that never ticks.
        io.reactivex.plugins.RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            // The trial counts while the wall is in the background, and the server must log this
            // uid's wall_click before time is moved.
            controller.pause().stop();
            AppHarness.waitFor(() -> AppHarness.server.log().toString().contains("wall_click uid=" + uid));
            AppHarness.settle();
            // 20 of the 60 trial seconds pass.
            clock.advanceTimeBy(20, java.util.concurrent.TimeUnit.SECONDS);
            AppHarness.settle();
            // back too early: the rest of the trial time is asked for, no reward yet
            controller.restart().resume();
            AppHarness.settle();
            // After 20 ticked seconds of the 60, the toast asks for 41 more and the button does
            // not yet offer the claim.
            assertEquals("继续试玩41秒即可领取奖励", ShadowToast.getTextOfLatestToast());
            TextView reward = dialog.findViewById(R.id.reward_button);
            assertTrue(!"领取奖励".equals(reward.getText().toString()));

            controller.pause().stop();
            AppHarness.settle();
            // 42 more seconds make 62, past the 60-second trial, so the reward is reported to the
            // server as a callback for app id 2.
            clock.advanceTimeBy(42, java.util.concurrent.TimeUnit.SECONDS);
            AppHarness.waitFor(() -> AppHarness.server.log().toString().contains("wall_reward uid=" + uid + " {id=2, tag=1, type=callback"));
            controller.restart().resume();
            AppHarness.settle();
        } finally {
            // Runs even when an assertion above fails, so the handler is always reset.
            io.reactivex.plugins.RxJavaPlugins.setComputationSchedulerHandler(null);
        }
        // Read again after the resume: the same dialog now offers the claim.
        TextView reward = dialog.findViewById(R.id.reward_button);
        assertEquals("领取奖励", reward.getText().toString());
        AppHarness.click(reward);
        // The credit reaches the server asynchronously, so the score is polled before it is
        // asserted. The claim also closes the dialog.
        AppHarness.waitFor(() -> AppHarness.server.score(uid) == before + 1000);
        assertEquals(before + 1000, AppHarness.server.score(uid));
        assertTrue(!dialog.isShowing());

        // the welfare tab lists the app with its claimed coins
        AppHarness.click(AppHarness.findText(wall.getWindow().getDecorView(), "我的福利"));
        // The welfare list is on the second page of the view pager. Its first row's texts, joined
        // by "|", hold the app's title, its task text and the 1000 claimed coins.
        ListView welfare = (ListView) ((android.view.ViewGroup) wall.findViewById(R.id.vp_pager)).getChildAt(1).findViewById(R.id.lv_list);
        AppHarness.waitFor(() -> welfare.getCount() == 1);
        assertTrue(AppHarness.texts(welfare.getAdapter().getView(0, null, welfare)).contains("试玩应用2|打开试玩60秒|已领+1000|"));
    }

    @Test
    public void aDianKeVideoTaskOpenedByAPageReportsItsEndAndThePageIsToldToRefresh() throws Exception {
        String uid = AppHarness.guest();
        // The intent gives MoreActivity the WebViewFragment class and the server's /web/task page
        // as extras.
        Intent intent = new Intent(App.getAppContext(), com.lordenor.wxrd.activity.MoreActivity.class)
                .putExtra("class", com.lordenor.wxrd.ui.WebViewFragment.class.getName())
                .putExtra("url", AppHarness.server.baseUrl() + "/web/task");
        Activity page = AppHarness.start(com.lordenor.wxrd.activity.MoreActivity.class, intent);
        com.github.lzyzsd.myjsbridge.BridgeWebView web = AppHarness.find(page.getWindow().getDecorView(), com.github.lzyzsd.myjsbridge.BridgeWebView.class);
        // the page asks for a DianKe video through its bridge
        // before the app's start (its splash) made the SDK ready, the user is asked to wait
        AppHarness.pageCalls(web, "open_dian_ke_video", "{\"channel_v_type\":\"dk_video_1\"}", "");
        AppHarness.settle();
        // Without AppHarness.launch the SDK is not ready, so a toast asks the user to retry later
        // and no activity is started.
        assertEquals("初始化中，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
        // Runs the app's start; after it, the same bridge call opens the DianKe WebViewActivity.
        AppHarness.launch();
        AppHarness.pageCalls(web, "open_dian_ke_video", "{\"channel_v_type\":\"dk_video_1\"}", "");
        AppHarness.settle();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(com.tencent.tmsecure.dksdk.ad.WebViewActivity.class.getName(), opened.getComponent().getClassName());
        // Builds the SDK activity from the started intent so that its views can be clicked.
        org.robolectric.android.controller.ActivityController<com.tencent.tmsecure.dksdk.ad.WebViewActivity> dk =
                Robolectric.buildActivity(com.tencent.tmsecure.dksdk.ad.WebViewActivity.class, opened).setup();
        assertEquals("DianKe ad YOUR_DK_CHANNEL", ((TextView) dk.get().findViewById(com.tencent.tmsecure.dksdk.R.id.title)).getText().toString());

        // the user closes the ad: the task's end goes to the server, and the page hears it is back
        AppHarness.click(dk.get().findViewById(com.tencent.tmsecure.dksdk.R.id.dk_btn_back));
        // The back button finishes the ad, and the lifecycle is run to destroy before the test
        // waits for the report.
        assertTrue(dk.get().isFinishing());
        dk.pause().stop().destroy();
        AppHarness.waitFor(() -> AppHarness.server.log().toString().contains("reward_video_channel uid=" + uid));
        // The report carries source dian_ke, the v_type the page asked for and type 0.
        assertTrue(AppHarness.server.log().toString().contains("reward_video_channel uid=" + uid + " {source=dian_ke, v_type=dk_video_1, type=0"));
        AppHarness.settle();
        // The page is told to refresh through JavaScript that calls webOnResume.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("webOnResume"));
    }
}
