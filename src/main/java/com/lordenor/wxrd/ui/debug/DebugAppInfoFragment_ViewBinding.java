/*
 * Looks up the eleven text views of the debug info layout by id and stores them in
 * DebugAppInfoFragment's fields. unbind sets each of them back to null.
 */
package com.lordenor.wxrd.ui.debug;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;

public class DebugAppInfoFragment_ViewBinding implements Unbinder {
  private DebugAppInfoFragment target;

  /**
   * Every lookup is required, so a layout that lacks any of these ids, or has a non-TextView under
   * one, makes Utils throw and stops the binding at that line.
   */
  public DebugAppInfoFragment_ViewBinding(DebugAppInfoFragment target, View source) {
    this.target = target;

    target.channel = Utils.findRequiredViewAsType(source, R.id.tv_channel, "field 'channel'", TextView.class);
    target.version = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'version'", TextView.class);
    target.versionCode = Utils.findRequiredViewAsType(source, R.id.tv_version_code, "field 'versionCode'", TextView.class);
    target.osApi = Utils.findRequiredViewAsType(source, R.id.tv_os_api, "field 'osApi'", TextView.class);
    target.deviceModel = Utils.findRequiredViewAsType(source, R.id.tv_device_model, "field 'deviceModel'", TextView.class);
    target.deviceBrand = Utils.findRequiredViewAsType(source, R.id.tv_device_brand, "field 'deviceBrand'", TextView.class);
    target.imei = Utils.findRequiredViewAsType(source, R.id.tv_imei, "field 'imei'", TextView.class);
    target.androidId = Utils.findRequiredViewAsType(source, R.id.tv_android_id, "field 'androidId'", TextView.class);
    target.uuid = Utils.findRequiredViewAsType(source, R.id.tv_uuid, "field 'uuid'", TextView.class);
    target.tv_open_install_info = Utils.findRequiredViewAsType(source, R.id.tv_open_install_info, "field 'tv_open_install_info'", TextView.class);
    target.tv_application_id = Utils.findRequiredViewAsType(source, R.id.tv_application_id, "field 'tv_application_id'", TextView.class);
  }

  @Override
  public void unbind() {
    DebugAppInfoFragment target = this.target;
    // target is cleared before the fields are nulled, so a repeated unbind throws instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding the view tree after unbind. Any later use
    // of these fields in the fragment will fail with a NullPointerException.
    target.channel = null;
    target.version = null;
    target.versionCode = null;
    target.osApi = null;
    target.deviceModel = null;
    target.deviceBrand = null;
    target.imei = null;
    target.androidId = null;
    target.uuid = null;
    target.tv_open_install_info = null;
    target.tv_application_id = null;
  }
}
