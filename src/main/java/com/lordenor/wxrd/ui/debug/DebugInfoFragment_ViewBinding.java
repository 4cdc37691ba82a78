/*
 * Wires the four SwitchView fields of a DebugInfoFragment to views in a given layout and clears
 * them on unbind. The constructor looks up each view by id and type and fails if one is missing or
 * of the wrong class.
 */
package com.lordenor.wxrd.ui.debug;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.widget.SwitchView;

public class DebugInfoFragment_ViewBinding implements Unbinder {
  private DebugInfoFragment target;

  public DebugInfoFragment_ViewBinding(DebugInfoFragment target, View source) {
    this.target = target;

    target.mDebugMode = Utils.findRequiredViewAsType(source, R.id.sv_debug_mode, "field 'mDebugMode'", SwitchView.class);
    target.mCacheMode = Utils.findRequiredViewAsType(source, R.id.sv_cache_mode, "field 'mCacheMode'", SwitchView.class);
    target.mErrorInfo = Utils.findRequiredViewAsType(source, R.id.sv_error_info, "field 'mErrorInfo'", SwitchView.class);
    target.loadAdRole = Utils.findRequiredViewAsType(source, R.id.sv_load_ad_role, "field 'loadAdRole'", SwitchView.class);
  }

  @Override
  public void unbind() {
    DebugInfoFragment target = this.target;
    // A null target means unbind already ran, because the reference is dropped before the fields
    // are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDebugMode = null;
    target.mCacheMode = null;
    target.mErrorInfo = null;
    target.loadAdRole = null;
  }
}
