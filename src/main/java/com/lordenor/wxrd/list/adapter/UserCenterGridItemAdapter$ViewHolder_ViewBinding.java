/*
 * Connects a UserCenterGridItemAdapter.ViewHolder to one grid cell. The constructor looks up the
 * red point, logo and name views by id and stores them, and unbind sets them to null; calling
 * unbind twice throws. view_point is a plain View with no class check, while the other two are
 * checked as ImageView and TextView.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;

public class UserCenterGridItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UserCenterGridItemAdapter.ViewHolder target;

  public UserCenterGridItemAdapter$ViewHolder_ViewBinding(UserCenterGridItemAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.view_point = Utils.findRequiredView(source, R.id.view_point, "field 'view_point'");
    target.iv_logo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'iv_logo'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'name'", TextView.class);
  }

  @Override
  public void unbind() {
    UserCenterGridItemAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.view_point = null;
    target.iv_logo = null;
    target.name = null;
  }
}
