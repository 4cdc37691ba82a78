/*
 * Binds the hot-search row: a title and six fixed item views are found by id and stored in the
 * holder, and unbind nulls all seven. The number of item slots is fixed here, so the adapter can
 * show at most six entries per row.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.widget.FlagTextView;

public class SearchListAdapter$HotSearchHolder_ViewBinding implements Unbinder {
  private SearchListAdapter.HotSearchHolder target;

  public SearchListAdapter$HotSearchHolder_ViewBinding(SearchListAdapter.HotSearchHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.tv_hot_search_title, "field 'title'", TextView.class);
    // All six item ids must exist in the layout, or findRequiredViewAsType throws while the row is
    // created. The adapter fills these fields in this order, so searchItem1 always shows the first
    // entry.
    target.searchItem1 = Utils.findRequiredViewAsType(source, R.id.cv_search_item1, "field 'searchItem1'", FlagTextView.class);
    target.searchItem2 = Utils.findRequiredViewAsType(source, R.id.cv_search_item2, "field 'searchItem2'", FlagTextView.class);
    target.searchItem3 = Utils.findRequiredViewAsType(source, R.id.cv_search_item3, "field 'searchItem3'", FlagTextView.class);
    target.searchItem4 = Utils.findRequiredViewAsType(source, R.id.cv_search_item4, "field 'searchItem4'", FlagTextView.class);
    target.searchItem5 = Utils.findRequiredViewAsType(source, R.id.cv_search_item5, "field 'searchItem5'", FlagTextView.class);
    target.searchItem6 = Utils.findRequiredViewAsType(source, R.id.cv_search_item6, "field 'searchItem6'", FlagTextView.class);
  }

  @Override
  public void unbind() {
    SearchListAdapter.HotSearchHolder target = this.target;
    // Throws if unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.searchItem1 = null;
    target.searchItem2 = null;
    target.searchItem3 = null;
    target.searchItem4 = null;
    target.searchItem5 = null;
    target.searchItem6 = null;
  }
}
