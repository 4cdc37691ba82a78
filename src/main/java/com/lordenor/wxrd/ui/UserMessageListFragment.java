/*
 * Shows a paged list of user messages with pull-to-refresh from both ends, and a FrameView that
 * switches between progress, empty, retry and content states. Every request goes through
 * loadMessages and reports to onMessagesLoaded or onLoadError, which decide which state and footer
 * to show. The page field is shared by these callbacks and the pull handlers. A refresh resets it
 * to 1, while a load-more asks for page + 1 and advances the field only after that page arrives
 * with items. The title menu asks the server to clear messages after a confirmation, then empties
 * the list locally and posts a user-info refresh event.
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

public class UserMessageListFragment extends MyFragment implements View.OnClickListener,
        OnTitleMenuSelectListener, PullToRefreshBase.OnRefreshListener<PullToRefreshListView.InternalListView> {
    PullToRefreshListView mListview;
    private SystemMessageAdapter adapter;
    FrameView mFrameView;
    /**
     * Holds the last page appended. For example, with page at 1, pulling up requests page 2, and
     * page becomes 2 only when that response has items. If the request fails, the retry asks for
     * page 2 again.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_refreshlist_expand, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mListview.setMode(PullToRefreshBase.Mode.BOTH);
        mListview.setOnRefreshListener(this);
        ((PullToRefreshListView.InternalListView) mListview.getRefreshableView()).setDividerHeight(0);
        mFrameView.setEmptyListener(this);
        mFrameView.setProgressShown(true);
        // Reset here as well, so a re-created view starts again from the first page.
        page = 1;
        loadMessages(true, page);
    }

    private void showEmptyView() {
        mFrameView.setEmptyShown(true);
        Drawable drawable = App.getAppResources().getDrawable(R.drawable.ic_default_empty);
        mFrameView.setEmptyDrawable(drawable);
        mFrameView.setEmptyInfo(R.string.no_message);
    }

    private void loadMessages(boolean isRefresh, int page) {
        // The second argument is the current time in whole seconds. The page parameter shadows the
        // field, so both callbacks see the page this request asked for.
        RestApi.getApiService().userMessage(page, System.currentTimeMillis() / 1000)
                .compose(RxSchedulers.io_main())
                .subscribe(
                        objectListResponseModel -> onMessagesLoaded(isRefresh, objectListResponseModel),
                        throwable -> onLoadError(isRefresh, page, throwable));
    }

    private void onMessagesLoaded(boolean isRefresh, ListResponseModel objectListResponseModel) throws Exception {
        // The response can arrive after the fragment has lost its activity, and then every view
        // update is skipped.
        if (getActivity() == null) {
            return;
        }

        List data = (List) objectListResponseModel.getItems();
        // An empty load-more page with items already shown means there are no more pages, so only
        // the footer is hidden. Otherwise any shown items are cleared and the empty view appears.
        if (ListUtils.isEmpty(data)) {
            mListview.onRefreshComplete();
            if (!isRefresh && null != adapter && !adapter.isEmpty()) {
                mListview.setFooterShown(false);
            } else {
                if (null != adapter) {
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                }
                showEmptyView();
            }
        } else {
            // The items are copied into a new list, so the adapter never holds the response's own
            // list object.
            ArrayList result = new ArrayList<>();
            result.addAll(data);
            // The first non-empty response creates the adapter whatever isRefresh is. After that,
            // a refresh replaces the items, and a load-more appends them and advances page.
            if (adapter == null) {
                adapter = new SystemMessageAdapter(getActivity(), true, result);
                mListview.setAdapter(adapter);
            } else if (isRefresh) {
                adapter.setItems(result);
            } else {
                this.page++;
                adapter.addItems(result);
            }
            if (adapter.isEmpty()) {
                showEmptyView();
            }
            // The footer stays visible only while the response reports another page.
            mListview.setFooterShown(objectListResponseModel.hasNext());
            mListview.onRefreshComplete();
            mFrameView.setContainerShown(true);
        }
    }

    private void onLoadError(boolean isRefresh, int page, Throwable throwable) throws Exception {
        if (getActivity() == null) {
            return;
        }

        mListview.onRefreshComplete();

        // An ApiError with code 200001 is shown as an empty list and offers no retry.
        if (throwable instanceof ApiError && ((ApiError) throwable).getCode() == 200001) {
            showEmptyView();
        } else if (!RxHttp.checkNetWork()) {
            mFrameView.setRepeatRunnable(() -> retryAfterNetworkRestored(isRefresh, page));
        } else {
            if (null != adapter && !adapter.isEmpty()) {
                mListview.setFooterTryListener(() -> retryFooterLoad(isRefresh, page));
            } else {
                mFrameView.setRepeatRunnable(() -> retryEmptyLoad(isRefresh, page));
            }
        }
    }

    private void retryAfterNetworkRestored(boolean isRefresh, int page) {
        loadMessages(isRefresh, page);
    }

    private void retryEmptyLoad(boolean isRefresh, int page) {
        loadMessages(isRefresh, page);
    }

    private void retryFooterLoad(boolean isRefresh, int page) {
        loadMessages(isRefresh, page);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the empty view shows progress and restarts from page 1.
        if (id == R.id.empty_container) {
            mFrameView.setProgressShown(true);
            page = 1;
            loadMessages(true, page);
        }
    }

    @Override
    public void onTitleMenuSelect(View v) {
        if (getActivity() == null) {
            return;
        }

        // With nothing to clear, no confirmation is offered.
        if (null == adapter || adapter.isEmpty()) {
            return;
        }

        new SnackBar(getActivity(),
                App.getResString(R.string.clear_message_tip),
                App.getResString(R.string.ok),
                confirmV -> confirmClear(v, confirmV)
        ).show();
    }

    private void confirmClear(View v, View confirmV) {
        // Checked again because the list may have been emptied, for example by a refresh, between
        // showing the confirmation and tapping it.
        if (null == adapter || adapter.isEmpty()) {
            return;
        }

        // Unlike userMessage, this call passes the time in milliseconds.
        RestApi.getApiService().clearMessage("reply", System.currentTimeMillis())
                .compose(RxSchedulers.io_main())
                .subscribe(
                        result -> onClearSuccess(v, result),
                        throwable -> onClearError(v, throwable)
                );
    }

    private void onClearSuccess(View v, RESTResult result) throws Exception {
        adapter.clear();
        adapter.notifyDataSetChanged();
        mFrameView.setEmptyShown(true);
        mListview.setFooterShown(false);

        BusProvider.post(new RefreshUserInfoEvent());

        // v is the view passed to onTitleMenuSelect. It is cast to ViewGroup to host the prompt,
        // so it must be one.
        PromptUtils.showCroutonInGroup(getActivity(), App.getResString(R.string.clear_message_complete), (ViewGroup) v);
    }

    private void onClearError(View v, Throwable throwable) throws Exception {
        Logcat.error(throwable, "clearMessage");
        PromptUtils.showCroutonInGroup(getActivity(), App.getResString(R.string.clear_message_fail), (ViewGroup) v);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
        // Load-more needs an adapter, so before the first successful load a pull-up does nothing.
        // It asks for page + 1 and leaves page unchanged until the response arrives.
        if (null != adapter) {
            loadMessages(false, page + 1);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
        // A pull-down always restarts at page 1 and replaces the items.
        page = 1;
        loadMessages(true, page);
    }

}
