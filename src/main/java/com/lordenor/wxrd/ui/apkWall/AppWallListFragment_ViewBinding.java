/*
 * Binds the list and frame views of AppWallListFragment from a root view by id, and clears them on
 * unbind; a second unbind throws IllegalStateException.
 */
package com.lordenor.wxrd.ui.apkWall;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.widget.FrameView;

public class AppWallListFragment_ViewBinding implements Unbinder {
  private AppWallListFragment target;

  public AppWallListFragment_ViewBinding(AppWallListFragment target, View source) {
    this.target = target;

    // Both views are required, so a layout lacking either id fails here instead of leaving a null
    // field.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'mListView'", ListView.class);
    target.frameView = Utils.findRequiredViewAsType(source, R.id.fv_frame, "field 'frameView'", FrameView.class);
  }

  @Override
  public void unbind() {
    AppWallListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.frameView = null;
  }
}
