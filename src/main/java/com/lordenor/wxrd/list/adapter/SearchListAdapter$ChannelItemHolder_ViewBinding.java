/*
 * Looks up the channel row's description text, the container that holds one child view per
 * channel, and the search hint, and stores them in the holder; unbind nulls all three and refuses
 * to run twice.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.widget.DivideTextView;

public class SearchListAdapter$ChannelItemHolder_ViewBinding implements Unbinder {
  private SearchListAdapter.ChannelItemHolder target;

  public SearchListAdapter$ChannelItemHolder_ViewBinding(
      SearchListAdapter.ChannelItemHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.dt_decription, "field 'title'", DivideTextView.class);
    // The adapter reuses, appends and hides children of this container each time it binds
    // channels, so its child count changes over the life of the row.
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
    target.showHint = Utils.findRequiredViewAsType(source, R.id.tv_show_hint, "field 'showHint'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchListAdapter.ChannelItemHolder target = this.target;
    // Nulling the target first makes a repeat call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.layout = null;
    target.showHint = null;
  }
}
