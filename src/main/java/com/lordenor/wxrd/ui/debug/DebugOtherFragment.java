/*
 * Builds a developer screen that overrides the user id and channel, opens typed URLs, deletes
 * server-side channel and history data, makes the account a new user, clears the local user and
 * toggles a stored flag. onViewCreated looks up every view, restores saved mock values from
 * SP2Util and attaches one listener per control. Each text field shows its delete icon only while
 * it holds text. A new mock uid or channel takes effect through a restart: all activities are
 * finished, the splash screen is started in a new task and the process is killed. Server calls go
 * through RxHttp or the RestApi service and report by toast or log.
 */
package com.lordenor.wxrd.ui.debug;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import cn.callerio.news.listener.LoginHelper;
import cn.callerio.news.net.RESTResult;
import cn.callerio.news.net.RestApi;
import cn.callerio.news.net.RxSchedulers;
import cn.callerio.news.utils.SP2Util;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.ActivityManager;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.SplashActivity;
import com.lordenor.wxrd.event.RefreshUserInfoEvent;
import com.lordenor.wxrd.listener.SimpleTextWatcher;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.ui.TitleBarFragment;
import com.lordenor.wxrd.util.CompatUtils;
import com.lordenor.wxrd.util.PackageUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.solvatia.core.control.logcat.Logcat;

import java.io.IOException;

public class DebugOtherFragment extends TitleBarFragment {

    @Override
    public View createContentView(Context context, LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_debug_other, viewGroup, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are found directly by id rather than through a binding class, so these ids must
        // exist in fragment_debug_other.
        EditText editText = view.findViewById(R.id.et_mock_uid);
        ImageView imageView = view.findViewById(R.id.iv_delete);
        Button button = view.findViewById(R.id.mock_uid_button);

        String mock_uid = SP2Util.getString("mock_uid");
        // A saved value is put back and its delete icon is shown by hand. setText runs before the
        // watcher is attached, so the watcher would not show the icon.
        if (!TextUtils.isEmpty(mock_uid)) {
            editText.setText(mock_uid);
            CompatUtils.setVisible(imageView, true);
        }
        // Icon visibility follows the text. Typing one character shows the icon, and deleting it
        // hides the icon again.
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CompatUtils.setVisible(imageView, !TextUtils.isEmpty(s));
            }
        });
        // Clearing only empties the field. The stored mock uid stays until the button saves the
        // new, empty text.
        imageView.setOnClickListener((view1) -> clearMockUid(editText, view1));
        button.setOnClickListener((view1) -> saveMockUidAndRestart(editText, view1));

        Button channelButton = view.findViewById(R.id.mock_channel_button);
        EditText channelEditText = view.findViewById(R.id.et_mock_channel);
        ImageView channelImageView = view.findViewById(R.id.iv_channel_delete);
        String mock_channel = SP2Util.getString("mock_channel");
        if (!TextUtils.isEmpty(mock_channel)) {
            channelEditText.setText(mock_channel);
            CompatUtils.setVisible(channelImageView, true);
        }
        channelEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CompatUtils.setVisible(channelImageView, !TextUtils.isEmpty(s));
            }
        });
        channelImageView.setOnClickListener((view1) -> clearMockChannel(channelEditText, view1));
        channelButton.setOnClickListener((view1) -> saveMockChannelAndRestart(channelEditText, view1));

        Button url1Button = view.findViewById(R.id.open_url_1);
        // The two URL fields start empty and are never stored. The first opens a titled web view
        // and the second goes through MoreActivity.startUrl.
        EditText url1EditText = view.findViewById(R.id.et_url_1);
        ImageView url1ImageView = view.findViewById(R.id.iv_delete_1);
        url1EditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CompatUtils.setVisible(url1ImageView, !TextUtils.isEmpty(s));
            }
        });
        url1ImageView.setOnClickListener(view1 -> clearUrl1(url1EditText, view1));
        url1Button.setOnClickListener(view1 -> openUrlWithTitle(url1EditText, view1));

        Button url2Button = view.findViewById(R.id.open_url_2);
        EditText url2EditText = view.findViewById(R.id.et_url_2);
        ImageView url2ImageView = view.findViewById(R.id.iv_delete_2);
        url2EditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CompatUtils.setVisible(url2ImageView, !TextUtils.isEmpty(s));
            }
        });
        url2ImageView.setOnClickListener(view1 -> clearUrl2(url2EditText, view1));
        url2Button.setOnClickListener(view1 -> openUrl(url2EditText, view1));

        // Handlers that need no fragment state are static references. clearAllData needs the
        // instance because it ends by clearing app data.
        view.findViewById(R.id.tv_clear_channel).setOnClickListener(DebugOtherFragment::clearChannelData);
        view.findViewById(R.id.tv_clear_history).setOnClickListener(DebugOtherFragment::clearHistoryData);
        view.findViewById(R.id.tv_clear_cache).setOnClickListener(this::clearAllData);
        view.findViewById(R.id.tv_new_user).setOnClickListener(DebugOtherFragment::createNewUser);
        view.findViewById(R.id.tv_clear_user).setOnClickListener(DebugOtherFragment::onBackClicked);
        CheckBox check = (CheckBox) view.findViewById(R.id.logout_checkView);
        // The checkbox starts from the boolean preference keyed 129, and every toggle writes it
        // back right away.
        check.setChecked(PrefernceUtils.getBoolean(129));
        check.setOnCheckedChangeListener(DebugOtherFragment::saveLogoutCheck);
    }

    private static void clearMockUid(EditText editText, View view) {
        // Null text empties the field, and the text watcher then hides the delete icon.
        editText.setText(null);
    }

    // Stores the mock uid, then relaunches the splash screen and kills the process
    private void saveMockUidAndRestart(EditText editText, View view) {
        // The text is stored even when empty. onViewCreated treats an empty stored value like none
        // and leaves the field blank.
        SP2Util.putString("mock_uid", editText.getText().toString());
        // The value is written before the process is killed. Finishing every tracked activity and
        // starting SplashActivity with FLAG_ACTIVITY_NEW_TASK lets the app start fresh and read
        // the new value.
        ActivityManager.getInstance().finishAll();
        Intent intent = new Intent(getActivity(), SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private static void clearMockChannel(EditText editText, View view) {
        editText.setText(null);
    }

    // Stores the mock channel, then relaunches the splash screen and kills the process
    private void saveMockChannelAndRestart(EditText editText, View view) {
        // Follows the same path as the uid restart, but stores the text under mock_channel; an
        // empty field stores an empty string.
        SP2Util.putString("mock_channel", editText.getText().toString());
        ActivityManager.getInstance().finishAll();
        Intent intent = new Intent(getActivity(), SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private static void clearUrl1(EditText editText, View view) {
        editText.setText(null);
    }

    private void openUrlWithTitle(EditText editText, View view) {
        // The raw field text is passed unchecked as the URL, together with an empty title.
        String url = editText.getText().toString();
        MoreActivity.startTitledWebView(getActivity(), "", url);
    }

    private static void clearUrl2(EditText editText, View view) {
        editText.setText(null);
    }

    private void openUrl(EditText editText, View view) {
        String url = editText.getText().toString();
        MoreActivity.startUrl(getActivity(), url);
    }

    private static void clearChannelData(View view) {
        // Sends the delete_channel request. Success shows a fixed completion toast, and failure
        // goes to onClearChannelError.
        RxHttp.call("delete_channel", DebugOtherFragment::onChannelCleared, DebugOtherFragment::onClearChannelError);
    }

    private static void onChannelCleared(HttpResponse hr) {
        ToastUtils.showToastRes(R.string.clear_channel_complete);
    }

    private static void onClearChannelError(boolean isRetry, HttpException he) {
        // Every failure, retried or not, shows the HttpException's message in an async toast.
        ToastUtils.showToastAsync(he.message);
    }

    private static void clearHistoryData(View view) {
        // Same request-and-toast pattern as clearChannelData, but for delete_history.
        RxHttp.call("delete_history", DebugOtherFragment::onHistoryCleared, DebugOtherFragment::onClearHistoryError);
    }

    private static void onHistoryCleared(HttpResponse hr) {
        ToastUtils.showToastRes(R.string.clear_history_complete);
    }

    private static void onClearHistoryError(boolean isRetry, HttpException he) {
        ToastUtils.showToastAsync(he.message);
    }

    private void clearAllData(View view) {
        // Both requests start at once with no error callback, so they can finish in either order.
        // Only a delete_channel success leads on to clearAppData.
        RxHttp.call("delete_history", DebugOtherFragment::onAllHistoryCleared);
        RxHttp.call("delete_channel", this::onAllDataCleared);
    }

    private static void onAllHistoryCleared(HttpResponse hr) {
        ToastUtils.showToastRes(R.string.clear_history_complete);
    }

    private void onAllDataCleared(HttpResponse hr) {
        // Toasts first, then starts the local data wipe.
        ToastUtils.showToastRes(R.string.clear_channel_complete);
        clearAppData();
    }

    private static void createNewUser(View view) {
        // On success, RefreshUserInfoEvent is posted so listeners reload the user before the toast
        // appears. On failure, the error is only logged.
        RestApi.getApiService().newNser()
                .compose(RxSchedulers.io_main())
                .subscribe(DebugOtherFragment::onNewUserSuccess, DebugOtherFragment::onNewUserError);
    }

    private static void onNewUserSuccess(RESTResult api) throws Exception {
        BusProvider.post(new RefreshUserInfoEvent());
        ToastUtils.showToastAsync("处理为新用户成功");
    }

    private static void onNewUserError(Throwable throwable) throws Exception {
        Logcat.error(throwable, "处理为新用户失败");
    }

    private static void onBackClicked(View view) {
        // Clears the locally held user and logs out through LoginHelper, then posts
        // RefreshUserInfoEvent so observers show the signed-out state.
        App.clearUser();
        LoginHelper.logout();
        BusProvider.post(new RefreshUserInfoEvent());
        ToastUtils.showToastAsync("清除成功");
    }

    private static void saveLogoutCheck(CompoundButton view, boolean isChecked) {
        // Uses the same key 129 that onViewCreated reads to set the checkbox.
        PrefernceUtils.putBoolean(129, isChecked);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title comes from a fixed string resource, not from the title argument that
        // DebugListFragment passes.
        setTitle2(R.string.debug_info);
    }

    // Clears the app's own data through the package manager shell command
    private void clearAppData() {
        // The pm clear commands target the app's own package name. exec only starts each process,
        // so the method neither waits for nor checks the outcome. If starting the first command
        // throws IOException, the second is skipped and nothing is reported.
        String packageName = PackageUtils.getAppPackageName();
        String command = "pm clear " + packageName;
        String command2 = "pm clear " + packageName + " HERE";
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec(command);
            runtime.exec(command2);
        } catch (IOException e) {
        }
    }
}
