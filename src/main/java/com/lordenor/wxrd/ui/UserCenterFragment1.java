/*
 * Shows the user centre: avatar, nickname, invite text and score, plus links to exchange, wallet
 * and task-centre screens. `onActivityCreated` first paints the cached current user, then requests
 * fresh info; that request is dropped if another was made less than a second earlier. Each reply
 * is parsed into a `UserInfo`, saved and shown. The score shown is compared against a copy kept in
 * `SP2Util` under `USER_OLD_SCORE`: a rise while visible plays a toast animation, whose end
 * callback rolls the ticker to the new score, and anything else sets the ticker directly. The
 * `visibleToUser` and `activityReady` flags, set by lifecycle callbacks and `setVisibleToUser`,
 * decide when cached data is re-shown.
 */
package com.lordenor.wxrd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.callerio.news.cons.UMUtils;
import cn.callerio.news.event.CheckTapEvent;
import cn.callerio.news.helper.UserAnimationHelper;
import cn.callerio.news.listener.LoginHelper;
import cn.callerio.news.utils.SP2Util;

import com.flyco.roundview.RoundTextView;
import com.ldzs.walkmoney.R;
import com.robinhood.ticker.TickerView;
import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.activity.UserInfoActivity;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.event.NetEvent;
import com.lordenor.wxrd.event.RefreshCompleteUserInfoEvent;
import com.lordenor.wxrd.event.RefreshUserMessageBadgeEvent;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.util.BaseDataParse;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.ObjectUtils;
import com.lordenor.wxrd.util.TextUtil;
import com.lordenor.wxrd.widget.CircleImageView;

import java.text.MessageFormat;

public class UserCenterFragment1 extends MyFragment {
    TextView tvAnToastValue;
    LinearLayout llAnToast;
    ImageView tvAnToastImage;
    RoundTextView userId;
    CircleImageView ivUserCover;
    TextView userNickName;
    TickerView userTodayCoin;
    TextView user_today_coin_title;
    TextView score_money_1_text;
    LinearLayout userMoneyDetail;
    TextView userCoin;
    TextView user_coin_title;
    LinearLayout incomeDetailLayout;
    View test_1;
    View test_2;
    View test_3;

    private UserInfo userInfo;

    /**
     * Re-shows and animates only while true. `onPause` clears it, and `setVisibleToUser` or
     * `onHiddenChanged` sets it again.
     */
    private boolean visibleToUser;
    /**
     * True from `onActivityCreated` until `onPause`; `onHiddenChanged` re-shows cached data only
     * while this is false.
     */
    private boolean activityReady;
    private UserAnimationHelper animationHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_usercenter_1, container, false);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        // Set before the request so a quick `onHiddenChanged` does not paint cached data over the
        // screen being loaded.
        activityReady = true;
        loadUserInfo();
    }

    private void initViews() {
        showUserInfo(App.getCurrentUser());
        // The helper's end callback is `updateTodayCoin`, which rolls the ticker to the current
        // user's score once the toast animation finishes.
        animationHelper = new UserAnimationHelper(llAnToast, tvAnToastImage, () -> updateTodayCoin());

        ivUserCover.setOnClickListener(v -> onAvatarClick(v));//头像
        incomeDetailLayout.setOnClickListener(v -> onIncomeDetailClick(v));//收益
        userMoneyDetail.setOnClickListener(v -> onMoneyDetailClick(v));//余额

        test_1.setOnClickListener(v -> onExchangeClick(v));
        test_2.setOnClickListener(v -> onWalletClick(v));
        test_3.setOnClickListener(v -> onTaskCenterClick(v));
    }

    private void updateTodayCoin() {
        if (App.isLoggedIn() && userTodayCoin != null) {
            // The new score is saved as the old one, so the next comparison starts from what the
            // ticker now shows.
            SP2Util.putString("USER_OLD_SCORE", App.getCurrentUser().score);
            userTodayCoin.setText(App.getCurrentUser().score, true);
        }
    }

    private void onAvatarClick(View v) {
        openUserInfo();
    }

    /**
     * 收益明细
     */
    private void onIncomeDetailClick(View v) {
        openExchange();
    }


    /**
     * 余额
     */
    private void onMoneyDetailClick(View v) {
        openWallet(false);
    }

    private void onExchangeClick(View view) {
        openExchange();
    }

    private void onWalletClick(View view) {
        openWallet(false);
    }

    private static void onTaskCenterClick(View view) {
        BusProvider.post(new CheckTapEvent("TASK_CENTER"));
    }


    // 进入个人信息页面
    private void openUserInfo() {
        if (App.isLoggedIn()) {
            startActivity(new Intent(getActivity(), UserInfoActivity.class));
        } else {
            LoginHelper.redirectToLogin(getActivity(), null);
        }
    }

    /**
     * Time of the last accepted info request in milliseconds; 0 lets the first request through.
     */
    long lastRequestTime = 0;

    private void loadUserInfo() {
        // 防抖动
        long curTime = System.currentTimeMillis();
        // Requests less than 1000 ms after the last accepted one are dropped. For example, calls
        // at t=5000 and t=5600 send only the first; a call at t=6100 goes out.
        if (curTime - lastRequestTime < 1000L) {
            return;
        }
        lastRequestTime = curTime;
        RxHttp.call(null, "user_center_info", response -> onUserInfoResponse(response));
    }

    private void onUserInfoResponse(HttpResponse response) {
        String itemValue = response.itemValue;
        // Empty bodies and JSON that parses to null leave the current display unchanged.
        if (TextUtils.isEmpty(itemValue)) {
            return;
        }

        this.userInfo = JsonUtils.fromJson(itemValue, UserInfo.class);
        if (this.userInfo == null) {
            return;
        }

        showUserInfo(this.userInfo);
        LoginHelper.saveUserInfo(this.userInfo);
    }

    protected void showUserInfo(UserInfo userinfo) {
        if (userinfo == null) {
            return;
        }
        ImageLoaderHelper.getInstance().displayUserCover(ivUserCover, userinfo.avatar);
        // Copies profile fields into `PrefernceUtils` under its integer keys before updating the
        // views.
        PrefernceUtils.putString(14, userinfo.avatar);
        PrefernceUtils.putString(13, userinfo.nickname);
        PrefernceUtils.putInt(15, userinfo.getGender());
        PrefernceUtils.putString(13, userinfo.nickname);
        PrefernceUtils.putString(18, userinfo.invite_code);
        userId.setText(ObjectUtils.asString(App.getResString(R.string.user_id_1, App.getUid())));
        userId.setText(MessageFormat.format("邀请码:{0}", userinfo.uid));
        userNickName.setText(ObjectUtils.asString(userinfo.nickname));

        LoginHelper.saveUserInfo(userinfo);

        animateScoreChange(userinfo);
    }

    private void animateScoreChange(UserInfo userinfo) {
        // The previously shown score comes from `SP2Util`, not from the `userInfo` field.
        String oldScoreText = SP2Util.getString("USER_OLD_SCORE");
        long oldScore = BaseDataParse.parseLong(oldScoreText);
        // With no stored score, or a negative parsed one, the ticker is set without animation,
        // unless a running animation will set it itself.
        if (TextUtils.isEmpty(oldScoreText) || oldScore < 0) {
            if (animationHelper == null || !animationHelper.isAnimating()) {
                SP2Util.putString("USER_OLD_SCORE", userinfo.score);
                userTodayCoin.setText(userinfo.score, false);
            }
            return;
        }

        long score = BaseDataParse.parseLong(userinfo.score);
        long changeValue = score - oldScore;
        // Animates only a real rise from a positive old score while visible: old 100, new 130
        // shows "30" in the toast. A stored 0, a drop or a hidden screen falls to the direct
        // update below.
        if (oldScore > 0 && changeValue > 0 && visibleToUser) { // 增加动画
            // Stored before animating, so a later call compares against the new score and does not
            // replay the same rise.
            SP2Util.putString("USER_OLD_SCORE", userinfo.score);
            tvAnToastValue.setText(String.valueOf(changeValue));
            if (animationHelper != null) {
                animationHelper.startAnimation();
            }
        } else {
            if (animationHelper == null || !animationHelper.isAnimating()) {
                SP2Util.putString("USER_OLD_SCORE", userinfo.score);
                userTodayCoin.setText(userinfo.score, false);
            }
        }
    }

    @Subscribe
    public void onNetEvent(NetEvent event) {
        if (App.isLoggedIn()) {
            loadUserInfo();
        }
    }

    @Subscribe
    public void onRefreshUserMessageBadgeEvent(RefreshUserMessageBadgeEvent event) {
        if (event != null && event.message == null) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 from a started activity triggers a reload.
        if (resultCode == 1) {
            loadUserInfo();
        }
    }

    private void openExchange() {
        Bundle bundle = new Bundle();
        bundle.putString("url", NetWorkConfig.buildSignedUrl("/html/vue/exchange"));
        startFragmentCheckLogin(WebViewFragment.class, true, bundle);
    }

    /**
     * `isWithDraw` picks the path; both click handlers here pass false, so they open the wallet
     * page.
     */
    private void openWallet(boolean isWithDraw) {
        UMUtils.onEvent("user_income");
        //我的钱包
        Bundle bundle = new Bundle();
        bundle.putString("url", NetWorkConfig.buildSignedUrl(isWithDraw ? "/user/change" : "/html/vue/myWallet/index.html"));
        startFragmentCheckLogin(WebViewFragment.class, true, bundle);
    }

    private void openInviteExplain() {
        Bundle bundle = new Bundle();
        bundle.putString("url", NetWorkConfig.buildSignedUrl("/Invite/invite_explain"));
        startFragmentCheckLogin(WebViewFragment.class, true, bundle);
    }

    @Subscribe
    public void onInitUserDataEvent(RefreshCompleteUserInfoEvent event) {
        // Refreshes from the cached current user only while visible; hidden fragments pick it up
        // in `onResume` or `onHiddenChanged`.
        if (visibleToUser) {
            showUserInfo(App.getCurrentUser());
        }
    }

    /**
     * 根据当前界面是否可见, 显示界面用户信息数据
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        visibleToUser = !hidden;
        // Repaints from cache only when shown again after `onPause` has cleared `activityReady`,
        // so the first display after creation is left to the network load.
        if (App.isLoggedIn() && visibleToUser && !activityReady) {
            showUserInfo(App.getCurrentUser());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (visibleToUser) {
            showUserInfo(App.getCurrentUser());
        }
    }

    /**
     * 设置当前 fragment 可见性
     */
    public void setVisibleToUser(boolean visibleToUser) {
        this.visibleToUser = visibleToUser;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing both flags means `onResume` re-shows nothing until visibility is set again.
        activityReady = false;
        visibleToUser = false;
    }

    public void onViewClicked(View view) {
        // All five views bound to this method come here, but only the copy and settings ids have a
        // case; the others fall through with no action.
        switch (view.getId()) {
            case R.id.copy_user_id:
                TextUtil.copyTextWithMessage(App.getUid(false), "邀请码已复制");
                break;
            case R.id.user_center_setting_layout:
                openUserInfo();
                break;
        }
    }
}
