/*
 * Lists the user's favourite articles page by page. page holds the last page loaded; a pull-down,
 * a removed favourite or a retry resets it to 1 and replaces the rows, while a pull-up requests
 * page + 1 and appends. Both results and failures drive the list footer, the refresh indicator and
 * the FrameView's empty, progress and retry states. Every callback returns early once the fragment
 * has no activity.
 */
package com.lordenor.wxrd.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.activity.WebViewActivity;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.list.adapter.HomeListAdapter;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.ArticleUtils;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;

import java.util.ArrayList;

/**
 * The user's favourite articles (tag favorite_list, page), paged with pull-down refresh and
 * pull-up. A row opens the article; its dislike button removes the favourite.
 */
public class MyFavoriteFragment extends TitleBarFragment implements PullToRefreshBase.OnRefreshListener<PullToRefreshListView.InternalListView> {

    private PullToRefreshListView mListView;
    private FrameView mFrameView;
    private HomeListAdapter adapter;
    /**
     * The last page appended. A refresh resets it to 1 through assignments such as page = 1 inside
     * the call arguments.
     */
    private int page = 1;

    @Override
    public View createContentView(Context context, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refreshlist_expand, container, false);
        mListView = view.findViewById(R.id.lv_list);
        mFrameView = view.findViewById(R.id.fv_frame);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle3("我的收藏");
        // from defaults to 10 when there are no arguments or no "from" key. It is passed to the
        // adapter and to each opened article.
        int from = getArguments() != null ? getArguments().getInt("from", 10) : 10;
        adapter = new HomeListAdapter(getActivity(), new ArrayList<>(), from, HomeListAdapter.COLLECTION_LIST, "", mListView.getRefreshableView());
        adapter.setOnArticleClickListener(new HomeListAdapter.OnArticleClickListener() {
            @Override
            public void onArticleDislike(View v, int position, Article article) {
                // Sends "0" for the article. Only a FALSE result reloads from page 1; any other
                // result leaves the rows as they are.
                ArticleUtils.favoriteArticle(article.id, "0", favorite -> {
                    if (Boolean.FALSE.equals(favorite)) {
                        loadFavorites(true, page = 1);
                    }
                });
            }

            @Override
            public void onArticleClick(View v, Article article) {
                openArticle(article, from);
            }

            @Override
            public void onSearch(View v, String word) {
            }
        });
        // BOTH enables both pull-down refresh and pull-up loading, which arrive through this
        // fragment's listener methods.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        mListView.setAdapter(adapter);
        // The progress view stays shown until the first load finishes, when either the container
        // or the empty/retry state replaces it.
        mFrameView.setProgressShown(true);
        loadFavorites(true, page);
    }

    private void openArticle(Article article, int from) {
        // Article types 0 and 2 open in WebViewActivity with the article and the open time. Any
        // other type opens its url in a plain web view titled with the article title.
        if (article.article_type == 0 || article.article_type == 2) {
            Bundle args = new Bundle();
            article.from = from;
            args.putLong("time", System.currentTimeMillis());
            args.putParcelable("item", article);
            args.putBoolean("isVideo", false);
            args.putString("article_look_from", String.valueOf(from));
            WebViewActivity.startFromActivity(getActivity(), args);
        } else {
            openWebViewWithTitle(getActivity(), article.title, article.url);
        }
    }

    /**
     * refresh replaces the rows with the page; otherwise the page is appended.
     */
    private void loadFavorites(boolean refresh, int requestPage) {
        RxHttp.callItems(this, "favorite_list", Article.class, (list, hasNext, params) -> {
            // Results that arrive after the fragment has left its activity are dropped.
            if (getActivity() == null) {
                return;
            }
            // A refresh does not touch page, because the caller has already set it to 1. An append
            // advances page only on success, so a failed pull-up retries the same page. For
            // example, from page 2 a pull-up requests 3; if that fails, page stays 2 and the next
            // pull-up asks for 3 again.
            if (refresh) {
                adapter.setItems(list);
            } else {
                page = requestPage;
                adapter.addItems(list);
            }
            // The footer stays visible only while the server reports a next page.
            mListView.setFooterShown(hasNext);
            mListView.onRefreshComplete();
            mFrameView.setContainerShown(true);
        }, (noNetwork, e) -> onLoadFailed(refresh, e), requestPage);
    }

    private void onLoadFailed(boolean refresh, HttpException e) {
        if (getActivity() == null) {
            return;
        }
        mListView.onRefreshComplete();
        // A failed refresh clears every row, so old data is not shown as current.
        if (refresh) {
            adapter.clear();
            adapter.notifyDataSetChanged();
        }
        if (adapter.isEmpty()) {
            // With no rows, code 5 shows the empty state; any other error offers a retry that
            // reloads page 1.
            if (e.code == 5) {
                mFrameView.setEmptyShown(true);
            } else {
                mFrameView.setRepeatRunnable(() -> loadFavorites(true, page = 1));
            }
        } else {
            // With rows already present, the footer is hidden after a failure.
            mListView.setFooterShown(false);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
        loadFavorites(true, page = 1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
        // Requests the page after the last one appended; page itself changes only when that
        // request succeeds.
        loadFavorites(false, page + 1);
    }
}
