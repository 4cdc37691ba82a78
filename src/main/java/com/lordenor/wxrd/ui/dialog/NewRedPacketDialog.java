/*
 * Shows a full-screen red packet that can't be cancelled, with a light that spins endlessly.
 * Tapping the packet requests new_red_packet_score; a status of "1" with a non-empty score reveals
 * the result view with the amount. Tapping the result, or a failed request, dismisses the dialog.
 * The spin pauses on dismiss and resumes from the saved play time in onStart, and show() and
 * dismiss() route through RunUtils.runOnUiThread.
 */
package com.lordenor.wxrd.ui.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.TextFontUtils;
import com.lordenor.wxrd.util.ToastUtils;

import java.util.Map;

public class NewRedPacketDialog extends Dialog {
    public static final String TAG = NewRedPacketDialog.class.getSimpleName();

    ImageView iv_red_packet;

    ImageView red_packet_first_light;

    View iv_red_packet__result;

    TextView red_packet_score;
    
    private Activity activity;
    private ObjectAnimator rotateAnimator;
    /**
     * Play time saved by pauseAnimation and restored by resumeAnimation; it starts at 0.
     */
    private long currentPlayTime;

    public NewRedPacketDialog(Activity activity) {
        super(activity, R.style.dialog_Theme);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_red_packet_first);
        ButterKnife.bind(this);
        setupWindow();
        // The dismiss listener pauses the rotation, and onStart resumes it when the dialog is
        // shown again.
        setOnDismissListener(this::onDismissed);
        iv_red_packet__result.setOnClickListener(this::onResultClick);
        
        // One full turn every 5000 ms, at constant speed, repeating without end.
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(red_packet_first_light, "rotation", 0f, 360f);
            rotateAnimator.setDuration(5000);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }        // 开始动画
        // On first show, both onCreate and onStart call this; each start restarts the animation
        // and then seeks to the saved time, which is 0 at that point.
        resumeAnimation();
        iv_red_packet.setOnClickListener(this::requestRedPacketScore);
    }

    private void onDismissed(DialogInterface dialog) {
        pauseAnimation();
    }

    @Override
    protected void onStart() {
        super.onStart();
        resumeAnimation();
    }

    private void onResultClick(View view) {
        dismiss();
    }

    private void requestRedPacketScore(View v) {
        // Successful responses go to onScoreLoaded and failed ones to onScoreError.
        RxHttp.call(this, "new_red_packet_score", (rsp)-> onScoreLoaded(rsp), (cancel, throwable) -> onScoreError(cancel, throwable));
    }

    private void onScoreLoaded(HttpResponse rsp) {
        Map<String, String> extraData = JsonUtils.toMap(rsp.itemValue);
        String status = extraData.get("status");
        String score = extraData.get("score");
        // Any other status, or an empty score, leaves the result hidden and the dialog open.
        // Example: status "1" with score "50" shows "50金币" with the 50 enlarged 1.8 times.
        if ("1".equals(status) && !TextUtils.isEmpty(score)) {
            iv_red_packet__result.setVisibility(View.VISIBLE);
            red_packet_score.setText(score + "金币");
            TextFontUtils.setWordSize(red_packet_score, 1.8f, score);
        }
    }

    /**
     * A null message gives no toast, but the dialog still closes.
     */
    private void onScoreError(boolean cancel, HttpException throwable) {
        if (throwable.getMessage() != null) {
            ToastUtils.showToastAsync(throwable.getMessage());
        }

        dismiss();
    }

    // 暂停动画并记录当前状态
    private void pauseAnimation() {
        if (rotateAnimator != null) {
            currentPlayTime = rotateAnimator.getCurrentPlayTime(); // 记录当前时间
            rotateAnimator.cancel(); // 取消动画
        }
    }

    // 恢复动画到之前的状态
    private void resumeAnimation() {
        if (rotateAnimator != null) {
            rotateAnimator.start();
            // start() begins from zero, so the saved time must be applied after it.
            rotateAnimator.setCurrentPlayTime(currentPlayTime); // 恢复到之前的时间
        }
    }

    private void setupWindow() {
        // An exception here is printed and ignored, and the dialog keeps whatever settings were
        // applied before it.
        try {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;// 宽度,这里是全屏
            params.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(params);
            // Neither the back key nor outside taps close it; only the result tap or a request
            // error dismisses it.
            this.setCanceledOnTouchOutside(false);
            this.setCancelable(false);
            getWindow().setBackgroundDrawable(new ColorDrawable(App.getColorRes(android.R.color.transparent)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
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
