/*
 * Runs keyword searches and shows their paged results, with a hot-word list and stored search
 * history shown before any search runs. onCreate reads the "word" and "hot_text" arguments, and
 * onActivityCreated wires the search box. It then either forces a first search or shows history
 * rows read from the content provider. search() resets paging, calls requestSearch and saves the
 * word in the background. The request's callbacks either build, replace or extend the result
 * adapter, or install a retry based on the error code. Pulling up from the end of the list asks
 * for the next page.
 */
package com.lordenor.wxrd.ui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.WebViewActivity;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.HotSearchInfo;
import com.lordenor.wxrd.bean.SearchHistory;
import com.lordenor.wxrd.bean.SearchInfo;
import com.lordenor.wxrd.db.DbHelper;
import com.lordenor.wxrd.db.MyTable;
import com.lordenor.wxrd.list.adapter.SearchHistoryAdapter;
import com.lordenor.wxrd.list.adapter.SearchListAdapter;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.ArticleUtils;
import com.lordenor.wxrd.util.InputMethodUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.KeyBoardUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.SensorParam;
import com.lordenor.wxrd.util.StringUtils;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.SearchView;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;
import com.lordenor.wxrd.widget.listview.linearforlistview.LinearLayoutForListView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 搜索词 搜索结果界面
 */
public class ComprehensiveSearchFragment extends MyFragment implements
        PullToRefreshBase.OnRefreshListener<PullToRefreshListView.InternalListView> {

    /**
     * These view fields are filled by ButterKnife.bind in onCreateView; they are null before that
     * and again after unbind in onDestroy.
     */
    SearchView mSearchView;
    FrameView mFrameView;
    PullToRefreshListView mListView;
    View mSearchHeader;
    TextView mHistoryTitle;
    LinearLayoutForListView mLayoutListView;
    LinearLayout ll_header;

    /**
     * Holds one inflated row for each pair of hot words.
     */
    LinearLayout ll_hot_header;
    /**
     * Word searched when the box is submitted empty; it starts from "hot_text", then the first hot
     * word and any clicked hot word replace it.
     */
    private String hintText;

    /**
     * search resets it to 1, pull-up asks for pageIndex + 1, and it only advances when a
     * non-refresh result is appended.
     */
    private int pageIndex;
    /**
     * Last word sent to the server; search skips the request when the new text equals it unless
     * forced.
     */
    private String searchWord;

    private String pendingWord;
    private HashMap<String, ArrayList<SearchInfo>> searchResultCache;

    private Unbinder unbinder;
    /**
     * Null until showSearchResults first runs; the result and error handlers treat null the same
     * as an empty adapter.
     */
    private SearchListAdapter searchAdapter;
    /**
     * Built on the first non-empty history load; later loads update it in place.
     */
    private SearchHistoryAdapter historyAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_hot_search, container, false);
        // Binding must happen here because onActivityCreated reads the bound views right away.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchResultCache = new HashMap<>();

        Bundle params = getArguments();
        if (null != params) {
            searchWord = params.getString("word");
            // A missing or empty argument becomes "", so the equals check in search has a non-null
            // value to compare.
            searchWord = TextUtils.isEmpty(searchWord) ? "" : searchWord;
            hintText = params.getString("hot_text");
            hintText = !TextUtils.isEmpty(hintText) ? hintText : "";
        }
    }

    /**
     * 加载热搜榜
     */
    private void loadHotSearch() {
        // Reads the stored "hot_search" config JSON and renders it on the main thread; errors are
        // only printed.
        DbHelper.getConfig("hot_search").
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(s -> renderHotSearch(s), Throwable::printStackTrace);
    }
    /**
     * 渲染热搜榜
     */
    private void renderHotSearch(String s) throws Exception {
        // A null parse result counts as size 0, leaving the container simply cleared. Example:
        // five words give rows at i = 0, 2 and 4, and the third row shows only its left word
        // because its right view is GONE.
        ArrayList<HotSearchInfo> list = JsonUtils.fromJsonList(s, HotSearchInfo.class);
        int size = list != null ? list.size() : 0;
        ll_hot_header.removeAllViews();
        for (int i = 0; i < size; i += 2) {
            View hot_item_header = View.inflate(getActivity(), R.layout.view_hot_search, null);
            TextView left = (TextView) hot_item_header.findViewById(R.id.tv_hot_left);
            TextView right = (TextView) hot_item_header.findViewById(R.id.tv_hot_right);

            left.setText(list.get(i).name);
            if (i == 0) {
                // The first hot word becomes the hint and the empty-submit fallback.
                hintText = list.get(i).name;
                mSearchView.setHintText(list.get(i).name);
            }

            if (i + 1 < size) {
                right.setText(list.get(i + 1).name);
            } else {
                right.setVisibility(View.GONE);
            }
            // Each listener reads the TextView's text at click time.
            left.setOnClickListener(v -> onLeftHotWordClick(left, v));
            right.setOnClickListener(v -> onRightHotWordClick(right, v));
            ll_hot_header.addView(hot_item_header);
        }
    }

    private void onLeftHotWordClick(TextView left, View v) {
        // Stores the clicked word in hintText, so a later empty submit repeats it, then searches
        // without forcing, so the current word is not requested again.
        hintText = left.getText().toString();
        search(hintText, false, false);
    }

    private void onRightHotWordClick(TextView right, View v) {
        hintText = right.getText().toString();
        search(hintText, false, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only pulling up at the end of the list triggers a refresh, and that refresh loads the
        // next page.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnRefreshListener(this);
        ((PullToRefreshListView.InternalListView) mListView.getRefreshableView()).setDividerHeight(0);

        mSearchView.setSubmitShow(true);
        mSearchView.setEditTextFocus(true);
        if (!TextUtils.isEmpty(hintText)) {
            mSearchView.setHintText(hintText);
        } else {
            mSearchView.setHintText(R.string.search_like);
        }
        loadHotSearch();

        mSearchView.setOnSearchListener(new SearchView.OnSearchListener() {

            @Override
            public void onTextChange(CharSequence text) {
                // Clearing the text returns to the history view, emptying any shown results and
                // hiding the footer.
                if (TextUtils.isEmpty(text)) {
                    showSearchHistory();
                    if (searchAdapter != null) {
                        searchAdapter.clear();
                    }
                    mListView.setFooterShown(false);
                    if (searchAdapter != null) {
                        searchAdapter.notifyDataSetChanged();
                    }
                    mFrameView.setContainerShown(true);
                }
            }

            @Override
            public void onSearch(CharSequence word) {
                // An empty submit falls back to hintText.
                word = TextUtils.isEmpty(word) ? hintText : word;
                search(word, false, false);
            }
        });
        // A "word" argument forces a first search; otherwise history shows and an empty adapter is
        // attached so later handlers find a non-null one.
        if (!TextUtils.isEmpty(searchWord)) {
            search(searchWord, true, true);
        } else {
            mListView.setFooterShown(false);
            mFrameView.setContainerShown( true);
            showSearchHistory();
            if (searchAdapter == null) {
                showSearchResults(null);
            }
        }
        mSearchView.setOnClearListener(() -> clearKeyword());
        // Opens the keyboard 150 ms later; showKeyboard re-checks the view because it may be
        // unbound by then.
        mSearchView.postDelayed(() -> showKeyboard(), 150);
    }

    private void clearKeyword() {
        // Resetting the word lets re-submitting the same text after a clear run a new request.
        searchWord = "";
    }

    private void showKeyboard() {
        if (mSearchView != null && mSearchView.getmEditor() != null) {
            KeyBoardUtils.openKeyboard(mSearchView.getmEditor(), getActivity());
        }
    }

    /**
     * flag forces a request even when text equals searchWord; hot is only passed on as the
     * tracking event's isHistoryWordUsed. Example: submitting "abc" twice sends one request unless
     * flag is true.
     */
    private void search(CharSequence word, boolean flag, boolean hot) {
        mSearchHeader.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);

        String text = word.toString();
        InputMethodUtils.hideSoftInput(getActivity());
        if (flag || !searchWord.equals(text)) {
            searchWord = text;
            mSearchView.setEditText(searchWord);
            mFrameView.setProgressShown(true);
            mListView.setFooterShown(true);
            mSearchView.setEditTextFocus(false);
            // Sends the word with invalid characters removed and resets paging to page 1 in the
            // same call.
            requestSearch(true, hot, StringUtils.removeInvalidChars(searchWord), pageIndex = 1);
            // History stores the word as typed, not the cleaned form.
            saveHistory(searchWord);
        }
    }

    /**
     * params holds the word and the page. The same array is captured by both callbacks, so retries
     * resend identical values.
     */
    private void requestSearch(boolean refresh, boolean hot, Object... params) {
        RxHttp.callItems(this, "comprehensive_search", SearchInfo.class,
                (list, more, dat) -> handleSearchResult(params, hot, refresh, list, more, dat),
                (isLastPage, error) -> handleSearchError(refresh, hot, params, isLastPage, error),
                params);
    }

    /**
     * Returns early once the fragment is detached, because the views may be gone.
     */
    private void handleSearchResult(Object[] params, boolean hot, boolean refresh, ArrayList<SearchInfo> list, Boolean hasMore, Map dat) {
        if (getActivity() == null)
            return;
        for (SearchInfo articleInfo : list) {
            articleInfo.item_type = ArticleUtils.getItemType(articleInfo);
        }

        // True when the page brought at least one item; it is reported as existResult.
        boolean startOur = list != null && list.size() > 0;
        SensorParam.create().put("keyword", params != null && params.length != 0 ? params[0] : "").
                put("existResult", startOur).
                put("isHistoryWordUsed", hot).
                track("search");
        for (SearchInfo articleInfo : list) {
            articleInfo.item_type = ArticleUtils.getItemType(articleInfo);
        }
        // A missing or empty adapter gets a new one; otherwise refresh replaces the items and a
        // later page appends them.
        if (searchAdapter == null || searchAdapter.isEmpty()) {
            showSearchResults(list);
        } else if (refresh) {
            searchAdapter.setItems(list);
        } else {
            // Incremented only when a page is appended, so a failed page is asked for again with
            // the same number.
            pageIndex++;
            searchAdapter.addItems(list);
        }
        // The footer stays only while the server reports more pages.
        mListView.setFooterShown(hasMore);
        mListView.onRefreshComplete();
        mFrameView.setContainerShown(true);
    }

    /**
     * Every error first stops the refresh indicator. Code -1 sets a frame retry when nothing is
     * shown. Codes 4 and 5 hide the footer when items exist, or else show the empty view. Any
     * other code sets a frame retry when empty, or a footer retry otherwise.
     */
    private void handleSearchError(boolean refresh, boolean hot, Object[] params, boolean finalReq, HttpException e) {
        if (getActivity() == null)
            return;
        mListView.onRefreshComplete();
        switch (e.code) {
            case -1:
                if (searchAdapter == null || searchAdapter.isEmpty()) {
                    mFrameView.setRepeatRunnable(() -> retryWithEmptyFrame(refresh, hot, params));
                }
                break;
            case 4:
            case 5:
                if (searchAdapter != null && !searchAdapter.isEmpty()) {
                    mListView.setFooterShown(false);
                } else {
                    mFrameView.setEmptyShown(true);
                }
                break;
            default:
                if (searchAdapter == null || searchAdapter.isEmpty()) {
                    mFrameView.setRepeatRunnable(() -> retryWithFrame(refresh, hot, params));
                    return;
                } else {
                    mListView.setFooterTryListener(() -> retryWithFooter(refresh, hot, params));
                    return;
                }
        }
    }

    /**
     * Each retry resends the original params with the original refresh and hot flags.
     */
    private void retryWithEmptyFrame(boolean refresh, boolean hot, Object[] params) {
        requestSearch(refresh, hot, params);
    }

    private void retryWithFrame(boolean refresh, boolean hot, Object[] params) {
        requestSearch(refresh, hot, params);
    }

    private void retryWithFooter(boolean refresh, boolean hot, Object[] params) {
        requestSearch(refresh, hot, params);
    }

    /**
     * Builds and attaches a new adapter on every call, replacing the previous one; list may be
     * null.
     */
    private void showSearchResults(ArrayList<SearchInfo> list) {
        mListView.setAdapter(searchAdapter = new SearchListAdapter(getActivity(), list));
        searchAdapter.setOnArticleClickListener(new SearchListAdapter.OnArticleClickListener() {
            @Override
            public void onArticleClick(View v, Article item) {
                Bundle bundle = new Bundle();
                // Passes the article with a fixed source value, the opening time and the "search"
                // origin to the web view screen.
                item.from = 9;
                bundle.putParcelable("item", item);
                bundle.putLong("time", System.currentTimeMillis());
                bundle.putString("article_look_from", "search");
                WebViewActivity.startFromActivity(getActivity(), bundle);
            }

            @Override
            public void onTagClick(View v, String word) {
                // A tag opens a new instance of this fragment with the tag as "word", which forces
                // a search in onActivityCreated.
                Bundle bundle = new Bundle();
                bundle.putString("word", word);
                MoreActivity.startFragment(getActivity(), ComprehensiveSearchFragment.class,
                        bundle);
            }

            @Override
            public void onDislike(View v, int position, Article item) {
            }
        });
    }

    /**
     * Bound to the back button by the view binding: it closes the keyboard, then finishes the
     * activity.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                KeyBoardUtils.closeKeyboard(mSearchView.getmEditor(), getActivity());
                getActivity().finish();
                break;
        }
    }

    private void showSearchHistory() {
        mSearchHeader.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        // Loads rows of type 0 ordered by ut descending, so the most recently used words come
        // first.
        DbHelper.queryListWithArgs(new SearchHistory(), "type=?", new String[]{String.valueOf(0)},
                "ut DESC", list -> showHistoryList(list));
    }

    /**
     * Non-empty lists show the title and rows, reuse or create the adapter, and append a footer
     * whose button clears all history; empty lists hide both.
     */
    private void showHistoryList(ArrayList list) throws Exception {
        if (getActivity() == null)
            return;
        if (list != null && list.size() > 0) {
            mHistoryTitle.setVisibility(View.VISIBLE);
            mLayoutListView.setVisibility(View.VISIBLE);
            if (historyAdapter == null) {
                mLayoutListView.setAdapter(historyAdapter = new SearchHistoryAdapter(getActivity(),
                        list, v -> deleteHistoryItem(v)));
            } else {
                historyAdapter.updateData(list);
            }
            mLayoutListView.setOnItemClickListener((v, item, position) -> onHistoryItemClick(v, item, position));
            if (list != null && getActivity() != null) {
                View footer = View.inflate(getActivity(), R.layout.history_footer_layout, null);
                footer.findViewById(R.id.ll_clear_container).setOnClickListener(v -> clearHistory(v));
                mLayoutListView.addView(footer);
            }
        } else {
            mHistoryTitle.setVisibility(View.GONE);
            mLayoutListView.setVisibility(View.GONE);
        }

    }

    private void deleteHistoryItem(View v) {
        // Only the delete icon acts; its parent row collapses, and the icon's tag holds the word
        // to delete.
        int id = v.getId();
        switch (id) {
            case R.id.iv_history_img:
                View wrapperView = (View) v.getParent();
                collapseAndRemove(wrapperView);
                // With two or fewer children left the title is hidden; collapseAndRemove uses the
                // same threshold to clear the whole layout.
                if (mLayoutListView.getChildCount() <= 2) {
                    mHistoryTitle.setVisibility(View.GONE);
                }
                App.getAppResolver().delete(MyTable.SEARCH_HISTORY_URI, " word = ? and type=? ",
                        new String[]{(String) v.getTag(), String.valueOf(0)});
                break;
            default:
                break;
        }
    }

    private void onHistoryItemClick(View v, Object item, int posi) {
        SearchHistory sh = (SearchHistory) item;
        if (sh != null) {
            // Forces the search, so a history word equal to the current searchWord is still
            // requested.
            search(sh.word, true, true);
        }
    }

    private void clearHistory(View v) {
        mHistoryTitle.setVisibility(View.GONE);
        mLayoutListView.setVisibility(View.GONE);
        mLayoutListView.removeAllViews();
        // Deletes every type 0 row after clearing the shown list.
        App.getAppResolver().delete(MyTable.SEARCH_HISTORY_URI, " type=? ", new String[]{String.valueOf(0)});
    }

    private void saveHistory(final String word) {
        // Runs the database work off the main thread.
        RunUtils.runInBackground(() -> saveWordToHistory(word));
    }

    /**
     * Inserts or updates by word: an existing row only gets a new ut, which moves it up the
     * ut-ordered history. A new row gets type 0 and equal create and update times. The lookup and
     * update match on word alone, whatever the type.
     */
    private static void saveWordToHistory(String word) {
        ContentResolver resolver = App.getAppResolver();
        Cursor cursor = resolver.query(MyTable.SEARCH_HISTORY_URI, null, "word = ?", new String[]{word}, null);
        boolean exists = null != cursor && cursor.moveToNext();
        if (null != cursor) {
            // The cursor is closed before any write.
            cursor.close();
        }
        if (exists) {
            ContentValues values = new ContentValues();
            values.put("ut", System.currentTimeMillis());
            resolver.update(MyTable.SEARCH_HISTORY_URI, values, "word=? ", new String[]{word});
        } else {
            SearchHistory sh = new SearchHistory();
            sh.word = word;
            sh.type = 0;
            sh.ct = System.currentTimeMillis();
            sh.ut = System.currentTimeMillis();
            resolver.insert(MyTable.SEARCH_HISTORY_URI, sh.getContentValues());
        }
    }

    /**
     * Removes the row once the collapse ends, or empties the layout when two or fewer children
     * remain.
     */
    private void collapseAndRemove(final View wrapperView) {
        animateCollapse(wrapperView, new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (mLayoutListView.getChildCount() <= 2) {
                    mLayoutListView.removeAllViews();
                } else {
                    mLayoutListView.removeView(wrapperView);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

    }

    /**
     * Height shrinks linearly over 300 ms and the view becomes GONE at the end. Example: a 120 px
     * row at time 0.25 is 120 - 30 = 90 px.
     */
    private void animateCollapse(final View view, Animation.AnimationListener al) {
        final int origHeight = view.getMeasuredHeight();
        Animation anim = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = origHeight - (int) (origHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        if (al != null) {
            anim.setAnimationListener(al);
        }
        anim.setDuration(300);
        view.startAnimation(anim);
    }

    @Override
    public void onDestroy() {
        // Empties the cache, then unbind nulls every bound view field.
        if (!searchResultCache.isEmpty()) {
            searchResultCache.clear();
            searchResultCache = null;
        }
        unbinder.unbind();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * No-op, since the mode only allows pulling from the end.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
        if (searchAdapter != null) {
            // Requests the next page without refresh, so the result appends; nothing happens
            // before an adapter exists.
            requestSearch(false, true, StringUtils.removeInvalidChars(searchWord), pageIndex + 1);
        }
    }

}
