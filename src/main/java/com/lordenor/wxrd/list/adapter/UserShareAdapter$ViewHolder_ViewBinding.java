/*
 * Connects a UserShareAdapter.ViewHolder to a share row. It finds the container, title and image
 * views by id, checks each against its expected class, and clears them in unbind. The container is
 * typed as DivideLinearLayout, so the layout must use that class for ll_share_item or binding
 * fails.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.widget.DivideLinearLayout;

public class UserShareAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UserShareAdapter.ViewHolder target;

  public UserShareAdapter$ViewHolder_ViewBinding(UserShareAdapter.ViewHolder target, View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.ll_share_item, "field 'container'", DivideLinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_share_title, "field 'title'", TextView.class);
    target.imageview = Utils.findRequiredViewAsType(source, R.id.iv_share_img, "field 'imageview'", ImageView.class);
  }

  @Override
  public void unbind() {
    UserShareAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.title = null;
    target.imageview = null;
  }
}
