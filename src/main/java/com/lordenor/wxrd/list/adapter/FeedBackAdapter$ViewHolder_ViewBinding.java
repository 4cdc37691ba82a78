/*
 * Finds the date, avatar, user name, text content and thumbnail views of a feedback message row
 * and stores them in a FeedBackAdapter.ViewHolder; unbind nulls each one and the target.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;

public class FeedBackAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FeedBackAdapter.ViewHolder target;

  public FeedBackAdapter$ViewHolder_ViewBinding(FeedBackAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup is required: a row layout lacking any of these five ids makes construction throw
    // rather than leave a field null.
    target.mDate = Utils.findRequiredViewAsType(source, R.id.tv_message_date, "field 'mDate'", TextView.class);
    target.mUserCover = Utils.findRequiredViewAsType(source, R.id.iv_user_cover, "field 'mUserCover'", ImageView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mUserName'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.tv_message_content, "field 'mContent'", TextView.class);
    target.mThumb = Utils.findRequiredViewAsType(source, R.id.iv_message_thumb, "field 'mThumb'", ImageView.class);
  }

  @Override
  public void unbind() {
    FeedBackAdapter.ViewHolder target = this.target;
    // A repeated unbind throws because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDate = null;
    target.mUserCover = null;
    target.mUserName = null;
    target.mContent = null;
    target.mThumb = null;
  }
}
