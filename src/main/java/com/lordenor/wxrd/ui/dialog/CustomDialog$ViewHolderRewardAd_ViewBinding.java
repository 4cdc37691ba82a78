/*
 * Looks up the nine views of a CustomDialog.ViewHolderRewardAd inside a source view and stores
 * them in the holder's fields, then clears those fields again on unbind. Every lookup uses
 * ButterKnife's required-view helpers, so a missing id or a wrong view class fails during
 * construction, and the error message quotes the field name. unbind can run only once: the stored
 * holder is nulled, so a second call throws IllegalStateException.
 */
package com.lordenor.wxrd.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.ldzs.walkmoney.R;

public class CustomDialog$ViewHolderRewardAd_ViewBinding implements Unbinder {
  private CustomDialog.ViewHolderRewardAd holder;

  public CustomDialog$ViewHolderRewardAd_ViewBinding(CustomDialog.ViewHolderRewardAd holder, View source) {
    this.holder = holder;

    holder.rlLayout = Utils.findRequiredView(source, R.id.rlLayout, "field 'rlLayout'");
    holder.ivImg = Utils.findRequiredViewAsType(source, R.id.ivImg, "field 'ivImg'", ImageView.class);
    holder.ad_layout = Utils.findRequiredView(source, R.id.ad_layout, "field 'ad_layout'");
    holder.ivAdLogo = Utils.findRequiredViewAsType(source, R.id.ivAdLogo, "field 'ivAdLogo'", ImageView.class);
    holder.ivLogo = Utils.findRequiredViewAsType(source, R.id.ivLogo, "field 'ivLogo'", ImageView.class);
    holder.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    holder.tvDesc = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'tvDesc'", TextView.class);
    holder.tvSure = Utils.findRequiredViewAsType(source, R.id.tvSure, "field 'tvSure'", RoundTextView.class);
    holder.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", RoundTextView.class);
  }

  @Override
  public void unbind() {
    CustomDialog.ViewHolderRewardAd holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The reference is cleared before the fields, so a repeated unbind reaches the null check
    // above instead of touching the holder again.
    this.holder = null;

    holder.rlLayout = null;
    holder.ivImg = null;
    holder.ad_layout = null;
    holder.ivAdLogo = null;
    holder.ivLogo = null;
    holder.tvTitle = null;
    holder.tvDesc = null;
    holder.tvSure = null;
    holder.tvTime = null;
  }
}
