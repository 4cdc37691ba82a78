/*
 * Binds the container, title, icon and second icon of a share-grid cell into a
 * ShareAdapter.ViewHolder and clears them again. The constructor must run before unbind, and a
 * second unbind throws IllegalStateException.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.widget.DivideLinearLayout;

public class ShareAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ShareAdapter.ViewHolder target;

  public ShareAdapter$ViewHolder_ViewBinding(ShareAdapter.ViewHolder target, View source) {
    this.target = target;

    // container must be a DivideLinearLayout, because ShareAdapter calls setDivideGravity on it. A
    // missing id or wrong type throws here.
    target.container = Utils.findRequiredViewAsType(source, R.id.ll_share_item, "field 'container'", DivideLinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_share_title, "field 'title'", TextView.class);
    target.imageview = Utils.findRequiredViewAsType(source, R.id.iv_share_img, "field 'imageview'", ImageView.class);
    target.imageViewGong = Utils.findRequiredViewAsType(source, R.id.iv_share_gong, "field 'imageViewGong'", ImageView.class);
  }

  @Override
  public void unbind() {
    ShareAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.title = null;
    target.imageview = null;
    target.imageViewGong = null;
  }
}
