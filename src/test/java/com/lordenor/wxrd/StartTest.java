/*
 * Checks the app's start-up under Robolectric against the stub server, driven through AppHarness.
 * Each test first points the app at the server and sets its splash ad channels. splashToMain and
 * the launch path run the splash on 11 s of app clock, then start whatever it handed over to.
 * shownTab finds the visible tab inside MainFragment. The tests cover the consent and permission
 * dialogs, tab switching, the config requests, and how Intent extras (lock screen article or
 * reward, push click, wake-up) steer the start.
 */
package com.lordenor.wxrd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.lordenor.wxrd.activity.MainActivity;
import com.lordenor.wxrd.ui.RedPacketFirstActivity;
import com.lordenor.wxrd.activity.SplashActivity;
import com.lordenor.wxrd.activity.WebViewActivity;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.ui.MainFragment;
import com.lordenor.wxrd.ui.UserCenterFragment1;
import com.lordenor.wxrd.ui.WalkMoneyFragment;
import com.lordenor.wxrd.ui.WebViewFragment;
import com.lordenor.wxrd.ui.dialog.TimePeriodGuideDialog;
import com.ldzs.walkmoney.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app starts as Android starts it (launcher Intent → SplashActivity → MainActivity)
 * against the replacement server. {@link #start()} is also README's start command: it prints each
 * screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        // This must come first: startServer writes the server url into preference 48 and pauses
        // frames, so every request and animation after it goes through the stub and the harness
        // clock.
        AppHarness.startServer();
        // The channels are set before any Activity starts, so each splash in these tests asks the
        // server with the same setup.
        AppHarness.server.adChannels("splash", "YOUTH", "BAIDU");
    }

    private MainActivity splashToMain(Intent extras) throws Exception {
        Intent intent = new Intent(App.getAppContext(), SplashActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        Activity splash = AppHarness.start(SplashActivity.class, intent);
        // The splash ad or its timeout hands over to MainActivity.
        AppHarness.advance(11000);
        Activity next = AppHarness.follow(splash);
        // The check also passes when the splash is finishing but started nothing; in that case the
        // method returns null, not a MainActivity.
        assertTrue("splash moved on", splash.isFinishing() || next != null);
        return (MainActivity) next;
    }

    /**
     * The last MainFragment in the Activity is the one used, and the assertion fails if there is
     * none. The method returns null when no tab is visible.
     */
    private Fragment shownTab(FragmentActivity activity) {
        MainFragment main = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment) {
                main = (MainFragment) f;
            }
        }
        assertNotNull(main);
        // The tabs live in MainFragment's child manager, not the Activity's, so they are searched
        // there.
        for (Fragment f : main.getChildFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void start() throws Exception {
        // The log size is taken before launch so that the subList below holds only the requests of
        // this start.
        int before = AppHarness.server.log().size();
        Activity splash = AppHarness.launch();
        assertTrue(splash instanceof SplashActivity);
        System.out.println(AppHarness.screen(splash));
        AppHarness.advance(11000);
        Activity main = AppHarness.follow(splash);
        assertTrue(main instanceof MainActivity);
        System.out.println(AppHarness.screen(main));
        // consent and the four permissions lead on to the start-up red packet (logged out, the server's novice switch on)
        AppHarness.click(ShadowDialog.getLatestDialog().findViewById(R.id.agree));
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.ACCESS_WIFI_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        AppHarness.click(ShadowDialog.getLatestDialog().findViewById(R.id.agree));
        assertTrue(AppHarness.follow(main) instanceof RedPacketFirstActivity);
        ViewGroup tabs = main.findViewById(R.id.th_home_tab);
        assertEquals(3, tabs.getChildCount());
        // The order matches the tab children: index 0 shows at start, and 1 and 2 are reached by
        // clicking.
        Class<?>[] shown = {WalkMoneyFragment.class, WebViewFragment.class, UserCenterFragment1.class};
        assertTrue(shown[0].isInstance(shownTab((FragmentActivity) main)));
        for (int i = 1; i < 3; i++) {
            AppHarness.click(tabs.getChildAt(i));
            System.out.println(AppHarness.screen(main));
            assertTrue(shown[i].getSimpleName(), shown[i].isInstance(shownTab((FragmentActivity) main)));
        }
        // with the network up, the start fetched the server's config; the next start shows what it names
        String requests = AppHarness.server.log().subList(before, AppHarness.server.log().size()).toString();
        for (String tag : new String[]{"system_config", "adStrategy", "configExplain"}) {
            // Each request's log line starts with its tag followed by a space, so the joined text
            // must hold the tag directly followed by " uid".
            assertTrue(tag, requests.contains(tag + " uid"));
        }
        // The second launch runs after the config was fetched. until keeps the clock moving
        // because the splash ad loads asynchronously, and it fails after 15 s.
        Activity again = AppHarness.launch();
        AppHarness.until(() -> AppHarness.texts(again.getWindow().getDecorView()).contains("Baidu ad BAIDU_SPLASH"));
        AppHarness.advance(11000);
        main = AppHarness.follow(again);
        assertEquals("任务中心", ((android.widget.TextView) main.findViewById(R.id.invite_title)).getText().toString());
    }

    @Test
    public void lockScreenArticleExtraOpensTheArticle() throws Exception {
        Intent extras = new Intent();
        extras.putExtra("Lock_Screen_Article_Extra", "{\"id\":\"10001\",\"title\":\"锁屏文章\",\"url\":\"" + AppHarness.server.baseUrl() + "/article/10001.html\"}");
        MainActivity main = splashToMain(extras);
        Intent opened;
        // Started Activities are drained one by one until the WebViewActivity Intent is found;
        // Intents without a component or of other classes are skipped. If none matches, opened
        // ends as null.
        do {
            opened = shadowOf(main).getNextStartedActivity();
        } while (opened != null && (opened.getComponent() == null || !WebViewActivity.class.getName().equals(opened.getComponent().getClassName())));
        assertNotNull(opened);
        Article item = (Article) opened.getExtras().get("item");
        assertEquals("锁屏文章", item.title);
        // An article opened through the lock screen extra must carry from equal to 2.
        assertEquals(2, item.from);
    }

    @Test
    public void pushClickExtraOpensTheTabItNames() throws Exception {
        // A push click while the app runs reaches the single MainActivity as a new Intent.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AppHarness.settle();
        // newIntent hands the Intent to the running Activity without recreating it. jump_type "3"
        // must select the third tab, UserCenterFragment1.
        controller.newIntent(new Intent(App.getAppContext(), MainActivity.class).putExtra("custom", "{\"jump_type\":\"3\"}"));
        AppHarness.settle();
        assertTrue(shownTab(controller.get()) instanceof UserCenterFragment1);
    }

    @Test
    public void lockScreenRewardExtraShowsItsPopup() throws Exception {
        Intent extras = new Intent();
        // The score 35 given here is the text the dialog must show below.
        extras.putExtra("Lock_Screen_Extra", "{\"status\":\"1\",\"score\":\"35\",\"pop_type\":\"new_activity_dialog\",\"url\":\"\",\"image\":\"\",\"jump\":\"2\"}");
        splashToMain(extras);
        Dialog dialog = null;
        // When several dialogs are of that type, the last one shown is the one checked.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof TimePeriodGuideDialog) {
                dialog = shown;
            }
        }
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertTrue(AppHarness.texts(dialog.getWindow().getDecorView()).contains("35"));
    }

    @Test
    public void wakeAppEndsAtTheSplashWithoutMainScreen() throws Exception {
        // With WAKE_APP set, the splash must finish after its 11 s without starting any other
        // Activity.
        Intent intent = new Intent(App.getAppContext(), SplashActivity.class).putExtra("WAKE_APP", true);
        Activity splash = AppHarness.start(SplashActivity.class, intent);
        AppHarness.advance(11000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }
}
