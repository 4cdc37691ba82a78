/*
 * Looks up UpdateDialog's views by id in the dialog's view tree and stores them in its
 * package-private fields. It wires tv_close to close() and tv_download to download() through
 * ButterKnife's debouncing click listeners. unbind() reverses every assignment and detaches both
 * listeners; calling it a second time throws.
 */
package com.lordenor.wxrd.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;

public class UpdateDialog_ViewBinding implements Unbinder {
  private UpdateDialog target;

  private View closeView;

  private View downloadView;

  public UpdateDialog_ViewBinding(UpdateDialog target) {
    // Binding against the window's decor view only finds the views after setContentView has run,
    // as UpdateDialog.onCreate does before bind.
    this(target, target.getWindow().getDecorView());
  }

  public UpdateDialog_ViewBinding(final UpdateDialog target, View source) {
    this.target = target;

    View view;
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTextView'", TextView.class);
    target.mUpdateContentTextView = Utils.findRequiredViewAsType(source, R.id.tv_update_content, "field 'mUpdateContentTextView'", TextView.class);
    target.mVersionTextView = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mVersionTextView'", TextView.class);
    // findRequiredView throws if the id is absent from the layout; the description string is used
    // in that error.
    view = Utils.findRequiredView(source, R.id.tv_close, "field 'mTextViewClose' and method 'close'");
    target.mTextViewClose = Utils.castView(view, R.id.tv_close, "field 'mTextViewClose'", TextView.class);
    // The view is kept so unbind can remove its click listener.
    closeView = view;
    // Debouncing drops a quick repeat click, so a double tap does not call close or download
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.close();
      }
    });
    target.mTextViewAppSize = Utils.findRequiredViewAsType(source, R.id.tv_app_size, "field 'mTextViewAppSize'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_download, "field 'mDownloadTextView' and method 'download'");
    target.mDownloadTextView = Utils.castView(view, R.id.tv_download, "field 'mDownloadTextView'", TextView.class);
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.download();
      }
    });
    target.update_bg = Utils.findRequiredViewAsType(source, R.id.update_bg, "field 'update_bg'", ImageView.class);
  }

  @Override
  public void unbind() {
    UpdateDialog target = this.target;
    // A second unbind fails here, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTextView = null;
    target.mUpdateContentTextView = null;
    target.mVersionTextView = null;
    target.mTextViewClose = null;
    target.mTextViewAppSize = null;
    target.mDownloadTextView = null;
    target.update_bg = null;

    closeView.setOnClickListener(null);
    closeView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;
  }
}
