/*
 * Extends the base article binding with the big-image row's video flag and single thumbnail; the
 * superclass fills the shared text views before these two are looked up.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;

public class SearchListAdapter$BigImageHolder_ViewBinding extends SearchListAdapter$BaseHolder_ViewBinding {
  private SearchListAdapter.BigImageHolder target;

  public SearchListAdapter$BigImageHolder_ViewBinding(SearchListAdapter.BigImageHolder target,
      View source) {
    super(target, source);

    // Kept in its own field because the superclass field is private and typed to the base holder.
    this.target = target;

    target.videoFlag = Utils.findRequiredViewAsType(source, R.id.iv_article_video, "field 'videoFlag'", ImageView.class);
    target.thumb = Utils.findRequiredViewAsType(source, R.id.iv_article_thumb, "field 'thumb'", ImageView.class);
  }

  @Override
  public void unbind() {
    SearchListAdapter.BigImageHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoFlag = null;
    target.thumb = null;

    // This class clears its own fields first, then the base fields are cleared.
    super.unbind();
  }
}
