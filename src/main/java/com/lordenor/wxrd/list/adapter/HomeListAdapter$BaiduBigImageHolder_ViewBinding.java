/*
 * Extends the download-ad binding for the big-image ad holder. The parent constructor binds the
 * shared download fields first, and then five more fields are looked up in the same row view.
 * unbind reverses this, clearing its own fields before handing off to the parent.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.widget.LabelLinearLayout;

public class HomeListAdapter$BaiduBigImageHolder_ViewBinding extends HomeListAdapter$AdDownloadHolder_ViewBinding {
  /**
   * Separate from the parent's private target, so each class checks and clears its own reference.
   */
  private HomeListAdapter.BaiduBigImageHolder target;

  public HomeListAdapter$BaiduBigImageHolder_ViewBinding(HomeListAdapter.BaiduBigImageHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.tv_article_title, "field 'title'", TextView.class);
    target.thumb = Utils.findRequiredViewAsType(source, R.id.iv_article_thumb, "field 'thumb'", ImageView.class);
    target.imageViewQQLogo = Utils.findRequiredViewAsType(source, R.id.native_qq_logo, "field 'imageViewQQLogo'", ImageView.class);
    target.ad_creative = Utils.findRequiredViewAsType(source, R.id.tv_detail, "field 'ad_creative'", RoundTextView.class);
    // The container here must be a LabelLinearLayout found at the big-article id.
    target.container = Utils.findRequiredViewAsType(source, R.id.ll_article_big, "field 'container'", LabelLinearLayout.class);
  }

  @Override
  public void unbind() {
    HomeListAdapter.BaiduBigImageHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.thumb = null;
    target.imageViewQQLogo = null;
    target.ad_creative = null;
    target.container = null;

    super.unbind();
  }
}
