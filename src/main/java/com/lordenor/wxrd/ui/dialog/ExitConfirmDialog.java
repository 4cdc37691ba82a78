/*
 * Confirms leaving the owning activity: close only dismisses the dialog, while giveUp dismisses it
 * and finishes the activity. onCreate binds the layout's click handlers and makes the window
 * full-width, content-height and transparent. A tap outside does not cancel it.
 */
package com.lordenor.wxrd.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.util.RunUtils;

public class ExitConfirmDialog extends Dialog {
	public final static String TAG = ExitConfirmDialog.class.getSimpleName();
	Activity activity;

	public ExitConfirmDialog(Activity context) {
		super(context, R.style.dialog_Theme);
		this.activity = context;
	}

	public void close() {
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_exit_confirm_dialog);
		ButterKnife.bind(this);

		applyWindowLayout();
	}

	private void applyWindowLayout() {
		try {
			WindowManager.LayoutParams windowParams = getWindow().getAttributes();
			windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

			getWindow().setAttributes(windowParams);
			setCanceledOnTouchOutside(false);

			getWindow().setBackgroundDrawable(new ColorDrawable(App.getColorRes(android.R.color.transparent)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void giveUp() {
		// With a null activity, giveUp does nothing, not even dismiss.
		if (activity != null) {
			dismiss();
			activity.finish();
		}
	}

	private void showDirectly() {
		super.show();

	}

	@Override
	public void show() {
		// Show and dismiss both go through RunUtils.runSafely.
		RunUtils.runSafely(this::showDirectly);

	}

	private void dismissDirectly() {
		super.dismiss();
	}

	@Override
	public void dismiss() {
		RunUtils.runSafely(this::dismissDirectly);
	}

}
