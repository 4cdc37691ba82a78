/*
 * Binds the single ad_layout field of a QQHolder2 to its RelativeLayout in a row's source view and
 * nulls it on unbind; a second unbind throws, because target is cleared first.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;

public class HomeListAdapter$QQHolder2_ViewBinding implements Unbinder {
  private HomeListAdapter.QQHolder2 target;

  public HomeListAdapter$QQHolder2_ViewBinding(HomeListAdapter.QQHolder2 target, View source) {
    this.target = target;

    target.ad_layout = Utils.findRequiredViewAsType(source, R.id.ad_layout, "field 'ad_layout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    HomeListAdapter.QQHolder2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ad_layout = null;
  }
}
