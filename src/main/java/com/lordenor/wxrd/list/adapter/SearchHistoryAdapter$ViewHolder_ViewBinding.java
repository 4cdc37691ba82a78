/*
 * Binds the icon and title views of a search-history row into a SearchHistoryAdapter.ViewHolder
 * and clears them again. The constructor must run first, and a second unbind throws
 * IllegalStateException.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;

public class SearchHistoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SearchHistoryAdapter.ViewHolder target;

  public SearchHistoryAdapter$ViewHolder_ViewBinding(SearchHistoryAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the row lacks the id or holds another view type.
    target.historyIcon = Utils.findRequiredViewAsType(source, R.id.iv_history_img, "field 'historyIcon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_history_title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchHistoryAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.historyIcon = null;
    target.title = null;
  }
}
