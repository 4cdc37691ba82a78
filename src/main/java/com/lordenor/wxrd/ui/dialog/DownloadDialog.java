/*
 * Shows a download progress dialog sized relative to the screen, with a retry that opens the
 * download URL in another app. onCreate binds the views and applies the window layout, and onStart
 * applies it again on every start. updateProgress writes the percentage to both the bar and the
 * label. Show and dismiss go through RunUtils.runSafely.
 */
package com.lordenor.wxrd.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.util.RunUtils;

public class DownloadDialog extends Dialog {
	public final static String TAG = DownloadDialog.class.getSimpleName();
	private String url;
	private Activity activity;

	/**
	 * Package-private, so only code in this package can create it.
	 */
	DownloadDialog(Activity context, String url) {
		super(context, R.style.dialog_Theme);

		this.activity = context;
		this.url = url;
	}

	@Override
	public void onStart() {
		super.onStart();
		applyWindowLayout();
	}

	ProgressBar mUpdateProgressBar;
	TextView mProgressTextView;
	ImageView update_bg;

	void updateProgress(int progress) {
		mUpdateProgressBar.setProgress(progress);
		// A progress of 42 shows "42%" next to the bar.
		mProgressTextView.setText(progress + "%");
	}

	public void retry() {
		try {
			Uri uri = Uri.parse(url);
			// The URL opens with ACTION_VIEW in a new task. Any exception from parsing or from
			// startActivity, such as no app handling the URI, is caught and printed.
			Intent intent = new Intent(Intent.ACTION_VIEW,uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (activity != null) {
				activity.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void close() {
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_download_dialog);
		ButterKnife.bind(this);

		applyWindowLayout();
	}

	private void applyWindowLayout() {
		try {
			WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();

			// For a 1080-pixel screen this gives 810 + 90 = 900, about five sixths of the width.
			// The header image then gets 900 * 287 / 550 = 469 pixels, keeping a 550:287 shape.
			int width = (int) (App.screenWidth * 3 / 4 + App.screenWidth / 12);
			localLayoutParams.width = width;
			localLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) update_bg.getLayoutParams();
			lp.height = width * 287 / 550;

			getWindow().setAttributes(localLayoutParams);
			getWindow().setBackgroundDrawable(new ColorDrawable(App.getColorRes(android.R.color.transparent)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showDirectly() {
		super.show();

	}

	@Override
	public void show() {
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
