/*
 * Robolectric tests that drive the walk tab, the red packet screens and dialogs, the home chest
 * and a Lottie popup against an in-process server, checking on-screen text and the user's score on
 * that server. setUp clears preferences, starts the server, grants permissions, registers a fake
 * step counter sensor and wires a created StepService to binds for its intent. walk() feeds
 * counter readings to the sensor's listeners. walkTab, latestDialog, dialogText and nextStarted
 * locate the fragment, dialog or started intent a test asserts on. Most tests read the score
 * before a tap and compare it after, so only that tap's payment is measured.
 */
package com.lordenor.wxrd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.AppHarness;
import com.lordenor.wxrd.activity.MainActivity;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.service.StepService;
import cn.callerio.news.listener.LoginHelper;
import com.lordenor.wxrd.util.JsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import cn.callerio.news.utils.SP2Util;

/**
 * Walk for money and the rewards around it, against the in-process server.
 */
@RunWith(RobolectricTestRunner.class)
public class WalkRewardTest {
    /**
     * Step counter sensor added to the shadow SensorManager in setUp; walk() sends its events.
     */
    private Sensor counter;
    private SensorManager sensors;

    @Before
    public void setUp() throws Exception {
        // preferences outlive a test in this JVM: start logged out
        PrefernceUtils.clearAll();
        // Started per test, before any screen, because logins, rewards and score reads in the
        // tests all go to this server.
        AppHarness.startServer();
        android.app.Application app = (android.app.Application) App.getAppContext();
        // Granted on the shadow application before any activity starts, so the app's permission
        // checks pass.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.ACCESS_WIFI_STATE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A fixed device id on the shadow TelephonyManager, so code reading it gets a value rather
        // than none.
        shadowOf((android.telephony.TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        sensors = (SensorManager) App.getAppContext().getSystemService(Context.SENSOR_SERVICE);
        // A standalone step counter sensor; adding it to the shadow manager lets the app find and
        // listen to it.
        counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(counter);
        // Android creates the step service when MainActivity binds it.
        Intent intent = new Intent(App.getAppContext(), StepService.class);
        // Robolectric does not create bound services by itself, so the service is created here and
        // its onBind result is registered for this intent; a bindService with a matching intent
        // then gets this instance's binder.
        StepService service = Robolectric.buildService(StepService.class, intent).create().get();
        shadowOf((android.app.Application) App.getAppContext()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(App.getAppContext(), StepService.class), service.onBind(intent));
    }

    /**
     * Sends one absolute counter reading, not a step delta; the first test's readings 5000 then
     * 8600 show 3600 steps, so the first reading works as the baseline.
     */
    private void walk(int counterValue) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(counter).setValues(new float[]{counterValue}).setTimestamp(System.nanoTime()).build());
        // Lets the listener's work and the UI updates it posts run before the caller asserts.
        AppHarness.settle();
    }

    /**
     * WalkMoneyFragment sits as a child of MainFragment, so both fragment managers are searched;
     * null when neither level holds it.
     */
    private WalkMoneyFragment walkTab(FragmentActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment) {
                for (Fragment tab : f.getChildFragmentManager().getFragments()) {
                    if (tab instanceof WalkMoneyFragment) {
                        return (WalkMoneyFragment) tab;
                    }
                }
            }
        }
        return null;
    }

    /**
     * ShadowDialog keeps the latest dialog even after it is dismissed, so a dismissed one is
     * reported as null and cannot pass a check by mistake.
     */
    private Dialog latestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /**
     * Empty text for a missing dialog makes contains checks fail with a message instead of a
     * NullPointerException.
     */
    private static String dialogText(Dialog d) {
        return d == null ? "" : AppHarness.texts(d.getWindow().getDecorView());
    }

    /**
     * getNextStartedActivity removes each intent it returns, so intents for other classes, or
     * without a component, are consumed and lost while searching; null when none matches.
     */
    private Intent nextStarted(Activity from, Class<?> type) {
        Intent next;
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && (next.getComponent() == null || !type.getName().equals(next.getComponent().getClassName())));
        return next;
    }

    /** Steps from the sensor through StepService, stage reward, luck bubble, reward dialog and its double reward video. */
    @Test
    public void walkTabCountsStepsAndPaysBubblesAndStageReward() throws Exception {
        // Returns the uid that later server score reads use.
        String uid = AppHarness.loginWithQq("qq-walker-1");
        MainActivity main = (MainActivity) AppHarness.toMain();
        WalkMoneyFragment walk = walkTab(main);
        // Worked example: a baseline of 5000, then 8600, gives 8600 − 5000 = 3600 steps for the
        // tab.
        walk(5000);
        walk(8600);
        android.view.View tab = walk.getView();
        assertEquals("3600步", ((TextView) tab.findViewById(R.id.current_step)).getText().toString());
        // The tab shows 2.5 km for these 3600 steps.
        assertEquals("2.5 公里", ((TextView) tab.findViewById(R.id.today_kilometre)).getText().toString());
        TextView action = tab.findViewById(R.id.step_reward_action);
        // Reaching the stage makes the action offer 50 coins.
        assertEquals("领取50金币", action.getText().toString());
        // The third luck bubble holds 30 coins, paid later in this test.
        assertEquals("30", ((TextView) tab.findViewById(R.id.luck_bubble_3)).getText().toString());
        // the claimable button bounces while time passes
        java.util.Set<Float> scales = new java.util.HashSet<>();
        // Three samples 700 ms apart; with a bouncing button at least two scaleX values differ, so
        // the set ends with more than one entry.
        for (int i = 0; i < 3; i++) {
            scales.add(action.getScaleX());
            AppHarness.advance(700);
        }
        assertTrue(scales.toString(), scales.size() > 1);

        // Read after walking, so only the taps below change the score.
        long before = AppHarness.server.score(uid);
        AppHarness.click(action);
        assertEquals(before + 50, AppHarness.server.score(uid));
        // After the stage is claimed, the label counts steps toward the next stage.
        assertEquals("还差2400步", action.getText().toString());
        Dialog reward = latestDialog();
        assertTrue(dialogText(reward), dialogText(reward).contains("恭喜获得 50金币"));
        assertTrue(dialogText(reward).contains("金币翻倍"));
        // the reward video doubles it: 50 more once it was watched to the end
        AppHarness.click(reward.findViewById(R.id.action_button));
        // The reward dialog's action starts the video screen; follow returns that started
        // activity.
        Activity video = AppHarness.follow(main);
        // The shadow VideoView does not play, so its completion listener is called directly to
        // stand in for a video watched to the end.
        shadowOf(AppHarness.find(video.getWindow().getDecorView(), android.widget.VideoView.class)).getOnCompletionListener().onCompletion(null);
        AppHarness.settle();
        // 50 for the stage plus 50 for the doubling gives before + 100.
        assertEquals(before + 100, AppHarness.server.score(uid));
        assertTrue(dialogText(latestDialog()).contains("观看视频奖励翻倍：50金币 x 2"));

        // a luck bubble pays once; tapped again within its half hour it pays nothing and hides
        TextView bubble = tab.findViewById(R.id.luck_bubble_3);
        // The bubble's 30 coins bring the total to before + 130.
        AppHarness.click(bubble);
        assertEquals(before + 130, AppHarness.server.score(uid));
        // No time has been advanced past half an hour, so this second tap pays nothing.
        AppHarness.click(bubble);
        assertEquals(before + 130, AppHarness.server.score(uid));
        assertEquals(android.view.View.INVISIBLE, bubble.getVisibility());
    }

    /** Logged out: the button asks to log in; entrance cards come from the system config. */
    @Test
    public void walkTabLoggedOutAsksToLogInAndOpensEntranceCards() throws Exception {
        // the first start fetches the system config; the next one shows its cards
        AppHarness.toMain();
        MainActivity main = (MainActivity) AppHarness.toMain();
        android.view.View tab = walkTab(main).getView();
        TextView action = tab.findViewById(R.id.step_reward_action);
        // With no user logged in, the action asks to log in instead of offering coins.
        assertEquals("登录领金币", action.getText().toString());
        AppHarness.click(action);
        assertNotNull(nextStarted(main, com.lordenor.wxrd.activity.LoginActivity.class));
        // Card titles come from the system config the server returned on the first start.
        assertEquals("任务中心", ((TextView) tab.findViewById(R.id.invite_title)).getText().toString());
        assertEquals("邀请好友", ((TextView) tab.findViewById(R.id.invite_title_1)).getText().toString());
        AppHarness.click(tab.findViewById(R.id.invite_layout_1));
        Intent page = nextStarted(main, com.lordenor.wxrd.activity.MoreActivity.class);
        // The extras are checked as text, since the page URL's key in the bundle is not named
        // here.
        assertTrue(page.getExtras().toString(), page.getExtras().toString().contains("/web/invite"));
    }

    /** A new user's login brings the red packet; it pays once, a second tap closes it, the next login brings none. */
    @Test
    public void newUserRedPacketAfterLogin() throws Exception {
        // The main screen is started first, so the login and the packet dialog it brings happen
        // over it.
        AppHarness.toMain();
        String uid = AppHarness.loginOnScreenWithWeixin("w2-newred");
        Dialog packet = latestDialog();
        assertTrue(String.valueOf(packet), packet instanceof com.lordenor.wxrd.ui.dialog.NewRedPacketDialog);
        long before = AppHarness.server.score(uid);
        // The first tap opens the packet, shows 3000 coins and credits them.
        AppHarness.click(packet.findViewById(R.id.iv_red_packet));
        assertEquals("3000金币", ((TextView) packet.findViewById(R.id.red_packet_score)).getText().toString());
        assertEquals(before + 3000, AppHarness.server.score(uid));
        // A second tap closes the dialog with an "already claimed" toast and leaves the score
        // unchanged.
        AppHarness.click(packet.findViewById(R.id.iv_red_packet));
        assertTrue(!packet.isShowing());
        assertEquals("已经领取过了", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(before + 3000, AppHarness.server.score(uid));

        // Counting the dialogs shown so far lets the check below look only at those the second
        // login brings.
        int shown = ShadowDialog.getShownDialogs().size();
        AppHarness.loginOnScreenWithWeixin("w2-newred");
        assertTrue(ShadowDialog.getShownDialogs().stream().skip(shown).noneMatch(d -> d instanceof com.lordenor.wxrd.ui.dialog.NewRedPacketDialog));
    }

    /**
     * Opens RedPacketFirstActivity with the packet type as its extra and returns the started
     * activity.
     */
    private Activity redPacket(int type) {
        Intent intent = new Intent(App.getAppContext(), RedPacketFirstActivity.class)
                .putExtra("RedPacketFirstActivity.Type", type);
        return AppHarness.start(RedPacketFirstActivity.class, intent);
    }

    /** The apprentice packet pays from the server once; the new-user one leads to the task centre. */
    @Test
    public void redPacketScreen() throws Exception {
        String uid = AppHarness.loginWithQq("qq-packets-1");
        long before = AppHarness.server.score(uid);
        Activity packet = redPacket(RedPacketFirstActivity.TYPE_FIRST_COLLECT);
        assertEquals("首次收徒额外奖励", ((TextView) packet.findViewById(R.id.tv_title)).getText().toString());
        AppHarness.click(packet.findViewById(R.id.btn_view));
        // The screen shows ¥1.00 while the server credits 10000 coins.
        assertEquals("￥ 1.00", ((TextView) packet.findViewById(R.id.tv_money)).getText().toString());
        assertEquals(before + 10000, AppHarness.server.score(uid));
        // a second tap on the same screen keeps the amount it paid
        AppHarness.click(packet.findViewById(R.id.btn_view));
        assertEquals("￥ 1.00", ((TextView) packet.findViewById(R.id.tv_money)).getText().toString());

        // A fresh screen for the same user: the server reports the packet as already claimed and
        // the score stays.
        packet = redPacket(RedPacketFirstActivity.TYPE_FIRST_COLLECT);
        AppHarness.click(packet.findViewById(R.id.btn_view));
        assertEquals("已经领取过了", ((TextView) packet.findViewById(R.id.tv_money)).getText().toString());
        assertEquals(before + 10000, AppHarness.server.score(uid));
        // the next user on this phone gets a packet of their own, the first one's stays as it was
        String other = AppHarness.loginWithQq("qq-packets-2");
        long otherBefore = AppHarness.server.score(other);
        AppHarness.click(redPacket(RedPacketFirstActivity.TYPE_FIRST_COLLECT).findViewById(R.id.btn_view));
        assertEquals(otherBefore + 10000, AppHarness.server.score(other));
        assertEquals(before + 10000, AppHarness.server.score(uid));
        // The last apprenticeRed request must carry the new user's uid.
        assertTrue(AppHarness.lastRequest("apprenticeRed").startsWith("apprenticeRed uid=" + other + " "));

        packet = redPacket(RedPacketFirstActivity.TYPE_NOVICE);
        assertEquals("新手红包", ((TextView) packet.findViewById(R.id.tv_title)).getText().toString());
        // A one-slot array, since the anonymous listener can only capture effectively final locals
        // but must record the event.
        Object[] tapped = new Object[1];
        // Otto finds public @Subscribe methods on the registered object by reflection, so an
        // anonymous class is enough.
        Object listener = new Object() {
            @com.squareup.otto.Subscribe
            public void onTap(cn.callerio.news.event.CheckTapEvent e) {
                tapped[0] = e;
            }
        };
        com.lordenor.wxrd.provider.BusProvider.register(listener);
        AppHarness.click(packet.findViewById(R.id.btn_view));
        // Unregistered before the asserts, so the listener does not stay on the shared bus for
        // later tests.
        com.lordenor.wxrd.provider.BusProvider.unregister(listener);
        assertNotNull(tapped[0]);
        // The novice packet posts a CheckTapEvent and closes its screen.
        assertTrue(packet.isFinishing());
    }

    /** The home entry opens the new-user packet; once it was taken the novice icon shows, and closing it is reported. */
    @Test
    public void homeRedPacketEntryAndNoviceIcon() throws Exception {
        String uid = AppHarness.loginWithQq("qq-home-1");
        long before = AppHarness.server.score(uid);
        // the start fetches the system config, whose novice switch shows the entry
        AppHarness.toMain();
        // MoreActivity hosts the fragment whose class name comes in the "class" extra, here
        // HomeFragment.
        Intent intent = new Intent(App.getAppContext(), com.lordenor.wxrd.activity.MoreActivity.class).putExtra("class", HomeFragment.class.getName());
        Activity home = AppHarness.start(com.lordenor.wxrd.activity.MoreActivity.class, intent);
        android.view.View entry = home.findViewById(R.id.rl_red_packet);
        assertEquals(android.view.View.VISIBLE, entry.getVisibility());
        AppHarness.click(home.findViewById(R.id.iv_red_packet));
        Intent opened = nextStarted(home, RedPacketFirstActivity.class);
        // The entry opens the packet screen with type 1.
        assertEquals(1, opened.getIntExtra("RedPacketFirstActivity.Type", 0));

        // the main screen offers the new user the packet, who opens it (privacy consent given at an earlier start)
        SP2Util.putBoolean("reg_protocol_hint", true);
        // Restarted with the consent flag set above, so the new-user packet dialog, not the
        // consent dialog, is the latest one.
        AppHarness.toMain();
        AppHarness.click(latestDialog().findViewById(R.id.iv_red_packet));
        assertEquals(before + 3000, AppHarness.server.score(uid));
        // After the packet is taken, the entry stays visible on a new home screen.
        home = AppHarness.start(com.lordenor.wxrd.activity.MoreActivity.class, intent);
        entry = home.findViewById(R.id.rl_red_packet);
        assertEquals(android.view.View.VISIBLE, entry.getVisibility());
        // Closing the entry hides it, and the next home screen also starts with it hidden.
        AppHarness.click(home.findViewById(R.id.iv_close_packet));
        assertEquals(android.view.View.GONE, entry.getVisibility());
        home = AppHarness.start(com.lordenor.wxrd.activity.MoreActivity.class, intent);
        assertEquals(android.view.View.GONE, home.findViewById(R.id.rl_red_packet).getVisibility());
    }

    /** The home header's chest pays once an hour and shows the server's popup; too early it fails. */
    @Test
    public void treasureChestAndItsPopups() throws Exception {
        String uid = AppHarness.loginWithQq("qq-chest-1");
        Intent intent = new Intent(App.getAppContext(), com.lordenor.wxrd.activity.MoreActivity.class).putExtra("class", HomeFragment.class.getName());
        Activity home = AppHarness.start(com.lordenor.wxrd.activity.MoreActivity.class, intent);
        long before = AppHarness.server.score(uid);
        // The first chest tap pays 20 coins and shows the server's popup.
        AppHarness.click(home.findViewById(R.id.time_period_layout));
        assertEquals(before + 20, AppHarness.server.score(uid));
        Dialog popup = latestDialog();
        assertTrue(String.valueOf(popup), popup instanceof com.lordenor.wxrd.ui.dialog.TimePeriodGuideDialog1);
        assertTrue(dialogText(popup), dialogText(popup).contains("走路赚钱"));
        popup.dismiss();
        // taps within two seconds count once
        AppHarness.settle(2100);
        // Waiting 2.1 s gets past the two-second tap window, so this tap reaches the server, which
        // refuses because the hour has not passed.
        AppHarness.click(home.findViewById(R.id.time_period_layout));
        assertEquals(before + 20, AppHarness.server.score(uid));
        assertEquals("领取失败", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // the other popups the chest can choose, as the lock screen hands them to the main screen
        // (privacy consent given at an earlier start, so its dialog stays away)
        SP2Util.putBoolean("reg_protocol_hint", true);
        // Pairs of pop_type sent and the simple class name of the dialog expected for it.
        String[][] kinds = {{"new_activity_dialog", "TimePeriodGuideDialog"}, {"timePeriodRewardHint", "Dialog"},
                {"baidu_ad_dialog", "Dialog"}, {"other", "TimePeriodRewardDialog"}};
        for (String[] kind : kinds) {
            // Built as the lock screen hands it over; "30" in the score and title is what each
            // dialog's text must contain.
            String json = "{\"status\":\"1\",\"score\":\"30\",\"title\":\"恭喜获得30金币\",\"pop_type\":\"" + kind[0]
                    + "\",\"jump\":2,\"box_task_time\":3600,\"image\":\"" + AppHarness.server.baseUrl() + "/img/chest.png\",\"url\":\""
                    + AppHarness.server.baseUrl() + "/web/task\",\"baidu_ad_app_id\":\"BAIDU_APP_ID\",\"baidu_ad_position_id\":\"BAIDU_CHEST\"}";
            // Dialogs shown before this start are skipped, so a dialog from an earlier loop round
            // cannot match.
            int shownBefore = ShadowDialog.getShownDialogs().size();
            AppHarness.start(MainActivity.class, new Intent(App.getAppContext(), MainActivity.class).putExtra("Lock_Screen_Extra", json));
            Dialog shown = null;
            // Keeps the last still-showing dialog of the expected class among those shown since
            // this start.
            for (Dialog d : ShadowDialog.getShownDialogs().subList(shownBefore, ShadowDialog.getShownDialogs().size())) {
                if (d.isShowing() && d.getClass().getSimpleName().equals(kind[1])) {
                    shown = d;
                }
            }
            assertNotNull(kind[0], shown);
            assertTrue(kind[0] + ": " + dialogText(shown), dialogText(shown).contains("30"));
        }
    }

    /** A Lottie popup loads its animation from the server; a tap opens its link; a failed load closes it. */
    @Test
    public void lottiePopup() throws Exception {
        String base = AppHarness.server.baseUrl();
        // A CenterPopup with the animation's URL on the server and the link a tap opens.
        Intent intent = new Intent(App.getAppContext(), com.lordenor.wxrd.activity.PlayerActivity.class)
                .putExtra("item", new com.lordenor.wxrd.bean.CenterPopup(base + "/lottie/popup-60.json", base + "/web/activity", true));
        Activity player = AppHarness.start(com.lordenor.wxrd.activity.PlayerActivity.class, intent);
        // Gives the animation's download and parse time to finish before the composition is
        // checked.
        AppHarness.settle(1500);
        com.airbnb.lottie.LottieAnimationView view = player.findViewById(R.id.animationView);
        assertNotNull(view.getComposition());
        assertEquals(android.view.View.VISIBLE, player.findViewById(R.id.ivClose).getVisibility());
        // A tap on the animation starts the link's page and finishes the player.
        AppHarness.click(view);
        assertTrue(player.isFinishing());
        Intent page = shadowOf(player).getNextStartedActivity();
        assertTrue(String.valueOf(page.getExtras()), String.valueOf(page.getExtras()).contains("/web/activity"));

        // The same intent reused with a missing animation; the failed load must finish the player.
        intent.putExtra("item", new com.lordenor.wxrd.bean.CenterPopup(base + "/lottie/missing.json", null, false));
        player = AppHarness.start(com.lordenor.wxrd.activity.PlayerActivity.class, intent);
        AppHarness.settle(1500);
        assertTrue(player.isFinishing());
    }
}
