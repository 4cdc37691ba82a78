/*
 * Binds the text-only row, which has just a title, an account name and a delete icon; it
 * implements Unbinder directly instead of extending the base binding because its holder has none
 * of the other base fields.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;

public class SearchListAdapter$NoImageHolder_ViewBinding implements Unbinder {
  private SearchListAdapter.NoImageHolder target;

  public SearchListAdapter$NoImageHolder_ViewBinding(SearchListAdapter.NoImageHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.tv_article_title, "field 'title'", TextView.class);
    target.accountName = Utils.findRequiredViewAsType(source, R.id.tv_account_name, "field 'accountName'", TextView.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.iv_delete_item, "field 'delete'", ImageView.class);
  }

  @Override
  public void unbind() {
    SearchListAdapter.NoImageHolder target = this.target;
    // Nulling the target first makes a second unbind throw instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.accountName = null;
    target.delete = null;
  }
}
