/*
 * Looks up every view TimePeriodRewardDialog uses by id and stores each one in its matching field.
 * It attaches no click listeners, since the dialog sets those itself in onCreate. unbind nulls the
 * fields, and can do so only once.
 */
package com.lordenor.wxrd.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.widget.RoundButton;

public class TimePeriodRewardDialog_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the binding as released.
     */
    private TimePeriodRewardDialog target;

    /**
     * Resolves views from the dialog window's decor view, so the dialog's content view must be set
     * first, as onCreate does before ButterKnife.bind.
     */
    public TimePeriodRewardDialog_ViewBinding(TimePeriodRewardDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    public TimePeriodRewardDialog_ViewBinding(TimePeriodRewardDialog target, View source) {
        this.target = target;

        // Typed lookups throw IllegalStateException if an id is missing or its view is not the
        // declared class; for example, ok must be a RoundButton.
        target.rewardIcon = Utils.findRequiredViewAsType(source, R.id.reward_icon, "field 'rewardIcon'", ImageView.class);
        target.rewardTitle = Utils.findRequiredViewAsType(source, R.id.reward_title, "field 'rewardTitle'", TextView.class);
        target.rewardCoin = Utils.findRequiredViewAsType(source, R.id.reward_coin, "field 'rewardCoin'", TextView.class);
        target.rewardTitleLayout = Utils.findRequiredViewAsType(source, R.id.reward_title_layout, "field 'rewardTitleLayout'", RelativeLayout.class);
        target.rewardHintTitle = Utils.findRequiredViewAsType(source, R.id.reward_hint_title, "field 'rewardHintTitle'", TextView.class);
        target.rewardHintDesc = Utils.findRequiredViewAsType(source, R.id.reward_hint_desc, "field 'rewardHintDesc'", TextView.class);
        target.reward_hint_des = Utils.findRequiredViewAsType(source, R.id.reward_hint_des, "field 'reward_hint_des'", TextView.class);
        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
        target.ok = Utils.findRequiredViewAsType(source, R.id.ok, "field 'ok'", RoundButton.class);
        target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
        target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
        // These four fields are plain Views, so findRequiredView only checks that the id exists
        // and does no cast.
        target.reward_hint_layout = Utils.findRequiredView(source, R.id.reward_hint_layout, "field 'reward_hint_layout'");
        target.logout_layout = Utils.findRequiredView(source, R.id.logout_layout, "field 'logout_layout'");
        target.logout_ok_text = Utils.findRequiredView(source, R.id.logout_ok_text, "field 'logout_ok_text'");
        target.logout_cancel_text = Utils.findRequiredView(source, R.id.logout_cancel_text, "field 'logout_cancel_text'");
    }

    /**
     * Throws if called twice. Afterwards every field is null, so the dialog must not touch its
     * views once unbind has run.
     */
    @Override
    public void unbind() {
        TimePeriodRewardDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.rewardIcon = null;
        target.rewardTitle = null;
        target.rewardCoin = null;
        target.rewardTitleLayout = null;
        target.rewardHintTitle = null;
        target.rewardHintDesc = null;
        target.reward_hint_des = null;
        target.list = null;
        target.ok = null;
        target.llContainer = null;
        target.ivClose = null;
        target.reward_hint_layout = null;
        target.logout_layout = null;
        target.logout_ok_text = null;
        target.logout_cancel_text = null;
    }
}
