/*
 * Binds the three-image ad holder on top of the download-ad binding. After the parent's lookups
 * succeed, the three thumbnail slots, the logo, the title, the time text and the detail button are
 * found in the same row view. unbind clears these seven fields and then calls the parent's unbind.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.ldzs.walkmoney.R;

public class HomeListAdapter$BaiduThreeImageHolder_ViewBinding extends HomeListAdapter$AdDownloadHolder_ViewBinding {
  private HomeListAdapter.BaiduThreeImageHolder target;

  public HomeListAdapter$BaiduThreeImageHolder_ViewBinding(HomeListAdapter.BaiduThreeImageHolder target,
      View source) {
    // Runs first, so a missing shared download view fails the whole bind before any of this
    // class's fields are set.
    super(target, source);

    this.target = target;

    target.imageview1 = Utils.findRequiredViewAsType(source, R.id.iv_article_thumb1, "field 'imageview1'", ImageView.class);
    target.imageview2 = Utils.findRequiredViewAsType(source, R.id.iv_article_thumb2, "field 'imageview2'", ImageView.class);
    target.imageview3 = Utils.findRequiredViewAsType(source, R.id.iv_article_thumb3, "field 'imageview3'", ImageView.class);
    target.imageViewQQLogo = Utils.findRequiredViewAsType(source, R.id.native_qq_logo, "field 'imageViewQQLogo'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_article_title, "field 'title'", TextView.class);
    target.ad_invite_time = Utils.findRequiredViewAsType(source, R.id.ad_invite_time, "field 'ad_invite_time'", TextView.class);
    target.ad_creative = Utils.findRequiredViewAsType(source, R.id.tv_detail, "field 'ad_creative'", RoundTextView.class);
  }

  @Override
  public void unbind() {
    HomeListAdapter.BaiduThreeImageHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageview1 = null;
    target.imageview2 = null;
    target.imageview3 = null;
    target.imageViewQQLogo = null;
    target.title = null;
    target.ad_invite_time = null;
    target.ad_creative = null;

    // Called after the local fields are cleared; the parent then runs its own check against its
    // own target.
    super.unbind();
  }
}
