/*
 * Binds the red packet dialog's four views by id, raising an error that names the field when one
 * is missing, and nulls them on unbind. The result view is bound as a plain View. The one-argument
 * constructor searches the window's decor view, which exists once setContentView has run in
 * onCreate before ButterKnife.bind.
 */
package com.lordenor.wxrd.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;

public class NewRedPacketDialog_ViewBinding implements Unbinder {
  private NewRedPacketDialog target;

  public NewRedPacketDialog_ViewBinding(NewRedPacketDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public NewRedPacketDialog_ViewBinding(NewRedPacketDialog target, View source) {
    this.target = target;

    target.iv_red_packet = Utils.findRequiredViewAsType(source, R.id.iv_red_packet, "field 'iv_red_packet'", ImageView.class);
    target.red_packet_first_light = Utils.findRequiredViewAsType(source, R.id.red_packet_first_light, "field 'red_packet_first_light'", ImageView.class);
    target.iv_red_packet__result = Utils.findRequiredView(source, R.id.iv_red_packet__result, "field 'iv_red_packet__result'");
    target.red_packet_score = Utils.findRequiredViewAsType(source, R.id.red_packet_score, "field 'red_packet_score'", TextView.class);
  }

  @Override
  public void unbind() {
    NewRedPacketDialog target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_red_packet = null;
    target.red_packet_first_light = null;
    target.iv_red_packet__result = null;
    target.red_packet_score = null;
  }
}
