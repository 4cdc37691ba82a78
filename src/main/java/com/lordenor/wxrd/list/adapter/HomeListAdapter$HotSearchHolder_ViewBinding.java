/*
 * Binds the hot-search row: a title, six search-item views and a hint frame are found by id in the
 * row view and stored on the holder, and unbind sets all eight back to null. It extends no other
 * binding, so nothing else is looked up for this row.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundFrameLayout;
import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.widget.FlagTextView;

public class HomeListAdapter$HotSearchHolder_ViewBinding implements Unbinder {
  private HomeListAdapter.HotSearchHolder target;

  public HomeListAdapter$HotSearchHolder_ViewBinding(HomeListAdapter.HotSearchHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.tv_hot_search_title, "field 'title'", TextView.class);
    // The six items map one-to-one onto cv_search_item1 through cv_search_item6, and each must be
    // a FlagTextView or the lookup throws IllegalStateException.
    target.searchItem1 = Utils.findRequiredViewAsType(source, R.id.cv_search_item1, "field 'searchItem1'", FlagTextView.class);
    target.searchItem2 = Utils.findRequiredViewAsType(source, R.id.cv_search_item2, "field 'searchItem2'", FlagTextView.class);
    target.searchItem3 = Utils.findRequiredViewAsType(source, R.id.cv_search_item3, "field 'searchItem3'", FlagTextView.class);
    target.searchItem4 = Utils.findRequiredViewAsType(source, R.id.cv_search_item4, "field 'searchItem4'", FlagTextView.class);
    target.searchItem5 = Utils.findRequiredViewAsType(source, R.id.cv_search_item5, "field 'searchItem5'", FlagTextView.class);
    target.searchItem6 = Utils.findRequiredViewAsType(source, R.id.cv_search_item6, "field 'searchItem6'", FlagTextView.class);
    target.flShowHint = Utils.findRequiredViewAsType(source, R.id.fl_show_hint, "field 'flShowHint'", RoundFrameLayout.class);
  }

  @Override
  public void unbind() {
    HomeListAdapter.HotSearchHolder target = this.target;
    // A second unbind throws here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.searchItem1 = null;
    target.searchItem2 = null;
    target.searchItem3 = null;
    target.searchItem4 = null;
    target.searchItem5 = null;
    target.searchItem6 = null;
    target.flShowHint = null;
  }
}
