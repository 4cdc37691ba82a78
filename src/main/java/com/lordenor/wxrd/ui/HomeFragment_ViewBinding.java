/*
 * Binds HomeFragment's views, in the ButterKnife binding pattern. The constructor looks up each
 * view by id in source and stores it in a field of target; unbind nulls those same fields. Each
 * lookup is a required one, and the string names the field for the error raised when a view is
 * missing. The binding must be created after the layout is inflated and unbound at most once.
 */
package com.lordenor.wxrd.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.widget.CustomViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Binds HomeFragment's header, tabs, pager and entry views, as its @BindView fields say.
 */
public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; a null value marks the binding as already cleared.
   */
  private HomeFragment target;

  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // Fields bound without a type keep a plain View. Typed lookups also check that the view is of
    // the given class.
    target.tabLayoutParentView = Utils.findRequiredView(source, R.id.ll_tab_header, "field 'tabLayoutParentView'");
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_contents, "field 'mViewPager'", CustomViewPager.class);
    target.iv_add_category = Utils.findRequiredViewAsType(source, R.id.iv_add_category, "field 'iv_add_category'", ImageView.class);
    target.croutonView = Utils.findRequiredViewAsType(source, R.id.fl_croutons, "field 'croutonView'", FrameLayout.class);
    target.mTabMagicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'mTabMagicIndicator'", MagicIndicator.class);
    target.coin_icon = Utils.findRequiredView(source, R.id.coin_icon, "field 'coin_icon'");
    target.fake_status_bar = Utils.findRequiredView(source, R.id.fake_status_bar, "field 'fake_status_bar'");
    target.rlHomeSearch = Utils.findRequiredViewAsType(source, R.id.rl_home_search, "field 'rlHomeSearch'", RelativeLayout.class);
    // The id and the field name differ here, so renaming one does not rename the other. The view
    // at iv_coin_search must be a RoundTextView.
    target.textView_hot_search = Utils.findRequiredViewAsType(source, R.id.iv_coin_search, "field 'textView_hot_search'", RoundTextView.class);
    target.home_title_search_text = Utils.findRequiredViewAsType(source, R.id.home_title_search_text, "field 'home_title_search_text'", TextView.class);
    target.time_period_layout = Utils.findRequiredView(source, R.id.time_period_layout, "field 'time_period_layout'");
    target.time_period_text = Utils.findRequiredViewAsType(source, R.id.time_period_text, "field 'time_period_text'", TextView.class);
    target.time_period_sign_in = Utils.findRequiredViewAsType(source, R.id.time_period_sign_in, "field 'time_period_sign_in'", ImageView.class);
    target.lucky_bag_layout = Utils.findRequiredView(source, R.id.lucky_bag_layout, "field 'lucky_bag_layout'");
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the binding drops its reference to the fragment before the fields are
    // nulled.
    this.target = null;

    // Nulling every field lets the views be collected while the fragment object itself stays
    // alive.
    target.tabLayoutParentView = null;
    target.mViewPager = null;
    target.iv_add_category = null;
    target.croutonView = null;
    target.mTabMagicIndicator = null;
    target.coin_icon = null;
    target.fake_status_bar = null;
    target.rlHomeSearch = null;
    target.textView_hot_search = null;
    target.home_title_search_text = null;
    target.time_period_layout = null;
    target.time_period_text = null;
    target.time_period_sign_in = null;
    target.lucky_bag_layout = null;
  }
}
