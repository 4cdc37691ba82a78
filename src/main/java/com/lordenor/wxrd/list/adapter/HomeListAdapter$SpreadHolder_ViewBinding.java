/*
 * Binds the eight view fields of a SpreadHolder, an app name, a progress bar, rate and status
 * texts, a label, a download text and a thumbnail, onto a row's source view. The BaseHolder
 * binding runs first through super; unbind clears these fields and then calls super.unbind(), the
 * reverse order.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.widget.LabelRelativeLayout;

public class HomeListAdapter$SpreadHolder_ViewBinding extends HomeListAdapter$BaseHolder_ViewBinding {
  private HomeListAdapter.SpreadHolder target;

  public HomeListAdapter$SpreadHolder_ViewBinding(HomeListAdapter.SpreadHolder target, View source) {
    super(target, source);

    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.ll_spread_container, "field 'container'", LabelRelativeLayout.class);
    target.appName = Utils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'appName'", TextView.class);
    // progressBar is the only field here typed ProgressBar; if pb_progress names another kind of
    // view, the typed lookup throws.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb_progress, "field 'progressBar'", ProgressBar.class);
    target.rate = Utils.findRequiredViewAsType(source, R.id.tv_down_rate, "field 'rate'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.tv_down_status, "field 'status'", TextView.class);
    target.hotLabel = Utils.findRequiredViewAsType(source, R.id.tv_hot_label, "field 'hotLabel'", TextView.class);
    target.download = Utils.findRequiredViewAsType(source, R.id.tv_download_app, "field 'download'", TextView.class);
    target.thumb = Utils.findRequiredViewAsType(source, R.id.iv_article_thumb, "field 'thumb'", ImageView.class);
  }

  @Override
  public void unbind() {
    HomeListAdapter.SpreadHolder target = this.target;
    // Once target is null a repeat unbind throws, and super.unbind() is not reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.appName = null;
    target.progressBar = null;
    target.rate = null;
    target.status = null;
    target.hotLabel = null;
    target.download = null;
    target.thumb = null;

    super.unbind();
  }
}
