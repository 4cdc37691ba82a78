/*
 * Builds a message history through direct API calls, then checks what the message fragment shows
 * for it and what the server records after the user reads and clears. A second account replies to
 * and likes the first account's comment, and a phone binding adds a user message. The fragment
 * then runs inside MoreActivity through UserCenterTest.host. Read state is checked on the server's
 * own lists rather than on screen, and each tab is emptied through the title menu and its
 * confirmation.
 */
package com.lordenor.wxrd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.AppHarness;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.WebViewActivity;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.widget.FrameView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/**
 * The message centre: replies to my comments, user messages and system notices, read and
 * cleared, against the in-process server.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    @Before
    public void setUp() throws Exception {
        // the preferences outlive a test (PrefernceUtils keeps the first test's context)
        com.lordenor.wxrd.preference.preference.PrefernceUtils.clearAll();
        AppHarness.startServer();
    }

    /**
     * Each tab's list sits inside fl_message_container, so the lookup goes through that container
     * to reach lv_list.
     */
    private static View shownList(MoreActivity more) {
        return more.findViewById(R.id.fl_message_container).findViewById(R.id.lv_list);
    }

    /** Taps the title menu "清空" and confirms in the snack bar. */
    private static void clearAll(MoreActivity more) {
        // The confirmation is taken from the last dialog Robolectric recorded, so it must be the
        // one this menu tap just opened.
        AppHarness.click(more.findViewById(R.id.menu_open));
        Dialog bar = ShadowDialog.getLatestDialog();
        UserCenterTest.clickText(bar.getWindow().getDecorView(), App.getResString(R.string.ok));
        AppHarness.settle();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void messageCentreShowsRepliesUserMessagesAndNoticesAndClearsThem() throws Exception {
        // Two accounts: the logged-in one receives the messages, and the other writes them through
        // the API.
        UserInfo me = AppHarness.loginWithWeixin("messages-me");
        Map<String, Object> other = (Map<String, Object>) UserCenterTest.api("third_login", "type", "1", "openid", "messages-other").get("items");
        String otherUid = (String) other.get("uid"), otherToken = (String) other.get("token");
        Map<String, Object> mine = (Map<String, Object>) UserCenterTest.api("post_comment", "uid", me.uid, "token", me.token,
                "article_id", "10001", "content", "写得好").get("items");
        // The comment id may come back as text such as "42.0". Parsing through Double and
        // longValue turns that into "42" for the reply_id and comment_id used below.
        String commentId = String.valueOf(((Number) Double.valueOf(String.valueOf(mine.get("id")))).longValue());
        UserCenterTest.api("post_comment", "uid", otherUid, "token", otherToken, "article_id", "10001", "reply_id", commentId, "content", "同意你的看法");
        UserCenterTest.api("prise_comment", "uid", otherUid, "token", otherToken, "article_id", "10001", "comment_id", commentId);
        // binding a phone leaves a user message
        UserCenterTest.api("sms_check_code_2", "uid", me.uid, "token", me.token, "mobile", "13800138001", "type", "register");
        // The SMS code is read from the server's record of the last code sent to that number.
        UserCenterTest.api("phone_login", "uid", me.uid, "token", me.token, "mobile", "13800138001", "password", "123456",
                "code", AppHarness.server.lastSmsCode("13800138001"));

        MoreActivity more = UserCenterTest.host(MessageFragment.class, null);
        System.out.println(AppHarness.screen(more));
        View replies = shownList(more);
        assertNotNull(AppHarness.findText(replies, "同意你的看法"));
        assertNotNull(AppHarness.findText(replies, "赞了你的评论：写得好"));
        // Clearing the queue first means the next started activity is the one the reply tap opens.
        shadowOf(more).clearNextStartedActivities();
        UserCenterTest.clickText(replies, "同意你的看法");
        AppHarness.settle();
        Intent article = shadowOf(more).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), article.getComponent().getClassName());
        // The server's reply list is read back to check read state: opening the reply marks only
        // that message read.
        List<Map<String, Object>> served = (List<Map<String, Object>>) UserCenterTest.api("reply_message_info",
                "uid", me.uid, "token", me.token).get("items");
        // newest first: the like, then the reply that was opened
        assertEquals("0", served.get(0).get("is_read"));
        assertEquals("1", served.get(1).get("is_read"));
        // After clearing, the frame shows its view 2, and the server returns either null or an
        // empty list of replies.
        clearAll(more);
        assertTrue(((FrameView) more.findViewById(R.id.fl_message_container).findViewById(R.id.fv_frame)).isViewShown(2));
        Object left = UserCenterTest.api("reply_message_info", "uid", me.uid, "token", me.token).get("items");
        assertTrue(left == null || ((List<?>) left).isEmpty());

        AppHarness.click(more.findViewById(R.id.tv_tab_user));
        // The phone binding done through the API shows up on the user tab.
        assertNotNull(AppHarness.findText(shownList(more), "手机绑定成功"));

        AppHarness.click(more.findViewById(R.id.tv_tab_system));
        View notices = shownList(more);
        assertNotNull(AppHarness.findText(notices, "欢迎使用"));
        assertNotNull(AppHarness.findText(notices, "新版本上线"));
        // Cleared again, so the intent read below comes from the notice tap.
        shadowOf(more).clearNextStartedActivities();
        UserCenterTest.clickText(notices, "欢迎使用");
        AppHarness.settle();
        Intent page = shadowOf(more).getNextStartedActivity();
        assertEquals(WebViewFragment.class.getName(), page.getStringExtra(MoreActivity.EXTRA_CLASS));
        assertTrue(page.getStringExtra("url").startsWith(AppHarness.server.baseUrl() + "/web/notice?id="));
        // The notice list is fetched by its path. The opened notice is third in it and marked
        // read, while the first stays unread.
        List<Map<String, Object>> system = (List<Map<String, Object>>) UserCenterTest.api("/api/systemNoticeList",
                "uid", me.uid, "token", me.token).get("items");
        assertEquals("欢迎使用", system.get(2).get("title"));
        assertEquals("1", system.get(2).get("is_read"));
        assertEquals("0", system.get(0).get("is_read"));
        clearAll(more);
        assertTrue(((FrameView) more.findViewById(R.id.fl_message_container).findViewById(R.id.fv_frame)).isViewShown(2));
        // After switching away and back, the system tab must no longer list the cleared notice.
        AppHarness.click(more.findViewById(R.id.tv_tab_user));
        AppHarness.click(more.findViewById(R.id.tv_tab_system));
        assertNull(AppHarness.findText(shownList(more), "欢迎使用"));
    }
}
