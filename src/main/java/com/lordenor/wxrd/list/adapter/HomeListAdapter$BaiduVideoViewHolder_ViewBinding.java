/*
 * Extends the download-ad binding for the video ad holder, adding the layout wrappers, title,
 * native video view, description and divider found in the same row view. unbind clears these
 * before the parent's fields.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.baidu.mobads.component.XNativeView;
import com.ldzs.walkmoney.R;

public class HomeListAdapter$BaiduVideoViewHolder_ViewBinding extends HomeListAdapter$AdDownloadHolder_ViewBinding {
  private HomeListAdapter.BaiduVideoViewHolder target;

  public HomeListAdapter$BaiduVideoViewHolder_ViewBinding(HomeListAdapter.BaiduVideoViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.ll_article_big = Utils.findRequiredView(source, R.id.ll_article_big, "field 'll_article_big'");
    target.ll_info = Utils.findRequiredView(source, R.id.ll_info, "field 'll_info'");
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_article_title, "field 'title'", TextView.class);
    // The native video view sits at the same id that image-based rows use for their thumbnail, so
    // the video row layout must place an XNativeView there.
    target.xNativeView = Utils.findRequiredViewAsType(source, R.id.iv_article_thumb, "field 'xNativeView'", XNativeView.class);
    // The parent also binds this id as jingxuan, so desc and jingxuan end up referring to the same
    // view.
    target.desc = Utils.findRequiredViewAsType(source, R.id.tv_jingxuan, "field 'desc'", TextView.class);
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
  }

  @Override
  public void unbind() {
    HomeListAdapter.BaiduVideoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_article_big = null;
    target.ll_info = null;
    target.title = null;
    target.xNativeView = null;
    target.desc = null;
    target.line = null;

    super.unbind();
  }
}
