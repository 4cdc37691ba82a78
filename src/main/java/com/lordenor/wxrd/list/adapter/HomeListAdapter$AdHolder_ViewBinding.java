/*
 * Binds the eight view fields of the ad row holder from its row view and clears them on unbind. It
 * extends no other binding, so the row layout needs only these eight ids.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.widget.LabelRelativeLayout;

public class HomeListAdapter$AdHolder_ViewBinding implements Unbinder {
  private HomeListAdapter.AdHolder target;

  public HomeListAdapter$AdHolder_ViewBinding(HomeListAdapter.AdHolder target, View source) {
    this.target = target;

    // The container must be a LabelRelativeLayout; any other view class at this id makes the
    // lookup throw IllegalStateException.
    target.container = Utils.findRequiredViewAsType(source, R.id.lr_article_ad, "field 'container'", LabelRelativeLayout.class);
    target.artilceIcon = Utils.findRequiredViewAsType(source, R.id.iv_article_flag, "field 'artilceIcon'", ImageView.class);
    target.articleFlag = Utils.findRequiredViewAsType(source, R.id.tv_article_flag, "field 'articleFlag'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_article_title, "field 'title'", TextView.class);
    target.thumb = Utils.findRequiredViewAsType(source, R.id.iv_article_thumb, "field 'thumb'", ImageView.class);
    target.spread = Utils.findRequiredViewAsType(source, R.id.tv_spread_label, "field 'spread'", TextView.class);
    target.accountName = Utils.findRequiredViewAsType(source, R.id.tv_account_name, "field 'accountName'", TextView.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.iv_delete_item, "field 'delete'", ImageView.class);
  }

  @Override
  public void unbind() {
    HomeListAdapter.AdHolder target = this.target;
    // Reading the field into a local first lets the method clear this.target before the holder's
    // fields, so a repeated unbind fails at this check instead of touching the holder again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.artilceIcon = null;
    target.articleFlag = null;
    target.title = null;
    target.thumb = null;
    target.spread = null;
    target.accountName = null;
    target.delete = null;
  }
}
