/*
 * Shows an app-update prompt filled from a Version and, from the download button, starts fetching
 * the APK while a DownloadDialog shows progress. onCreate binds views through ButterKnife, sizes
 * the window, fills the texts, and locks cancelling when the update is forced (getIs_coerce).
 * download() removes any temp file, starts the download, and posts a sticky listener whose
 * callbacks swap this dialog for the progress dialog and back again on error. show and dismiss are
 * posted through RunUtils.runOnUiThread, which lets those download callbacks call them.
 */
package com.lordenor.wxrd.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.SpreadApp;
import com.lordenor.wxrd.bean.Version;
import com.lordenor.wxrd.download.DownManager;
import com.lordenor.wxrd.event.DownloadCallbackEnqueueEvent;
import com.lordenor.wxrd.network.download.OkDownloadEnqueueListener;
import com.lordenor.wxrd.network.download.OkDownloadError;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.RxStickyBus;
import com.lordenor.wxrd.util.StringUtils;

import java.io.File;

public class UpdateDialog extends Dialog {
	public static final String TAG = UpdateDialog.class.getSimpleName();

	TextView mTitleTextView;
	TextView mUpdateContentTextView;
	TextView mVersionTextView;
	TextView mTextViewClose;
	TextView mTextViewAppSize;
	TextView mDownloadTextView;
	ImageView update_bg;

	private Version version;
	private Activity activity;

	public UpdateDialog(Activity context, Version version) {
		super(context, R.style.dialog_Theme);
		activity = context;
		this.version = version;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_update_dialog);
		ButterKnife.bind(this);
		adjustWindow();
		// If the finished APK for this URL already exists, only the button label changes to an
		// install prompt; the click still goes to download().
		if (DownManager.getApkFile(version.getUrl()).exists()) {
			mDownloadTextView.setText("立即安装");
		}
		// A forced update cannot be closed by back or by an outside touch, and its close view is
		// made INVISIBLE, so it still takes its space in the layout.
		setCancelable(!version.getIs_coerce());
		setCanceledOnTouchOutside(!version.getIs_coerce());
		mTextViewClose.setVisibility(version.getIs_coerce() ? View.INVISIBLE : View.VISIBLE);
		mTitleTextView.setText(StringUtils.nullToEmpty(version.getTitle()));
		mVersionTextView.setText("V" + version.getApp_version());
		mUpdateContentTextView.setText(Html.fromHtml(StringUtils.nullToEmpty(version.getDescription())));
		mTextViewAppSize.setText("安装包大小：" + version.getApk_size());
	}

	public void close() {
		dismiss();
	}

	public void download() {
		SpreadApp app = new SpreadApp();
		// The id comes from the URL's hashCode, so the same URL always gives the same id; two
		// different URLs can still collide.
		app.id = version.getUrl().hashCode();
		app.url = version.getUrl();

		// Any leftover temp file for this URL is deleted before the download starts; the result of
		// delete() is ignored.
		File apkCacheFile = DownManager.getTempFile(version.getUrl());
		if (apkCacheFile.exists()) {
			apkCacheFile.delete();
		}

		// The progress dialog is created here so the anonymous listener can capture it; it is only
		// shown once onStart fires.
		DownloadDialog downloadDialog = new DownloadDialog(activity, version.getUrl());
		DownManager.startDownloadIfAllowed(activity, app, true, false, false);
		// The listener is posted sticky under app.url, the same URL handed to startDownloadIfAllowed
		// just above, so the download service, which subscribes later, still gets it.
		RxStickyBus.getInstance().postSticky(new DownloadCallbackEnqueueEvent(app.url, new OkDownloadEnqueueListener() {
			@Override
			public void onResume() {
			}

			@Override
			public void onError(OkDownloadError comeError) {
				// On error the progress dialog closes and this dialog comes back, so the user can
				// tap download again.
				downloadDialog.dismiss();
				show();
			}

			@Override
			public void onStart(int loadedByte) {
				// When the download starts, this dialog hides and the progress dialog takes its
				// place.
				dismiss();
				downloadDialog.show();
			}

			@Override
			public void onProgress(int loadedByte, long loadScheduleRate, long totalScheduleRate) {
				// Only loadedByte is forwarded; both rate arguments are ignored.
				downloadDialog.updateProgress(loadedByte);
			}

			@Override
			public void onPause() {
			}

			@Override
			public void onCancel() {

			}

			@Override
			public void onFinish() {
				// On finish only the progress dialog closes; this dialog stays dismissed.
				downloadDialog.dismiss();
			}
		}));

	}

	private void adjustWindow() {
		try {
			WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
			// The width is 3/4 + 1/12 = 5/6 of the screen; a 1080 px screen gives 810 + 90 = 900.
			layoutParams.width = (int) (App.screenWidth * 3 / 4.f + App.screenWidth / 12.f);
			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			FrameLayout.LayoutParams imgParams = (FrameLayout.LayoutParams) update_bg.getLayoutParams();
			// The header image keeps a 550:287 ratio to the window width; at 900 this is 900 * 287
			// / 550 = 469 after integer division.
			imgParams.height = layoutParams.width * 287 / 550;
			getWindow().setAttributes(layoutParams);
			getWindow().setBackgroundDrawable(new ColorDrawable(App.getColorRes(android.R.color.transparent)));
		} catch (Exception e) {
			// On any failure, such as a missing view or a cast mismatch, the trace is printed and
			// the window keeps its default size.
			e.printStackTrace();
		}
	}

	/**
	 * This calls Dialog.show directly, so the UI-thread lambda does not recurse into the
	 * overridden show().
	 */
	private void showInternal() {
		super.show();
	}

	@Override
	public void show() {
		RunUtils.runOnUiThread(() -> showInternal());
	}

	private void dismissInternal() {
		super.dismiss();
	}

	@Override
	public void dismiss() {
		RunUtils.runOnUiThread(() -> dismissInternal());
	}
}
