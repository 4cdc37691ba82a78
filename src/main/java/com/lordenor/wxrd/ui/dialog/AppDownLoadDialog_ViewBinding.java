/*
 * Wires an AppDownLoadDialog to its layout. The constructor finds ten views by id under a source
 * view and assigns them to the dialog's fields. The download area and the close icon both get
 * debounced click listeners that pass the tapped view to the same onViewClicked(View), where the
 * dialog tells them apart by id. unbind() clears those fields, removes both listeners, and may be
 * called only once.
 */
package com.lordenor.wxrd.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.widget.DivideRelativeLayout;

public class AppDownLoadDialog_ViewBinding implements Unbinder {
  private AppDownLoadDialog target;

  /**
   * The two fields below hold the clickable views so that unbind() can remove their listeners
   * after the dialog's fields are nulled.
   */
  private View downloadView;

  private View closeView;

  public AppDownLoadDialog_ViewBinding(AppDownLoadDialog target) {
    // Looks views up from the dialog window's decor view. It requires the content to be set
    // already.
    this(target, target.getWindow().getDecorView());
  }

  public AppDownLoadDialog_ViewBinding(final AppDownLoadDialog target, View source) {
    this.target = target;

    View view;
    target.mInstall = Utils.findRequiredViewAsType(source, R.id.tv_install_app, "field 'mInstall'", TextView.class);
    target.rewardCoinText = Utils.findRequiredViewAsType(source, R.id.reward_coin_text, "field 'rewardCoinText'", TextView.class);
    target.downloadRewardCoinText = Utils.findRequiredViewAsType(source, R.id.download_reward_coin_text, "field 'downloadRewardCoinText'", TextView.class);
    target.mCover = Utils.findRequiredViewAsType(source, R.id.iv_icon_launcher, "field 'mCover'", ImageView.class);
    target.mAppName = Utils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'mAppName'", TextView.class);
    target.mDesc = Utils.findRequiredViewAsType(source, R.id.tv_app_hint, "field 'mDesc'", TextView.class);
    target.rlUpdateAppInfo = Utils.findRequiredViewAsType(source, R.id.rl_update_app_info, "field 'rlUpdateAppInfo'", RelativeLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    // A missing dl_download view makes this lookup throw, with a message naming both the field and
    // the click method.
    view = Utils.findRequiredView(source, R.id.dl_download, "field 'dlDownload' and method 'onViewClicked'");
    target.dlDownload = Utils.castView(view, R.id.dl_download, "field 'dlDownload'", DivideRelativeLayout.class);
    downloadView = view;
    // The tapped view p0 is forwarded as is, since onViewClicked switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The same pattern as the download area: one lookup feeds both the close field and a listener
    // that calls the shared click handler.
    view = Utils.findRequiredView(source, R.id.close, "field 'close' and method 'onViewClicked'");
    target.close = Utils.castView(view, R.id.close, "field 'close'", ImageView.class);
    closeView = view;
    // Each listener is debounced on its own view, so rapid repeated taps are dropped before they
    // reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AppDownLoadDialog target = this.target;
    // A null target means unbind() has already run, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInstall = null;
    target.rewardCoinText = null;
    target.downloadRewardCoinText = null;
    target.mCover = null;
    target.mAppName = null;
    target.mDesc = null;
    target.rlUpdateAppInfo = null;
    target.mProgressBar = null;
    target.dlDownload = null;
    target.close = null;

    // Both listeners are removed and their view references dropped, which leaves nothing pointing
    // back at the dialog.
    downloadView.setOnClickListener(null);
    downloadView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
