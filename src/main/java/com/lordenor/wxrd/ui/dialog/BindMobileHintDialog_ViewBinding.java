/*
 * Hooks a BindMobileHintDialog up to its layout. It stores the hint TextView in the dialog and
 * attaches debounced click listeners to the no_need and to_bind views. These call
 * onNotLogoutClicked and onLogoutClicked respectively, with no view argument. unbind() clears the
 * hint field, removes both listeners, and rejects a second call by throwing.
 */
package com.lordenor.wxrd.ui.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;

public class BindMobileHintDialog_ViewBinding implements Unbinder {
  private BindMobileHintDialog target;

  private View noNeedView;

  private View toBindView;

  public BindMobileHintDialog_ViewBinding(BindMobileHintDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public BindMobileHintDialog_ViewBinding(final BindMobileHintDialog target, View source) {
    this.target = target;

    View view;
    target.bindMobileHint = Utils.findRequiredViewAsType(source, R.id.bind_mobile_hint, "field 'bindMobileHint'", TextView.class);
    // This view and to_bind below have click handlers only and no dialog field, so each is looked
    // up with just the method name in its error message.
    view = Utils.findRequiredView(source, R.id.no_need, "method 'onNotLogoutClicked'");
    noNeedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNotLogoutClicked();
      }
    });
    // to_bind is wired to onLogoutClicked. The method names are used as they stand in the dialog.
    view = Utils.findRequiredView(source, R.id.to_bind, "method 'onLogoutClicked'");
    toBindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogoutClicked();
      }
    });
  }

  @Override
  public void unbind() {
    BindMobileHintDialog target = this.target;
    // A null target means the bindings were already released, so a repeated call throws instead of
    // touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bindMobileHint = null;

    // Both click views are stripped of their listeners and forgotten, which leaves no reference
    // from the layout back to the dialog.
    noNeedView.setOnClickListener(null);
    noNeedView = null;
    toBindView.setOnClickListener(null);
    toBindView = null;
  }
}
