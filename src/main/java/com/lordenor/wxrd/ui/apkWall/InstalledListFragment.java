/*
 * Shows the app-wall welfare task list and reloads it from the server on resume, when the adapter
 * asks for a refresh, and when an AppWallWelfareNotify bus event arrives. Row taps from the
 * ListView and from the adapter both go through handleItemClick. That method dismisses any open
 * install dialog, then on the UI thread either shows a toast, launches the installed app, or opens
 * a new InstallAppDialog. A non-empty result fills the adapter and posts an AppWallWelFareNotice,
 * while an empty result or an error shows the empty state.
 */
package com.lordenor.wxrd.ui.apkWall;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.callerio.news.net.BaseResponseModel;
import cn.callerio.news.net.RestApi;
import cn.callerio.news.net.RxSchedulers;

import com.ldzs.walkmoney.R;
import com.orhanobut.logger.Logger;
import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.AppWallAppInfo;
import com.lordenor.wxrd.bean.AppWallListObject;
import com.lordenor.wxrd.event.AppWallWelFareNotice;
import com.lordenor.wxrd.event.AppWallWelfareNotify;
import com.lordenor.wxrd.list.adapter.InstalledWallAdapter;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.Action0;
import com.lordenor.wxrd.ui.MyFragment;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.MiitHelper;
import com.lordenor.wxrd.util.PackageUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.SensorParam;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.HeaderScrollHelper;
import com.lordenor.wxrd.widget.HeaderViewPager;

import java.util.ArrayList;

public class InstalledListFragment extends MyFragment implements HeaderScrollHelper.ScrollableContainer {

    private InstalledWallAdapter adapter;

    ListView mListView;
    FrameView frameView;

    HeaderViewPager headerViewPager;
    /**
     * Holds the most recently opened dialog, so the next tap can dismiss it and onResume can
     * refresh its views.
     */
    private InstallAppDialog installDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_installed_wall_list, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The list keeps its scroll position when the adapter's data changes.
        mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        // headerViewPager is set only through setHeaderViewPager, which must run before this point
        // for the fragment to register as the scrollable container.
        if (headerViewPager != null) {
            headerViewPager.setCurrentScrollableContainer(this);
        }
        // The adapter's refresh callback ignores its Integer and reloads the whole list, and its
        // item callback follows the same path as a ListView row tap.
        adapter = new InstalledWallAdapter(getContext(), new ArrayList<>(), this::onAdapterRefresh, this::handleItemClick);
        mListView.setOnItemClickListener(this::onItemClick);
        mListView.setAdapter(adapter);
        frameView.setEmptyInfo("暂无可签到的任务呦～");
        frameView.setEmptyDrawable(App.getDrawableRes(R.drawable.app_wall_welfare_empty));
        // The progress state stays until the first load ends in either the container or the empty
        // state.
        frameView.setProgressShown(true);
    }

    private void onAdapterRefresh(Integer integer) {
        loadWelfareList();
    }

    private void onItemClick(AdapterView<?> parent, View like, int position, long id) {
        handleItemClick(position);
    }

    private void handleItemClick(int position){
        if (installDialog != null){
            installDialog.dismiss();
        }
        RunUtils.runOnUiThread(() ->{
            onTaskClick(position);
        });
    }

    /**
     * The status checks run in order, so a task with status "3" shows the already-claimed toast
     * even when its app is installed. The tag change is made on the adapter's own item.
     */
    private void onTaskClick(int position){
        final AppWallAppInfo config = adapter.getItem(position);
        config.tag = "2";
        if ("4".equals(config.task_status)) {
            ToastUtils.showToastAsync("明日再来领奖励哟~");
        } else if ("3".equals(config.task_status)) {
            ToastUtils.showToastAsync("奖励已领取~");
        } else if (PackageUtils.isPackageInstalled(config.app_package)) {
            SensorParam.create().put("task_type_sec", "积分墙").put("task_name", "打开试玩").put("utm_source", config.id).track("task_click");
            // Records which app is being opened before launching it, and onDestroy clears this
            // record.
            AppWallAppUseRecordHelper.getInstance().setAppInfo(config);
            PackageUtils.launchApp(config.app_package);
        } else {
            // When the dialog calls back, only the row at this position is updated.
            installDialog = new InstallAppDialog(getActivity(), true, config, new Action0() {
                @Override
                public void call() {
                    adapter.updateItem(position);
                }
            });
            installDialog.show();
        }
        // This tracking event fires on every tap, including the toast branches.
        SensorParam.create().put("task_type_sec", "积分墙").put("task_name", "福利列表-任务点击").put("utm_source", config.id).track("task_click");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list reloads on every resume, for example after returning from a launched app.
        loadWelfareList();
        if (installDialog != null)
            installDialog.updateViews();
    }

    private void loadWelfareList() {
        compositeDisposable.add(RestApi.getApiService()
                .welfare_list(MiitHelper.oaid)
                .compose(RxSchedulers.io_main())
                .subscribe(this::onWelfareLoaded, this::onWelfareError)
        );
    }

    private void onWelfareLoaded(BaseResponseModel response) throws Exception {
        AppWallListObject data = (AppWallListObject) response.getItems();
        // An empty list leaves the adapter's earlier items in place but switches the frame to its
        // empty state.
        if (!ListUtils.isEmpty(data.list)) {
            adapter.setItems(data.list);
            frameView.setContainerShown(true);
            // Other components learn through the bus whether the loaded data carries a welfare
            // notice.
            BusProvider.post(new AppWallWelFareNotice(data.haveWelfareNotice()));
        } else {
            frameView.setEmptyShown(true);
        }
    }

    private void onWelfareError(Throwable throwable) throws Exception {
        frameView.setEmptyShown(true);
        Logger.e(throwable, "initData");
    }

    public void setHeaderViewPager(HeaderViewPager headerViewPager) {
        this.headerViewPager = headerViewPager;
    }

    @Override
    public View getScrollableView() {
        return mListView;
    }

    @Subscribe
    public void onAppWallWelfareNotify(AppWallWelfareNotify event) {
        loadWelfareList();
    }

    @Override
    public void onDestroy() {
        // Clears the shared record so it no longer points at an app from this list after the
        // fragment is gone.
        super.onDestroy();
        // 重置Record数据
        AppWallAppUseRecordHelper.getInstance().setAppInfo(null);
    }
}
