/*
 * Wires ExitConfirmDialog's close text, close icon and give-up view to close() and giveUp()
 * through ButterKnife's debouncing listener; both close views run the same method. Each view is
 * kept so unbind can detach its listener. The one-argument constructor searches the dialog's decor
 * view.
 */
package com.lordenor.wxrd.ui.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;

public class ExitConfirmDialog_ViewBinding implements Unbinder {
	private ExitConfirmDialog target;

	private View closeTextView;
	private View closeIconView;
	private View giveUpView;

	public ExitConfirmDialog_ViewBinding(ExitConfirmDialog target) {
		this(target, target.getWindow().getDecorView());
	}

	public ExitConfirmDialog_ViewBinding(final ExitConfirmDialog target, View source) {
		this.target = target;

		View view;
		// These lookups are required: if tv_close, iv_close or tv_give_up is missing, binding
		// fails here.
		view = Utils.findRequiredView(source, R.id.tv_close, "method 'close'");
		closeTextView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.close();
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_close, "method 'close'");
		closeIconView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.close();
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_give_up, "method 'giveUp'");
		giveUpView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.giveUp();
			}
		});
	}

	@Override
	public void unbind() {
		// Calling unbind twice throws, since the first call clears target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		target = null;


		closeTextView.setOnClickListener(null);
		closeTextView = null;
		closeIconView.setOnClickListener(null);
		closeIconView = null;
		giveUpView.setOnClickListener(null);
		giveUpView = null;
	}
}
