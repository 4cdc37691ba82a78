/*
 * Shows a list of withdrawal tasks, lets a logged-in user act on them, and marks the download task
 * done once its app is installed. After the view is created and bound, onActivityCreated sets the
 * title and hint and builds five fixed tasks. showTasks filters them to the open ones and renders
 * them through TaskAdapter. Tapping a task either sends the user to login or, for task 3, starts
 * the app download and remembers its package in pendingPkg. An AppInstallEvent for that package
 * marks task 3 complete in the shared tasks list and re-renders it.
 */
package com.lordenor.wxrd.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.flyco.roundview.RoundTextView;
import com.ldzs.walkmoney.R;
import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.LoginActivity;
import com.lordenor.wxrd.bean.SpreadApp;
import com.lordenor.wxrd.bean.WithdrawalTask;
import com.lordenor.wxrd.download.DownManager;
import com.lordenor.wxrd.event.AppInstallEvent;
import com.lordenor.wxrd.event.DownloadCallbackEnqueueEvent;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.ObjectUtils;
import com.lordenor.wxrd.util.RxStickyBus;
import com.lordenor.wxrd.widget.DivideRelativeLayout;
import com.lordenor.wxrd.widget.listview.linearforlistview.LinearLayoutBaseAdapter;
import com.lordenor.wxrd.widget.listview.linearforlistview.LinearLayoutForListView;
import com.solvatia.core.control.util.ApkController;

import java.util.ArrayList;
import java.util.List;

public class WithDrawalActivitysFragment extends TitleBarFragment {

    LinearLayoutForListView tasksLayout;
    RoundTextView submitWithdrawal;
    TextView withdrawalHint;
    /**
     * Returned by ButterKnife.bind in createContentView; unbound and nulled in onDestroyView so
     * the view fields are not used past teardown.
     */
    Unbinder binder;

    /**
     * Built in initTasks and edited in place by completeTask, which then re-renders from it.
     */
    private List<WithdrawalTask> tasks;
    /**
     * Package of the app whose download was last started from task 3; each install event is
     * compared against it.
     */
    private String pendingPkg;

    @Override
    public View createContentView(Context context, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_withdrawal_activitys,container,false);
        // Binding here fills tasksLayout, submitWithdrawal and withdrawalHint, which
        // onActivityCreated uses, so this must run first.
        binder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (binder != null) {
            binder.unbind();
            binder = null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle3("一元提现");
        withdrawalHint.setText(Html.fromHtml("微信红包注意事项"));
        // Runs after createContentView has bound the views, since showTasks needs tasksLayout.
        initTasks();
    }

    /**
     * Tasks get ids 0 to 4 in list order. onTaskItemClick and completeTask match on these ids, so
     * renumbering changes which task starts a download.
     */
    private void initTasks(){
        tasks = new ArrayList<>();
        tasks.add(new WithdrawalTask(0,"了解示例资讯"));
        tasks.add(new WithdrawalTask(1,"分享一篇文章"));
        tasks.add(new WithdrawalTask(2,"分享本活动"));
        tasks.add(new WithdrawalTask(3,"下载示例资讯"));
        tasks.add(new WithdrawalTask(4,"绑定手机号"));
        showTasks(tasks);
    }

    /**
     * Builds a new list of the tasks whose isOpen() returns true, leaving the input untouched, and
     * hands it to a fresh adapter on each call.
     */
    private void showTasks(List<WithdrawalTask> tasks){

        List<WithdrawalTask> taskFilter = new ArrayList<>();
        for (int i = 0;!ListUtils.isEmpty(tasks) && i < tasks.size();i++){
            WithdrawalTask withdrawalTask = tasks.get(i);
            if(withdrawalTask.isOpen()){
                taskFilter.add(withdrawalTask);
            }
        }

        boolean isLock = ListUtils.isEmpty(taskFilter);
        // Clearing first means that if no task is open, rows from an earlier render do not stay on
        // screen.
        if(tasksLayout.getChildCount() > 0){
            tasksLayout.removeAllViews();
        }
        if(!isLock){
            tasksLayout.setAdapter(new TaskAdapter(getContext(),taskFilter));
            // The listener receives the tapped row view, its WithdrawalTask and its position.
            tasksLayout.setOnItemClickListener((v, info, item) -> WithDrawalActivitysFragment.this.onTaskItemClick(v, info, item));
        }
    }

    /**
     * Example: a logged-out tap on any row opens login and nothing else. A logged-in tap on id 3
     * sets pendingPkg when pkg is non-empty, then tries the download. Ids 0 and 1 hit empty cases
     * and ids 2 and 4 match no case, so those taps do nothing.
     */
    private void onTaskItemClick(View view,Object info,int item){
        if(!App.isLoggedIn()){
            LoginActivity.start(getActivity());
            return;
        }

        // The cast holds because the adapter is built from a WithdrawalTask list.
        WithdrawalTask task = (WithdrawalTask) info;
        String url = task.url;
        int taskType = task.id;

        switch (taskType){
            case 0:
                break;
            case 1:
                break;
            case 3:
                // An empty pkg leaves the earlier pendingPkg in place, so a later install of that
                // earlier package can still complete the task.
                if(!TextUtils.isEmpty(task.pkg)){
                    pendingPkg = task.pkg;
                }
                SpreadApp spreadApp = new SpreadApp();
                spreadApp.url = task.url;
                spreadApp.pkg = task.pkg;
                downloadApp(spreadApp);
                break;
        }
    }

    /**
     * A null app or an empty url returns before any download starts or any event is posted.
     */
    private void downloadApp(SpreadApp spreadApp){
        if(spreadApp == null){
            return;
        }
        if(TextUtils.isEmpty(spreadApp.url)){
            return;
        }
        DownManager.startDownloadIfAllowed(getActivity(), spreadApp, true, false, true);
        // Posts, alongside the download start, an enqueue listener for this url on RxStickyBus.
        RxStickyBus.getInstance().post(new DownloadCallbackEnqueueEvent(spreadApp.url, DownManager.createEnqueueListener(getActivity(), spreadApp)));
    }

    /**
     * Invoked by the Otto bus for each AppInstallEvent; Otto delivers it only while this fragment
     * is registered with the bus.
     */
    @Subscribe
    public void onAppInstall(AppInstallEvent event) {
        if (event == null || getActivity().isFinishing()) return;

        // Only an install whose package equals pendingPkg completes task 3; other installs go
        // straight to the controller call.
        if(!TextUtils.isEmpty(pendingPkg) && pendingPkg.equals(event.packageName)){
            completeTask(tasks, 3);
        }

        // Runs for every non-null event while the activity is not finishing, whether or not the
        // package matched pendingPkg.
        ApkController.onAppInstalled(getActivity(), event.packageName);
    }

    /**
     * Sets complete to "1" on each entry with a matching id, then refilters and redraws the whole
     * list, so that row's completed image replaces its pending text.
     */
    private void completeTask(List<WithdrawalTask> list,int taskId){
        for (int i = 0;!ListUtils.isEmpty(list) && i < list.size();i++){
            if(list.get(i).id == taskId){
                list.get(i).complete = "1";
            }
        }
        showTasks(list);
    }

    class TaskAdapter extends LinearLayoutBaseAdapter<WithdrawalTask>{

        private Context context;
        public TaskAdapter(Context context, List<WithdrawalTask> list) {
            super(context, list);
            this.context = context;
        }

        /**
         * A new ViewHolder is built on each call because getView inflates a fresh row every time;
         * rows are not reused.
         */
        public void bindView(int position, DivideRelativeLayout current) {
            WithdrawalTask item = (WithdrawalTask) getItem(position);
            ViewHolder viewHolder = new ViewHolder(current);
            ImageLoaderHelper.getInstance().displayDefaultImage(viewHolder.taskIcon,item.icon);

            viewHolder.leftTextView.setText(ObjectUtils.asString(item.title));
            // INVISIBLE rather than GONE keeps space for both views in the row, so the layout does
            // not shift when a task completes; exactly one of the two is shown.
            viewHolder.rightCompleteView.setVisibility(item.isComplete()?View.VISIBLE:View.INVISIBLE);
            viewHolder.rightUnCompleteTextView.setVisibility(item.isComplete()?View.INVISIBLE:View.VISIBLE);
        }

        @Override
        public View getView(int position) {
            // Inflated with a null parent, so the row's layout params come from its own root
            // alone.
            DivideRelativeLayout divideRelativeLayout = (DivideRelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_withdrawal_task, null, false);
            bindView(position,divideRelativeLayout);
            return divideRelativeLayout;
        }

        class ViewHolder{
            ImageView taskIcon; //任务图标

            TextView leftTextView; //任务名称

            ImageView rightCompleteView;

            TextView rightUnCompleteTextView;

            ViewHolder(View view){
                // Fills the four fields through the matching nested ViewBinding class, which
                // throws if the row lacks any of their ids.
                ButterKnife.bind(this,view);
            }
        }

    }


}
