/*
 * Stores the list view and the frame view from the fragment's layout in InstalledListFragment's
 * fields, and unbind sets them back to null.
 */
package com.lordenor.wxrd.ui.apkWall;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.widget.FrameView;

public class InstalledListFragment_ViewBinding implements Unbinder {
  private InstalledListFragment target;

  public InstalledListFragment_ViewBinding(InstalledListFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'mListView'", ListView.class);
    target.frameView = Utils.findRequiredViewAsType(source, R.id.fv_frame, "field 'frameView'", FrameView.class);
  }

  @Override
  public void unbind() {
    InstalledListFragment target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.frameView = null;
  }
}
