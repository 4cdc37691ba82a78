/*
 * Fills AppWallActivity's view fields by looking up each layout id under a root view, and clears
 * them again in unbind. findRequiredViewAsType throws if a required view is missing or has the
 * wrong type, and the message names the field that failed.
 */
package com.lordenor.wxrd.ui.apkWall;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.widget.CustomViewPager;
import com.lordenor.wxrd.widget.HeaderViewPager;
import com.lordenor.wxrd.widget.TitleBar;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class AppWallActivity_ViewBinding implements Unbinder {
  private AppWallActivity target;

  @UiThread
  public AppWallActivity_ViewBinding(AppWallActivity target) {
    // The one-argument form uses the window's decor view as the root, so it only finds views after
    // setContentView has inflated the layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppWallActivity_ViewBinding(AppWallActivity target, View source) {
    this.target = target;

    // The quoted field description appears only in the exception message when the lookup fails.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titlebar_container, "field 'titleBar'", TitleBar.class);
    target.mTabMagicIndicator = Utils.findRequiredViewAsType(source, R.id.rl_tab_layout, "field 'mTabMagicIndicator'", MagicIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_pager, "field 'mViewPager'", CustomViewPager.class);
    target.scrollableLayout = Utils.findRequiredViewAsType(source, R.id.scrollableLayout, "field 'scrollableLayout'", HeaderViewPager.class);
    target.todayIncome = Utils.findRequiredViewAsType(source, R.id.today_income, "field 'todayIncome'", TextView.class);
    target.tomorrowIncome = Utils.findRequiredViewAsType(source, R.id.tomorrow_income, "field 'tomorrowIncome'", TextView.class);
    target.signScoreIncome = Utils.findRequiredViewAsType(source, R.id.sign_score_income, "field 'signScoreIncome'", TextView.class);
    target.taskScoreIncome = Utils.findRequiredViewAsType(source, R.id.task_score_income, "field 'taskScoreIncome'", TextView.class);
    target.welfareScoreIncome = Utils.findRequiredViewAsType(source, R.id.welfare_score_income, "field 'welfareScoreIncome'", TextView.class);
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
    target.app_wall_sign = Utils.findRequiredViewAsType(source, R.id.app_wall_sign, "field 'app_wall_sign'", ImageView.class);
  }

  @Override
  public void unbind() {
    AppWallActivity target = this.target;
    // Clearing target first means a second unbind call throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.mTabMagicIndicator = null;
    target.mViewPager = null;
    target.scrollableLayout = null;
    target.todayIncome = null;
    target.tomorrowIncome = null;
    target.signScoreIncome = null;
    target.taskScoreIncome = null;
    target.welfareScoreIncome = null;
    target.llContainer = null;
    target.app_wall_sign = null;
  }
}
