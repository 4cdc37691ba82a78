/*
 * Dialog that explains a voice verification code and, when the call view is tapped, dismisses
 * itself and runs the supplied callback. Its text is send_sms_desc from ConfigExplainModel
 * rendered as HTML; when that is empty, the layout text stays and "12590" is colored blue. show
 * and dismiss go through RunUtils.runOnUiThread.
 */
package com.lordenor.wxrd.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.callerio.news.model.ConfigExplainModel;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.rxhttp.Action0;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.TextFontUtils;

/**
 * 语音验证码
 */
public class VoiceAuthCodeDialog extends Dialog {
    private Action0 callback;

    View call;
    TextView voice_call_code;

    public VoiceAuthCodeDialog(Activity context, Action0 callback) {
        super(context, R.style.dialog_Theme);
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_send_vioce_auth_code);
        ButterKnife.bind(this);
        // The window is 80% of the display width (1080 px gives 864) and its height wraps the
        // content.
        getWindow().setLayout((int) (0.8 * App.getAppResources().getDisplayMetrics().widthPixels), ViewGroup.LayoutParams.WRAP_CONTENT);
        if (!TextUtils.isEmpty(ConfigExplainModel.get().send_sms_desc)) {
            voice_call_code.setText(Html.fromHtml(ConfigExplainModel.get().send_sms_desc));
        } else {
            // TextUtils.isEmpty treats null and "" alike, so either one falls back to coloring the
            // existing text.
            TextFontUtils.setWordColor(voice_call_code, App.getColorRes(R.color.blue), "12590");
        }
        call.setOnClickListener(this::onCallClick);
    }

    private void onCallClick(View view) {
        // The dialog is dismissed before the callback runs; a null callback just closes it.
        dismiss();
        if (callback!=null){
            callback.call();
        }
    }

    private void showInternal() {
        // This reaches Dialog.show directly so the lambda in show() does not call itself.
        super.show();
    }

    @Override
    public void show() {
        RunUtils.runOnUiThread(() -> showInternal());
    }

    private void dismissInternal() {
        super.dismiss();
    }

    @Override
    public void dismiss() {
        RunUtils.runOnUiThread(() -> dismissInternal());
    }


}
