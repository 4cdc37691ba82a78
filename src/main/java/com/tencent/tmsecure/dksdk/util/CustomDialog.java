/*
 * A dialog attached to the outermost parent activity, with the window background set to dk_blank.
 * A view passed to setCustomView before the dialog is first created becomes its content. The
 * cancelable flag decides whether key presses reach the default dialog handling.
 */
package com.tencent.tmsecure.dksdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.tencent.tmsecure.dksdk.R;

public class CustomDialog extends Dialog {
    private View contentView = null;
    boolean cancelable = false;

    public CustomDialog(Context context, boolean cancelable) {
        // The context is resolved before the superclass constructor runs, and the cast inside
        // requires it to be an Activity.
        super(getRootActivity(context));
        this.cancelable = cancelable;

        getWindow().setBackgroundDrawableResource(R.color.dk_blank);
    }

    // 获得最上层activity
    private static Context getRootActivity(Context context) {
        Activity activity = (Activity) context;
        // Recursion follows getParent while the activity is a child, so a nested activity resolves
        // to its top-level parent.
        return activity.isChild() ? getRootActivity(activity.getParent()) : activity;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When not cancelable, every key, including back, is reported as unhandled, and the
        // default dismissal never runs.
        if (cancelable)
            return super.onKeyDown(keyCode, event);
        else
            return false;
    }

    public void setCustomView(View toastView) {
        this.contentView = toastView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the no-title request cannot
        // take effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (contentView != null)
            setContentView(contentView);
    }
}
