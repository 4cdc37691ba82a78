/*
 * Stores the nine views of a top-level comment row on the ViewHolder passed in: avatar, name,
 * praise count, reply button, time label, content text, header block, container and divider. Each
 * one is found by id under the given root view. unbind() sets every field to null and forgets the
 * holder, and a second call throws IllegalStateException.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;

public class ArticleComment2Adapter$ViewHolder_ViewBinding implements Unbinder {
  private ArticleComment2Adapter.ViewHolder target;

  public ArticleComment2Adapter$ViewHolder_ViewBinding(ArticleComment2Adapter.ViewHolder target,
      View source) {
    this.target = target;

    // The ci_cover id is also looked up by the ad row binding, which types it as CircleImageView.
    // Here it is typed only as ImageView, which is what ViewHolder.cover declares.
    target.cover = Utils.findRequiredViewAsType(source, R.id.ci_cover, "field 'cover'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'name'", TextView.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.tv_prise_count, "field 'count'", TextView.class);
    // The lookup casts this view to TextView, so the layout's iv_comment_reply view must be a
    // TextView or a subclass of one.
    target.reply = Utils.findRequiredViewAsType(source, R.id.iv_comment_reply, "field 'reply'", TextView.class);
    target.model = Utils.findRequiredViewAsType(source, R.id.tv_comment_model, "field 'model'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.tv_comment_info, "field 'info'", TextView.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.rl_comment_header, "field 'header'", RelativeLayout.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.rl_comment_layout, "field 'container'", RelativeLayout.class);
    target.view_line = Utils.findRequiredView(source, R.id.view_line, "field 'view_line'");
  }

  @Override
  public void unbind() {
    ArticleComment2Adapter.ViewHolder target = this.target;
    // Clearing the target first makes later calls fail, rather than silently touching a holder
    // that has already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cover = null;
    target.name = null;
    target.count = null;
    target.reply = null;
    target.model = null;
    target.info = null;
    target.header = null;
    target.container = null;
    target.view_line = null;
  }
}
