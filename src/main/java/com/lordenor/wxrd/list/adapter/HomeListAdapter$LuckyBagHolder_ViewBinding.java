/*
 * Binds the lucky-bag row's text and action views, both TextViews found by id in the row view, and
 * clears them on unbind; calling unbind twice throws IllegalStateException.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;

public class HomeListAdapter$LuckyBagHolder_ViewBinding implements Unbinder {
  private HomeListAdapter.LuckyBagHolder target;

  public HomeListAdapter$LuckyBagHolder_ViewBinding(HomeListAdapter.LuckyBagHolder target,
      View source) {
    this.target = target;

    // The text lookup runs first, so if the action view is missing, the holder is left with only
    // the text field set.
    target.listitem_lucky_text = Utils.findRequiredViewAsType(source, R.id.listitem_lucky_text, "field 'listitem_lucky_text'", TextView.class);
    target.listitem_lucky_action = Utils.findRequiredViewAsType(source, R.id.listitem_lucky_action, "field 'listitem_lucky_action'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeListAdapter.LuckyBagHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listitem_lucky_text = null;
    target.listitem_lucky_action = null;
  }
}
