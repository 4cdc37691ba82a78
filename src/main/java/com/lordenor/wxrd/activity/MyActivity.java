package com.lordenor.wxrd.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lordenor.wxrd.annotation.SystemBar;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.ui.dialog.CustomDialog;
import com.solvatia.core.control.util.ResUtils;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the app's activities: a CompositeDisposable and the RxHttp calls tagged with this
 * activity end with it, a loading dialog, and the status bar colour.
 */
public class MyActivity extends FragmentActivity {
    protected Context mContext;
    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    /**
     * Colours the status bar as the starter asked ("tint_show"/"tint_color", taken from the
     * fragment's @SystemBar), else as this class's own @SystemBar says; without either it stays.
     */
    protected void applyKitKatTranslucency() {
        Intent intent = getIntent();
        SystemBar bar = getClass().getAnnotation(SystemBar.class);
        boolean show;
        int color;
        if (intent != null && intent.hasExtra("tint_show")) {
            show = intent.getBooleanExtra("tint_show", true);
            color = intent.getIntExtra("tint_color", 0);
        } else if (bar != null) {
            show = bar.show();
            color = ResUtils.getColor(bar.color());
        } else {
            return;
        }
        if (show && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
    }

    public void showLoading() {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = CustomDialog.create(this).showLoading();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        RxHttp.dispose(this);
        mCompositeDisposable.dispose();
        super.onDestroy();
    }
}
