/*
 * Shows a detail screen for the native ad held in the static adData field and drives its action
 * button. ButterKnife fills the view fields in createContentView, and then onActivityCreated
 * either fills them from adData or finishes the activity when adData is null. Tapping the button
 * passes the click to the ad and logs an analytics event keyed by the app status. For status 0 or
 * 4 it also starts a 200 ms poll that feeds updateProgress until the progress reaches 100 or the
 * screen goes away. onDestroyView clears adData, so it has to be set again before each showing.
 */
package com.lordenor.wxrd.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.callerio.news.cons.UMUtils;
import cn.callerio.news.model.ConfigExplainModel;
import cn.callerio.news.net.RxSchedulers;

import com.ldzs.walkmoney.R;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.solvatia.core.control.logcat.Logcat;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class AdDownloadFragment extends TitleBarFragment {


    @Override
    public View createContentView(Context context, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ad_download_fragment, container, false);
        // Binding here fills every view field before onActivityCreated reads them.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Static, so it is shared by all instances; it has to hold the ad before onActivityCreated
     * runs or the screen closes at once.
     */
    public static NativeADDataRef adData;
    ImageView ivBig;
    ImageView ivSmallLogo;
    TextView tvName;
    TextView tvDes;
    TextView tvSure;
    TextView tvPrompt;
    ProgressBar progressBar;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // An empty or missing prompt leaves the layout's own prompt text.
        if (!TextUtils.isEmpty(ConfigExplainModel.get().ad_download_prompt)) {
            tvPrompt.setText(Html.fromHtml(ConfigExplainModel.get().ad_download_prompt));
        }

        // Nothing to show without ad data, so the hosting activity is closed.
        if (adData == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else {
            setTitle3(adData.getTitle());
            tvName.setText(adData.getTitle());
            tvDes.setText(adData.getDesc());

            // Big image spans the screen width at a 1280x720 aspect ratio
            float w = App.screenWidth;
            // Example: a screen width of 1080 gives 1080 / 1280 * 720 = 607.5.
            float h = w / 1280 * 720;

            ViewGroup.LayoutParams layoutParams = ivBig.getLayoutParams();
            // Adding 0.5 before the int cast rounds to the nearest pixel, so 607.5 becomes 608.
            layoutParams.width = (int) (w + 0.5f);
            layoutParams.height = (int) (h + 0.5f);
            ivBig.requestLayout();

            ImageLoaderHelper.getInstance().displayPlaceholderImage(ivBig, adData.getImgUrl());
            ImageLoaderHelper.getInstance().displayPlaceholderImage(ivSmallLogo, adData.getIconUrl());

            // Only statuses 1, 2 and 8 relabel the button; any other status keeps the label from
            // the layout.
            if (adData.getAPPStatus() == 1) {
                tvSure.setText("立即启动");
            }
            if (adData.getAPPStatus() == 2) {
                tvSure.setText("立即更新");
            }
            if (adData.getAPPStatus() == 8) {
                tvSure.setText("立即安装");
            }
            tvSure.setOnClickListener(this::onBackClicked);
        }
    }

    private void onBackClicked(View view) {
        if (adData == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else {
            adData.onClicked(view);

            // Only these six statuses are logged; any other value sends no event.
            if (adData.getAPPStatus() == 0) {
                UMUtils.onEvent("ad_download_gdt", "未开始下载");
            } else if (adData.getAPPStatus() == 1) {
                UMUtils.onEvent("ad_download_gdt", "立即启动");
            } else if (adData.getAPPStatus() == 2) {
                UMUtils.onEvent("ad_download_gdt", "立即更新");
            } else if (adData.getAPPStatus() == 4) {
                UMUtils.onEvent("ad_download_gdt", "下载中");
            } else if (adData.getAPPStatus() == 8) {
                UMUtils.onEvent("ad_download_gdt", "立即安装");
            } else if (adData.getAPPStatus() == 18) {
                UMUtils.onEvent("ad_download_gdt", "下载失败");
            }

            if (adData.getAPPStatus() == 0 || adData.getAPPStatus() == 4) {
                // The null check stops repeated taps from starting a second poll while the field
                // still holds one.
                if (progressDisposable == null) {
                    // Ticks come every 200 ms and errors go to Logcat.error; the tick value itself
                    // is ignored.
                    progressDisposable = Observable.interval(200, TimeUnit.MILLISECONDS)
                        .compose(RxSchedulers.io_main())
                        .subscribe(this::updateProgress, Logcat::error);
                }
            }
        }
    }

    private Disposable progressDisposable;

    private void updateProgress(Long along) throws Exception {
        // Stops polling once the activity is gone or finishing, or once the ad data has been
        // cleared.
        if (getActivity() == null || getActivity().isFinishing() || adData == null) {
            progressDisposable.dispose();
            return;
        }
        int progress = adData.getProgress();
        // Negative progress skips this tick but keeps polling.
        if (progress < 0) {
            return;
        }
        if (progress < 100) {
            // The switch to progress styling happens only on the first tick below 100, while the
            // bar is still hidden. Example: 37 shows the text with 37% and moves the bar to 37.
            if (progressBar.getVisibility() == View.GONE) {
                tvSure.setBackgroundResource(com.solvatia.core.R.color.transparent);
                tvSure.setTextColor(App.getColorRes(R.color.main_font_color));
                progressBar.setVisibility(View.VISIBLE);
            }
            tvSure.setText(String.format("已下载:%s", (progress + "%")));
            progressBar.setProgress(progress);
        } else {
            // At 100 or more the button gets its install styling back and polling ends.
            progressBar.setVisibility(View.GONE);
            tvSure.setText("立即安装");
            tvSure.setBackgroundResource(R.drawable.orange_btn_selector);
            tvSure.setTextColor(App.getColorRes(com.solvatia.core.R.color.white));
            progressDisposable.dispose();
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared before the super call, so a later showing needs fresh ad data and any poll still
        // running stops on its next tick.
        adData = null;
        super.onDestroyView();
    }
}
