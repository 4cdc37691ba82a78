/*
 * Binds VoiceAuthCodeDialog's call view and voice_call_code text view by id. No click listener is
 * set here, because the dialog's onCreate attaches its own. unbind() nulls both fields and throws
 * if it is called twice.
 */
package com.lordenor.wxrd.ui.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;

public class VoiceAuthCodeDialog_ViewBinding implements Unbinder {
  private VoiceAuthCodeDialog target;

  public VoiceAuthCodeDialog_ViewBinding(VoiceAuthCodeDialog target) {
    // The decor view only holds these ids once setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  public VoiceAuthCodeDialog_ViewBinding(VoiceAuthCodeDialog target, View source) {
    this.target = target;

    target.call = Utils.findRequiredView(source, R.id.call, "field 'call'");
    target.voice_call_code = Utils.findRequiredViewAsType(source, R.id.voice_call_code, "field 'voice_call_code'", TextView.class);
  }

  @Override
  public void unbind() {
    VoiceAuthCodeDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.call = null;
    target.voice_call_code = null;
  }
}
