/*
 * Connects `SystemMessageListFragment`'s list and frame fields to views in the inflated layout by
 * id, and clears them again on unbind.
 */
package com.lordenor.wxrd.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;

public class SystemMessageListFragment_ViewBinding implements Unbinder {
  private SystemMessageListFragment target;

  public SystemMessageListFragment_ViewBinding(SystemMessageListFragment target, View source) {
    this.target = target;

    // `findRequiredViewAsType` fails at bind time if the id is absent from the layout or the view
    // has another type.
    target.mListview = Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'mListview'", PullToRefreshListView.class);
    target.mFrameView = Utils.findRequiredViewAsType(source, R.id.fv_frame, "field 'mFrameView'", FrameView.class);
  }

  @Override
  public void unbind() {
    SystemMessageListFragment target = this.target;
    // A second `unbind` throws, because the target reference is dropped on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListview = null;
    target.mFrameView = null;
  }
}
