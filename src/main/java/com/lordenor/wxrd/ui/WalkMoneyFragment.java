/*
 * Shows today's step count on a dashboard, with distance, walking time and calories, and lets the
 * user claim coin rewards tied to walking. The step service's shared counter feeds
 * updateStepViews, once at start and then through a callback stored on App. loadWalkStatus asks
 * the server for reward state, and applyStatus turns the reply into four floating bubbles and a
 * claim button. Claims go through claimScore; its reply may open a reward dialog, always triggers
 * another status load, and also starts a five-minute timer that reloads once more. Animators and
 * the App callback are kept in fields so onDestroyView can stop and detach them.
 */
package com.lordenor.wxrd.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.callerio.news.net.RxSchedulers;
import cn.callerio.news.utils.SP2Util;

import com.flyco.roundview.RoundTextView;
import com.ldzs.stepcount.step.UpdateUiCallBack;
import com.ldzs.stepcount.step.accelerometer.StepCount;
import com.ldzs.walkmoney.R;
import com.nineoldandroids.animation.AnimatorSet;
import com.squareup.otto.Subscribe;
import com.sunfusheng.glideimageview.GlideImageView;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.LoginActivity;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.bean.ShowRewardModel;
import com.lordenor.wxrd.bean.WalkMoney;
import com.lordenor.wxrd.bean.WalkMoneyHomeEntrance;
import com.lordenor.wxrd.bean.ad.AdPosition;
import com.lordenor.wxrd.event.LoginEvent;
import com.lordenor.wxrd.event.updateStepByServerEvent;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.service.StepService;
import com.lordenor.wxrd.util.BaseDataParse;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ListUtils;
import com.lordenor.wxrd.util.StringUtils;
import com.lordenor.wxrd.util.TextFontUtils;
import com.lordenor.wxrd.util.WebViewUtils;
import com.lordenor.wxrd.widget.DashboardView;
import com.solvatia.core.control.util.UnitUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * 赚钱
 */

public class WalkMoneyFragment extends MyFragment {

    @BindView(R.id.dashboard_view)
    DashboardView dashboardView;
    @BindView(R.id.walking_gif)
    GlideImageView walkingGif;
    @BindView(R.id.current_step)
    TextView currentStep;
    @BindView(R.id.step_reward_hint)
    TextView stepRewardHint;
    @BindView(R.id.step_reward_action)
    RoundTextView stepRewardAction;
    @BindView(R.id.luck_bubble_1)
    TextView luckBubble1;
    @BindView(R.id.luck_bubble_2)
    TextView luckBubble2;
    @BindView(R.id.luck_bubble_3)
    TextView luckBubble3;
    @BindView(R.id.luck_bubble_4)
    TextView luckBubble4;
    @BindView(R.id.invite_icon)
    GlideImageView inviteIcon;
    @BindView(R.id.invite_title)
    TextView inviteTitle;
    @BindView(R.id.invite_desc)
    TextView invite_desc;
    @BindView(R.id.invite_desc_2)
    TextView invite_desc_2;
    @BindView(R.id.invite_icon_1)
    GlideImageView inviteIcon1;
    @BindView(R.id.invite_title_1)
    TextView inviteTitle1;
    @BindView(R.id.nestedScrollView)
    NestedScrollView nestedScrollView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.ll_container)
    LinearLayout llContainer;
    @BindView(R.id.invite_card_view)
    View invite_card_view;
    @BindView(R.id.invite_layout)
    View invite_layout;
    @BindView(R.id.invite_layout_1)
    View invite_layout_1;
    /**
     * Floating animators keyed by bubble view id, so restarting a bubble cancels its old animator
     * first and onDestroyView can cancel them all.
     */
    HashMap<Integer, ObjectAnimator> bubbleAnimators = new HashMap<>();
    @BindView(R.id.today_kilometre)
    TextView todayKilometre;
    @BindView(R.id.today_walk_time)
    TextView todayWalkTime;
    @BindView(R.id.today_calorie)
    TextView todayCalorie;
    /**
     * The claim-button pulse, kept so that a new pulse or the disabled state can stop the running
     * one first.
     */
    private AnimatorSet animatorSet;
    /**
     * The step listener this instance put on App, kept so onDestroyView clears the shared slot
     * only while it still holds this listener and not one installed by a newer view.
     */
    private UpdateUiCallBack stepUiCallback;
    /**
     * Pending reload after a claim; it is replaced on each claim, so only the latest one fires.
     */
    private Disposable timerDisposable;
    /**
     * Score count reported by the last successful claim; updateStepViews compares the live step
     * count against it to decide when to reload status.
     */
    private String todayStepScore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_walk_money, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Another fragment view may have replaced the global callback since, so it is cleared only
        // when it is still ours.
        if (App.stepCountCallback == stepUiCallback) App.stepCountCallback = null;
        // The animators hold the views that are about to be released, so they are stopped before
        // the view is torn down.
        for (ObjectAnimator animator : bubbleAnimators.values()) animator.cancel();
        bubbleAnimators.clear();
        if (animatorSet != null) animatorSet.cancel();
        super.onDestroyView();
    }

    /**
     * Reads the step service's static counter on every call instead of caching it, so each redraw
     * uses the latest count.
     */
    public int getStepCount() {
        return StepService.currentStep;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        walkingGif.loadDrawable(R.drawable.walking);
        // Draw once from the current count before hooking the callback, so the screen is filled
        // even if no step event arrives; the callback ignores the count it is given and rereads
        // the service counter.
        updateStepViews(getStepCount());
        App.stepCountCallback = stepUiCallback = new UpdateUiCallBack() {
            @Override
            public void updateUi(int stepCount) {
                updateStepViews(getStepCount());
            }
        };
        // Logged-out users get a login prompt on the claim button; a later applyStatus with parsed
        // data overwrites both the text and the click listener.
        if (!App.isLoggedIn()) {
            stepRewardAction.setText("登录领金币");
            stepRewardAction.setOnClickListener(this::onLoginClick);
        }
        startBubbleFloat(luckBubble1);
        startBubbleFloat(luckBubble2);
        startBubbleFloat(luckBubble3);
        startBubbleFloat(luckBubble4);

        swipeRefreshLayout.setOnRefreshListener(this::onRefresh);

        // Entrance cards come from a JSON list cached in preferences under "walk_list": an empty
        // or missing list hides the whole card, one entry hides the second row, and entries past
        // the second are not shown.
        String walkListJson = SP2Util.getString("walk_list");
        ArrayList<WalkMoneyHomeEntrance> entrances = JsonUtils.fromJsonList(walkListJson, WalkMoneyHomeEntrance.class);
        if (!ListUtils.isEmpty(entrances)) {
            WalkMoneyHomeEntrance entrance = entrances.get(0);
            inviteTitle.setText(entrance.title);
            invite_desc.setText(entrance.desc);
            inviteIcon.load(entrance.img, R.drawable.img_default);
            invite_layout.setOnClickListener(v -> openFirstEntrance(entrance, v));
            if (entrances.size() > 1) {
                WalkMoneyHomeEntrance secondEntrance = entrances.get(1);
                inviteTitle1.setText(secondEntrance.title);
                invite_desc_2.setText(secondEntrance.desc);
                inviteIcon1.load(secondEntrance.img, R.drawable.img_default);
                invite_layout_1.setOnClickListener(v -> openSecondEntrance(secondEntrance, v));
            } else {
                invite_layout_1.setVisibility(View.GONE);
            }
        } else {
            invite_card_view.setVisibility(View.GONE);
        }
    }

    private void onLoginClick(View v) {
        LoginActivity.start(getActivity());
    }

    private void onRefresh() {
        loadWalkStatus(true);
    }

    /**
     * Opens the entry's url in a titled web view with an empty title, the same way as
     * openSecondEntrance.
     */
    private void openFirstEntrance(WalkMoneyHomeEntrance entrance, View v) {
        MoreActivity.startTitledWebView(getActivity(), "", entrance.url);
    }

    private void openSecondEntrance(WalkMoneyHomeEntrance entrance, View v) {
        MoreActivity.startTitledWebView(getActivity(), "", entrance.url);
    }

    /**
     * Each resume reloads status as a non-user refresh, so the spinner and the dashboard animation
     * are left alone.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadWalkStatus(false);
    }

    /**
     * The flag only changes how the reply is applied; the request sends the current step count,
     * and errors go to onStatusError, which stops the spinner.
     */
    private void loadWalkStatus(boolean isUserRefresh) {
        RxHttp.call(this, "walk_score_status", response ->
                applyStatus(isUserRefresh, response), this::onStatusError, getStepCount());
    }

    private void applyStatus(boolean isUserRefresh, HttpResponse response) {
        WalkMoney data = JsonUtils.fromJson(response.itemValue, WalkMoney.class);
        // The spinner is stopped before the data check, so a pull-to-refresh ends even when the
        // reply does not parse.
        if (isUserRefresh) {
            dashboardView.animateToValue(getStepCount(), 0);
            swipeRefreshLayout.setRefreshing(false);
        }
        if (data != null) {
            // When the server has more steps than the device, for example 5200 against 4800, its
            // figure is posted as an event and the views are redrawn; a lower server count is not
            // applied.
            int remoteStep = BaseDataParse.parseInt(data.today_step_num, 0);
            if (remoteStep > getStepCount()) {
                BusProvider.post(new updateStepByServerEvent(remoteStep));
                updateStepViews(getStepCount());
            }
            // A bubble is shown only when its value parses above zero; the first shows "?" instead
            // of the amount, the others show the raw string, and INVISIBLE keeps their layout
            // slots fixed.
            if (BaseDataParse.parseInt(data.score_status.walk_score_1, 0) > 0) {
                luckBubble1.setText("?");
                luckBubble1.setVisibility(View.VISIBLE);
            } else {
                luckBubble1.setVisibility(View.INVISIBLE);
            }
            if (BaseDataParse.parseInt(data.score_status.walk_score_2, 0) > 0) {
                luckBubble2.setText(data.score_status.walk_score_2);
                luckBubble2.setVisibility(View.VISIBLE);
            } else {
                luckBubble2.setVisibility(View.INVISIBLE);
            }
            if (BaseDataParse.parseInt(data.score_status.walk_score_3, 0) > 0) {
                luckBubble3.setText(data.score_status.walk_score_3);
                luckBubble3.setVisibility(View.VISIBLE);
            } else {
                luckBubble3.setVisibility(View.INVISIBLE);
            }
            if (BaseDataParse.parseInt(data.step_exchange_score, 0) > 0) {
                luckBubble4.setText(data.step_exchange_score);
                luckBubble4.setVisibility(View.VISIBLE);
            } else {
                luckBubble4.setVisibility(View.INVISIBLE);
            }

            stepRewardAction.setText(StringUtils.nullToEmpty(data.step_phases_config.btn));
            stepRewardHint.setText(StringUtils.nullToEmpty(data.step_phases_config.step_phases_desc));
            // The button is live only when is_score is exactly "1": it pulses at full opacity and
            // claims on click; otherwise the pulse stops, the click handler is removed and it
            // drops to half opacity.
            if ("1".equals(data.step_phases_config.is_score)) {
                startBounceAnimation(stepRewardAction);
                stepRewardAction.setAlpha(1.0f);
                stepRewardAction.setOnClickListener(this::onStepRewardClick);
            } else {
                if (animatorSet != null) {
                    animatorSet.cancel();
                    animatorSet.end();
                }
                stepRewardAction.setOnClickListener(null);
                stepRewardAction.setAlpha(0.5f);
            }
        } else {
            // A reply that does not parse hides all bubbles but leaves the button's text and state
            // unchanged.
            luckBubble1.setVisibility(View.INVISIBLE);
            luckBubble2.setVisibility(View.INVISIBLE);
            luckBubble3.setVisibility(View.INVISIBLE);
            luckBubble4.setVisibility(View.INVISIBLE);
        }
    }

    private void onStepRewardClick(View v) {
        claimScore("step_phases_score");
    }

    private void onStatusError(boolean isNetError, HttpException error) {
        swipeRefreshLayout.setRefreshing(false);
    }

    public void startBounceAnimation(View targetView) {
        // Cancel then end stops the running pulse and lets it settle, so two sets never animate
        // the same view at once.
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet.end();
        }
        // Scale steps by 0.01 from 1.0 down to 0.9 and back over 21 keyframes at linear speed; the
        // set gives each cycle 1300 ms and a repeat count of -1 loops it without end.
        com.nineoldandroids.animation.ObjectAnimator animatorX = com.nineoldandroids.animation.ObjectAnimator.ofFloat(
                targetView, "scaleX", 1f, 0.99f, 0.98f, 0.97f, 0.96f, 0.95f, 0.94f,
                0.93f, 0.92f, 0.91f, 0.9f, 0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1f);
        animatorX.setInterpolator(new LinearInterpolator());
        animatorX.setRepeatCount(-1);
        com.nineoldandroids.animation.ObjectAnimator animatorY = com.nineoldandroids.animation.ObjectAnimator.ofFloat(
                targetView, "scaleY", 1f, 0.99f, 0.98f, 0.97f, 0.96f, 0.95f, 0.94f,
                0.93f, 0.92f, 0.91f, 0.9f, 0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1f);
        animatorY.setInterpolator(new LinearInterpolator());
        animatorY.setRepeatCount(-1);
        animatorSet = new AnimatorSet();
        animatorSet.play(animatorX).with(animatorY);
        animatorSet.setDuration(1300);
        animatorSet.start();
    }

    /**
     * Redraws the dashboard and the three stat lines from one step count, enlarging and colouring
     * the number parts through TextFontUtils.
     */
    private void updateStepViews(int step) {
        dashboardView.setValue(step, 0);
        currentStep.setText(step + "步");
        String km = StepCount.getDistance(step, 1);
        todayKilometre.setText(km + " 公里");
        TextFontUtils.setWordSize(todayKilometre, 2.1f, km);
        TextFontUtils.setHighlightStyle(todayKilometre, App.getColorRes(R.color.c333333), 1, km);
        String time = StepCount.getWalkTime(step);
        todayWalkTime.setText(time);
        TextFontUtils.setWordSize(todayWalkTime, 0.6f, "时", "分");
        TextFontUtils.setHighlightStyle(todayWalkTime, App.getColorRes(R.color.c333333), 0, "时", "分");
        String calorie = StepCount.getCalorie(step, 1);
        todayCalorie.setText(String.format("%s 千卡", calorie));
        TextFontUtils.setWordSize(todayCalorie, 2.1f, calorie);
        TextFontUtils.setHighlightStyle(todayCalorie, App.getColorRes(R.color.c333333), 1, calorie);
        TextFontUtils.setWordSize(currentStep, 2.6f, step);
        TextFontUtils.setHighlightStyle(currentStep, App.getColorRes(R.color.color_313431), 1, step);
        // Reloads status once steps pass the last reported score count by more than 100: with
        // todayStepScore "3000", 3150 steps gives 150 and reloads, while 3080 gives 80 and does
        // not.
        if (step - BaseDataParse.parseInt(todayStepScore) > 100) loadWalkStatus(false);
    }

    private void startBubbleFloat(View view) {
        ObjectAnimator bubbleAnimator = bubbleAnimators.get(view.getId());
        if (bubbleAnimator != null) {
            bubbleAnimator.cancel();
        }
        // 5 dp is converted to pixels so the bob is the same physical height on every screen
        // density; the view moves from -d to +d and back.
        float distance = UnitUtils.dip2px(App.getAppContext(), 5);
        bubbleAnimator = ObjectAnimator.ofFloat(view, "translationY", -distance, distance, -distance);
        // Each bubble gets a random period of 2000 to 2499 ms so the four do not move in step;
        // REVERSE with endless repeat keeps them bobbing.
        bubbleAnimator.setDuration(2000 + new Random().nextInt(500));
        bubbleAnimator.setRepeatCount(-1);
        bubbleAnimator.setRepeatMode(ValueAnimator.REVERSE);
        bubbleAnimator.start();
        bubbleAnimators.put(view.getId(), bubbleAnimator);
    }

    /**
     * Each bubble claims its own score type; the fourth claims the step exchange score, matching
     * the step_exchange_score field that applyStatus used to show it.
     */
    @OnClick({R.id.luck_bubble_1, R.id.luck_bubble_2, R.id.luck_bubble_3, R.id.luck_bubble_4})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.luck_bubble_1:
                claimScore("walk_score_1");
                break;
            case R.id.luck_bubble_2:
                claimScore("walk_score_2");
                break;
            case R.id.luck_bubble_3:
                claimScore("walk_score_3");
                break;
            case R.id.luck_bubble_4:
                claimScore("step_exchange_score");
                break;
        }
    }

    /**
     * 领取奖励
     */
    private void claimScore(String scoreType) {
        // Claim errors are dropped, and the timer is started whether or not the call succeeds, so
        // status reloads five minutes later in either case.
        RxHttp.call(this, "walk_score_callback", WalkMoneyFragment.this::handleScoreCallback, WalkMoneyFragment::ignoreError, scoreType);
        scheduleTimer();
    }

    private void handleScoreCallback(HttpResponse response) {
        // Only status "1" opens the reward dialog, built from the score, video reward,
        // double-reward value and ad positions in the reply; todayStepScore set here moves the
        // reload threshold in updateStepViews.
        Map<String, String> data = JsonUtils.toMap(response.itemValue);
        if ("1".equals(data.get("status"))) {
            String score = data.get("score");
            String video_takescore = data.get("rewardVideoScore");
            String v_type = data.get("v_type");
            String double_reward = data.get("doubleReward");

            todayStepScore = data.get("today_step_score_num");
            AdPosition position = JsonUtils.fromJson(data.get("adPosition1"), AdPosition.class);
            AdPosition position_1 = JsonUtils.fromJson(data.get("adPosition2"), AdPosition.class);
            ArrayList<AdPosition> adPlatform = JsonUtils.fromJsonList(data.get("adPositionVideos"), AdPosition.class);
            ShowRewardModel rewardModel = new ShowRewardModel(adPlatform, position, position_1, score, v_type, "1", video_takescore, double_reward);
            WebViewUtils.showRewardDialog(getActivity(), null, rewardModel);
        }
        // Status is reloaded after every reply, success or not, so the bubbles and button reflect
        // the claim.
        loadWalkStatus(false);
    }

    private static void ignoreError(boolean isNetError, HttpException error) {
        //ignore
    }

    private void scheduleTimer() {
        // The previous timer is disposed first, so repeated claims leave a single reload, due five
        // minutes after the latest claim.
        if (timerDisposable != null) timerDisposable.dispose();
        timerDisposable = Observable.timer(5, TimeUnit.MINUTES).compose(RxSchedulers.io_main())
                .subscribe(this::onTimerTick);
        compositeDisposable.add(timerDisposable);
    }

    private void onTimerTick(Long time) throws Exception {
        loadWalkStatus(false);
    }

    /**
     * Otto subscriber: after a login, status is fetched again so server data replaces the login
     * prompt on the button.
     */
    @Subscribe
    public void onLoginEvent(LoginEvent loginEvent) {
        loadWalkStatus(false);
    }
}
