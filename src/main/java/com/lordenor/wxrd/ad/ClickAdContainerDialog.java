/*
 * Builds a plain dialog in code with a title, an ad container and a close text, then asks the
 * Xiaomi SDK for a feed ad of the given position and puts its view into the container once loaded.
 * Show and click events are tracked with the position id and task id, and a click both runs the
 * caller's action and closes the dialog; the ad worker is recycled when the dialog stops.
 */
package com.lordenor.wxrd.ad;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordenor.wxrd.bean.ad.AdPosition;
import com.lordenor.wxrd.rxhttp.Action0;
import com.lordenor.wxrd.util.SensorParam;
import com.lordenor.wxrd.util.ToastUtils;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

/**
 * Click-an-ad task: shows a Xiaomi feed ad of the position; clicking it runs onAdClick (the page's
 * task is then checked when the user comes back) and closes the dialog.
 */
public class ClickAdContainerDialog extends Dialog {

    private final AdPosition adPosition;
    private final String taskId;
    private final Action0 onAdClick;
    private FrameLayout container;
    /**
     * Stays null when there is no position, since loadAd then returns before creating it.
     */
    private IAdWorker adWorker;

    public ClickAdContainerDialog(Activity activity, AdPosition adPosition, String taskId, Action0 onAdClick) {
        super(activity);
        this.adPosition = adPosition;
        this.taskId = taskId;
        this.onAdClick = onAdClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(getContext());
        title.setText("点击广告领取奖励");
        title.setGravity(Gravity.CENTER);
        layout.addView(title);
        container = new FrameLayout(getContext());
        layout.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView close = new TextView(getContext());
        close.setText("关闭");
        close.setGravity(Gravity.CENTER);
        // Closing by this text only dismisses; onAdClick runs only from a click on the ad itself.
        close.setOnClickListener(v -> dismiss());
        layout.addView(close);
        setContentView(layout);
        // Loaded after setContentView, because the worker needs the container that was just
        // created.
        loadAd();
    }

    private void loadAd() {
        if (adPosition == null) {
            ToastUtils.showToastAsync("暂无广告");
            return;
        }
        adWorker = AdWorkerFactory.getAdWorker(getContext(), container, new MimoAdListener() {
            @Override
            public void onAdPresent() {
                SensorParam.create().put("adSource", "小米").put("adResourceID", adPosition.positionId)
                        .put("task_id", taskId).track("adShow");
            }

            @Override
            public void onAdClick() {
                SensorParam.create().put("adSource", "小米").put("adResourceID", adPosition.positionId)
                        .put("task_id", taskId).track("adClick");
                // The caller may pass no action; the click is still tracked and the dialog still
                // closes.
                if (onAdClick != null) {
                    onAdClick.call();
                }
                // Dismissing stops the dialog, so onStop recycles the worker right after the click
                // is reported.
                dismiss();
            }

            @Override
            public void onAdDismissed() {
                dismiss();
            }

            @Override
            public void onAdFailed(String message) {
                ToastUtils.showToastAsync("暂无广告");
            }

            @Override
            public void onAdLoaded(int size) {
                // If the user closed the dialog before the ad arrived, the view is not added.
                if (isShowing()) {
                    container.addView(adWorker.updateAdView(null, 0));
                }
            }

            @Override
            public void onStimulateSuccess() {
            }
        }, AdType.AD_STANDARD_NEWSFEED);
        adWorker.load(adPosition.positionId);
    }

    @Override
    protected void onStop() {
        // Null when no position was given and loading never began.
        if (adWorker != null) {
            adWorker.recycle();
        }
        super.onStop();
    }
}
