/*
 * Robolectric UI tests that open an article screen through its deep link and drive it against the
 * local server. The tests then check the loaded page, the comment count, the related list,
 * collecting, liking through the JS bridge, reporting from the share sheet, and the full comment
 * flow. Small helpers unwrap ListView adapters, map comment text to list positions, drain
 * started-activity intents and read the latest toast. Each scenario logs in first, and
 * AppHarness.until/settle pace the steps between UI actions and server replies.
 */
package com.lordenor.wxrd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.AppHarness;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.WebViewActivity;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.ArticleComment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;


/**
 * Reading an article (WebViewActivity → ArticleDetailFragment, here opened by its deep link)
 * and its comments (ArticleCommentFragment with CommentDialog), against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    @Before
    public void setUp() throws Exception {
        // Before each test, so every scenario runs against a started server.
        AppHarness.startServer();
    }

    // ------------------------------------------------------------------ helpers

    /** The article screen as the system opens it for the deep link the manifest declares. */
    private static WebViewActivity openByLink(String id, String title, boolean nativeMode) {
        // Uri.encode keeps the title's spaces and CJK characters inside a single query value.
        // nativeMode only adds t_tag=use_native.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("walkmoney://news/article/" + id + ".html?id=" + id
                + "&title=" + Uri.encode(title) + (nativeMode ? "&t_tag=use_native" : "")));
        // The link is resolved through the package manager, so the test fails if the manifest's
        // filter no longer routes it to WebViewActivity.
        ResolveInfo target = App.getAppContext().getPackageManager().resolveActivity(view, 0);
        assertEquals(WebViewActivity.class.getName(), target.activityInfo.name);
        WebViewActivity page = AppHarness.start(WebViewActivity.class, view.setClassName(App.getAppContext(), target.activityInfo.name));
        // The trailing comma pins the id exactly: waiting for 1001 would otherwise match a request
        // carrying id=10012. The other request checks in these tests also rely on the comma after
        // each value.
        AppHarness.until(() -> AppHarness.lastRequest("article_data") != null && AppHarness.lastRequest("article_data").contains("id=" + id + ","));
        AppHarness.settle();
        return page;
    }

    private static ListAdapter inner(ListView list) {
        ListAdapter a = list.getAdapter();
        // With header or footer rows, ListView wraps the real adapter, so getItem(0) would be a
        // header. Unwrapping gives data indices starting at the first item.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /**
     * Pops started intents until one targets the requested class. It skips implicit intents
     * without a component and intents for other activities, and returns null once the queue is
     * empty.
     */
    private static Intent nextStarted(Activity from, Class<?> type) {
        Intent next;
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && (next.getComponent() == null || !type.getName().equals(next.getComponent().getClassName())));
        return next;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** What a page script does: calls a handler the app registered on the JS bridge. */
    private static void callFromPage(WebView web, String handler, String data) throws Exception {
        // The callback name "cb_" + handler is what later assertions look for in the last
        // evaluated script.
        AppHarness.pageCalls(web, handler, data, "cb_" + handler);
        AppHarness.settle();
    }

    @Test
    public void aLinkedArticleShowsItsPageCommentCountAndRelatedListAndCanBeCollectedAndLiked() throws Exception {
        // A new login name for each run, so the account starts without earlier likes or favourites
        // on these articles.
        AppHarness.loginWithQq("article-test-" + System.nanoTime());
        WebViewActivity page = openByLink("10012", "精选 新闻 12", true);
        WebView web = (WebView) page.findViewById(R.id.bwv_article_detail);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("/article/10012.html?id=10012"));
        assertEquals("2", ((TextView) page.findViewById(R.id.tv_comment_count)).getText().toString());

        // the page has (almost) loaded: the related list below it comes from the server
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 90);
        ListView related = (ListView) page.findViewById(R.id.lv_home_list);
        // Waits for more than one related item instead of a non-empty list.
        AppHarness.until(() -> inner(related).getCount() > 1);
        assertTrue(AppHarness.lastRequest("relate_new_article_list").contains("article_id=10012"));
        Article first = (Article) inner(related).getItem(0);
        assertTrue(first.title, first.title.startsWith("精选 新闻 "));
        // The first related item must be a different article from the one on screen.
        assertFalse("10012".equals(first.id));

        // collect, then collect again to take it back
        View collect = page.findViewById(R.id.iv_collect);
        AppHarness.click(collect);
        AppHarness.until(collect::isSelected);
        assertTrue(AppHarness.lastRequest("article_favorite").contains("article_id=10012"));
        AppHarness.click(collect);
        AppHarness.until(() -> !collect.isSelected());
        // Collecting and taking it back each send a request: two in total.
        assertEquals(2, AppHarness.requests("article_favorite"));

        // the page's like button goes through the likeInterace handler; liking twice is refused
        callFromPage(web, "likeInterace", "{\"action\":1,\"article_id\":\"10012\"}");
        AppHarness.until(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("cb_likeInterace"));
        // The bridge reply is a JSON string inside the evaluated script, so its quotes appear
        // escaped. The key is matched exactly as the bridge writes it.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\\\"sucess\\\":true"));
        assertEquals(App.getResString(R.string.add_interest), toast());
        callFromPage(web, "likeInterace", "{\"action\":1,\"article_id\":\"10012\"}");
        // The second identical like is answered with a false result instead of being skipped on
        // the client.
        AppHarness.until(() -> shadowOf(web).getLastEvaluatedJavascript().contains("\\\"sucess\\\":false"));
        assertEquals(App.getResString(R.string.add_interest_fail), toast());
    }

    @Test
    public void anArticleIsReportedOnceFromItsShareSheet() throws Exception {
        AppHarness.loginWithQq("article-test-" + System.nanoTime());
        WebViewActivity page = openByLink("20007", "热点 新闻 7", false);
        AppHarness.click(page.findViewById(R.id.iv_share));
        // the first share of the day asks to log in; closed, the share goes on
        Activity share = AppHarness.followPastLoginPrompt(page);
        assertTrue(share instanceof ShareActivity);
        report(share);
        AppHarness.until(() -> App.getResString(R.string.report_suc).equals(toast()));
        assertTrue(AppHarness.lastRequest("jubao").contains("article_id=20007"));
        assertTrue(share.isFinishing());

        // A new share sheet for the same article is started from the same intent, so the second
        // report hits the server's already-reported answer.
        Activity again = AppHarness.start(ShareActivity.class, share.getIntent());
        report(again);
        AppHarness.until(() -> App.getResString(R.string.already_feed_back).equals(toast()));
    }

    /** Taps the sheet's report cell. */
    private static void report(Activity share) {
        android.widget.GridView grid = (android.widget.GridView) share.findViewById(R.id.gv_share);
        // row finds the grid cell by its label. performItemClick then needs that cell's adapter
        // position and id to fire the grid's item listener.
        View cell = AppHarness.row(grid, "举报");
        int position = grid.getPositionForView(cell);
        grid.performItemClick(cell, position, grid.getItemIdAtPosition(position));
        AppHarness.settle();
    }

    /**
     * Returns the text of every ArticleComment in adapter order, skipping non-comment items and
     * comments with null content.
     */
    private static List<String> comments(ListView list) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = inner(list);
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof ArticleComment && ((ArticleComment) item).content != null) {
                texts.add(((ArticleComment) item).content);
            }
        }
        return texts;
    }

    private static void writeComment(String text) {
        // The comment editor is the most recently shown dialog. Each call writes into whichever
        // editor dialog was opened last.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_editor)).setText(text);
        AppHarness.click(dialog.findViewById(R.id.tv_ok));
    }

    private static View rowView(ListView list, int position) {
        // setSelection scrolls the row into view. getChildAt counts only visible children, so the
        // first visible position is subtracted; for example, position 5 with first visible 3 gives
        // child 2.
        list.setSelection(position);
        AppHarness.settle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void commentsAreListedPostedRepliedLikedAndReported() throws Exception {
        AppHarness.loginWithQq("article-test-" + System.nanoTime());
        WebViewActivity page = openByLink("30005", "社会 新闻 5", false);
        AppHarness.click(page.findViewById(R.id.iv_comment));
        // The comment button starts MoreActivity, and the fragment it should host is named in
        // EXTRA_CLASS.
        Intent opened = nextStarted(page, MoreActivity.class);
        assertEquals(ArticleCommentFragment.class.getName(), opened.getStringExtra(MoreActivity.EXTRA_CLASS));
        MoreActivity host = AppHarness.start(MoreActivity.class, opened);
        ListView list = ((com.lordenor.wxrd.widget.listview.PullToRefreshListView) host.findViewById(R.id.listview_articlecomment)).getRefreshableView();
        // The reader's comment and the server's generated comment are both there before any new
        // comment is posted.
        AppHarness.until(() -> comments(list).size() == 2);
        assertEquals(List.of("关注社会频道", "写得不错：社会 新闻 5"), comments(list));

        // a too-short comment is refused by the dialog and never sent
        AppHarness.click(((View) host.findViewById(R.id.fv_comment_layout)).findViewById(R.id.tv_comment_info));
        // A two-character text: the dialog refuses it with a toast, and the assertions show no
        // post_comment request went out.
        writeComment("好的");
        assertEquals(App.getResString(R.string.comment_lack_content_tip), toast());
        assertEquals(0, AppHarness.requests("post_comment"));
        writeComment("这篇文章写得真好");
        AppHarness.until(() -> comments(list).contains("这篇文章写得真好"));
        // The new comment is placed at the top of the list.
        assertEquals("这篇文章写得真好", comments(list).get(0));

        // reply to the reader's comment: it shows among that comment's replies
        AppHarness.click(rowView(list, positionOf(list, "关注社会频道")).findViewById(R.id.iv_comment_reply));
        writeComment("同意你的看法");
        AppHarness.until(() -> repliesOf(list, "关注社会频道").contains("同意你的看法"));

        // like the reader's comment; my own comment can't be liked
        View readerRow = rowView(list, positionOf(list, "关注社会频道"));
        AppHarness.click(readerRow.findViewById(R.id.tv_prise_count));
        AppHarness.until(() -> AppHarness.lastRequest("prise_comment") != null);
        // The row is looked up again on each poll, because the list rebinds its views after the
        // like and an old view reference would show stale text.
        AppHarness.until(() -> "1".equals(((TextView) rowView(list, positionOf(list, "关注社会频道")).findViewById(R.id.tv_prise_count)).getText().toString()));
        // Liking your own comment only shows a toast; the request count staying at 1 confirms
        // nothing was sent.
        AppHarness.click(rowView(list, positionOf(list, "这篇文章写得真好")).findViewById(R.id.tv_prise_count));
        assertEquals(App.getResString(R.string.myself_review), toast());
        assertEquals(1, AppHarness.requests("prise_comment"));

        // report the reader's comment from its menu; a second report is refused
        for (String expected : new String[]{"举报成功", App.getResString(R.string.already_feed_back)}) {
            AppHarness.click(rowView(list, positionOf(list, "写得不错")).findViewById(R.id.tv_comment_info));
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            AppHarness.click(menu.getContentView().findViewById(R.id.tv_report));
            AppHarness.until(() -> AppHarness.requests("comment_feed_back") > 0 && toast() != null && toast().contains(expected.substring(0, 2)));
        }
    }

    /** A commenter's long nickname keeps the list's twelve letters before its ellipsis. */
    @Test
    public void longCommentNicknamesKeepTwelveLetters() {
        // For ASCII text a limit of 12 bytes keeps 12 letters: "abcdefghijklmn" becomes
        // "abcdefghijkl...".
        assertEquals("abcdefghijkl...", com.lordenor.wxrd.util.StringUtils.ellipsizeByByteLength("abcdefghijklmn", 12));
    }

    /**
     * Returns the ListView position of the first comment whose content starts with text, or -1 if
     * none does. The prefix match lets "写得不错" find "写得不错：社会 新闻 5".
     */
    private static int positionOf(ListView list, String text) {
        ListAdapter adapter = inner(list);
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof ArticleComment && ((ArticleComment) item).content != null && ((ArticleComment) item).content.startsWith(text)) {
                return i + list.getHeaderViewsCount();
            }
        }
        return -1;
    }

    /**
     * Replies are gathered in two ways: items whose parent has exactly this content, and the
     * nested reply list of the comment whose content is exactly this text. Either layout satisfies
     * the check.
     */
    private static List<String> repliesOf(ListView list, String text) {
        List<String> replies = new ArrayList<>();
        ListAdapter adapter = inner(list);
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof ArticleComment && ((ArticleComment) item).parent != null && text.equals(((ArticleComment) item).parent.content)) {
                replies.add(((ArticleComment) item).content);
            }
            if (item instanceof ArticleComment && text.equals(((ArticleComment) item).content) && ((ArticleComment) item).reply != null) {
                for (ArticleComment r : ((ArticleComment) item).reply) {
                    replies.add(r.content);
                }
            }
        }
        return replies;
    }
}
