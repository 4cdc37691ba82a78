/*
 * Connects ShareActivity's grid, title and background-view fields to their layout views and clears
 * them again on unbind. The one-argument constructor binds against the window's decor view, and
 * each lookup requires its view to exist.
 */
package com.lordenor.wxrd.ui;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;

public class ShareActivity_ViewBinding implements Unbinder {
  private ShareActivity activity;

  public ShareActivity_ViewBinding(ShareActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  public ShareActivity_ViewBinding(ShareActivity activity, View source) {
    this.activity = activity;
    activity.mGridView = Utils.findRequiredViewAsType(source, R.id.gv_share, "field 'mGridView'", GridView.class);
    activity.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    activity.share_layout = Utils.findRequiredView(source, R.id.share_layout, "field 'share_layout'");
  }

  @Override
  public void unbind() {
    ShareActivity activity = this.activity;
    // A second unbind is an error rather than a silent no-op.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.mGridView = null;
    activity.tvTitle = null;
    activity.share_layout = null;
  }
}
