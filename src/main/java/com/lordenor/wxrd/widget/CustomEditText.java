package com.lordenor.wxrd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * EditText whose back key, pressed while it has the keyboard, runs the hide action (the comment
 * dialog closes with the keyboard instead of staying behind it).
 */
public class CustomEditText extends EditText {
    private Runnable hideDialog;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHideDialog(Runnable hideDialog) {
        this.hideDialog = hideDialog;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && hideDialog != null) {
            hideDialog.run();
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
