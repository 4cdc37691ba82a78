/*
 * Assigns the title and sub-info text views found in a debug list row to a
 * DebugListAdapter.ViewHolder; unbind nulls both fields and the target, and throws if the bindings
 * were already cleared.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;

public class DebugListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DebugListAdapter.ViewHolder target;

  public DebugListAdapter$ViewHolder_ViewBinding(DebugListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
    target.subInfo = Utils.findRequiredViewAsType(source, R.id.tv_sub_info, "field 'subInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    DebugListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.subInfo = null;
  }
}
