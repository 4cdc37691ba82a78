/*
 * Robolectric UI tests for three flows against the local server: editing the channel grids,
 * sharing an article through the share panel, and setting font size and brightness. The fragments
 * are hosted in MoreActivity or WebViewActivity. Channel edits are checked in the grids, after
 * reopening the editor, and in the local channel table. Shares are completed by replaying a WeChat
 * SDK response, and then checked through the server's request log and score, the toast and the
 * ShareRecord table. Preferences are cleared before each test, so login state and counters start
 * empty.
 */
package com.lordenor.wxrd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;

import cn.callerio.news.listener.LoginHelper;
import cn.callerio.news.utils.SP2Util;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.AppHarness;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.bean.ChannelItem;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.rxhttp.RxHttp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Edit channels, share an article, reading settings. */
@RunWith(RobolectricTestRunner.class)
public class ChannelShareTest {

    @Before
    public void setUp() throws Exception {
        // PrefernceUtils keeps the first test's Application, so its preferences outlive a test.
        PrefernceUtils.clearAll();
        // The server starts after the preferences are cleared, so any preference it reads begins
        // at its default.
        AppHarness.startServer();
    }

    private static MoreActivity host(Class<? extends Fragment> type) {
        // EXTRA_CLASS names the fragment class that MoreActivity shows.
        Intent intent = new Intent(App.getAppContext(), MoreActivity.class).putExtra(MoreActivity.EXTRA_CLASS, type.getName());
        return AppHarness.start(MoreActivity.class, intent);
    }

    /**
     * Each name is followed by a comma, including the last one; the expected strings end with a
     * comma for that reason.
     */
    private static String names(GridView grid) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            out.append(((ChannelItem) grid.getAdapter().getItem(i)).name).append(',');
        }
        return out.toString();
    }

    private static void touch(android.view.View view, int action, android.view.View at) {
        // Down time and event time are the same instant; the delay between phases comes from
        // AppHarness.advance.
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, action,
                at.getLeft() + at.getWidth() / 2f, at.getTop() + at.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to MotionEvent's pool once it has been dispatched.
        event.recycle();
    }

    @Test
    public void editChannelsSortDeleteAddSavesToServerAndDb() throws Exception {
        AppHarness.loginWithWeixin("chan1");
        MoreActivity editor = host(ChannelEditFragment.class);
        GridView mine = (GridView) editor.findViewById(R.id.dv_sort_items);
        GridView more = (GridView) editor.findViewById(R.id.dv_add_items);
        assertEquals("精选,热点,社会,娱乐,科技,体育,财经,汽车,健康,", names(mine));
        assertEquals("军事,历史,美食,旅游,", names(more));
        // edit mode: a tap removes 社会 from my channels, a long press drags 热点 behind 科技
        AppHarness.click(editor.findViewById(R.id.tv_sort_item));
        assertEquals("完成", ((android.widget.TextView) editor.findViewById(R.id.tv_sort_item)).getText().toString());
        // Position 2 is 社会. After it is removed, 科技 becomes child 3.
        mine.performItemClick(mine.getChildAt(2), 2, 2);
        AppHarness.settle();
        touch(mine, android.view.MotionEvent.ACTION_DOWN, mine.getChildAt(1));
        // The 800 ms pause is longer than Android's default long-press timeout, so the press
        // becomes a drag.
        AppHarness.advance(800);
        // Dragging 热点 (child 1) onto 科技 (child 3) turns 精选,热点,娱乐,科技 into 精选,娱乐,科技,热点.
        touch(mine, android.view.MotionEvent.ACTION_MOVE, mine.getChildAt(3));
        AppHarness.advance(500);
        touch(mine, android.view.MotionEvent.ACTION_UP, mine.getChildAt(3));
        AppHarness.advance(500);
        AppHarness.click(editor.findViewById(R.id.tv_sort_item));
        // out of edit mode a tap in the other grid subscribes 历史
        more.performItemClick(more.getChildAt(2), 2, 2);
        AppHarness.settle();
        assertEquals("精选,娱乐,科技,热点,体育,财经,汽车,健康,历史,", names(mine));
        assertEquals("社会,军事,美食,旅游,", names(more));
        AppHarness.click(editor.findViewById(R.id.titlebar_back));
        // The longer settle gives the save on leaving time to reach the server and finish the
        // activity.
        AppHarness.settle(1500);
        assertTrue(editor.isFinishing());
        // the server keeps the new order: the editor opened again shows it
        MoreActivity again = host(ChannelEditFragment.class);
        assertEquals("精选,娱乐,科技,热点,体育,财经,汽车,健康,历史,", names((GridView) again.findViewById(R.id.dv_sort_items)));
        assertEquals("社会,军事,美食,旅游,", names((GridView) again.findViewById(R.id.dv_add_items)));
        // and so does the channel table
        StringBuilder db = new StringBuilder();
        // Only rows with isNew=0 and a positive id, ordered by sort. 精选 is not among them, so the
        // expected string starts at 娱乐.
        for (ChannelItem item : new ChannelItem().getLists("isNew=0 and id>0", null, "sort")) {
            db.append(item.name).append(',');
        }
        assertEquals("娱乐,科技,热点,体育,财经,汽车,健康,历史,", db.toString());
    }

    @Test
    public void guestIsSentToLoginInsteadOfEditing() throws Exception {
        // No login here, and setUp cleared the preferences, so the user is a guest.
        MoreActivity editor = host(ChannelEditFragment.class);
        AppHarness.click(editor.findViewById(R.id.tv_sort_item));
        Intent next = org.robolectric.Shadows.shadowOf(editor).getNextStartedActivity();
        assertEquals(com.lordenor.wxrd.activity.LoginActivity.class.getName(), next.getComponent().getClassName());
        // The label is unchanged, so edit mode was never entered.
        assertEquals("我的频道", ((android.widget.TextView) editor.findViewById(R.id.tv_sort_item)).getText().toString());
    }

    /** An article of the server's feed opened as the feed opens it. */
    private static com.lordenor.wxrd.activity.WebViewActivity openArticle(String id, String title) {
        // The extras copy what the feed passes: a timestamp, the parcelled article, the video
        // flag, the source label, and the fragment class under "class".
        com.lordenor.wxrd.bean.Article article = new com.lordenor.wxrd.bean.Article();
        article.id = id;
        article.title = title;
        article.url = AppHarness.server.baseUrl() + "/article/" + id + ".html";
        article.catid = "1";
        android.os.Bundle args = new android.os.Bundle();
        args.putLong("time", System.currentTimeMillis());
        args.putParcelable("item", article);
        args.putBoolean("isVideo", false);
        args.putString("article_look_from", "home");
        Intent intent = new Intent(App.getAppContext(), com.lordenor.wxrd.activity.WebViewActivity.class)
                .putExtra("class", ArticleDetailFragment.class.getName()).putExtras(args);
        return AppHarness.start(com.lordenor.wxrd.activity.WebViewActivity.class, intent);
    }

    /** WeChat's answer to the app's last request, sent the way WeChat sends it: to WXEntryActivity. */
    private static void wechatAnswers(int errCode) {
        // In the WeChat SDK, errCode 0 means success and -2 means the user cancelled. The response
        // is delivered through WXEntryActivity, as the real app would receive it.
        com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Resp resp = new com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Resp();
        resp.errCode = errCode;
        AppHarness.wechatResponds(com.lordenor.wxrd.share.config.ShareConstants.WEIXIN_APP_ID, resp);
    }

    /** The share panel opened from the article's share button. */
    private static ShareActivity sharePanel(com.lordenor.wxrd.activity.WebViewActivity detail) throws Exception {
        AppHarness.click(detail.findViewById(R.id.iv_share));
        return (ShareActivity) AppHarness.followPastLoginPrompt(detail);
    }

    private static void tap(ShareActivity panel, String label) {
        GridView grid = (GridView) panel.findViewById(R.id.gv_share);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Matches on the platform name and clicks the child at the same index. That holds
            // while every cell is on screen, as with this seven-cell grid. The helper throws when
            // no cell has the label.
            if (label.equals(((com.lordenor.wxrd.bean.ShareViewItem) grid.getAdapter().getItem(i)).share_platform_name)) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                AppHarness.settle();
                return;
            }
        }
        throw new AssertionError("no " + label);
    }

    private static String toast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void shareArticleToWechatFriendEarnsCoins() throws Exception {
        UserInfo user = AppHarness.loginWithWeixin("share1");
        com.lordenor.wxrd.activity.WebViewActivity detail = openArticle("20001", "热点文章");
        ShareActivity panel = sharePanel(detail);
        // The cell labels joined with '|', in grid order.
        assertEquals("微信好友|朋友圈|QQ好友|QQ空间|更多|字体设置|举报|", AppHarness.texts(panel.findViewById(R.id.gv_share)));
        // a Moments share that WeChat answers "cancelled" pays nothing
        tap(panel, "朋友圈");
        wechatAnswers(-2);
        // A cancelled share never sends article_share, so no coins are credited.
        assertEquals(0, AppHarness.requests("article_share"));
        // A fresh panel is opened for the next share.
        panel = sharePanel(detail);
        tap(panel, "微信好友");
        // the tap reports the platform and pays nothing; the panel waits for WeChat's answer
        assertTrue(AppHarness.lastRequest("article_share_report").contains("platform=WEIXIN,"));
        assertEquals(0, AppHarness.server.score(user.uid));
        // The tap alone leaves the panel open; it closes only when WeChat's answer arrives.
        assertTrue(!panel.isFinishing());
        wechatAnswers(0);
        assertTrue(panel.isFinishing());
        // The toast and the score both show the 10 coins credited after a successful answer.
        assertEquals("+10金币\n分享成功", toast());
        assertEquals(10, AppHarness.server.score(user.uid));
        assertEquals(1, AppHarness.requests("article_share"));
    }

    @Test
    public void sharePanelLimitsMomentsSharesAndSharesThroughTheSystem() throws Exception {
        AppHarness.loginWithWeixin("share2");
        // Preference 112 is set to 2, the number of Moments shares the test expects to succeed
        // before a third is refused.
        PrefernceUtils.putInt(112, 2);
        com.lordenor.wxrd.activity.WebViewActivity detail = openArticle("30002", "社会文章");
        for (int i = 0; i < 2; i++) {
            ShareActivity panel = sharePanel(detail);
            tap(panel, "朋友圈");
            wechatAnswers(0);
            assertTrue(panel.isFinishing());
        }
        // Each successful Moments share stored one ShareRecord row of type 1 for this article.
        assertEquals(2, new com.lordenor.wxrd.bean.ShareRecord().getLists("type=1 and articleId=?", new String[]{"30002"}, null).size());
        // a third Moments share the same day is refused
        ShareActivity panel = sharePanel(detail);
        tap(panel, "朋友圈");
        assertEquals("分享太频繁了，请稍后再试", toast());
        assertTrue(!panel.isFinishing());
        // the system share sheet gets the article's signed share link
        tap(panel, "更多");
        Intent send = org.robolectric.Shadows.shadowOf(panel).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The system share text carries the share page link with the reader's uid and a signature.
        assertTrue(text, text.contains("/article/share.html?id=30002&uid=") && text.contains("&signature="));
        assertTrue(panel.isFinishing());
    }

    @Test
    public void readingSettingsFromTheSharePanelSetFontSizeAndBrightness() throws Exception {
        AppHarness.loginWithWeixin("font1");
        com.lordenor.wxrd.activity.WebViewActivity detail = openArticle("50004", "科技文章");
        android.webkit.WebView web = AppHarness.find(detail.getWindow().getDecorView(), android.webkit.WebView.class);
        ShareActivity panel = sharePanel(detail);
        tap(panel, "字体设置");
        assertTrue(panel.isFinishing());
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof com.lordenor.wxrd.ui.dialog.ArticleSettingDialog && dialog.isShowing());
        android.view.ViewGroup options = dialog.findViewById(R.id.og_font_size);
        AppHarness.click(options.getChildAt(3));
        // Preference 10 stores the index of the chosen font option.
        assertEquals(3, PrefernceUtils.getInt(10));
        int large = web.getSettings().getTextZoom();
        AppHarness.click(options.getChildAt(0));
        assertEquals(0, PrefernceUtils.getInt(10));
        // Option 0 gives a smaller WebView text zoom than option 3.
        assertTrue(web.getSettings().getTextZoom() < large);
        // the slider sets the screen's brightness: 50 + progress of 205
        android.widget.SeekBar slider = dialog.findViewById(R.id.seekbar_textfontpop);
        slider.setProgress(155);
        // A progress of 155 gives 50 + 155 = 205, which is stored as 205/255, about 0.80.
        assertEquals(205 / 255f, detail.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void fontSizeSettingFromSettingsIsSavedAndPreviewed() throws Exception {
        MoreActivity settings = host(SettingFragment.class);
        AppHarness.click(settings.findViewById(R.id.rl_setting_font));
        // follow returns the activity started by the click, here a second MoreActivity hosting the
        // font screen.
        MoreActivity font = (MoreActivity) AppHarness.follow(settings);
        android.widget.TextView preview = (android.widget.TextView) font.findViewById(R.id.tv_content);
        android.view.ViewGroup options = (android.view.ViewGroup) font.findViewById(R.id.og_font_size);
        // unset, the checked option is 1 ("标准") and the preview shows that option
        assertTrue(options.getChildAt(1).isSelected());
        // Pixel size divided by scaledDensity gives sp, so option 1 previews at 19sp.
        assertEquals(19f, preview.getTextSize() / font.getResources().getDisplayMetrics().scaledDensity, 0.01f);
        AppHarness.click(options.getChildAt(2));
        assertEquals(2, PrefernceUtils.getInt(10));
        assertTrue(options.getChildAt(2).isSelected() && !options.getChildAt(1).isSelected());
        // Option 2 raises the preview to 21sp and moves the selection off option 1.
        assertEquals(21f, preview.getTextSize() / font.getResources().getDisplayMetrics().scaledDensity, 0.01f);
    }
}
