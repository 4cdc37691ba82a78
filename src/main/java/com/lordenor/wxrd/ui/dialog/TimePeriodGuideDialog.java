/*
 * Dialog showing an optional title and a guide image sized from the screen width. Tapping the
 * image dismisses the dialog and passes actionParam, actionType and actionLabel to
 * CustomDialog.handleJumpType together with the owning activity. Dismissal goes through
 * RunUtils.runOnUiThread before it reaches the platform's dismiss.
 */
package com.lordenor.wxrd.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.util.ImageLoaderHelper;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.StringUtils;

public class TimePeriodGuideDialog extends Dialog {

	ImageView timePeriodGuideImage;
	ImageView ivDismiss;
	TextView timePeriodGuideTitle;

	private Activity activity;
	private String title;
	private String imageUrl;
	private String actionParam;
	private int actionType;
	private String actionLabel;

	public TimePeriodGuideDialog(Activity activity, String title, String actionParam, String imageUrl, int actionType, String actionLabel) {
		super(activity, R.style.dialog_Theme);
		this.activity = activity;
		this.title = title;
		this.actionParam = actionParam;
		this.imageUrl = imageUrl;
		this.actionType = actionType;
		this.actionLabel = actionLabel;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_time_period_guide);
		ButterKnife.bind(this);

		DisplayMetrics dm = App.getAppResources().getDisplayMetrics();
		// The image is 80% of the screen width with a 302:296 width-to-height ratio; for example,
		// 1080 px gives a width of 864 and a height of 864*296/302 = 846 after integer division.
		int width = (int) (dm.widthPixels * 0.8);
		getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		ViewGroup.LayoutParams layoutParams = timePeriodGuideImage.getLayoutParams();
		layoutParams.height = width * 296 / 302;
		layoutParams.width = width;
		timePeriodGuideImage.requestLayout();
		// This later call replaces the earlier window size, so the window fills the screen while
		// the image keeps the size computed above.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The title is rendered as spanned text; a null or empty title makes the view INVISIBLE,
		// which keeps its space in the layout.
		if (!TextUtils.isEmpty(title)) {
			timePeriodGuideTitle.setVisibility(View.VISIBLE);
			timePeriodGuideTitle.setText(StringUtils.toSpannedSafe(title));
		} else {
			timePeriodGuideTitle.setVisibility(View.INVISIBLE);
		}
		if (imageUrl != null) {
			ImageLoaderHelper.getInstance().displayDefaultImage(timePeriodGuideImage, imageUrl);
		}
		timePeriodGuideImage.setOnClickListener(this::onImageClicked);
	}

	/**
	 * Dismisses first, then performs the jump with the activity passed at construction.
	 */
	private void onImageClicked(View v) {
		dismiss();
		CustomDialog.handleJumpType(activity, actionParam, actionType, actionLabel);
	}

	private void dismissDialog() {
		super.dismiss();
	}

	/**
	 * Hands the real super.dismiss to RunUtils.runOnUiThread; dismissDialog wraps it so the posted
	 * call does not re-enter this override.
	 */
	@Override
	public void dismiss() {
		RunUtils.runOnUiThread(this::dismissDialog);
	}

	/**
	 * Public entry point that dismisses the dialog the same way.
	 */
	public void onViewClicked() {
		dismiss();
	}

}
