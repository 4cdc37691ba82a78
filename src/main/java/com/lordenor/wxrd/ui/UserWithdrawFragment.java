/*
 * Shows a paged withdrawal history with load-more only, under a row of equal-width column titles
 * built from a string array. loadWithdrawList requests a page and records its subscription in a
 * CompositeDisposable. It calls setBackVisible(true) on subscribe, then setBackVisible(false) in
 * both the success callback and the error callback. The first response creates the adapter, and
 * later responses append their items and advance page. onDestroy disposes every recorded
 * subscription.
 */
package com.lordenor.wxrd.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.callerio.news.net.BaseResponseModel;
import cn.callerio.news.net.RestApi;
import cn.callerio.news.net.RxActionSubscriber;
import cn.callerio.news.net.RxSchedulers;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.list.WithDrawAdapter;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.listview.PullToRefreshBase;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;
import com.solvatia.core.control.netstatus.NetCheckUtils;
import com.solvatia.core.control.util.UnitUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class UserWithdrawFragment extends TitleBarFragment implements
        PullToRefreshBase.OnRefreshListener<PullToRefreshListView.InternalListView> {
    LinearLayout tabLayout;
    FrameView frameView;
    RelativeLayout mBottomPanel;
    PullToRefreshListView list;
    private WithDrawAdapter adapter;
    /**
     * Holds the last page appended. Starting from 1, a pull-up requests page 2, and page becomes 2
     * once that response succeeds, even if it has no items.
     */
    private int page;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public static UserWithdrawFragment newInstance() {
        Bundle bundle = new Bundle();
        UserWithdrawFragment fragment = new UserWithdrawFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createContentView(Context context, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_user_list, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        frameView.setEmptyInfo(R.string.empty_withdraw_info);
        ((PullToRefreshListView.InternalListView) list.getRefreshableView()).setDividerHeight(0);
        // Only pulling from the end is enabled, so this list can load more but has no pull-down
        // refresh.
        list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        list.setOnRefreshListener(this);
        String[] outTitles = App.getStringArrayRes(R.array.withdraw_title);
        for (String strTitle : outTitles) {
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            // 8 dp is converted to pixels for the screen's density.
            int padding8 = UnitUtils.dip2px(App.getAppContext(), 8);
            textView.setPadding(0, padding8, 0, padding8);
            textView.setText(strTitle);
            // A width of 0 with weight 1 gives each title an equal share of the row, however many
            // titles the array holds.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            tabLayout.addView(textView, params);
        }

        frameView.setProgressShown(false);
        page = 1;
        loadWithdrawList(page);
    }

    private void loadWithdrawList(int page) {
        RestApi.getApiService().withdrawList(page)
                .compose(RxSchedulers.io_main())
                .doOnSubscribe(this::onRequestSubscribed)
                .subscribe(new RxActionSubscriber<>(
                        this::onWithdrawListLoaded,
                        throwable -> onWithdrawListError(page, throwable)
                ));
    }

    private void onRequestSubscribed(Disposable disposable) throws Exception {
        disposables.add(disposable);
        setBackVisible(true);
    }

    private void onWithdrawListLoaded(BaseResponseModel objectListResponseModel) throws Exception {
        setBackVisible(false);

        ArrayList datas = (ArrayList) objectListResponseModel.getItems();
        // The first response creates the adapter and shows the content even if it has no items,
        // and page stays at 1.
        if (adapter == null) {
            adapter = new WithDrawAdapter(getContext(), datas);
            list.setAdapter(adapter);
            frameView.setContainerShown(true);
        } else {
            adapter.addItems(datas);
            page++;
        }
        // A page with no items hides the footer, although page was still advanced above.
        list.setFooterShown(!ListUtils.isEmpty(datas));
        if (null != list) {
            list.onRefreshComplete();
        }
    }

    private void onWithdrawListError(int page, Throwable throwable) throws Exception {
        setBackVisible(false);

        if (null == list) {
            return;
        }
        list.onRefreshComplete();

        // With no adapter yet, nothing is on screen, so a retry of the same page is offered when
        // offline and the error state is shown otherwise. Once items are shown, a failure only
        // hides the footer and offers no retry.
        if (adapter == null) {
            if (!NetCheckUtils.isNetworkAvailable(getContext())) {
                frameView.setRepeatRunnable(() -> retryLoad(page));
            } else {
                frameView.setErrorShown(true);
            }
        } else {
            list.setFooterShown(false);
        }
    }

    private void retryLoad(int page) {
        loadWithdrawList(page);
    }

    @Override
    public void onDestroy() {
        // Disposes every request subscribed so far, so responses to pending requests are not
        // delivered after the fragment is destroyed.
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {
        if (null != adapter) {
            loadWithdrawList(page + 1);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<PullToRefreshListView.InternalListView> refreshView) {

    }

}
