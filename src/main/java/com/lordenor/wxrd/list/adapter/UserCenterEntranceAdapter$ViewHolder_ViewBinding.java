/*
 * Connects a UserCenterEntranceAdapter.ViewHolder to the six child views of an entrance row, and
 * clears them again in unbind. Four lookups are checked against a view class: GlideImageView,
 * RoundTextView or TextView. task_layout and badgerImageView are taken as plain View, so any view
 * class is accepted for those two ids. A missing id fails when the binding is built.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.ldzs.walkmoney.R;
import com.sunfusheng.glideimageview.GlideImageView;

public class UserCenterEntranceAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UserCenterEntranceAdapter.ViewHolder target;

  public UserCenterEntranceAdapter$ViewHolder_ViewBinding(UserCenterEntranceAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.taskIcon = Utils.findRequiredViewAsType(source, R.id.task_icon, "field 'taskIcon'", GlideImageView.class);
    target.lableTextView = Utils.findRequiredViewAsType(source, R.id.lable_text_view, "field 'lableTextView'", RoundTextView.class);
    target.subTitleView = Utils.findRequiredViewAsType(source, R.id.sub_title_view, "field 'subTitleView'", RoundTextView.class);
    target.taskName = Utils.findRequiredViewAsType(source, R.id.task_name, "field 'taskName'", TextView.class);
    target.task_layout = Utils.findRequiredView(source, R.id.task_layout, "field 'task_layout'");
    target.badgerImageView = Utils.findRequiredView(source, R.id.badgerImageView, "field 'badgerImageView'");
  }

  @Override
  public void unbind() {
    UserCenterEntranceAdapter.ViewHolder target = this.target;
    // A second unbind throws instead of being ignored, because target is cleared by the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.taskIcon = null;
    target.lableTextView = null;
    target.subTitleView = null;
    target.taskName = null;
    target.task_layout = null;
    target.badgerImageView = null;
  }
}
