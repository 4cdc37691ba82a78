/*
 * Connects the fields of an ad-download list-row holder to the views of its row and disconnects
 * them again. The constructor looks up each field's view by resource id inside the given row view
 * and stores it on the holder, and unbind later clears those same fields. The big-image,
 * three-image and video ad bindings extend this class, so each of their layouts must also contain
 * all ten ids looked up here.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.ldzs.walkmoney.R;

public class HomeListAdapter$AdDownloadHolder_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can reach the holder; it is set to null on the first unbind, which is how
   * a second call is caught.
   */
  private HomeListAdapter.AdDownloadHolder target;

  public HomeListAdapter$AdDownloadHolder_ViewBinding(HomeListAdapter.AdDownloadHolder target,
      View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the id is absent from source or the view is not
    // of the requested class; the quoted text names the field in that message.
    target.tvBrandName = Utils.findRequiredViewAsType(source, R.id.tv_brandname, "field 'tvBrandName'", TextView.class);
    target.rlLayoutDownload = Utils.findRequiredViewAsType(source, R.id.rl_download, "field 'rlLayoutDownload'", RelativeLayout.class);
    target.downloadProgress = Utils.findRequiredViewAsType(source, R.id.in_download_progress, "field 'downloadProgress'", LinearLayout.class);
    target.tvDownload = Utils.findRequiredViewAsType(source, R.id.tv_download, "field 'tvDownload'", TextView.class);
    target.rate = Utils.findRequiredViewAsType(source, R.id.tv_down_rate, "field 'rate'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.tv_down_status, "field 'status'", TextView.class);
    target.jingxuan = Utils.findRequiredViewAsType(source, R.id.tv_jingxuan, "field 'jingxuan'", RoundTextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb_progress, "field 'progressBar'", ProgressBar.class);
    // Stored as a plain View, so no type check applies to this one.
    target.reward_click_layout = Utils.findRequiredView(source, R.id.reward_click_layout, "field 'reward_click_layout'");
    target.reward_click_text = Utils.findRequiredViewAsType(source, R.id.reward_click_text, "field 'reward_click_text'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeListAdapter.AdDownloadHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBrandName = null;
    target.rlLayoutDownload = null;
    target.downloadProgress = null;
    target.tvDownload = null;
    target.rate = null;
    target.status = null;
    target.jingxuan = null;
    target.progressBar = null;
    target.reward_click_layout = null;
    target.reward_click_text = null;
  }
}
