/*
 * Shows a progress dialog with one message line, and its show() and dismiss() route through
 * RunUtils.runOnUiThread. The message can be set before or after the view exists, and onCreate
 * applies the stored text.
 */
package com.lordenor.wxrd.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.util.RunUtils;

public class MyProgressDialog extends AlertDialog {

    private TextView messageView;
    private String message;

    public MyProgressDialog(Context context) {
        this(context, (String)null);
    }

    /**
     * Only this constructor uses the transparent dialog style; the String constructors use the
     * default theme.
     */
    public MyProgressDialog(Context context, int message) {
        super(context, R.style.dialog_transparent);
        this.message = context.getString(message);
    }

    public MyProgressDialog(Context context, String message) {
        super(context);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
        setCanceledOnTouchOutside(false);
        messageView = (TextView) findViewById(R.id.tv_message);
        messageView.setText(message);
    }

    /**
     * Before onCreate, messageView is null, so only the field is stored and onCreate shows it
     * later.
     */
    public void setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }
    
    /**
     * Calls AlertDialog.show directly, so the overridden show() is not entered again.
     */
    private void showDialogNow() {
        super.show();
    }
    
    @Override
    public void show() {
        RunUtils.runOnUiThread(() -> {
            showDialogNow();
        });
    }
    
    private void dismissDialogNow() {
        super.dismiss();
    }
    
    @Override
    public void dismiss() {
        RunUtils.runOnUiThread(() -> {
            dismissDialogNow();
        });
    }

}
