/*
 * Shows the system-notice list with pull-down refresh, pull-up paging, an empty state, retries and
 * a confirmed "clear all". Requests go through `loadMessages`, which runs the API call off the
 * main thread and hands the reply to `onMessagesLoaded` or `onLoadError` on the main thread. A
 * reply either builds the adapter, replaces its items or appends to them, then sets the footer and
 * the `FrameView` state (progress, empty or list). The `page` field is shared by every path:
 * refreshes reset it to 1 and only a non-empty load-more reply advances it.
 */
package com.lordenor.wxrd.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import cn.callerio.news.net.ApiError;
import cn.callerio.news.net.ListResponseModel;
import cn.callerio.news.net.RESTResult;
import cn.callerio.news.net.RestApi;
import cn.callerio.news.net.RxSchedulers;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.event.RefreshUserInfoEvent;
import com.lordenor.wxrd.list.adapter.SystemMessageAdapter;
import com.lordenor.wxrd.listener.OnTitleMenuSelectListener;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.ui.dialog.SnackBar;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.PromptUtils;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;
import com.solvatia.core.control.logcat.Logcat;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageListFragment extends MyFragment implements View.OnClickListener, OnTitleMenuSelectListener, PullToRefreshBase.OnRefreshListener<PullToRefreshListView.InternalListView> {
    PullToRefreshListView mListview;

    FrameView mFrameView;
    private SystemMessageAdapter adapter;
    /**
     * Last page whose items are shown. A load-more asks for page + 1, and this only advances when
     * that reply brings items: page 1, request 2, items arrive, page becomes 2, next pull asks for
     * 3.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_refreshlist_expand, container, false);
        ButterKnife.bind(this, contentView);
        return contentView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // BOTH turns on pull-down refresh and pull-up loading, which reach `onPullDownToRefresh`
        // and `onPullUpToRefresh` below.
        mListview.setMode(PullToRefreshBase.Mode.BOTH);
        mListview.setOnRefreshListener(this);
        PullToRefreshListView.InternalListView listView = (PullToRefreshListView.InternalListView) mListview.getRefreshableView();
        listView.setDividerHeight(0);
        // The empty view's clicks come to `onClick`, which reloads page 1 only when the id is
        // `empty_container`.
        mFrameView.setEmptyListener(this);
        mFrameView.setProgressShown(true);
        page = 1;
        loadMessages(true, 1);
    }

    /**
     * 无数据提示
     */
    private void showEmpty() {
        mFrameView.setEmptyShown(true);
        Drawable drawable = App.getAppResources().getDrawable(R.drawable.ic_default_empty);
        mFrameView.setEmptyDrawable(drawable);
        mFrameView.setEmptyInfo(R.string.no_systemt_notice);
    }

    /**
     * The `page` parameter shadows the field, so retries replay exactly the page that was asked
     * for without reading the field again.
     */
    private void loadMessages(boolean refresh, int page) {
        // The list endpoint is sent the current time in whole seconds.
        RestApi.getApiService().systemNoticeList(page, System.currentTimeMillis() / 1000)
                .compose(RxSchedulers.io_main())
                .subscribe(response -> {
                    onMessagesLoaded(refresh, response);
                }, throwable -> {
                    onLoadError(refresh, page, throwable);
                });
    }

    private void onMessagesLoaded(boolean refresh, ListResponseModel response) throws Exception {
        // A reply can arrive after the fragment has left its activity; returning early avoids
        // touching views that no longer have one.
        if (getActivity() == null) {
            return;
        }
        List items = (List) response.getItems();
        if (!ListUtils.isEmpty(items)) {
            List list = new ArrayList();
            list.addAll(items);

            // The first non-empty reply builds the adapter whatever `refresh` says. Later replies
            // replace the items on refresh, or append them and advance `page` on load-more.
            if (adapter == null) {
                adapter = new SystemMessageAdapter(getActivity(), list);
                mListview.setAdapter(adapter);
            } else {
                if (refresh) {
                    adapter.setItems(list);
                } else {
                    this.page++;
                    adapter.addItems(list);
                }
            }

            if (adapter.isEmpty()) {
                showEmpty();
            }
            // The pull-up footer stays only while the server reports more pages.
            mListview.setFooterShown(response.hasNext());
            mListview.onRefreshComplete();
            // Swaps the progress or empty state for the list itself.
            mFrameView.setContainerShown(true);
        } else {
            // An empty load-more reply after items are shown means the end of the list, so only the
            // footer goes. Otherwise any shown items are cleared and the empty view appears.
            mListview.onRefreshComplete();
            if (!refresh && adapter != null && !adapter.isEmpty()) {
                mListview.setFooterShown(false);
            } else {
                if (adapter != null) {
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                }
                showEmpty();
            }
        }
    }

    private void onLoadError(boolean refresh, int page, Throwable throwable) throws Exception {
        if (getActivity() == null) {
            return;
        }
        // Every error stops the pull animation before a retry spot is chosen.
        mListview.onRefreshComplete();
        // With no network the retry goes through the `FrameView` with the same `refresh` and
        // `page`, even if items are shown.
        if (!RxHttp.checkNetWork()) {
            mFrameView.setRepeatRunnable(() -> retryLoadNoNetwork(refresh, page));
        } else {
            // An `ApiError` with code 200001 is shown as the empty state with no retry, rather
            // than as a failure.
            if (throwable instanceof ApiError && ((ApiError) throwable).getCode() == 200001) {
                showEmpty();
                return;
            }

            // When items are on screen, the retry hangs off the list footer so they stay visible.
            // Otherwise the whole frame offers the retry.
            if (adapter != null && !adapter.isEmpty()) {
                mListview.setFooterTryListener(() -> retryLoadFooter(refresh, page));
            } else {
                mFrameView.setRepeatRunnable(() -> retryLoadEmpty(refresh, page));
            }
        }

    }

    /**
     * The three retry methods all repeat the failed request with its original arguments. They
     * differ only in which retry spot calls them.
     */
    private void retryLoadNoNetwork(boolean refresh, int page) {
        loadMessages(refresh, page);
    }

    private void retryLoadEmpty(boolean refresh, int page) {
        loadMessages(refresh, page);
    }

    private void retryLoadFooter(boolean refresh, int page) {
        loadMessages(refresh, page);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.empty_container) {
            mFrameView.setProgressShown(true);
            page = 1;
            loadMessages(true, 1);
        }
    }

    /**
     * Clearing is offered only when the list has items; the actual request waits for the
     * `SnackBar` confirmation.
     */
    @Override
    public void onTitleMenuSelect(View titlemenu) {
        if (getActivity() == null) {
            return;
        }

        if (adapter == null || adapter.isEmpty()) {
            return;
        }

        SnackBar bar = new SnackBar(getActivity(), App.getResString(R.string.clear_message_tip), App.getResString(R.string.ok),
                v -> confirmClearMessages(titlemenu, v));
        bar.show();
    }

    private void confirmClearMessages(View titlemenu, View v) {
        // Checked again because the list can be refreshed or cleared between showing the bar and
        // tapping it.
        if (adapter != null && !adapter.isEmpty()) {
            // Sends the "system" type with a millisecond timestamp, while the list request above
            // uses seconds.
            RestApi.getApiService().clearMessage("system", System.currentTimeMillis())
                    .compose(RxSchedulers.io_main())
                    .subscribe(response -> onClearMessageSuccess(titlemenu, response)
                            , throwable -> {
                                onClearMessageError(titlemenu, throwable);
                            });
        }
    }

    private void onClearMessageSuccess(View titlemenu, RESTResult response) throws Exception {
        // 刷新用户信息
        BusProvider.post(new RefreshUserInfoEvent());
        // The refresh event is posted before this check, so it goes out even when the fragment has
        // detached; only the view updates are skipped.
        if (getActivity() == null) {
            return;
        }
        adapter.clear();
        adapter.notifyDataSetChanged();

        // Unlike `showEmpty`, this only switches the empty state on and leaves its drawable and
        // text as they are.
        mFrameView.setEmptyShown(true);
        mListview.setFooterShown(false);
        PromptUtils.showCroutonInGroup(getActivity(), App.getResString(R.string.clear_message_complete), (ViewGroup) titlemenu);
    }

    private void onClearMessageError(View titlemenu, Throwable throwable) throws Exception {
        Logcat.error(throwable, "clearMessage");
        PromptUtils.showCroutonInGroup(getActivity(), App.getResString(R.string.clear_message_fail), (ViewGroup) titlemenu);
    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
        // Pull-up does nothing until a non-empty load has created the adapter. `page` advances
        // only in `onMessagesLoaded`, once the reply has items.
        if (adapter != null) {
            loadMessages(false, page + 1);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
        // `page` is reset before reloading, so the next pull-up asks for page 2.
        page = 1;
        loadMessages(true, 1);
    }
}
