/*
 * Looks up the row's article text view in the given source view and stores it in an
 * ArticleInfoAdapter.ViewHolder; unbind nulls that field and the target reference.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;

public class ArticleInfoAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ArticleInfoAdapter.ViewHolder target;

  public ArticleInfoAdapter$ViewHolder_ViewBinding(ArticleInfoAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.tv_article_info, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    ArticleInfoAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
