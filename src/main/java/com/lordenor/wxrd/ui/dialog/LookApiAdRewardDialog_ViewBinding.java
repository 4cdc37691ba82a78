/*
 * Binds the dialog's seven view fields to views in its layout by id, and on unbind clears them.
 * Each lookup fails with an error naming the field when a view is missing. The one-argument
 * constructor searches the dialog window's decor view, so it must run after setContentView, as
 * LookApiAdRewardDialog.onCreate does through ButterKnife.bind.
 */
package com.lordenor.wxrd.ui.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;

public class LookApiAdRewardDialog_ViewBinding implements Unbinder {
  private LookApiAdRewardDialog target;

  public LookApiAdRewardDialog_ViewBinding(LookApiAdRewardDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public LookApiAdRewardDialog_ViewBinding(LookApiAdRewardDialog target, View source) {
    this.target = target;

    target.taskStateText = Utils.findRequiredViewAsType(source, R.id.task_state_text, "field 'taskStateText'", TextView.class);
    target.rewardHintDes = Utils.findRequiredViewAsType(source, R.id.reward_hint_des, "field 'rewardHintDes'", TextView.class);
    target.openButton = Utils.findRequiredViewAsType(source, R.id.open_button, "field 'openButton'", TextView.class);
    target.dismissButton = Utils.findRequiredViewAsType(source, R.id.dismiss_button, "field 'dismissButton'", TextView.class);
    target.reward_first_title_icon = Utils.findRequiredViewAsType(source, R.id.reward_first_title_icon, "field 'reward_first_title_icon'", TextView.class);
    target.reward_first_title = Utils.findRequiredViewAsType(source, R.id.reward_first_title, "field 'reward_first_title'", TextView.class);
    target.ad_layout = Utils.findRequiredViewAsType(source, R.id.ad_layout, "field 'ad_layout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LookApiAdRewardDialog target = this.target;
    // Unbinding a second time throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.taskStateText = null;
    target.rewardHintDes = null;
    target.openButton = null;
    target.dismissButton = null;
    target.reward_first_title_icon = null;
    target.reward_first_title = null;
    target.ad_layout = null;
  }
}
