/*
 * Connects a SystemMessageAdapter.ViewHolder to the child views of one inflated row. The
 * constructor looks up four ids in the source view and stores the results in the holder's fields,
 * and unbind clears those fields again. Each lookup is required and type-checked, so a missing id
 * or a wrong view class fails when the binding is built, not later in bindView.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;

public class SystemMessageAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SystemMessageAdapter.ViewHolder target;

  public SystemMessageAdapter$ViewHolder_ViewBinding(SystemMessageAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvMessageTitle = Utils.findRequiredViewAsType(source, R.id.tv_message_title, "field 'tvMessageTitle'", TextView.class);
    target.tvMessageDate = Utils.findRequiredViewAsType(source, R.id.tv_message_date, "field 'tvMessageDate'", TextView.class);
    target.seeStatusView = Utils.findRequiredViewAsType(source, R.id.see_status_view, "field 'seeStatusView'", ImageView.class);
    target.messageContentText = Utils.findRequiredViewAsType(source, R.id.message_content_text, "field 'messageContentText'", TextView.class);
  }

  @Override
  public void unbind() {
    SystemMessageAdapter.ViewHolder target = this.target;
    // unbind works only once. A second call finds target already null and throws instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMessageTitle = null;
    target.tvMessageDate = null;
    target.seeStatusView = null;
    target.messageContentText = null;
  }
}
