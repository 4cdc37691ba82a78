/*
 * Assigns ReplyMessageListFragment's list and frame views from the inflated layout and throws if
 * either id is missing or is the wrong type. unbind nulls both fields and the target, and a second
 * unbind throws IllegalStateException.
 */
package com.lordenor.wxrd.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;

public class ReplyMessageListFragment_ViewBinding implements Unbinder {
  private ReplyMessageListFragment target;

  public ReplyMessageListFragment_ViewBinding(ReplyMessageListFragment target, View source) {
    this.target = target;

    target.mListview = Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'mListview'", PullToRefreshListView.class);
    target.mFrameView = Utils.findRequiredViewAsType(source, R.id.fv_frame, "field 'mFrameView'", FrameView.class);
  }

  @Override
  public void unbind() {
    ReplyMessageListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListview = null;
    target.mFrameView = null;
  }
}
