/*
 * Shows a bottom sheet for reading settings, with a font-size option group and a brightness
 * slider. Font-size choices go straight to the OnCheckListener passed in. Slider moves change the
 * screen brightness of the host Activity's window only, not the system setting. Showing and the
 * tap on the dismiss text are both routed through RunUtils.runOnUiThread. dismiss() also releases
 * the ButterKnife binding made in onCreate.
 */
package com.lordenor.wxrd.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.listener.OnCheckListener;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.rxhttp.Action1;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.widget.MusicProgressBar;
import com.lordenor.wxrd.widget.OptionGroup;
import com.solvatia.core.control.util.BrightnessSettingUtils;

public class ArticleSettingDialog extends Dialog {
    private Unbinder unbinder;

    private Activity activity;
    private OnCheckListener checkListener;

    @BindView(R.id.og_font_size)
    OptionGroup fontSizeOption;
    @BindView(R.id.seekbar_textfontpop)
    MusicProgressBar mSlider;

    private int previousBrightness = -1;

    public ArticleSettingDialog(Activity context, OnCheckListener onCheckListener, Action1<Boolean> brightnessChangeListener) {
        super(context, R.style.dialog_Theme);
        activity = context;
        this.checkListener = onCheckListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.snack_textfont);
        unbinder = ButterKnife.bind(this);

        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            // A transparent background (color 0), with the window pinned to the bottom edge and
            // stretched to App.screenWidth.
            dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = (int) App.screenWidth;
            dialogWindow.setAttributes(lp);
        }
        // brightness slider covers 50..255, shown offset by 50
        mSlider.setMax(255 - 50);
        fontSizeOption.setOnCheckListener(checkListener);
        // The initial selection comes from PrefernceUtils.getInt(10), so it reflects the stored
        // preference rather than a fixed default.
        fontSizeOption.setCheck(PrefernceUtils.getInt(10));

        // The slider starts from the current brightness value reported for the activity. For
        // example, 150 gives progress 100.
        int brightnessProgress = BrightnessSettingUtils.getScreenBrightness(activity);
        mSlider.setProgress(brightnessProgress - 50);
        // Dragging the slider sets this screen's brightness: 0 of 205 is 50, 205 is 255.
        mSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Writes to the host activity's window, not to this dialog's window. fromUser is
                // ignored, but the listener is attached only after the initial setProgress, so
                // opening the dialog does not change brightness.
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                // For example, progress 100 gives (100 + 50) / 255 ≈ 0.588.
                params.screenBrightness = (progress + 50) / 255f;
                activity.getWindow().setAttributes(params);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Calls super.show() so that it does not re-enter the overridden show() and loop.
     */
    private void showDialog() {
        super.show();
    }

    @Override
    public void show() {
        // Any caller's show request is handed to RunUtils.runOnUiThread, with showDialog doing the
        // actual work.
        RunUtils.runOnUiThread(this::showDialog);
    }

    @Override
    public void dismiss() {
        // Unlike show(), this override runs directly on the calling thread. Only the click path
        // below goes through runOnUiThread.
        super.dismiss();
        // unbinder is set only in onCreate, and a second unbind throws IllegalStateException, so
        // it is unbound at most once and cleared afterwards.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    private void dismissDialog() {
        dismiss();
    }

    @OnClick(R.id.tv_setting_dismiss)
    public void dismiss(View view) {
        // The click goes through dismissDialog to dismiss(), so a button tap also unbinds the
        // views.
        RunUtils.runOnUiThread(this::dismissDialog);
    }
}
