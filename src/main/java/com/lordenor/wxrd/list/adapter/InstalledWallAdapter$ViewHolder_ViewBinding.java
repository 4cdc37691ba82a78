/*
 * Looks up the nine view fields of an InstalledWallAdapter.ViewHolder in an inflated install-list
 * row and clears them on unbind. The adapter's bindView then reads these fields to show the
 * install date and time, the app icon, name and description, and the score or status button. Once
 * unbind has run the fields are null, so bindView must not run on that holder again.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.ldzs.walkmoney.R;
import com.sunfusheng.glideimageview.GlideImageView;

public class InstalledWallAdapter$ViewHolder_ViewBinding implements Unbinder {
  private InstalledWallAdapter.ViewHolder target;

  public InstalledWallAdapter$ViewHolder_ViewBinding(InstalledWallAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.appInstallDate = Utils.findRequiredViewAsType(source, R.id.app_install_date, "field 'appInstallDate'", TextView.class);
    target.appInstallTime = Utils.findRequiredViewAsType(source, R.id.app_install_time, "field 'appInstallTime'", TextView.class);
    target.appInstallTimeLl = Utils.findRequiredViewAsType(source, R.id.app_install_time_ll, "field 'appInstallTimeLl'", LinearLayout.class);
    target.appInstallTimeLine = Utils.findRequiredViewAsType(source, R.id.app_install_time_line, "field 'appInstallTimeLine'", ImageView.class);
    // appIcon must be a GlideImageView, since bindView calls its load method.
    target.appIcon = Utils.findRequiredViewAsType(source, R.id.app_icon, "field 'appIcon'", GlideImageView.class);
    target.appName = Utils.findRequiredViewAsType(source, R.id.app_name, "field 'appName'", TextView.class);
    target.appDesc = Utils.findRequiredViewAsType(source, R.id.app_desc, "field 'appDesc'", TextView.class);
    // appStatusDes must be a RoundTextView; bindView sets its background through getDelegate(),
    // which a plain TextView lacks.
    target.appStatusDes = Utils.findRequiredViewAsType(source, R.id.app_status_des, "field 'appStatusDes'", RoundTextView.class);
    target.lrMoreArticle = Utils.findRequiredViewAsType(source, R.id.lr_more_article, "field 'lrMoreArticle'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    InstalledWallAdapter.ViewHolder target = this.target;
    // A second unbind throws because target is null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appInstallDate = null;
    target.appInstallTime = null;
    target.appInstallTimeLl = null;
    target.appInstallTimeLine = null;
    target.appIcon = null;
    target.appName = null;
    target.appDesc = null;
    target.appStatusDes = null;
    target.lrMoreArticle = null;
  }
}
