/*
 * Adds the video flag and three thumbnail slots of the multi-image row to the base article
 * binding; the base constructor runs first, so the shared text views are already set when these
 * are looked up.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;

public class SearchListAdapter$MoreImageViewHolder_ViewBinding extends SearchListAdapter$BaseHolder_ViewBinding {
  private SearchListAdapter.MoreImageViewHolder target;

  public SearchListAdapter$MoreImageViewHolder_ViewBinding(
      SearchListAdapter.MoreImageViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.videoFlag = Utils.findRequiredViewAsType(source, R.id.iv_article_video, "field 'videoFlag'", ImageView.class);
    // The adapter fills the three thumbnails in slot order, one per image URL, and uses at most
    // three.
    target.imageview1 = Utils.findRequiredViewAsType(source, R.id.iv_article_thumb1, "field 'imageview1'", ImageView.class);
    target.imageview2 = Utils.findRequiredViewAsType(source, R.id.iv_article_thumb2, "field 'imageview2'", ImageView.class);
    target.imageview3 = Utils.findRequiredViewAsType(source, R.id.iv_article_thumb3, "field 'imageview3'", ImageView.class);
  }

  @Override
  public void unbind() {
    SearchListAdapter.MoreImageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoFlag = null;
    target.imageview1 = null;
    target.imageview2 = null;
    target.imageview3 = null;

    // The base fields are cleared last, after this class has checked and cleared its own target.
    super.unbind();
  }
}
