/*
 * Binds the mobile label, prompt, code input and two RoundButtons of CustomDialog.ViewHolderSend
 * from a source view by id, and nulls them on unbind. The lookups are required and typed, so an
 * absent id or a mismatched class throws while the binding is constructed. unbind works only once
 * and throws IllegalStateException after the holder reference has been cleared.
 */
package com.lordenor.wxrd.ui.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.widget.RoundButton;

public class CustomDialog$ViewHolderSend_ViewBinding implements Unbinder {
  private CustomDialog.ViewHolderSend holder;

  public CustomDialog$ViewHolderSend_ViewBinding(CustomDialog.ViewHolderSend holder, View source) {
    this.holder = holder;

    holder.toSendMobile = Utils.findRequiredViewAsType(source, R.id.to_send_mobile, "field 'toSendMobile'", TextView.class);
    holder.tvPrompt = Utils.findRequiredViewAsType(source, R.id.tv_prompt, "field 'tvPrompt'", TextView.class);
    holder.nodeAuthCodeEdit = Utils.findRequiredViewAsType(source, R.id.node_auth_code_edit, "field 'nodeAuthCodeEdit'", EditText.class);
    // The resend and next controls are both bound as the project's RoundButton, which is the field
    // type CustomDialog uses when it changes their colour and enabled state.
    holder.nodeAuthCodeTextView = Utils.findRequiredViewAsType(source, R.id.node_auth_code_textView, "field 'nodeAuthCodeTextView'", RoundButton.class);
    holder.nextText = Utils.findRequiredViewAsType(source, R.id.next_text, "field 'nextText'", RoundButton.class);
  }

  @Override
  public void unbind() {
    CustomDialog.ViewHolderSend holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.toSendMobile = null;
    holder.tvPrompt = null;
    holder.nodeAuthCodeEdit = null;
    holder.nodeAuthCodeTextView = null;
    holder.nextText = null;
  }
}
