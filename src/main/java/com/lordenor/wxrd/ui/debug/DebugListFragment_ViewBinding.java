/*
 * Binds DebugListFragment's mListView to the view with id list and fails at construction if that
 * view is absent or not a ListView. unbind nulls the field and throws if it is called a second
 * time.
 */
package com.lordenor.wxrd.ui.debug;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;

public class DebugListFragment_ViewBinding implements Unbinder {
  private DebugListFragment fragment;

  public DebugListFragment_ViewBinding(DebugListFragment fragment, View source) {
    this.fragment = fragment;

    fragment.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    DebugListFragment fragment = this.fragment;
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.mListView = null;
  }
}
