/*
 * Binds HomeListFragment's list and frame views by id, and unbind nulls them again. The pattern is
 * the same as the other view bindings: required lookups, and a single unbind.
 */
package com.lordenor.wxrd.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;

/**
 * Binds HomeListFragment's list and its empty/loading frame, as its @BindView fields say.
 */
public class HomeListFragment_ViewBinding implements Unbinder {
  private HomeListFragment target;

  public HomeListFragment_ViewBinding(HomeListFragment target, View source) {
    this.target = target;

    // The layout must provide R.id.list as a PullToRefreshListView and R.id.empty as a FrameView,
    // or the lookup fails.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", PullToRefreshListView.class);
    target.mFrameView = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mFrameView'", FrameView.class);
  }

  @Override
  public void unbind() {
    HomeListFragment target = this.target;
    // Unbinding twice throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mFrameView = null;
  }
}
