/*
 * Binds the views of one comment-reply row to the fields of a ReplyComment2Adapter.ViewHolder and
 * clears them again, as a ButterKnife Unbinder. The constructor looks up each view in the source
 * view by resource id and stores it in the holder, and unbind nulls the same fields. Construction
 * comes first. unbind works once: a second call finds target already null and throws
 * IllegalStateException.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.widget.BadgerImageView;

public class ReplyComment2Adapter$ViewHolder_ViewBinding implements Unbinder {
  private ReplyComment2Adapter.ViewHolder target;

  public ReplyComment2Adapter$ViewHolder_ViewBinding(ReplyComment2Adapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the row layout lacks this id or the view there has another
    // type, so the layout must keep every id below.
    target.cover = Utils.findRequiredViewAsType(source, R.id.ci_cover, "field 'cover'", BadgerImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'name'", TextView.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.tv_prise_count, "field 'count'", TextView.class);
    target.reply = Utils.findRequiredViewAsType(source, R.id.iv_comment_reply, "field 'reply'", TextView.class);
    target.model = Utils.findRequiredViewAsType(source, R.id.tv_comment_model, "field 'model'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.tv_comment_info, "field 'info'", TextView.class);
    target.article_title = Utils.findRequiredViewAsType(source, R.id.tv_article_title, "field 'article_title'", TextView.class);
    target.article_image = Utils.findRequiredViewAsType(source, R.id.article_image, "field 'article_image'", ImageView.class);
    target.article_info_layout = Utils.findRequiredView(source, R.id.article_info_layout, "field 'article_info_layout'");
  }

  @Override
  public void unbind() {
    ReplyComment2Adapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeated unbind throw instead of running twice.
    this.target = null;

    target.cover = null;
    target.name = null;
    target.count = null;
    target.reply = null;
    target.model = null;
    target.info = null;
    target.article_title = null;
    target.article_image = null;
    target.article_info_layout = null;
  }
}
