/*
 * Shows a red-packet screen in one of three variants, chosen by the type extra, and reveals an
 * amount with a flip-and-slide animation. start() passes the amount and the type, and onCreate
 * sets the titles and which container is visible; only the novice variant fetches a packet image.
 * open() runs on clicks of the button or the image and branches by type: novice goes to the task
 * centre or to login, first-collect asks the server for the amount, and friend-send shows the
 * amount it was given. Each reveal path ends in animateRotation, which chains into
 * showResultAnimation. The opened flag records whether an amount was shown and is reported on
 * destroy.
 */
package com.lordenor.wxrd.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.callerio.news.cons.UMUtils;
import cn.callerio.news.event.CheckTapEvent;
import cn.callerio.news.event.RedPackageEvent;
import cn.callerio.news.listener.LoginHelper;
import cn.callerio.news.listener.LoginListener;
import cn.callerio.news.listener.LoginSingleton;
import cn.callerio.news.model.RedPacketModel;
import cn.callerio.news.net.ApiError;
import cn.callerio.news.net.BaseResponseModel;
import cn.callerio.news.net.RestApi;
import cn.callerio.news.net.RxActionSubscriber;
import cn.callerio.news.net.RxSchedulers;

import com.flyco.roundview.RoundTextView;
import com.ldzs.walkmoney.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.sunfusheng.glideimageview.GlideImageView;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.MoreActivity;
import com.lordenor.wxrd.activity.LoginActivity;
import com.lordenor.wxrd.activity.MyActivity;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.event.RefreshUserInfoEvent;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ObjectUtils;
import com.lordenor.wxrd.util.SensorParam;
import com.solvatia.core.control.util.UnitUtils;

import io.reactivex.Observable;

import java.util.Map;

public class RedPacketFirstActivity extends MyActivity implements LoginListener {

    /**
     * Values for the type extra. Any other value leaves onCreate's texts and visibility as the
     * layout set them, and open() handles it like TYPE_FRIEND_SEND.
     */
    public static final int TYPE_NOVICE = 1;
    public static final int TYPE_FIRST_COLLECT = 2;
    public static final int TYPE_FRIEND_SEND = 3;
    /**
     * These view fields are filled by ButterKnife.bind through RedPacketFirstActivity_ViewBinding;
     * they are null before binding and after unbind.
     */
    ImageView btnView;
    ImageView ivRedDown;
    FrameLayout frameLayout;
    ImageView ivRedPacket;
    LinearLayout llLogin;
    TextView tvPrompt;
    TextView tvMoney;
    RoundTextView tvInviteCode;
    LinearLayout llResult;
    RelativeLayout llRedUp;
    TextView red_packet_from_text;
    GlideImageView imageView;
    TextView tvTitle;
    TextView mytt_red_string;
    /**
     * Set to true once an amount is shown. onRedPacketError reads it, and onDestroy reports it.
     */
    boolean opened = false;
    /**
     * Comes from the intent and may be null; the value "0" means the packet was already claimed.
     */
    private String money;
    private int type = TYPE_NOVICE;
    private static final String EXTRA_MONEY = "RedPacketFirstActivity.MONEY";
    private static final String EXTRA_TYPE = "RedPacketFirstActivity.Type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_red_packet_first);

        money = getIntent().getStringExtra(EXTRA_MONEY);
        // A missing extra falls back to TYPE_NOVICE.
        type =  getIntent().getIntExtra(EXTRA_TYPE, TYPE_NOVICE);

        // Must run before the view setters below, which would otherwise hit null fields.
        ButterKnife.bind(this);
        if (type == TYPE_NOVICE) {
            tvTitle.setText("新手红包");
            red_packet_from_text.setText("新手红包一个");
            llRedUp.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);

            requestNewUserRedPacket();
        } else if(type == TYPE_FIRST_COLLECT) {
            tvTitle.setText("首次收徒额外奖励");
            red_packet_from_text.setText("首次收徒额外奖励");
            llRedUp.setVisibility(View.VISIBLE);
            frameLayout.setVisibility(View.GONE);
        } else if(type == TYPE_FRIEND_SEND) {
            tvTitle.setText("好友送您的红包");
            red_packet_from_text.setText("好友送您的红包");
            llRedUp.setVisibility(View.VISIBLE);
            frameLayout.setVisibility(View.GONE);
        }
        // The app name resource is passed as the format argument of mytt_red_string.
        mytt_red_string.setText(App.getResString(R.string.mytt_red_string, App.getResString(com.qq.e.R.string.app_name)));
        setupInviteButton();
    }

    /**
     * Opens for request code 100; onCloseClick sends RESULT_OK back for friend-send packets.
     */
    public static void start(Context context, String money,int type) {
        Intent intent = new Intent(context, RedPacketFirstActivity.class);
        intent.putExtra(EXTRA_MONEY, money);
        intent.putExtra(EXTRA_TYPE, type);
        ((Activity)context).startActivityForResult(intent,100);
    }


    public void close() {
        SensorParam.create().put("red_location_click", "红包关闭按钮").track("novice_red_envelope_click");
        finish();
    }

    public void open() {
        if(type == TYPE_NOVICE) {
            SensorParam.create().put("red_location_click", "开红包按钮").track("novice_red_envelope_click");
            if (App.isLoggedIn()) {
                // A logged-in novice user gets no amount here: a CheckTapEvent for TASK_CENTER is
                // posted and the screen closes.
                BusProvider.post(new CheckTapEvent("TASK_CENTER"));
                finish();
            } else {
                UMUtils.onEvent("login");
                // This activity is passed as the LoginListener, so onSuccess continues the flow
                // after login.
                LoginHelper.redirectToLogin(this, this);
            }
        } else if(type == TYPE_FIRST_COLLECT) {
            checkLoginThenOpen();
        } else  {
            showMoney();
        }
    }

    private void requestNewUserRedPacket() {
        // Errors are ignored, so the image stays as the layout has it.
        RxHttp.call(this, "get_new_user_red_packet", this::loadRedPacketImage, RedPacketFirstActivity::ignoreError);
    }

    private void loadRedPacketImage (HttpResponse response) {
        // A null map leaves the image unloaded; a missing red_packet_img key passes null to load.
        Map<String, String> map = JsonUtils.toMap(response.itemValue);
        if(map != null) {
            String imageUrl = map.get("red_packet_img");
            imageView.load(imageUrl,	R.drawable.img_default);
        }
    }

    private static void ignoreError(boolean b, HttpException e) {
    }

    private void showMoney() {
        opened = true;
        // Worked values: "0" shows the already-claimed text and hides the prompt; null becomes "￥
        // 0" through orDefault; "5" becomes "￥ 5".
        if(!TextUtils.isEmpty(money) && money.equals("0")){
            tvMoney.setText("您已领过红包了");
            tvPrompt.setVisibility(View.GONE);
        } else {
            tvMoney.setText(String.format("￥ %1$s", ObjectUtils.orDefault(money, "0")));
        }

        // The rotation ends in showResultAnimation, which brings the result card into view. The
        // refresh event asks listeners to reload user data.
        animateRotation();
        BusProvider.post(new RefreshUserInfoEvent());
    }

    private void setupInviteButton() {
        if (type == TYPE_FRIEND_SEND) {
            // A friend-send packet opens itself 300 ms after creation, with no click.
            btnView.postDelayed(this::onDelayedOpen, 300);
        }
        UserInfo userInfo = App.getCurrentUser();
        // A getOnewithdraw value of 1 turns the button into a withdraw link. A null or invited
        // user gets close. Any other user keeps whatever listener the button already has.
        // onSuccess calls this again after login, so the choice follows the newly logged-in user.
        if (userInfo != null && 1 == userInfo.getOnewithdraw()) {
            tvInviteCode.setText("再领一元现金");
            tvInviteCode.setOnClickListener(this::onWithdrawClick);
        } else if (userInfo == null || userInfo.isInvited()) {
            tvInviteCode.setOnClickListener(this::onCloseClick);
        }
    }

    private void onDelayedOpen() {
        btnView.setImageResource(R.drawable.festival_lucky_money_open_btn_ani_4);
        showMoney();
    }
    private void onWithdrawClick(View v) {
        // The screen closes first. requireLogin then opens the withdrawal fragment once a user is
        // available.
        finish();
        App.requireLogin(user -> MoreActivity.startFragment(this, WithDrawalActivitysFragment.class, null));
    }

    private void onCloseClick(View v) {
        if (type == TYPE_FRIEND_SEND) {
            // Only friend-send packets report RESULT_OK to the caller of start; other types finish
            // with the default result.
            setResult(RESULT_OK);
            finish();
        }else {
            finish();
        }
    }

    /**
     * 执行属性动画
     */
    private void animateTranslationY(final View view, float destTranslationY) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", destTranslationY);
        animator.addUpdateListener(animation -> updateTranslationY(view, animation));
        animator.setDuration(500);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    /**
     * 平移动画属性更新
     */
    private static void updateTranslationY(final View view, ValueAnimator animation) {
        // The cast to Float holds because the animator was built with ofFloat.
        view.setTranslationY((Float) animation.getAnimatedValue());
    }

    private void animateScaleX(final View view, float destScaleX) {
        // The update listener copies the animated scaleX into scaleY, so the view shrinks evenly.
        // The title appears when the shrink ends.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "scaleX", destScaleX);
        animator.addUpdateListener(animation -> updateScale(view, animation));

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                tvTitle.setVisibility(View.VISIBLE);
            }
        });

        animator.setDuration(500);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    private static void updateScale(final View view, ValueAnimator animation) {
        view.setScaleX((Float) animation.getAnimatedValue());
        view.setScaleY((Float) animation.getAnimatedValue());
    }

    /**
     * 旋转动画
     */
    private ObjectAnimator animateRotation() {
        // Rotates to 180 degrees in 200 ms. With a repeat count of 2 it plays three times, about
        // 600 ms. onAnimationEnd fires once, after the last repeat.
        ObjectAnimator animator = ObjectAnimator.ofFloat(btnView, "rotationY", 180F);
        animator.setDuration(200);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(2);
        animator.start();

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                showResultAnimation();
            }
        });
        return animator;
    }

    private void showResultAnimation() {
        // Swaps the login container for the result container, then runs four 500 ms animations at
        // once: the button rises 205 dp and shrinks to half, ivRedDown drops 120 dp, and
        // ivRedPacket rises 180 dp. dip2px converts these to pixels for the screen.
        llLogin.setVisibility(View.GONE);
        llResult.setVisibility(View.VISIBLE);

        animateTranslationY(btnView, UnitUtils.dip2px(mContext, -205));
        animateScaleX(btnView, 0.5f);
        animateTranslationY(ivRedDown, UnitUtils.dip2px(mContext, 120));
        animateTranslationY(ivRedPacket, UnitUtils.dip2px(mContext, -180));
    }

    /**
     * 开红包逻辑
     */
    private void checkLoginThenOpen() {
        if (App.isLoggedIn()) {
            requestRedPacket();
        } else {
            UMUtils.onEvent("login");
            // Registers this activity so that onSuccess runs after login. onDestroy clears the
            // registration.
            LoginSingleton.getInstance().setListener(this);
            LoginActivity.start(this);
        }
    }

    private void requestRedPacket() {
        btnView.setImageResource(R.drawable.festival_lucky_money_open_btn_ani_4);
        Observable<BaseResponseModel<RedPacketModel>> observable = null;
        // open() reaches this method only through checkLoginThenOpen, and only for
        // TYPE_FIRST_COLLECT, so that path calls apprenticeRed. The other branches choose by type
        // in the same way.
        if (type == TYPE_NOVICE) {
            observable = RestApi.getApiService().userNoticeRed();
        } else  if (type == TYPE_FIRST_COLLECT){
            observable = RestApi.getApiService().apprenticeRed();
        } else {
            observable = RestApi.getApiService().inviteRed();
        }
        observable.compose(RxSchedulers.io_main())
                .subscribe(new RxActionSubscriber<>(this::onRedPacketReceived, this::onRedPacketError));
    }

    private void onRedPacketReceived(BaseResponseModel<RedPacketModel> responseModel) throws Exception {
        opened = true;
        // Shows the amount from the response items in the same "￥ " format that showMoney uses.
        tvMoney.setText(String.format("￥ %1$s", responseModel.getItems().money));
        animateRotation();
        BusProvider.post(new RefreshUserInfoEvent());
    }

    private void onRedPacketError(Throwable throwable) throws Exception {
        if (opened) {
            // A repeat request after a successful claim keeps the amount already shown.
            return;
        }
        opened = false;
        // An ApiError with a message shows that message. An ApiError with an empty message leaves
        // the money text unchanged. Any other throwable shows the already-claimed text.
        if (throwable instanceof ApiError) {
            ApiError apiError = (ApiError) throwable;
            if (!TextUtils.isEmpty(apiError.getMessage())) {
                tvMoney.setText(apiError.getMessage());
            }
        } else {
            tvMoney.setText("您已经领取过了");
        }
        BusProvider.post(new RefreshUserInfoEvent());
        tvMoney.setTextSize(20);
        tvPrompt.setText("非常抱歉");
        // The rotation still runs, so the result card appears with the error text.
        animateRotation();
    }

    @Override
    protected void onDestroy() {
        // Tells listeners whether an amount was shown. Clearing LoginSingleton stops it from
        // calling back into this destroyed activity.
        BusProvider.post(new RedPackageEvent(opened));
        LoginSingleton.getInstance().clear();
        super.onDestroy();
    }

    public @interface Type {

    }

    @Override
    public void onSuccess(boolean b) {
        // A failed login leaves the screen as it is.
        if (!b) return;
        if (type == TYPE_NOVICE && btnView != null) {
            // performClick goes through the bound listener into open(). With the user now logged
            // in, the novice branch posts the tab event and finishes.
            btnView.performClick();
        } else {
            setupInviteButton();
        }
    }
}
