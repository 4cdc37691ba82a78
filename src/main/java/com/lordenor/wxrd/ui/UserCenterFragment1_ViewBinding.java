/*
 * Connects the fields of `UserCenterFragment1` to views in its layout by id. It routes clicks on
 * five views to `onViewClicked` through debouncing listeners, and keeps references to those five
 * views so `unbind` can detach the listeners and null every bound field.
 */
package com.lordenor.wxrd.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.ldzs.walkmoney.R;
import com.robinhood.ticker.TickerView;
import com.lordenor.wxrd.widget.CircleImageView;

public class UserCenterFragment1_ViewBinding implements Unbinder {
    private UserCenterFragment1 target;

    private View viewCopyUserId;
    private View viewInviteLayout;
    private View viewAchievementLayout;
    private View viewStepLayout;
    private View viewSettingLayout;

    /**
     * Any id below that is missing from the layout makes binding fail, because each lookup uses
     * the required variant.
     */
    public UserCenterFragment1_ViewBinding(UserCenterFragment1 target, View source) {
        this.target = target;

        target.tvAnToastValue = Utils.findRequiredViewAsType(source, R.id.tvAnToastValue, "field 'tvAnToastValue'", TextView.class);
        target.llAnToast = Utils.findRequiredViewAsType(source, R.id.llAnToast, "field 'llAnToast'", LinearLayout.class);
        target.tvAnToastImage = Utils.findRequiredViewAsType(source, R.id.tvAnToastImage, "field 'tvAnToastImage'", ImageView.class);
        target.userId = Utils.findRequiredViewAsType(source, R.id.user_id, "field 'userId'", RoundTextView.class);
        target.ivUserCover = Utils.findRequiredViewAsType(source, R.id.iv_user_cover, "field 'ivUserCover'", CircleImageView.class);
        target.userNickName = Utils.findRequiredViewAsType(source, R.id.user_nick_name, "field 'userNickName'", TextView.class);
        target.userTodayCoin = Utils.findRequiredViewAsType(source, R.id.user_today_coin, "field 'userTodayCoin'", TickerView.class);
        target.user_today_coin_title = Utils.findRequiredViewAsType(source, R.id.user_today_coin_title, "field 'user_today_coin_title'", TextView.class);
        target.score_money_1_text = Utils.findRequiredViewAsType(source, R.id.score_money_1_text, "field 'score_money_1_text'", TextView.class);
        target.userMoneyDetail = Utils.findRequiredViewAsType(source, R.id.user_money_detail, "field 'userMoneyDetail'", LinearLayout.class);
        target.userCoin = Utils.findRequiredViewAsType(source, R.id.user_coin, "field 'userCoin'", TextView.class);
        target.user_coin_title = Utils.findRequiredViewAsType(source, R.id.user_coin_title, "field 'user_coin_title'", TextView.class);
        target.incomeDetailLayout = Utils.findRequiredViewAsType(source, R.id.income_detail_layout, "field 'incomeDetailLayout'", LinearLayout.class);
        // These three are bound as plain views with no type check; the fragment only sets click
        // listeners on them.
        target.test_1 = Utils.findRequiredView(source, R.id.test_1, "field 'test_1'");
        target.test_2 = Utils.findRequiredView(source, R.id.test_2, "field 'test_2'");
        target.test_3 = Utils.findRequiredView(source, R.id.test_3, "field 'test_3'");
        View view;
        // `DebouncingOnClickListener` drops clicks that come too quickly after one it has just
        // handled, so a double tap calls `onViewClicked` once.
        view = Utils.findRequiredView(source, R.id.copy_user_id, "method 'onViewClicked'");
        viewCopyUserId = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Invite, achievement and step views are bound to `onViewClicked` like the others, and
        // reach it with their own ids.
        view = Utils.findRequiredView(source, R.id.user_center_invite_layout, "method 'onViewClicked'");
        viewInviteLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.user_center_achievement_layout, "method 'onViewClicked'");
        viewAchievementLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.user_center_step_layout, "method 'onViewClicked'");
        viewStepLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.user_center_setting_layout, "method 'onViewClicked'");
        viewSettingLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        UserCenterFragment1 target = this.target;
        // `unbind` can run only once; after the first call the target is null and a second call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvAnToastValue = null;
        target.llAnToast = null;
        target.tvAnToastImage = null;
        target.userId = null;
        target.ivUserCover = null;
        target.userNickName = null;
        target.userTodayCoin = null;
        target.user_today_coin_title = null;
        target.score_money_1_text = null;
        target.userMoneyDetail = null;
        target.userCoin = null;
        target.user_coin_title = null;
        target.incomeDetailLayout = null;
        target.test_1 = null;
        target.test_2 = null;
        target.test_3 = null;

        // Listeners are removed from the kept views so they no longer call into the fragment after
        // unbinding.
        viewCopyUserId.setOnClickListener(null);
        viewCopyUserId = null;
        viewInviteLayout.setOnClickListener(null);
        viewInviteLayout = null;
        viewAchievementLayout.setOnClickListener(null);
        viewAchievementLayout = null;
        viewStepLayout.setOnClickListener(null);
        viewStepLayout = null;
        viewSettingLayout.setOnClickListener(null);
        viewSettingLayout = null;
    }
}
