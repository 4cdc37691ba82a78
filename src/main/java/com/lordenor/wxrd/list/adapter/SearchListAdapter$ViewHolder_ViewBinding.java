/*
 * Binds the single-thumbnail article row: after the base binding fills the shared text views, the
 * video flag and thumbnail are looked up and stored, and unbind clears them before handing off to
 * the base.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;

public class SearchListAdapter$ViewHolder_ViewBinding extends SearchListAdapter$BaseHolder_ViewBinding {
  private SearchListAdapter.ViewHolder target;

  public SearchListAdapter$ViewHolder_ViewBinding(SearchListAdapter.ViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.videoFlag = Utils.findRequiredViewAsType(source, R.id.iv_article_video, "field 'videoFlag'", ImageView.class);
    // The thumbnail uses the same id as in the big-image row, so both layouts must declare it.
    target.thumb = Utils.findRequiredViewAsType(source, R.id.iv_article_thumb, "field 'thumb'", ImageView.class);
  }

  @Override
  public void unbind() {
    SearchListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoFlag = null;
    target.thumb = null;

    super.unbind();
  }
}
