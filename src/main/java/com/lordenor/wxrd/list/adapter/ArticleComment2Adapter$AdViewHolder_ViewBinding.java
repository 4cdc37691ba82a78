/*
 * Looks up the ad row's image, avatar, two text views and container under the given root and
 * stores each on the matching field of the AdViewHolder passed in. unbind() sets those fields back
 * to null.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;
import com.sunfusheng.glideimageview.GlideImageView;
import com.lordenor.wxrd.widget.CircleImageView;

public class ArticleComment2Adapter$AdViewHolder_ViewBinding implements Unbinder {
  private ArticleComment2Adapter.AdViewHolder target;

  public ArticleComment2Adapter$AdViewHolder_ViewBinding(ArticleComment2Adapter.AdViewHolder target,
      View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType fails if the id is missing or the view has another
    // type. The quoted field name is used in that error message.
    target.thumb = Utils.findRequiredViewAsType(source, R.id.iv_ad, "field 'thumb'", GlideImageView.class);
    target.cover = Utils.findRequiredViewAsType(source, R.id.ci_cover, "field 'cover'", CircleImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'name'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.tv_comment_info, "field 'info'", TextView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.rl_comment_layout, "field 'container'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ArticleComment2Adapter.AdViewHolder target = this.target;
    // The target is set to null before the fields are cleared, so a second unbind() throws instead
    // of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumb = null;
    target.cover = null;
    target.name = null;
    target.info = null;
    target.container = null;
  }
}
