/*
 * Connects DownloadDialog's progress bar, progress label and header image by id. Clicks on the
 * retry and close views go to retry() and close() through ButterKnife's debouncing listener. The
 * views that carry listeners are kept so unbind can remove those listeners. unbind also clears the
 * dialog's three view fields and throws if called twice.
 */
package com.lordenor.wxrd.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;

public class DownloadDialog_ViewBinding implements Unbinder {
	private DownloadDialog target;

	private View retryView;
	private View closeView;

	public DownloadDialog_ViewBinding(DownloadDialog target) {
		// Without a source view, lookups start from the dialog window's decor view, so this must
		// run after setContentView.
		this(target, target.getWindow().getDecorView());
	}

	public DownloadDialog_ViewBinding(final DownloadDialog target, View source) {
		this.target = target;

		View view;
		target.mUpdateProgressBar = Utils.findRequiredViewAsType(source, R.id.update_progress, "field 'mUpdateProgressBar'", ProgressBar.class);
		target.mProgressTextView = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'mProgressTextView'", TextView.class);
		target.update_bg = Utils.findRequiredViewAsType(source, R.id.update_bg, "field 'update_bg'", ImageView.class);
		// These lookups are required: a missing tv_retry or tv_close fails at bind time.
		view = Utils.findRequiredView(source, R.id.tv_retry, "method 'retry'");
		retryView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.retry();
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_close, "method 'close'");
		closeView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.close();
			}
		});
	}

	@Override
	public void unbind() {
		DownloadDialog target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mUpdateProgressBar = null;
		target.mProgressTextView = null;
		target.update_bg = null;

		retryView.setOnClickListener(null);
		retryView = null;
		closeView.setOnClickListener(null);
		closeView = null;
	}
}
