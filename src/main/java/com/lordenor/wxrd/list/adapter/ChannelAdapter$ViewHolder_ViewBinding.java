/*
 * Finds the five child views of a channel grid cell in the source view and assigns them to a
 * ChannelAdapter.ViewHolder; unbind nulls them all and throws if called a second time.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;

public class ChannelAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ChannelAdapter.ViewHolder target;

  public ChannelAdapter$ViewHolder_ViewBinding(ChannelAdapter.ViewHolder target, View source) {
    this.target = target;

    // container, delete and circle are kept as plain View because ChannelAdapter only toggles
    // their enabled, visible and selected states.
    target.container = Utils.findRequiredView(source, R.id.rl_subscribe_category, "field 'container'");
    target.delete = Utils.findRequiredView(source, R.id.iv_delete_icon, "field 'delete'");
    target.circle = Utils.findRequiredView(source, R.id.view_circle, "field 'circle'");
    target.flag = Utils.findRequiredViewAsType(source, R.id.iv_flag, "field 'flag'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'name'", TextView.class);
  }

  @Override
  public void unbind() {
    ChannelAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.delete = null;
    target.circle = null;
    target.flag = null;
    target.name = null;
  }
}
