/*
 * Fills the child reply row's holder with views looked up under the given root. The comment
 * layout, name, floor and info are typed lookups; the load area, its spinner image, the arrow and
 * the divider are kept as plain Views. unbind() clears every field and drops the holder reference,
 * so each binding can be released only once.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.widget.comment.CommentLayout;

public class ArticleComment2Adapter$ChildHolder_ViewBinding implements Unbinder {
  private ArticleComment2Adapter.ChildHolder target;

  public ArticleComment2Adapter$ChildHolder_ViewBinding(ArticleComment2Adapter.ChildHolder target,
      View source) {
    this.target = target;

    // If any id is missing from the inflated layout, construction throws, so the child layout must
    // contain all eight ids.
    target.layout = Utils.findRequiredViewAsType(source, R.id.cl_comment_layout, "field 'layout'", CommentLayout.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.tv_comment_name, "field 'name'", TextView.class);
    target.floor = Utils.findRequiredViewAsType(source, R.id.tv_comment_floor, "field 'floor'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.tv_comment_info, "field 'info'", TextView.class);
    // findRequiredView does no cast, which matches the holder declaring these four fields as View.
    target.load = Utils.findRequiredView(source, R.id.ll_load, "field 'load'");
    target.loadImage = Utils.findRequiredView(source, R.id.iv_load_image, "field 'loadImage'");
    target.ivArrow = Utils.findRequiredView(source, R.id.iv_arrow, "field 'ivArrow'");
    target.view_line = Utils.findRequiredView(source, R.id.view_line, "field 'view_line'");
  }

  @Override
  public void unbind() {
    ArticleComment2Adapter.ChildHolder target = this.target;
    // A repeated unbind() reaches this check after the first call has nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.name = null;
    target.floor = null;
    target.info = null;
    target.load = null;
    target.loadImage = null;
    target.ivArrow = null;
    target.view_line = null;
  }
}
