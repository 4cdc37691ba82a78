/*
 * Binds a VideoViewHolder's title, itemView, thumb, desc, line and tv_detail fields onto a row's
 * source view, after the AdDownloadHolder binding has run through super. unbind clears the same
 * six fields before passing on to super.unbind().
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.ldzs.walkmoney.R;

public class HomeListAdapter$VideoViewHolder_ViewBinding extends HomeListAdapter$AdDownloadHolder_ViewBinding {
  private HomeListAdapter.VideoViewHolder target;

  public HomeListAdapter$VideoViewHolder_ViewBinding(HomeListAdapter.VideoViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.tv_article_title, "field 'title'", TextView.class);
    target.itemView = Utils.findRequiredViewAsType(source, R.id.ll_article_big, "field 'itemView'", LinearLayout.class);
    // thumb is looked up as a FrameLayout, not an ImageView, so the holder must declare it with a
    // compatible type.
    target.thumb = Utils.findRequiredViewAsType(source, R.id.iv_article_thumb, "field 'thumb'", FrameLayout.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.tv_jingxuan, "field 'desc'", TextView.class);
    // line is fetched untyped and can be any View.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.tv_detail = Utils.findRequiredViewAsType(source, R.id.tv_detail, "field 'tv_detail'", RoundTextView.class);
  }

  @Override
  public void unbind() {
    HomeListAdapter.VideoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.itemView = null;
    target.thumb = null;
    target.desc = null;
    target.line = null;
    target.tv_detail = null;

    super.unbind();
  }
}
