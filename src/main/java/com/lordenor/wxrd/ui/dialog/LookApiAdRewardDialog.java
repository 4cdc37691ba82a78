/*
 * Shows a full-screen reward dialog after a task, in one of two modes set by the constructor: a
 * hot-article mode that carries a hot ID and a callback, and an ad mode that loads ads before it
 * appears. In ad mode, show() on a completed task requests read_ad_config and starts one ad load
 * per returned position. When every load has answered, it asks mystery_ad_config which loaded ad
 * to feature, and only then shows the dialog, so onCreate sees the chosen ad. onCreate picks the
 * texts and button handlers from taskCompleted, adLoaded, the mode and the chosen ad. Buttons
 * either only dismiss or also finish the host activity; the overridden dismiss() cancels pending
 * loads and releases shared state.
 */
package com.lordenor.wxrd.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.callerio.news.event.CheckTapEvent;

import com.google.gson.JsonArray;
import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MainActivity;
import com.lordenor.wxrd.apiAd.ApiAdManager;
import com.lordenor.wxrd.apiAd.ApiAdModel;
import com.lordenor.wxrd.bean.ad.AdPosition;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.Action0;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.ArticleActionRecordRuleManager;
import com.lordenor.wxrd.util.BaseDataParse;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.SensorParam;
import com.lordenor.wxrd.util.StringUtils;
import com.lordenor.wxrd.util.TextFontUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.solvatia.core.control.logcat.Logcat;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Map;

public class LookApiAdRewardDialog extends Dialog {

    TextView taskStateText;
    TextView rewardHintDes;
    TextView openButton;
    TextView dismissButton;

    TextView reward_first_title_icon;

    TextView reward_first_title;

    LinearLayout ad_layout;

    private Activity activity;
    /**
     * Chosen at construction; selects the completed layout (reward text with a continue or
     * other-task button) or the unfinished layout (continue or give up).
     */
    private boolean taskCompleted;
    public String rewardHint;
    public String rewardAmount;
    private Action0 rewardCallback;
    public String hotId;

    /**
     * For the completed layout to offer continuing, this must be true together with hot mode or a
     * chosen ad; onMysteryConfigLoaded sets it before showing.
     */
    private boolean adLoaded;
    public int rewardCount;
    public String taskType;

    /**
     * Holds each ad-load subscription so releaseAndDismiss can cancel loads still running when the
     * dialog closes.
     */
    protected CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Set only by the nine-argument constructor; the value "4" keeps onOtherTaskClick from opening
     * MainActivity, and null takes the MainActivity path.
     */
    public String sourceCode;

    /**
     * Stays null unless mystery_ad_config returns an ad_place inside the range of adModels.
     */
    private ApiAdModel selectedAd;
    /**
     * Counts finished ad loads, successful or failed, so requestMysteryConfig can tell when every
     * position has answered.
     */
    private int loadedAdCount;
    private int adPlaceIndex;
    /**
     * Holds the successfully loaded ads in the order their loads completed, not in the order of
     * adPositions; ad_place indexes this list.
     */
    private ArrayList<ApiAdModel> adModels = new ArrayList<>();
    private ArrayList<AdPosition> adPositions;
    private boolean hotIdMode;
    public String taskId;

    public String title;

    /**
     * Ad-mode constructor with no hot ID or callback, so show() on a completed task goes through
     * ad loading.
     */
    public LookApiAdRewardDialog(Activity activity, String rewardAmount, String rewardHint, String title, boolean taskCompleted, boolean adLoaded) {
        super(activity, R.style.dialog_Theme);
        this.activity = activity;
        this.taskCompleted = taskCompleted;
        this.rewardAmount = rewardAmount;
        this.rewardHint = rewardHint;
        this.adLoaded = adLoaded;

        this.title = title;

        this.hotIdMode = false;
    }
    
    /**
     * Hot-article constructor; rewardCallback runs when the continue button is tapped in the
     * completed layout.
     */
    public LookApiAdRewardDialog(Activity activity, String rewardAmount, String rewardHint, String title, String hotId, boolean taskCompleted, boolean adLoaded, Action0 rewardCallback) {
        super(activity, R.style.dialog_Theme);
        this.activity = activity;
        this.taskCompleted = taskCompleted;
        this.rewardCallback = rewardCallback;
        this.rewardHint = rewardHint;
        this.rewardAmount = rewardAmount;
        this.hotId = hotId;
        this.adLoaded = adLoaded;
        this.title = title;

        this.hotIdMode = true;
    }

    /**
     * Same as the hot-article constructor plus sourceCode, which only onOtherTaskClick reads.
     */
    public LookApiAdRewardDialog(Activity activity, String sourceCode, String rewardAmount, String rewardHint, String title, String hotId, boolean taskCompleted, boolean adLoaded, Action0 rewardCallback) {
        this(activity, rewardAmount, rewardHint, title, hotId, taskCompleted, adLoaded, rewardCallback);
        this.sourceCode = sourceCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_look_api_ad_reward);
        ButterKnife.bind(this);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setCanceledOnTouchOutside(false);
        // The title row and its icon appear only for a non-empty title and are hidden together
        // otherwise.
        if (!TextUtils.isEmpty(title)) {
            reward_first_title_icon.setVisibility(View.VISIBLE);
            reward_first_title.setVisibility(View.VISIBLE);
            reward_first_title.setText(StringUtils.toSpannedSafe(title));
        } else {
            reward_first_title_icon.setVisibility(View.GONE);
            reward_first_title.setVisibility(View.GONE);
        }
        if (taskCompleted) {
            taskStateText.setText("已完成");
            // Example: in ad mode, if ad_place is out of range, selectedAd stays null, so the
            // other-task branch below runs even though adLoaded is true.
            if (adLoaded && (hotIdMode || selectedAd != null)) {
                rewardHintDes.setText(StringUtils.toSpannedSafe(rewardHint));
                TextFontUtils.setWordColor(rewardHintDes, App.getColorRes(R.color.app_color), rewardAmount);
                openButton.setText("继续任务再得" + rewardAmount +"金币");
                dismissButton.setVisibility(View.VISIBLE);
                dismissButton.setOnClickListener(this::closeOnClick);
                if (hotIdMode) {
                    SensorParam.create().put("kankanzhuan1_click","看热文ID曝光").put("hot_id_click", hotId).track("overall_click");
                    openButton.setOnClickListener(this::onHotContinueClick);
                } else {
                    // openButton gets no listener in this branch; it is handed to bindAdView with
                    // dismissAfterAd as the completion action, and the inflated banner is added to
                    // ad_layout.
                    View adView = LayoutInflater.from(getContext()).inflate(R.layout.item_banner_ad, null);
                    ApiAdManager.getInstance().bindAdView(getContext(), selectedAd.channel, selectedAd, 0,  adView, openButton, this::dismissAfterAd);
                    ad_layout.addView(adView);
                }

            } else {
                rewardHintDes.setText(StringUtils.toSpannedSafe(rewardHint));
                TextFontUtils.setWordColor(rewardHintDes, App.getColorRes(R.color.app_color), rewardAmount);
                openButton.setText("去做其他任务");
                openButton.setOnClickListener(this::onOtherTaskClick);

                // INVISIBLE rather than GONE keeps the button's space in the layout.
                dismissButton.setVisibility(View.INVISIBLE);

            }
        } else {
            taskStateText.setText("还差一点哟");
            rewardHintDes.setText("确定不要金币奖励了吗?");
            openButton.setText("继续完成");
            if (hotIdMode) {
                SensorParam.create().put("kankanzhuan1_click","看热文ID继续完成").track("overall_click");
            } else {
                SensorParam.create().put("kankanzhuan1_click","看广告继续完成").track("overall_click");
            }
            dismissButton.setVisibility(View.VISIBLE);
            // Continue only dismisses and leaves the host activity open; give up also finishes it.
            openButton.setOnClickListener(this::onContinueClick);

            dismissButton.setOnClickListener(this::onGiveUpClick);
        }
        // Applies in every branch, so the dismiss text is always underlined.
        dismissButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        dismissButton.getPaint().setAntiAlias(true);//抗锯齿
    }

    /**
     * Closes with the full cleanup of dismiss(), then finishes the host activity without setting a
     * result.
     */
    private void closeOnClick(View view) {
        RunUtils.runOnUiThread(this::dismiss);
        activity.finish();
    }

    private void onHotContinueClick(View view) {
        SensorParam.create().put("kankanzhuan1_click","看热文ID继续赚钱").put("hot_id_click", hotId).track("overall_click");
        if (rewardCallback != null) {
            rewardCallback.call();
        }
    }

    /**
     * Completion action passed to bindAdView; it closes through dismissDialog, skipping the
     * disposal and release in dismiss(), then finishes the activity.
     */
    private void dismissAfterAd() {
        SensorParam.create().put("kankanzhuan1_click","看广告继续赚钱").track("overall_click");
        RunUtils.runOnUiThread(() -> {
            dismissDialog();
        });
        activity.finish();
    }

    // Closes the dialog directly, without the cleanup done in dismiss()
    private void dismissDialog() {
        super.dismiss();
    }

    /**
     * Unless sourceCode is "4", opens MainActivity and posts a CheckTapEvent for TASK_CENTER; in
     * every case it sets RESULT_OK before finishing the activity.
     */
    private void onOtherTaskClick(View view) {
        RunUtils.runOnUiThread(this::dismiss);
        if (!"4".equals(sourceCode)) {
            activity.startActivity(new Intent(activity, MainActivity.class));
            BusProvider.post(new CheckTapEvent("TASK_CENTER"));
        }
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    private void onContinueClick(View view) {
        RunUtils.runOnUiThread(this::dismiss);
    }

    private void onGiveUpClick(View view) {
        RunUtils.runOnUiThread(this::dismiss);
        activity.finish();
        if (hotIdMode) {
            SensorParam.create().put("kankanzhuan1_click","看热文ID任性不要").put("hot_id", hotId).track("overall_click");
        } else {
            SensorParam.create().put("kankanzhuan1_click","看广告任性不要").track("overall_click");
        }
    }

    /**
     * A completed ad-mode task is not shown here; loadAdConfig puts off super.show() until the
     * config and the ad loads answer, and the other cases show at once.
     */
    @Override
    public void show() {
        if (taskCompleted) {
            if (hotIdMode) {
                RunUtils.runOnUiThread(() -> {
                    showDialog();
                });
            } else {
                loadAdConfig();
            }
            
           
        } else {
            RunUtils.runOnUiThread(() -> {
                showDialogNow();
            });
        }
    }

    /**
     * Calls Dialog.show directly; going through show() again would repeat the mode check and, in
     * ad mode, the config request.
     */
    private void showDialog() {
        super.show();
    }

    private void showDialogNow() {
        super.show();
    }
    private void loadAdConfig() {
        // The trailing "1" is passed to RxHttp with the request name; if the request fails, the
        // dialog never shows.
        RxHttp.call(this, "read_ad_config", (rsp) -> onAdConfigLoaded(rsp), (cancel,throwable) -> onAdConfigError(cancel,throwable), "1");
    }

    private void onAdConfigLoaded(HttpResponse rsp) {

        Map<String, String> extraData = JsonUtils.toMap(rsp.itemValue);

        int adScoreNum = BaseDataParse.parseInt(extraData.get("ad_score_num"), 0);
        int adMaxNum = BaseDataParse.parseInt(extraData.get("ad_max_num"), 0);
        adPositions = JsonUtils.fromJsonList(extraData.get("ad_positions"), AdPosition.class);
        // Example: ad_score_num 2 and ad_max_num 5 loads ads; equal values skip loading and show
        // the dialog at once, where selectedAd is null, so onCreate takes the other-task layout.
        if (adScoreNum < adMaxNum) {
            if (!ListUtils.isEmpty(adPositions)) {
                ApiAdManager apiAdManager = ApiAdManager.getInstance();
                for (AdPosition adPosition : adPositions) {
                    String channelCode = adPosition.channel;
                    // Each position starts its own load, and callbacks may arrive in any order.
                    Disposable disposable = apiAdManager.loadAd(channelCode, adPosition, 0)
                            .subscribe(new Consumer<ApiAdModel>() {
                                @Override
                                public void accept(ApiAdModel apiAdModel) throws Exception {
                                    // Stamps the channel on the model because the mystery request
                                    // and bindAdView read it from there.
                                    apiAdModel.channel = channelCode;
                                    adModels.add(apiAdModel);
                                    loadedAdCount++;
                                    // Checked after every completion, and only the last completion
                                    // sends the request.
                                    requestMysteryConfig();

                                    SensorParam.create().put("isSuccess", true).put("adViewTemplate", 0).put("brand", adPosition.channel).put("ad_event", "adApiRequest").put("positionId", adPosition.positionId).track("ApiAdState");

                                }
                            }, new Consumer() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    // Errors go to onError so that a failed position still counts
                                    // as finished; without that count the mystery request would
                                    // not fire and the dialog would not show.
                                    onError((Throwable) o);
                                }

                                public void onError(Throwable e) throws Exception {
                                    loadedAdCount++;
                                    requestMysteryConfig();

                                    SensorParam.create().put("isSuccess", false).put("adViewTemplate", 0).put("brand", adPosition.channel).put("positionId", adPosition.positionId).put("ad_event", "adApiRequest").track("ApiAdState");
                                }

                            });
                    disposables.add(disposable);
                }


            } else {

                // When the positions list is null or empty, nothing loads and the dialog never shows; only
                // a toast appears.
                ToastUtils.showToastAsync(rewardAmount);
            }
        } else {

            RunUtils.runOnUiThread(() -> {
                showDialogAfterLoad();
            });
        }
    }

    private void showDialogAfterLoad() {
        super.show();
    }

    /**
     * A failed config request only logs and toasts rewardAmount, and the dialog is not shown.
     */
    private void onAdConfigError(boolean cancel, HttpException throwable) {
        Logcat.error(throwable, "");
        
        ToastUtils.showToastAsync(rewardAmount);
    }

    /**
     * Example: with 3 positions, 2 successes and 1 failure, the third callback brings
     * loadedAdCount to 3, and the request carries a JSON array of the 2 loaded channels; if all
     * loads fail, it still fires with an empty array.
     */
    private void requestMysteryConfig() {
        if (!ListUtils.isEmpty(adPositions) && loadedAdCount == adPositions.size()) {
            JsonArray positionsArray = new JsonArray();
            for (ApiAdModel adModel : adModels) {
                positionsArray.add(adModel.channel);
            }
            RxHttp.call(this, "mystery_ad_config", (rsp) -> onMysteryConfigLoaded(rsp), (cancel,throwable) -> onMysteryConfigError(cancel,throwable), "1", positionsArray.toString());
            
        }
        
    }

    
    private void onMysteryConfigLoaded(HttpResponse rsp) {
        Map<String, String> extraData = JsonUtils.toMap(rsp.itemValue);
        // Example: with 2 loaded ads, ad_place 1 picks whichever ad finished loading second; a
        // value out of range leaves selectedAd unchanged.
        adPlaceIndex = BaseDataParse.parseInt(extraData.get("ad_place"));
        if (adPlaceIndex >= 0 && adPlaceIndex < adModels.size()) {
            selectedAd =  adModels.get(adPlaceIndex);
            selectedAd.mysteryFlag = "1";
            selectedAd.mysteryState = "0";
        }

        // Set even when no ad was chosen, which is why onCreate also checks selectedAd.
        adLoaded = true;
        RunUtils.runOnUiThread(() -> {
            showDialogAfterConfig();
        });
    }
    
    private void showDialogAfterConfig() {
        super.show();
    }

    /**
     * Same outcome as a config failure: it logs and toasts, no dialog appears, and the loaded ads
     * stay in adModels.
     */
    private void onMysteryConfigError(boolean cancel, HttpException throwable) {
        Logcat.error(throwable, "");
        
        ToastUtils.showToastAsync(rewardAmount);
    }
    

    /**
     * Every dismiss through this override, including those from the button handlers, runs the
     * cleanup; dismissDialog is the only close path that skips it.
     */
    @Override
    public void dismiss() {
        RunUtils.runOnUiThread(() -> {
            releaseAndDismiss();
        });
    }

    private void releaseAndDismiss() {
        if (disposables != null) {
            // Cancels pending ad loads so their callbacks don't add models or send the mystery
            // request after the dialog closes.
            disposables.dispose();
        }
        ArticleActionRecordRuleManager.getInstance().release();
        BusProvider.unregister(this);
        super.dismiss();
    }
    
}
