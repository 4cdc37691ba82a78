/*
 * Drives the lock-screen feature and two web-image features end to end under Robolectric, against
 * the local test server that setUp starts. The lock-screen tests reach LockScreenActivity in one
 * of two ways: through the settings switch, the started LockService and a synthetic screen-off
 * broadcast, or by starting it directly. lockScreen lets its feed and config load, and slide or
 * raw touch events then act on the unlock bar; coin results are read back from the server. The
 * image tests drive pages through the JavaScript bridge and answer the runtime permission request
 * with userAnswers. Each test logs in its own user after setUp has cleared the stored preferences.
 */
package com.lordenor.wxrd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.callerio.news.listener.LoginHelper;
import cn.callerio.news.utils.SP2Util;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.AppHarness;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.rxhttp.RxHttp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Lock-screen article feed and its settings, web images. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    @Before
    public void setUp() throws Exception {
        // PrefernceUtils keeps the first test's Application, so its preferences outlive a test.
        PrefernceUtils.clearAll();
        // The server must be up before any test logs in, because every login and feed request goes
        // to it.
        AppHarness.startServer();
    }

    private static android.app.Application app() {
        // Taken from App rather than RuntimeEnvironment so that the shadows below are read on the
        // same Application the app code registers receivers and starts components on.
        return (android.app.Application) App.getAppContext();
    }

    /** The lock screen from its Intent, once its feed and unlock config are in. */
    private static LockScreenActivity lockScreen(Intent intent) {
        // The Activity is started with the given Intent, so a test can pass the exact Intent the
        // lock service produced.
        LockScreenActivity lock = AppHarness.start(LockScreenActivity.class, intent);
        // Main-looper time is advanced in three steps, 2.1 s in all, before the test looks at the
        // feed or the reward label.
        AppHarness.advance(1000);
        AppHarness.advance(1000);
        AppHarness.advance(100);
        return lock;
    }

    /** A finger slides the unlock bar's thumb to the right end (right) or the left end. */
    private static void slide(LockScreenActivity lock, boolean right) {
        android.view.View bar = lock.findViewById(R.id.unlock);
        // Every event uses the bar's vertical centre, so the touch stays inside the bar whatever
        // its height.
        float y = bar.getHeight() / 2f;
        float from = bar.getWidth() / 2f;
        // The end points stay one pixel inside the bar; for a bar 600 px wide the thumb goes from
        // 300 to 599 on the right or to 1 on the left.
        float to = right ? bar.getWidth() - 1 : 1;
        long now = android.os.SystemClock.uptimeMillis();
        // The sequence is DOWN at the centre, then MOVE to the end, then UP at that same end,
        // which is what a drag looks like to the bar's touch handling.
        int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP};
        float[] xs = {from, to, to};
        for (int i = 0; i < 3; i++) {
            // Every event gets the same down and event time; metaState 0 means no modifier keys.
            android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, actions[i], xs[i], y, 0);
            bar.dispatchTouchEvent(event);
            // Obtained events come from a shared pool and go back to it here.
            event.recycle();
        }
        // Whatever the slide triggers, such as the unlock request or the chest request, runs
        // before the caller asserts.
        AppHarness.settle();
    }

    private static android.widget.ListView list(LockScreenActivity lock) {
        // The id points at the pull-to-refresh wrapper; the ListView that holds the header and the
        // article rows sits inside it.
        return ((com.lordenor.wxrd.widget.listview.PullToRefreshListView) lock.findViewById(R.id.lv_home_list)).getRefreshableView();
    }

    /** The system tells the receivers registered for it that the screen went off. */
    private static void screenOff() {
        Intent off = new Intent(Intent.ACTION_SCREEN_OFF);
        // The broadcast is delivered by hand to each receiver whose filter accepts the action.
        // Receivers that match on something other than the action alone would also get it here.
        for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(app()).getRegisteredReceivers()) {
            if (w.getIntentFilter().matchAction(off.getAction())) {
                // Each receiver gets the Context it was registered with, as a system delivery
                // would give it.
                w.getBroadcastReceiver().onReceive(w.getContext(), off);
            }
        }
        AppHarness.settle();
    }

    private static String firstTitle(LockScreenActivity lock) {
        android.widget.ListView list = list(lock);
        // getAdapter includes the header views, so the first article sits at position
        // getHeaderViewsCount(). With one header, getItem(1) is the first article.
        return ((com.lordenor.wxrd.bean.Article) list.getAdapter().getItem(list.getHeaderViewsCount())).title;
    }

    @Test
    public void lockSettingOnShowsTheFeedWhenTheScreenGoesOffAndUnlockEarnsCoins() throws Exception {
        UserInfo user = AppHarness.loginWithWeixin("lock1");
        Intent settingIntent = new Intent(App.getAppContext(), MoreActivity.class).putExtra(MoreActivity.EXTRA_CLASS, com.lordenor.wxrd.ui.LockSettingFragment.class.getName());
        MoreActivity settings = AppHarness.start(MoreActivity.class, settingIntent);
        com.lordenor.wxrd.widget.SwitchView lockSwitch = (com.lordenor.wxrd.widget.SwitchView) settings.findViewById(R.id.sv_lock_screen);
        // A user who was never stored starts with the lock screen off, because the preference
        // defaults to false.
        assertTrue(!lockSwitch.isChecked());
        AppHarness.click(lockSwitch);
        assertTrue(SP2Util.getBoolean("lock_screen_state", false));
        // Turning the switch on starts LockService; the next started service is read from the
        // Application's queue.
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(com.lordenor.wxrd.service.LockService.class.getName(), started.getComponent().getClassName());
        // the lock service opens the lock screen when the screen goes off
        org.robolectric.Robolectric.buildService(com.lordenor.wxrd.service.LockService.class, started).create();
        screenOff();
        Intent shown = shadowOf(app()).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), shown.getComponent().getClassName());
        LockScreenActivity lock = lockScreen(shown);
        assertEquals("精选 新闻 30", firstTitle(lock));
        assertEquals("解锁领10金币", ((android.widget.TextView) lock.findViewById(R.id.lock_right_view_reward)).getText().toString());
        slide(lock, true);
        assertTrue(lock.isFinishing());
        // The only coins this user has earned come from the unlock reward, so the server score
        // equals that reward.
        assertEquals(10, AppHarness.server.score(user.uid));
        // switched off, the screen going off shows nothing
        AppHarness.click(lockSwitch);
        assertTrue(!SP2Util.getBoolean("lock_screen_state", true));
        // Turning the switch off stops the same service that was started above.
        assertEquals(com.lordenor.wxrd.service.LockService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        screenOff();
        // Once the switch is off, the screen-off broadcast must not start LockScreenActivity, so
        // the started-activity queue stays empty.
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void treasureBoxOpensOnceAndTheUnlockRewardOncePerPeriod() throws Exception {
        UserInfo user = AppHarness.loginWithWeixin("lock2");
        LockScreenActivity lock = lockScreen(new Intent(App.getAppContext(), LockScreenActivity.class));
        // A slide to the left opens the chest, not the unlock, so the Activity stays open.
        slide(lock, false);
        AppHarness.settle();
        long chest = AppHarness.server.score(user.uid);
        assertTrue("chest coins " + chest, chest > 0);
        // the chest's popup shows the coins it gave
        AppHarness.advance(100);
        android.app.Dialog popup = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // AppHarness.texts joins the view texts with a separator, so a popup whose first text is
        // the coin count reads, for example, "25|...".
        assertTrue(AppHarness.texts(popup.getWindow().getDecorView()).startsWith(chest + "|"));
        popup.dismiss();
        // a feed article opens as a lock-screen read
        android.widget.ListView list = list(lock);
        int first = list.getHeaderViewsCount();
        AppHarness.click(list.getChildAt(first));
        // The 600 ms advance lets the row click's posted work start WebViewActivity.
        AppHarness.advance(600);
        Intent read = shadowOf(lock).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), read.getComponent().getClassName());
        // The extra marks where the read came from; the lock screen's feed sends "32".
        assertEquals("32", read.getStringExtra("article_look_from"));
        AppHarness.click(lock.findViewById(R.id.lock_right_view));
        assertTrue(lock.isFinishing());
        // Unlocking adds the 10-coin reward on top of what the chest gave.
        assertEquals(chest + 10, AppHarness.server.score(user.uid));
        // within the hour the unlock earns nothing: no reward label, no claim
        LockScreenActivity again = lockScreen(new Intent(App.getAppContext(), LockScreenActivity.class));
        assertEquals("", ((android.widget.TextView) again.findViewById(R.id.lock_right_view_reward)).getText().toString());
        AppHarness.click(again.findViewById(R.id.lock_right_view));
        assertTrue(again.isFinishing());
        AppHarness.settle();
        assertEquals(chest + 10, AppHarness.server.score(user.uid));
    }

    @Test
    public void afterTheChestATapOnTheBarDoesNothingAndASlideRightUnlocks() throws Exception {
        AppHarness.loginWithWeixin("lock3");
        LockScreenActivity lock = lockScreen(new Intent(App.getAppContext(), LockScreenActivity.class));
        slide(lock, false);
        AppHarness.advance(100);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        // This is the chest request count after the one opening; it is the baseline the tap must
        // leave unchanged.
        int chests = AppHarness.requests("treasure_chest");
        // a tap on the thumb, back in the middle, neither opens the chest again nor unlocks
        android.view.View bar = lock.findViewById(R.id.unlock);
        long now = android.os.SystemClock.uptimeMillis();
        // DOWN and UP land at the same central point with no MOVE, which is a plain tap on the
        // thumb where it rests.
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, action, bar.getWidth() / 2f, bar.getHeight() / 2f, 0);
            bar.dispatchTouchEvent(event);
            event.recycle();
        }
        AppHarness.settle();
        assertEquals(chests, AppHarness.requests("treasure_chest"));
        assertTrue(!lock.isFinishing());
        // After a tap that did nothing, a real slide to the right still unlocks.
        slide(lock, true);
        assertTrue(lock.isFinishing());
    }

    /** The page calls an app handler through the bridge, as its JavaScript does. */
    private static void pageCalls(android.webkit.WebView web, String handler, String data) throws Exception {
        // The bridge call id is not needed here; the handler's effects, a toast or a started
        // request, are checked instead.
        AppHarness.pageCalls(web, handler, data, "");
        // frames let the main queue run on (the view's pending layout holds it)
        AppHarness.advance(100);
    }

    /** The user answers the app's next permission request in the system's dialog, which returns the answer. */
    private static void userAnswers(android.app.Activity activity, boolean grant) {
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = null;
        // Up to 20 rounds of 100 ms (2 s) are spent waiting for the permission request. If none
        // comes, asked stays null and the next line fails.
        for (int i = 0; i < 20 && asked == null; i++) {
            AppHarness.advance(100);
            asked = shadowOf(activity).getNextStartedActivityForResult();
        }
        // A runtime permission request shows up as an activity-for-result with the platform's
        // permission-request action and the requested names as an extra.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.intent.getAction());
        String[] names = asked.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        if (grant) {
            // Permissions are granted on the Application before the result is delivered, so that a
            // later permission check by the app finds them held.
            shadowOf(app()).grantPermissions(names);
        }
        int[] results = new int[names.length];
        // Every requested permission gets the same answer; asking for two names with grant false
        // yields {DENIED, DENIED}.
        java.util.Arrays.fill(results, grant ? android.content.pm.PackageManager.PERMISSION_GRANTED : android.content.pm.PackageManager.PERMISSION_DENIED);
        // The result goes back to the Activity that asked, as the system's permission dialog would
        // return it.
        shadowOf(activity).receiveResult(asked.intent, android.app.Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        AppHarness.settle();
    }

    @Test
    public void webImageSavedToTheGalleryOnceStorageIsAllowed() throws Exception {
        AppHarness.loginWithWeixin("img1");
        // With external storage mounted, the granted save can write into the external storage
        // directory.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        String image = AppHarness.server.baseUrl() + "/img/poster.png?w=640";
        // a task page as MoreActivity.startWebView opens it
        Intent open = new Intent(App.getAppContext(), MoreActivity.class).putExtra(MoreActivity.EXTRA_CLASS, com.lordenor.wxrd.ui.WebViewFragment.class.getName())
                .putExtra("url", AppHarness.server.baseUrl() + "/web/task").putExtra("record_time", 0);
        MoreActivity page = AppHarness.start(MoreActivity.class, open);
        android.webkit.WebView web = AppHarness.find(page.getWindow().getDecorView(), android.webkit.WebView.class);
        // storage refused: nothing is saved
        pageCalls(web, "saveImage", image);
        userAnswers(page, false);
        assertEquals("请打开手机管家，授予App读写手机存储权限", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        pageCalls(web, "saveImage", image);
        userAnswers(page, true);
        // 1.5 s of looper time lets the image download from the test server and be written before
        // the toast is read.
        AppHarness.settle(1500);
        assertEquals("图片已保存", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The folder is named after the app-name string resource under the external storage root.
        java.io.File dir = new java.io.File(android.os.Environment.getExternalStorageDirectory(), App.getResString(com.qq.e.R.string.app_name));
        java.io.File[] saved = dir.listFiles();
        // Exactly one file means the refused attempt wrote nothing.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png") && saved[0].length() > 0);
    }

    @Test
    public void articleImagesOpenInTheFullScreenBrowser() throws Exception {
        AppHarness.loginWithWeixin("img2");
        com.lordenor.wxrd.bean.Article article = new com.lordenor.wxrd.bean.Article();
        // The Article and the Bundle carry the keys the detail fragment reads: time, item, isVideo
        // and article_look_from.
        article.id = "20005";
        article.title = "图片文章";
        article.url = AppHarness.server.baseUrl() + "/article/20005.html";
        android.os.Bundle args = new android.os.Bundle();
        args.putLong("time", System.currentTimeMillis());
        args.putParcelable("item", article);
        args.putBoolean("isVideo", false);
        args.putString("article_look_from", "home");
        Intent intent = new Intent(App.getAppContext(), WebViewActivity.class)
                .putExtra("class", com.lordenor.wxrd.ui.ArticleDetailFragment.class.getName()).putExtras(args);
        WebViewActivity detail = AppHarness.start(WebViewActivity.class, intent);
        String base = AppHarness.server.baseUrl() + "/img/";
        pageCalls(AppHarness.find(detail.getWindow().getDecorView(), android.webkit.WebView.class), "onImgClick",
                "{\"urls\":[\"" + base + "a.png\",\"" + base + "b.png\",\"" + base + "c.png\"],\"pos\":\"1\"}");
        // The browser is the Activity the detail page started, and it is picked up from that page.
        android.app.Activity browser = AppHarness.follow(detail);
        assertEquals("com.maning.imagebrowserlibrary.MNImageBrowserActivity", browser.getClass().getName());
        AppHarness.advance(500);
        assertTrue(AppHarness.texts(browser.getWindow().getDecorView()).contains("2/3"));
        // the download button saves the picture shown (the page that opened the browser asks for storage)
        AppHarness.click(browser.findViewById(R.id.iv_download));
        // The permission request is answered on detail, not on browser, because the page that
        // opened the browser is the one that asks.
        userAnswers(detail, true);
        assertEquals("图片已保存", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The saved image lands in PreferenceManager.imageDir; only one file is expected there.
        java.io.File[] saved = com.lordenor.wxrd.preference.preference.PreferenceManager.imageDir.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        AppHarness.click(browser.findViewById(R.id.iv_close));
        assertTrue(browser.isFinishing());
    }
}
