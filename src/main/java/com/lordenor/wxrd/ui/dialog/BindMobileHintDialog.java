/*
 * Shows a prompt to bind a mobile number, filling a format string with the app name. Both show and
 * dismiss are routed through RunUtils.runOnUiThread, so either can be called from any thread. The
 * no_need button only closes the dialog. The to_bind button closes it and then runs the Action0
 * given at construction, if there is one.
 */
package com.lordenor.wxrd.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.rxhttp.Action0;
import com.lordenor.wxrd.util.RunUtils;

public class BindMobileHintDialog extends Dialog {

    private Action0 logoutAction;
    @BindView(R.id.bind_mobile_hint)
    TextView bindMobileHint;

    public BindMobileHintDialog(Activity context, Action0 logoutAction) {
        super(context, R.style.dialog_Theme);
        this.logoutAction = logoutAction;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bind_mobile_hint);
        ButterKnife.bind(this);

        // The hint is built by inserting the app-name string resource into the bindMobileHint
        // format string.
        bindMobileHint.setText(App.getResString(R.string.bindMobileHint, App.getResString(com.qq.e.R.string.app_name)));

        double width = App.getAppResources().getDisplayMetrics().widthPixels;
        // The dialog is 80% of the screen width, for example 576 px on a 720 px display, with a
        // height that wraps its content.
        getWindow().setLayout((int) (width * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    private void showDialog() {
        super.show();
    }

    @Override
    public void show() {
        RunUtils.runOnUiThread(this::showDialog);
    }

    private void dismissDialog() {
        // Calls super.dismiss() directly, because calling the overridden dismiss() would only post
        // itself again.
        super.dismiss();
    }

    @Override
    public void dismiss() {
        // Every dismiss path, including both buttons, goes through RunUtils.runOnUiThread.
        RunUtils.runOnUiThread(this::dismissDialog);
    }

    @OnClick(R.id.no_need)
    public void onNotLogoutClicked() {
        dismiss();
    }

    @OnClick(R.id.to_bind)
    public void onLogoutClicked() {
        // The dismissal is requested first and the action runs afterwards. A null action just
        // closes the dialog.
        dismiss();
        if (logoutAction != null) {
            logoutAction.call();
        }
    }

}
