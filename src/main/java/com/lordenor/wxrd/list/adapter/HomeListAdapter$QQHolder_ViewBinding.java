/*
 * Binds a QQHolder's eight view fields, an image, several texts and icons, onto a row's source
 * view. The AdDownloadHolder binding runs first through super, so its fields are set before these.
 * unbind nulls this class's fields and then passes on to super.unbind().
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;

public class HomeListAdapter$QQHolder_ViewBinding extends HomeListAdapter$AdDownloadHolder_ViewBinding {
  private HomeListAdapter.QQHolder target;

  public HomeListAdapter$QQHolder_ViewBinding(HomeListAdapter.QQHolder target, View source) {
    super(target, source);

    this.target = target;

    // ad_layout is fetched with findRequiredView, which checks only that the id exists and returns
    // a plain View, unlike the typed lookups below that also check the class.
    target.ad_layout = Utils.findRequiredView(source, R.id.ad_layout, "field 'ad_layout'");
    target.thumb = Utils.findRequiredViewAsType(source, R.id.native_main_image, "field 'thumb'", ImageView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.native_text, "field 'desc'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.native_title, "field 'title'", TextView.class);
    target.ad_invite_time = Utils.findRequiredViewAsType(source, R.id.ad_invite_time, "field 'ad_invite_time'", TextView.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.iv_delete_item, "field 'delete'", ImageView.class);
    target.imageViewQQLogo = Utils.findRequiredViewAsType(source, R.id.native_qq_logo, "field 'imageViewQQLogo'", ImageView.class);
    target.downloadLogo = Utils.findRequiredViewAsType(source, R.id.tv_download_logo, "field 'downloadLogo'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeListAdapter.QQHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ad_layout = null;
    target.thumb = null;
    target.desc = null;
    target.title = null;
    target.ad_invite_time = null;
    target.delete = null;
    target.imageViewQQLogo = null;
    target.downloadLogo = null;

    super.unbind();
  }
}
