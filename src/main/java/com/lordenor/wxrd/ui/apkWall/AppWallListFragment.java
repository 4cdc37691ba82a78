/*
 * Shows the trial-task list inside a header pager. Each resume fetches tasks with MiitHelper.oaid,
 * removes status "0" tasks whose app is already installed (reporting those packages back to the
 * server), and fills either the adapter or the empty view. Tapping a row, or the adapter's own
 * callback, closes any open InstallAppDialog and opens a new one for that task. When the dialog
 * reports a claimed reward, the row is removed and a welfare event is posted. The fragment
 * registers itself as the pager's scrollable container, so header scrolling follows the list.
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
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.AppWallAppInfo;
import com.lordenor.wxrd.bean.AppWallListObject;
import com.lordenor.wxrd.event.AppWallWelfareNotify;
import com.lordenor.wxrd.list.adapter.AppWallAdapter;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.ui.MyFragment;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.MiitHelper;
import com.lordenor.wxrd.util.PackageUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.SensorParam;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.HeaderScrollHelper;
import com.lordenor.wxrd.widget.HeaderViewPager;

import java.util.ArrayList;

/**
 * 试玩列表
 */
public class AppWallListFragment extends MyFragment implements HeaderScrollHelper.ScrollableContainer {

    /**
     * Bound by AppWallListFragment_ViewBinding from R.id.lv_list, and handed to the header pager
     * through getScrollableView.
     */
    ListView mListView;
    FrameView frameView;

    private AppWallAdapter adapter;
    private InstallAppDialog installDialog;
    /**
     * Set from outside through setHeaderViewPager rather than bound from the layout, so it can be
     * null; every use checks for that.
     */
    HeaderViewPager headerViewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_app_wall_list, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The same registration is repeated in showWallList once rows are filled.
        if(headerViewPager!=null){
            headerViewPager.setCurrentScrollableContainer(this);
        }
        // The adapter starts empty; rows arrive from loadWallList, which runs in onResume after
        // this method. The adapter's callback takes the same (position, info) pair as a row tap.
        adapter = new AppWallAdapter(getContext(), new ArrayList<>(),
                this::dismissAndShowDialog);
        mListView.setOnItemClickListener(this::handleItemClick);
        mListView.setAdapter(adapter);
        frameView.setEmptyInfo("今日任务已抢光，明天再来～");
        frameView.setEmptyDrawable(App.getDrawableRes(R.drawable.app_wall_list_empty));
        // The progress state stays until showWallList or onLoadError switches the frame to content
        // or empty.
        frameView.setProgressShown(true);
    }

    private void handleItemClick(AdapterView<?> parent, View view, int position,
                                 long id) {
        AppWallAppInfo appInfo = adapter.getItem(position);
        dismissAndShowDialog(position, appInfo);
        SensorParam.create()
                .put("task_type_sec", "积分墙")
                .put("task_name", "试玩列表-任务点击")
                .put("utm_source", appInfo.id)
                .track("task_click");
    }

    /**
     * Only one install dialog is kept: the previous one is dismissed before the new one is built.
     */
    private void dismissAndShowDialog(int pos, AppWallAppInfo appInfo) {
        if (installDialog != null) {
            installDialog.dismiss();
        }
        RunUtils.runOnUiThread(() -> {
            showInstallDialog(appInfo, pos);
        });
    }

    private void showInstallDialog(AppWallAppInfo appInfoLocal, int pos) {
        // This tag is sent later with the reward claim in InstallAppDialog.claimReward.
        appInfoLocal.tag = "1";
        // readOnly is false, so the dialog may replace the description with status text.
        installDialog = new InstallAppDialog(getActivity(), false, appInfoLocal, () -> onRewardClaimed(pos));
        installDialog.show();
    }

    /**
     * Called by the dialog after a successful claim; it removes the row at the adapter index
     * captured when showInstallDialog ran.
     */
    private void onRewardClaimed(int pos) {
        adapter.removeItem(pos);
        BusProvider.post(new AppWallWelfareNotify());
    }

    /**
     * Runs on every onResume, so returning from an installed or launched app reloads the list; the
     * subscription is tracked in compositeDisposable from MyFragment.
     */
    private void loadWallList() {
        compositeDisposable.add(RestApi.getApiService().wall_list(MiitHelper.oaid)
                .compose(RxSchedulers.io_main())
                .map(this::parseResponse)
                .subscribe(this::showWallList, this::onLoadError));
    }

    /**
     * Assumes getItems() holds an AppWallListObject; a null or empty list gives an empty result,
     * otherwise installed entries are removed and reported before display.
     */
    private ArrayList parseResponse(BaseResponseModel responseModel) throws Exception {

        AppWallListObject appWallObject = (AppWallListObject) responseModel.getItems();
        if (!ListUtils.isEmpty(appWallObject.list)) {
            return filterInstalledApps(appWallObject.list);
        }
        return new ArrayList();
    }

    private void showWallList(ArrayList list) {
        if (!ListUtils.isEmpty(list)) {
            // Filters again; on a list already filtered by parseResponse, this removes only status
            // "0" tasks whose app was installed in between.
            list = filterInstalledApps(list);
            adapter.setItems(list);
            frameView.setContainerShown(true);
            if(headerViewPager!=null){
                headerViewPager.setCurrentScrollableContainer(this);
            }
        } else
            frameView.setEmptyShown(true);
    }

    /**
     * Any request or mapping failure, including a failed cast in parseResponse, shows the empty
     * view just like an empty list.
     */
    private void onLoadError(Throwable throwable) throws Exception {
        frameView.setEmptyShown(true);
        Logger.e(throwable, "initData");
    }

    /**
     * 已安装的应用不显示，上报app_wall_installed_report
     */
    private ArrayList<AppWallAppInfo> filterInstalledApps(ArrayList<AppWallAppInfo> list) {
        ArrayList<String> installedApps = new ArrayList<>();
        // Removing in place shifts the next item into slot i, so i is stepped back to re-check
        // that slot. Example: with installed status "0" entries A and B at 0 and 1, i=0 removes A,
        // B moves to 0, i becomes -1 and then 0, so B is checked and removed too.
        for (int i = 0; i < list.size(); i++) {
            AppWallAppInfo info = list.get(i);
            // Only status "0" tasks are dropped; an installed app whose task has another status
            // stays listed.
            if ("0".equals(info.task_status) && PackageUtils.isPackageInstalled(info.app_package)) {
                installedApps.add(info.app_package);
                list.remove(info);
                i--;
            }
        }
        // The report's response is ignored and its errors are only logged, so the list is shown
        // whether or not it succeeds.
        if (!ListUtils.isEmpty(installedApps)) {
            compositeDisposable.add(RestApi.getApiService().app_wall_installed_report(JsonUtils.toJson(installedApps), MiitHelper.oaid)
                    .compose(RxSchedulers.io_main())
                    .subscribe(AppWallListFragment::onWallListResponse, AppWallListFragment::logInitError));
        }
        // Returns the same list object that was passed in, now shortened.
        return list;
    }

    private static void onWallListResponse(BaseResponseModel response) throws Exception {
    }

    private static void logInitError(Throwable throwable) throws Exception {
        Logger.e(throwable, "initData");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing an existing dialog here lets install or trial progress made in another app
        // show up on return.
        loadWallList();
        if (installDialog != null) {
            installDialog.updateViews();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Must be called before onActivityCreated for the first container registration to take effect;
     * showWallList registers again after loading.
     */
    public void setHeaderViewPager(HeaderViewPager headerViewPager) {
        this.headerViewPager = headerViewPager;
    }

    @Override
    public View getScrollableView() {
        return mListView;
    }
}
