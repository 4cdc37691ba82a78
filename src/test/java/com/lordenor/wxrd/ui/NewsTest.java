/*
 * Exercises the news home, its per-channel article lists, search and the content-provider tables
 * behind them against the in-process server. Helpers dig the HomeListFragment for a channel id out
 * of HomeFragment's child fragments and read titles from its adapter, or read rows straight from
 * MyTable URIs, so a test can compare what is shown with what is cached. Server titles end in a
 * number, and newer ones appear as tests pull. Tests therefore read the newest number first and
 * build the expected run with range. All waiting goes through AppHarness.until on these readers.
 */
package com.lordenor.wxrd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.AppHarness;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.WebViewActivity;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.db.MyTable;
import com.lordenor.wxrd.list.adapter.HomeListAdapter;
import com.lordenor.wxrd.list.adapter.SearchListAdapter;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * News home by channel, a channel's article list, search, the local database under
 * them. HomeFragment has no opener in the app, so it runs in its generic host MoreActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.startServer();
    }

    // ------------------------------------------------------------------ helpers

    private static MoreActivity host(Class<? extends Fragment> type, Intent extras) {
        // Opens the fragment type in MoreActivity. Any extras are merged into the same intent, so
        // the fragment sees them next to EXTRA_CLASS.
        Intent intent = new Intent(App.getAppContext(), MoreActivity.class).putExtra(MoreActivity.EXTRA_CLASS, type.getName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        return AppHarness.start(MoreActivity.class, intent);
    }

    private static HomeListFragment page(FragmentActivity activity, String channelId) {
        // HomeFragment is found by its simple class name used as the tag. Channel pages are its
        // child fragments, matched on the action argument. Until that page exists the method
        // returns null, and the readers below treat that as no titles.
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getSimpleName());
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof HomeListFragment && channelId.equals(f.getArguments().getString("action"))) {
                return (HomeListFragment) f;
            }
        }
        return null;
    }

    private static PullToRefreshListView listOf(HomeListFragment page) {
        return page.getView().findViewById(R.id.list);
    }

    private static HomeListAdapter adapterOf(HomeListFragment page) {
        // A page without a view yet yields null. The list's adapter is wrapped in a
        // HeaderViewListAdapter, so the HomeListAdapter is unwrapped from it.
        if (page == null || page.getView() == null) {
            return null;
        }
        Object a = listOf(page).getRefreshableView().getAdapter();
        return a == null ? null : (HomeListAdapter) ((HeaderViewListAdapter) a).getWrappedAdapter();
    }

    /** The article titles a channel's list shows, in order (rows without a title skipped). */
    private static List<String> titles(FragmentActivity activity, String channelId) {
        List<String> titles = new ArrayList<>();
        HomeListAdapter adapter = adapterOf(page(activity, channelId));
        if (adapter != null) {
            for (Article a : adapter.getItems()) {
                // Rows with a null title or the title "-1" are skipped, so the counts and ranges
                // the tests expect cover titled articles only.
                if (a.title != null && !"-1".equals(a.title)) {
                    titles.add(a.title);
                }
            }
        }
        return titles;
    }

    /** Titles of the cached articles of a channel, as the provider reads them back newest first. */
    private static List<String> cachedTitles(String channelId) {
        List<String> titles = new ArrayList<>();
        // Column a holds the channel id. Sorting by behot_time DESC gives the order the tests
        // compare against the shown list.
        try (Cursor c = App.getAppResolver().query(MyTable.HOTSPOT_URI, new String[]{"title"}, "a=?", new String[]{channelId}, "behot_time DESC")) {
            while (c.moveToNext()) {
                titles.add(c.getString(0));
            }
        }
        return titles;
    }

    private static List<String> column(android.net.Uri uri, String column, String selection, String order) {
        List<String> values = new ArrayList<>();
        // Selection arguments are null, so selection must be a literal clause such as type=0, or
        // null for all rows.
        try (Cursor c = App.getAppResolver().query(uri, new String[]{column}, selection, null, order)) {
            while (c.moveToNext()) {
                values.add(c.getString(0));
            }
        }
        return values;
    }

    private static MoreActivity openHome() {
        MoreActivity home = host(HomeFragment.class, null);
        // Channel 0's first page holds ten titled articles, so reaching ten means the first fetch
        // has been shown.
        AppHarness.until(() -> titles(home, "0").size() >= 10);
        return home;
    }

    /** The number of the newest article shown (titles end in their number; the server adds newer ones as tests pull). */
    private static int newest(List<String> titles) {
        // Takes the number after the last space, so "精选 新闻 37" gives 37. An empty list throws.
        return Integer.parseInt(titles.get(0).substring(titles.get(0).lastIndexOf(' ') + 1));
    }

    private static List<String> range(String prefix, int from, int to) {
        List<String> list = new ArrayList<>();
        // Counts down and includes both ends: range(p, 12, 10) gives p12, p11, p10. When from is
        // below to, the list is empty.
        for (int n = from; n >= to; n--) {
            list.add(prefix + n);
        }
        return list;
    }

    @Test
    public void homeShowsTheServerChannelsAndEachChannelLoadsItsOwnArticles() {
        MoreActivity home = openHome();
        ViewGroup tabs = (ViewGroup) home.findViewById(R.id.magic_indicator);
        String tabTexts = AppHarness.texts(tabs);
        // texts puts a '|' after each tab text, so nine tabs give nine separators.
        assertEquals("精选|热点|社会|娱乐|科技|体育|财经|汽车|健康|", tabTexts);
        // the channels shown are the ones stored, in their order
        assertEquals(List.of("精选", "热点", "社会", "娱乐", "科技", "体育", "财经", "汽车", "健康"),
                column(MyTable.CHANNEL_URI, "name", null, "sort ASC"));
        // The first page is the ten newest, from n down to n-9. The channel 0 request carries
        // ctype=0, and the comma after it keeps a longer value from matching.
        int n = newest(titles(home, "0"));
        assertEquals(range("精选 新闻 ", n, n - 9), titles(home, "0"));
        assertTrue(AppHarness.lastRequest("new_article_list").contains("ctype=0,"));

        // Tapping 科技 creates channel 4's page, which fetches its own first ten.
        AppHarness.click(AppHarness.findText(tabs, "科技"));
        AppHarness.until(() -> titles(home, "4").size() >= 10);
        int k = newest(titles(home, "4"));
        assertEquals(range("科技 新闻 ", k, k - 9), titles(home, "4"));
        assertTrue(AppHarness.lastRequest("new_article_list").contains("ctype=4,"));
        // the fetched rows are cached per channel and read back by behot_time
        assertEquals(titles(home, "4"), cachedTitles("4"));
    }

    @Test
    public void pullingDownAddsNewerArticlesAndReachingTheEndLoadsOlderOnes() {
        // a finger scrolls the list: out of touch mode it would keep its selected first row in view at each layout
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        MoreActivity home = openHome();
        PullToRefreshListView list = listOf(page(home, "0"));
        int n = newest(titles(home, "0"));
        // Pull to refresh fetches ten newer articles above the first ten, so n+10 down to n-9
        // makes twenty titles.
        list.setRefreshing(true);
        AppHarness.until(() -> titles(home, "0").size() >= 20);
        List<String> shown = titles(home, "0");
        assertEquals(range("精选 新闻 ", n + 10, n - 9), shown);
        // the "you read up to here" row sits between the new and the old articles
        HomeListAdapter adapter = adapterOf(page(home, "0"));
        // The adapter still holds the untitled marker row, so adapter indexes differ from the
        // title list. The row just above the previous newest article n must have item_type 9.
        int old = 0;
        while (!("精选 新闻 " + n).equals(adapter.getItem(old).title)) {
            old++;
        }
        assertEquals(9, adapter.getItem(old - 1).item_type);
        // A refresh sends action=0, and the list must leave its refreshing state afterwards.
        assertTrue(AppHarness.lastRequest("new_article_list").contains("action=0"));
        assertFalse(list.isRefreshing());

        ListView rows = list.getRefreshableView();
        // Scrolling to the last row loads ten older articles, sent with action=1. That extends the
        // run to n-19, thirty titles, and all thirty end up cached.
        rows.smoothScrollToPosition(rows.getCount() - 1);
        AppHarness.until(() -> titles(home, "0").size() >= 30);
        assertEquals(range("精选 新闻 ", n + 10, n - 19), titles(home, "0"));
        assertTrue(AppHarness.lastRequest("new_article_list").contains("action=1"));
        assertEquals(range("精选 新闻 ", n + 10, n - 19), cachedTitles("0"));
    }

    @Test
    public void anArticleOpensItsDetailAndDislikeDropsItFromListAndCache() throws Exception {
        MoreActivity home = openHome();
        ListView rows = listOf(page(home, "0")).getRefreshableView();
        int n = newest(titles(home, "0"));
        // Clicking the newest row can start several intents. The loop skips those without a
        // component, so the one checked is the explicit WebViewActivity start.
        AppHarness.click(AppHarness.row(rows, "精选 新闻 " + n));
        Intent opened;
        do {
            opened = shadowOf(home).getNextStartedActivity();
        } while (opened != null && opened.getComponent() == null);
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        // The article travels as the parcelable item extra, and the home list marks where it came
        // from with article_look_from set to home.
        Article item = opened.getParcelableExtra("item");
        assertEquals("精选 新闻 " + n, item.title);
        assertEquals("home", opened.getStringExtra("article_look_from"));

        // articles numbered 5, 15, 25... are text-only rows: their "not interested" menu removes them
        int text = n - (n + 5) % 10;
        // text is the newest number at or below n that ends in 5. For n = 37, (37 + 5) % 10 is 2,
        // giving 35. For n = 35 it is 0, giving 35 itself.
        String title = "精选 新闻 " + text;
        // Selecting n - text positions down, which is 2 for n = 37, makes the list lay out that
        // row so AppHarness.row can find it.
        rows.setSelection(n - text);
        AppHarness.settle();
        AppHarness.row(rows, title).findViewById(R.id.iv_delete_item).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(menu);
        // Clicking the popup's content view chooses "not interested". The list and then the cache
        // drop the article, and nine cached rows must remain, one fewer than the ten from the
        // first page.
        menu.getContentView().performClick();
        AppHarness.until(() -> !titles(home, "0").contains(title));
        assertFalse(menu.isShowing());
        AppHarness.until(() -> !cachedTitles("0").contains(title));
        assertEquals(9, cachedTitles("0").size());
    }

    @Test
    public void offlineTheHomeShowsTheStoredChannelsAndArticles() {
        List<String> shown = titles(openHome(), "0");
        // The first home has filled the cache. Removing every network then leaves the second home
        // only stored data.
        ConnectivityManager cm = (ConnectivityManager) App.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).clearAllNetworks();
        // The request count taken here must not grow while the second home loads, which shows its
        // tabs and titles came from the database.
        int fetched = AppHarness.requests("new_article_list");
        MoreActivity home = host(HomeFragment.class, null);
        AppHarness.until(() -> titles(home, "0").size() >= 10);
        assertEquals("精选|热点|社会|娱乐|科技|体育|财经|汽车|健康|", AppHarness.texts((View) home.findViewById(R.id.magic_indicator)));
        assertEquals(shown, titles(home, "0"));
        assertEquals(fetched, AppHarness.requests("new_article_list"));
    }

    @Test
    public void theSearchBoxOpensSearchWithHotWordsThenResultsHistoryAndMore() throws Exception {
        MoreActivity home = openHome();
        // The search icon starts ComprehensiveSearchFragment in a new host, which follow returns.
        AppHarness.click(home.findViewById(R.id.iv_coin_search));
        Activity search = AppHarness.follow(home);
        assertEquals(ComprehensiveSearchFragment.class.getName(), search.getIntent().getStringExtra(MoreActivity.EXTRA_CLASS));
        // hot words: the server's list, two a row
        ViewGroup hot = search.findViewById(R.id.ll_hot_container);
        assertTrue(AppHarness.texts(hot).contains("科技|"));

        TextView editor = search.findViewById(R.id.et_content_editor);
        editor.setText("体育");
        // Submitting fetches page 1, so 体育 shows results 30 down to 21.
        AppHarness.click(search.findViewById(R.id.tv_submit_btn));
        PullToRefreshListView results = search.findViewById(R.id.lv_list);
        AppHarness.until(() -> searchTitles(results).size() == 10);
        assertEquals(range("体育 新闻 ", 30, 21), searchTitles(results));
        assertTrue(AppHarness.lastRequest("comprehensive_search").contains("keyword=体育, page=1"));
        // Scrolling to the end fetches page 2, so the twentieth result is 11.
        results.getRefreshableView().smoothScrollToPosition(results.getRefreshableView().getCount() - 1);
        AppHarness.until(() -> searchTitles(results).size() == 20);
        assertTrue(AppHarness.lastRequest("comprehensive_search").contains("keyword=体育, page=2"));
        assertEquals("体育 新闻 11", searchTitles(results).get(19));
        // only the text that stays counts: a box emptied and typed again at once keeps the results
        editor.setText("");
        // Emptying and refilling the box before settling must leave all twenty results in place.
        editor.setText("体育");
        AppHarness.settle();
        assertEquals(20, searchTitles(results).size());

        // a hot word searches itself; a word nothing matches shows the empty page
        editor.setText("");
        AppHarness.settle();
        // Tapping the hot word runs a search for it. The wait also checks that the first result
        // starts with 科技, so the old 体育 results can't satisfy it.
        AppHarness.click(AppHarness.findText(hot, "科技"));
        AppHarness.until(() -> searchTitles(results).size() == 10 && searchTitles(results).get(0).startsWith("科技"));
        editor.setText("火星");
        AppHarness.click(search.findViewById(R.id.tv_submit_btn));
        // Waits until the 火星 request has been sent and settles. No matches must show fv_frame.
        AppHarness.until(() -> AppHarness.lastRequest("comprehensive_search").contains("火星"));
        AppHarness.settle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.fv_frame).getVisibility());

        // the history keeps every word, newest first, and lists it when the box is cleared
        assertEquals(List.of("火星", "科技", "体育"), column(MyTable.SEARCH_HISTORY_URI, "word", "type=0", "ut DESC"));
        // Emptying the box brings up the history rows. The clear control then deletes rows of
        // every type, since the final query has no selection.
        editor.setText("");
        AppHarness.settle();
        String history = AppHarness.texts(search.findViewById(R.id.ll_history_records));
        assertTrue(history, history.startsWith("火星|科技|体育|"));
        AppHarness.click(search.findViewById(R.id.ll_clear_container));
        assertEquals(List.of(), column(MyTable.SEARCH_HISTORY_URI, "word", null, null));
    }

    @Test
    public void searchOpenedWithAWordShowsItsResultsAtOnce() {
        // A word extra makes the screen search at once and put the word in the box. Its first
        // result is the newest, 30.
        Intent extras = new Intent().putExtra("word", "汽车");
        MoreActivity search = host(ComprehensiveSearchFragment.class, extras);
        PullToRefreshListView results = (PullToRefreshListView) search.findViewById(R.id.lv_list);
        AppHarness.until(() -> searchTitles(results).size() == 10);
        assertEquals("汽车 新闻 30", searchTitles(results).get(0));
        assertEquals("汽车", ((TextView) search.findViewById(R.id.et_content_editor)).getText().toString());
    }

    private static List<String> searchTitles(PullToRefreshListView list) {
        List<String> titles = new ArrayList<>();
        // Unwraps the header wrapper as for the home list. getCount is taken on the wrapped
        // adapter, so header rows are never read.
        Object a = list.getRefreshableView().getAdapter();
        if (a != null) {
            SearchListAdapter adapter = (SearchListAdapter) ((HeaderViewListAdapter) a).getWrappedAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                titles.add(((Article) adapter.getItem(i)).title);
            }
        }
        return titles;
    }
}
