/*
 * Binds the shared article row views of a holder: the constructor looks up eight views by id in
 * the inflated row and stores them in the holder's fields, and unbind clears them again. Subclass
 * bindings run this constructor first and this unbind last, so the base fields are set before
 * theirs and cleared after theirs.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;

public class SearchListAdapter$BaseHolder_ViewBinding implements Unbinder {
  private SearchListAdapter.BaseHolder target;

  public SearchListAdapter$BaseHolder_ViewBinding(SearchListAdapter.BaseHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing from the layout or names a view of another
    // type, so every row layout used with this holder needs all eight ids.
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_article_title, "field 'title'", TextView.class);
    target.sort = Utils.findRequiredViewAsType(source, R.id.tv_item_sort, "field 'sort'", TextView.class);
    target.articleFlag = Utils.findRequiredViewAsType(source, R.id.tv_article_flag, "field 'articleFlag'", TextView.class);
    target.spread = Utils.findRequiredViewAsType(source, R.id.tv_spread_label, "field 'spread'", TextView.class);
    target.accountName = Utils.findRequiredViewAsType(source, R.id.tv_account_name, "field 'accountName'", TextView.class);
    target.readCount = Utils.findRequiredViewAsType(source, R.id.tv_read_count, "field 'readCount'", TextView.class);
    target.inviteTime = Utils.findRequiredViewAsType(source, R.id.tv_invite_time, "field 'inviteTime'", TextView.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.iv_delete_item, "field 'delete'", ImageView.class);
  }

  @Override
  public void unbind() {
    SearchListAdapter.BaseHolder target = this.target;
    // The target is nulled on the first call, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.sort = null;
    target.articleFlag = null;
    target.spread = null;
    target.accountName = null;
    target.readCount = null;
    target.inviteTime = null;
    target.delete = null;
  }
}
