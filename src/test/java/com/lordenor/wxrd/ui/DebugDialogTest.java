/*
 * Drives the app's hidden debug screens, the share and reading guide overlays, a web page's popup
 * menu and three reusable dialogs under Robolectric, each against the in-process server that setUp
 * starts. Screens run inside MoreActivity, which is handed the fragment class to show in its
 * EXTRA_CLASS extra. Helpers open that host, take the intent the last tap started, tap list rows
 * and fetch the dialog on screen. Navigation is checked by taking each started intent from the
 * shadow activity and opening it as a fresh MoreActivity, so every screen is reached through the
 * intent the app itself built. Preferences written here outlive the test, so the test that changes
 * the server address puts it back.
 */
package com.lordenor.wxrd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.AppHarness;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.share.ShareInfo;
import com.lordenor.wxrd.ui.debug.DebugConfigFragment;
import com.lordenor.wxrd.ui.debug.DebugEntranceFragment;
import com.lordenor.wxrd.ui.debug.DebugListFragment;
import com.lordenor.wxrd.ui.dialog.CommentDialog;
import com.lordenor.wxrd.ui.dialog.EditDialog;
import com.lordenor.wxrd.ui.dialog.SingleChoiceDialog;
import com.lordenor.wxrd.util.UserServerUtils;

import cn.callerio.news.utils.SP2Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The hidden debug screens, guide overlays and popup menus, the generic dialogs. */
@RunWith(RobolectricTestRunner.class)
public class DebugDialogTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.startServer();
        UserServerUtils.initUserId();
        // Blocks until initUserId has left a value under preference key 2, so no test body runs
        // before that value exists.
        AppHarness.waitFor(() -> com.lordenor.wxrd.preference.preference.PrefernceUtils.getString(2) != null);
        // Butterknife's debouncing listener keeps a static flag that is false after a click until
        // a posted reset runs. A click left pending by an earlier test could otherwise swallow
        // this test's first tap. The field is not public, so it is reached by reflection and made
        // accessible before being forced to true.
        Field debounce = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.set(null, true);
    }

    /**
     * Runs the host through create, start and resume with setup, then settles so the fragment's
     * views exist before callers look them up. The controller is returned rather than the activity
     * so a test can drive pause and resume later, as the config test does.
     */
    private static ActivityController<MoreActivity> open(Intent intent) {
        ActivityController<MoreActivity> controller = Robolectric.buildActivity(MoreActivity.class, intent).setup();
        AppHarness.settle();
        return controller;
    }

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so two calls return two
     * successive starts. The assertion turns "nothing started" into a clear failure here instead
     * of a NullPointerException further on.
     */
    private static Intent nextIntent(android.app.Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("an activity was started", intent);
        return intent;
    }

    private static ListView list(android.app.Activity activity) {
        return activity.findViewById(R.id.list);
    }

    /**
     * Clicks the row as a finger would, passing the adapter's own view and id for that position,
     * settles, and returns the intent the click started. The cast assumes the list's context is
     * the activity that owns it.
     */
    private static Intent row(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
        AppHarness.settle(100);
        return nextIntent((android.app.Activity) list.getContext());
    }

    /**
     * Screens are told apart by the text of their title bar.
     */
    private static String title(android.app.Activity activity) {
        return ((TextView) activity.findViewById(R.id.titlebar_home)).getText().toString();
    }

    /**
     * Takes the last dialog Robolectric recorded and fails unless it is still showing, so a dialog
     * dismissed earlier can't pass for the current one.
     */
    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    // ------------------------------------------------------------------ debug screens

    @Test
    public void fiveTapsOnPushOpenTheDebugListAndItsScreens() throws Exception {
        // Opens the settings screen and taps the push row. The first four taps must leave the
        // started-activity queue empty, and only the fifth starts the debug list.
        Intent settings = new Intent(App.getAppContext(), MoreActivity.class).putExtra(MoreActivity.EXTRA_CLASS, SettingFragment.class.getName());
        MoreActivity setting = open(settings).get();
        View push = setting.findViewById(R.id.rl_message_push);
        for (int i = 0; i < 4; i++) {
            push.performClick();
        }
        assertEquals(null, shadowOf(setting).getNextStartedActivity());
        push.performClick();
        Intent debug = nextIntent(setting);
        // The debug list is itself a MoreActivity whose EXTRA_CLASS names DebugListFragment.
        assertEquals(DebugListFragment.class.getName(), debug.getStringExtra(MoreActivity.EXTRA_CLASS));
        MoreActivity debugList = open(debug).get();
        ListView list = list(debugList);
        // Five entries. Row 0's text starts with "应用信息|" because AppHarness.texts puts a '|' after
        // each text it finds, as the tab check in NewsTest also shows.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals(App.getResString(R.string.debug_mode), title(debugList));
        View first = list.getAdapter().getView(0, null, list);
        assertTrue(AppHarness.texts(first), AppHarness.texts(first).startsWith("应用信息|"));

        // Row 0 opens the app info screen, which shows the package name.
        MoreActivity appInfo = open(row(list, 0)).get();
        assertEquals("应用信息", title(appInfo));
        assertEquals("包名：com.ldzs.walkmoney", ((TextView) appInfo.findViewById(R.id.tv_application_id)).getText().toString());

        // Row 1: each click on the cache mode row flips the stored cache_mode flag. The second
        // read uses true as its default, so it passes only if false was really written, not if the
        // key is simply absent.
        MoreActivity info = open(row(list, 1)).get();
        assertEquals("调试信息", title(info));
        AppHarness.click(info.findViewById(R.id.sv_cache_mode));
        assertTrue(SP2Util.getBoolean("cache_mode", false));
        AppHarness.click(info.findViewById(R.id.sv_cache_mode));
        assertFalse(SP2Util.getBoolean("cache_mode", true));

        // Row 3 holds several tools. The logout switch stores true under preference 129, and
        // clearing history shows a toast. An address typed into the first URL field opens in
        // WebViewFragment, passed unchanged as the url extra.
        MoreActivity other = open(row(list, 3)).get();
        CheckBox logoutSwitch = (CheckBox) other.findViewById(R.id.logout_checkView);
        AppHarness.click(logoutSwitch);
        assertTrue(PrefernceUtils.getBoolean(129));
        AppHarness.click(other.findViewById(R.id.tv_clear_history));
        assertEquals(App.getResString(R.string.clear_history_complete), ShadowToast.getTextOfLatestToast());
        ((EditText) other.findViewById(R.id.et_url_1)).setText(AppHarness.server.baseUrl() + "/web/debug");
        AppHarness.click(other.findViewById(R.id.open_url_1));
        Intent page = nextIntent(other);
        assertEquals(WebViewFragment.class.getName(), page.getStringExtra(MoreActivity.EXTRA_CLASS));
        assertEquals(AppHarness.server.baseUrl() + "/web/debug", page.getStringExtra("url"));

        // Row 4 is checked by its intent first and then opened. Its mini program prompt answers a
        // confirm with an empty app id with a toast.
        Intent entrance = row(list, 4);
        assertEquals(DebugEntranceFragment.class.getName(), entrance.getStringExtra(MoreActivity.EXTRA_CLASS));
        MoreActivity tools = open(entrance).get();
        AppHarness.click(tools.findViewById(R.id.tv_open_mini_program));
        AlertDialog ask = (AlertDialog) shownDialog();
        AppHarness.click(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("小程序appid不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void debugConfigReplacesTheServerUrlOnlyWithATypedOne() throws Exception {
        // Key 48 must hold the server's base URL on entry, and the screen shows that value as the
        // old address.
        String server = AppHarness.server.baseUrl();
        Intent config = new Intent(App.getAppContext(), MoreActivity.class)
                .putExtra(MoreActivity.EXTRA_CLASS, DebugConfigFragment.class.getName()).putExtra("title", "配置信息");
        ActivityController<MoreActivity> screen = open(config);
        assertEquals("配置信息", title(screen.get()));
        assertEquals(server, ((TextView) screen.get().findViewById(R.id.tv_old_url)).getText().toString());
        // left without typing: the address stays
        screen.pause();
        // Pausing with the field left empty must leave key 48 unchanged.
        assertEquals(server, PrefernceUtils.getString(48));
        screen.resume();
        ((EditText) screen.get().findViewById(R.id.et_server_url)).setText("  http://10.0.2.2:8080  ");
        // The typed address has spaces on both sides, and pausing must save it trimmed.
        screen.pause();
        try {
            assertEquals("http://10.0.2.2:8080", PrefernceUtils.getString(48));
        } finally {
            // Puts the original address back even when the assertion fails, because preferences
            // outlive this test.
            PrefernceUtils.putString(48, server);
        }
    }

    // ------------------------------------------------------------------ guides and menus

    @Test
    public void shareGuideShowsOnceAndItsButtonClosesIt() throws Exception {
        // The flag is set before the panel opens. With it set, the guide appears and the _complete
        // flag gets written.
        SP2Util.putBoolean("showArticleShareGuideTask_2", true);
        ShareInfo info = new ShareInfo();
        info.id = "10001";
        info.title = "走路也能赚钱";
        info.url = AppHarness.server.baseUrl() + "/article/10001.html";
        // ShareActivity receives the ShareInfo as its share_info extra, and the article URL points
        // at the in-process server.
        Intent intent = new Intent(App.getAppContext(), ShareActivity.class).putExtra("share_info", info);
        ShareActivity share = AppHarness.start(ShareActivity.class, intent);
        // The guide is added to the window's content view, so it is searched for there rather than
        // in the panel layout.
        ViewGroup content = share.findViewById(android.R.id.content);
        View guideButton = content.findViewById(R.id.image_1);
        assertNotNull("guide shown", guideButton);
        // Showing the guide once sets the _complete flag, and the second panel below must show no
        // guide.
        assertTrue(SP2Util.getBoolean("showArticleShareGuideTask_complete"));
        AppHarness.click(guideButton);
        // Tapping the guide's image removes it from the content view.
        assertEquals(null, content.findViewById(R.id.image_1));
        // not again on the next share panel
        ShareActivity again = AppHarness.start(ShareActivity.class, intent);
        assertEquals(null, again.findViewById(R.id.image_1));
    }

    @Test
    public void readingGuideFromTheTaskPageShowsOverTheNewsList() throws Exception {
        // HomeFragment runs in MoreActivity. The test waits until the news list has more than two
        // child rows, so the guide has an article to point at.
        Intent news = new Intent(App.getAppContext(), MoreActivity.class).putExtra(MoreActivity.EXTRA_CLASS, HomeFragment.class.getName());
        MoreActivity home = AppHarness.start(MoreActivity.class, news);
        ListView rows = AppHarness.find(home.getWindow().getDecorView(), ListView.class);
        AppHarness.until(() -> rows.getChildCount() > 2);
        // the task page asks for the reading guide; the list at its top scrolls there and the guide points at an article
        MoreActivity.startWebView(home, AppHarness.server.baseUrl() + "/web/task", null, null, null, null, null);
        // follow returns the activity the web view start opened. pageCalls then invokes the bridge
        // handler ArticleRecordGuideTask from that page's web view with no data.
        android.app.Activity page = AppHarness.follow(home);
        AppHarness.pageCalls(AppHarness.find(page.getWindow().getDecorView(), com.github.lzyzsd.myjsbridge.BridgeWebView.class), "ArticleRecordGuideTask", null);
        AppHarness.settle();
        // The guide text is looked for on the home activity, not on the web page, and showing it
        // sets showArticleRecordGuideTask_2.
        assertNotNull("guide shown", AppHarness.findText(home.findViewById(android.R.id.content), "点击文章开始阅读赚金币"));
        assertTrue(SP2Util.getBoolean("showArticleRecordGuideTask_2"));
    }

    @Test
    public void taskPageMenuRefreshesOrOpensTheBrowser() throws Exception {
        android.os.Bundle args = new android.os.Bundle();
        // The page URL travels in a Bundle under url, and the same string is compared against the
        // browser intent at the end.
        args.putString("url", AppHarness.server.baseUrl() + "/web/ad?brand=menu&pos=1");
        Intent intent = new Intent(App.getAppContext(), MoreActivity.class)
                .putExtra(MoreActivity.EXTRA_CLASS, WebAdFragment.class.getName()).putExtras(args);
        MoreActivity page = open(intent).get();
        AppHarness.click(page.findViewById(R.id.iv_more));
        // Popup windows are recorded by the application's shadow, not the activity's.
        android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(menu);
        assertTrue(menu.isShowing());
        AppHarness.click(menu.getContentView().findViewById(R.id.tv_browser));
        // The browser item starts an ACTION_VIEW intent whose data is the page URL, with its query
        // string included.
        Intent browser = nextIntent(page);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(args.getString("url"), browser.getDataString());
    }


    // ------------------------------------------------------------------ generic dialogs

    @Test
    public void commentInputChecksTheTextBeforePosting() throws Exception {
        // A bare FragmentActivity hosts the dialog. The listener only records the posted content,
        // so posted stays empty for every refused text.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> posted = new ArrayList<>();
        CommentDialog dialog = new CommentDialog(host, (d, progress, content) -> posted.add(content)).setHint("说点什么");
        dialog.show();
        AppHarness.settle(200);
        EditText editor = dialog.findViewById(R.id.et_editor);
        View post = dialog.findViewById(R.id.tv_ok);
        assertEquals("说点什么", editor.getHint().toString());
        // Each pair is an input and the name of the string resource its toast must show: Latin
        // letters only, two Chinese characters, and mixed text. Each name is resolved with
        // getIdentifier at run time, and the input serves as the assertion's failure message.
        String[][] refused = {{"goodjob", "comment_lack_chinese_tip"}, {"好的", "comment_lack_content_tip"}, {"nice 1 好", "comment_length_chinese_tip"}};
        for (String[] c : refused) {
            editor.setText(c[0]);
            post.performClick();
            int res = App.getAppContext().getResources().getIdentifier(c[1], "string", App.getAppContext().getPackageName());
            assertEquals(c[0], App.getResString(res), ShadowToast.getTextOfLatestToast());
        }
        assertTrue(posted.isEmpty());
        // The counter shows how many characters were typed. 写得真好，学到了 is eight characters, counting
        // the full-width comma, so text_count_value is formatted with 8.
        editor.setText("写得真好，学到了");
        assertEquals(App.getResString(R.string.text_count_value, 8), ((TextView) dialog.findViewById(R.id.tv_text_count)).getText().toString());
        post.performClick();
        assertEquals(1, posted.size());
        assertEquals("写得真好，学到了", posted.get(0));
        // The listener ran exactly once with the typed text, and the post button ends up disabled.
        assertFalse(post.isEnabled());
    }

    @Test
    public void editAndSingleChoiceDialogsReportTheUsersAnswer() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> answers = new ArrayList<>();
        // The edit dialog starts filled with 旧昵称. On confirm it hands the trimmed field to the
        // listener, so "  新昵称 " arrives as "新昵称".
        EditDialog.newInstance(R.string.app_name, R.string.app_name, R.string.complete, "旧昵称")
                .setOnSubmitListener(answers::add).show(host.getSupportFragmentManager(), "edit");
        AppHarness.settle(200);
        AlertDialog edit = (AlertDialog) shownDialog();
        EditText field = (EditText) AppHarness.find(edit.getWindow().getDecorView(), EditText.class);
        assertEquals("旧昵称", field.getText().toString());
        field.setText("  新昵称 ");
        AppHarness.click(edit.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("新昵称", answers.get(0));
        // blank input is refused
        EditDialog.newInstance(R.string.app_name, R.string.app_name, R.string.complete, null)
                .setOnSubmitListener(answers::add).show(host.getSupportFragmentManager(), "edit2");
        // A field of only spaces trims to empty. The listener is not called, answers stays at one
        // item, and the empty_info toast shows.
        AppHarness.settle(200);
        AlertDialog blank = (AlertDialog) shownDialog();
        ((EditText) AppHarness.find(blank.getWindow().getDecorView(), EditText.class)).setText("   ");
        AppHarness.click(blank.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(1, answers.size());
        assertEquals(App.getResString(R.string.empty_info), ShadowToast.getTextOfLatestToast());

        List<Integer> chosen = new ArrayList<>();
        // Item 1 starts checked. clickOnItem(2) moves the check, and the positive button must
        // report 2 exactly once.
        SingleChoiceDialog.newInstance(R.string.app_name, new String[]{"小", "中", "大"}, 1)
                .setOnChoiceListener((d, which) -> chosen.add(which)).show(host.getSupportFragmentManager(), "choice");
        AppHarness.settle(200);
        AlertDialog choice = (AlertDialog) shownDialog();
        assertEquals(1, choice.getListView().getCheckedItemPosition());
        shadowOf(choice).clickOnItem(2);
        AppHarness.click(choice.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(java.util.Collections.singletonList(2), chosen);
    }
}
