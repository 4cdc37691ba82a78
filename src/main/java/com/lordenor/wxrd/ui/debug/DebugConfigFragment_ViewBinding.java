/*
 * Stores the default URL label and the server URL editor from the debug config layout in
 * DebugConfigFragment's fields. unbind clears both fields and throws if it is called a second
 * time.
 */
package com.lordenor.wxrd.ui.debug;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;

public class DebugConfigFragment_ViewBinding implements Unbinder {
  private DebugConfigFragment target;

  public DebugConfigFragment_ViewBinding(DebugConfigFragment target, View source) {
    this.target = target;

    target.mDefaultUrl = Utils.findRequiredViewAsType(source, R.id.tv_old_url, "field 'mDefaultUrl'", TextView.class);
    target.mEidtor = Utils.findRequiredViewAsType(source, R.id.et_server_url, "field 'mEidtor'", EditText.class);
  }

  @Override
  public void unbind() {
    DebugConfigFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDefaultUrl = null;
    target.mEidtor = null;
  }
}
