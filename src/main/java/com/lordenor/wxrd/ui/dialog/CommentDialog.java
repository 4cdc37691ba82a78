/*
 * Shows a bottom-anchored comment box whose text is checked and handed to a CommentListener. The
 * constructor registers the dialog on the Otto bus and dismiss unregisters it, so while the dialog
 * lives a ButtonStateEvent of type 1 can enable or disable the post button. onCreate binds the
 * views through ButterKnife, picks a hint, opens the soft keyboard and keeps a live character
 * counter. setHint therefore only takes effect if it is called before the dialog is first created.
 */
package com.lordenor.wxrd.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ldzs.walkmoney.R;
import com.squareup.otto.Subscribe;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.event.ButtonStateEvent;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.provider.BusProvider;
import com.lordenor.wxrd.util.InputMethodUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.StringUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.lordenor.wxrd.widget.CustomEditText;

public class CommentDialog extends Dialog implements View.OnClickListener {
	private CommentListener listener;
	private Activity activity;
	/**
	 * Hint from setHint; when it is null or empty, onCreate uses the preference value instead.
	 */
	private String hint;

	public interface CommentListener {
		/**
		 * @param dialog
		 * 		CommentDialog instance
		 * @param progressBar
		 * 		the ProgressBar view in CommentDialog
		 * @param content
		 * 		the content of comment input
		 */
		void onComment(CommentDialog dialog, ProgressBar progressBar, String content);
	}

	public CommentDialog(Activity context, CommentListener listener) {
		super(context, R.style.dialog_Theme);
		this.listener = listener;
		this.selfDialog = this;
		this.activity = context;
		// Registration happens before onCreate binds the views, so bus events can arrive while
		// mPostView is still null, which onButtonStateEvent checks for.
		BusProvider.register(this);
	}

	View mPostView;
	CustomEditText editor;
	TextView mCount;
	ProgressBar commentProgress;

	Dialog selfDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_comment);
		ButterKnife.bind(this);
		View view = findViewById(R.id.tv_cancel);
		if (null != view) {
			view.setOnClickListener(this);
		}
		mPostView.setOnClickListener(this);

		Window window = getWindow();

		window.setGravity(Gravity.BOTTOM);
		final WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.width = (int) App.screenWidth;
		if (!TextUtils.isEmpty(hint)) {
			editor.setHint(hint);
		} else {
			// fall back to the hint stored in preferences
			String hint = PrefernceUtils.getString(188);
			if (!TextUtils.isEmpty(hint)) {
				editor.setHint(hint);
			}
		}

		// The keyboard request is posted on the editor and runs 100 ms later, after onCreate has
		// returned.
		editor.postDelayed(() -> showKeyboard(), 100);

		// However the dialog closes, the soft keyboard is hidden against the owning activity.
		selfDialog.setOnDismissListener(dialog -> {
			this.onDismissed(dialog);
		});
		// The editor gets the dialog's own dismiss, so closing from the editor also unregisters
		// from the bus.
		editor.setHideDialog(this::dismiss);
		editor.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// After five characters are typed, mCount shows text_count_value formatted with 5.
				// At exactly MAX_COMMENT_LENGTH it turns red, and an empty box clears it.
				int len = editor.getText().length();
				if (len == 0) {
					mCount.setText(null);
				} else {
					mCount.setText(App.getResString(R.string.text_count_value, len));
					mCount.setTextColor(MAX_COMMENT_LENGTH == len ? Color.RED : App.getColorRes(R.color.text_content_color));
				}
				// Posting is allowed with at least one character; the stricter checks happen on
				// click.
				mPostView.setEnabled(len != 0);
			}
		});
	}

	private void showKeyboard() {
		InputMethodUtils.showSoftInput(getContext());
	}


	/**
	 * Length at which the counter turns red.
	 */
	private static final int MAX_COMMENT_LENGTH = 140;

	private void onDismissed(DialogInterface dialog) {
		InputMethodUtils.hideSoftInput(activity);
	}

	@Override
	public void dismiss() {
		// Unregistering from the bus happens inside the RunUtils.runSafely call, before the real
		// dismiss.
		RunUtils.runSafely(this::unregisterAndDismiss);
	}

	private void unregisterAndDismiss() {
		BusProvider.unregister(this);
		super.dismiss();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_cancel:
				InputMethodUtils.hideSoftInput(activity);
				dismiss();
				break;
			case R.id.tv_ok:
				// Without a listener the post button does nothing.
				if (null != listener) {
					Editable text = editor.getText();
					// Checks run in order and stop at the first failure: first the
					// StringUtils.isAlphabetic test, then the minimum length, then at least two
					// characters counted by StringUtils.countChineseChars.
					if (StringUtils.isAlphabetic(text.toString())){
						ToastUtils.showToastRes(R.string.comment_lack_chinese_tip);
						return;
					}
					// The trimmed text needs at least four characters: "abc " trims to length 3
					// and is rejected, while "abcd" passes this check.
					if (TextUtils.isEmpty(text) || 3 >= text.toString().trim().length()) {
						ToastUtils.showToastRes(R.string.comment_lack_content_tip);
						return;
					}else if (StringUtils.countChineseChars(text.toString()) < 2){
						ToastUtils.showToastRes(R.string.comment_length_chinese_tip);
						return;
					}
					// The button stays disabled and the bar visible until the listener, a
					// ButtonStateEvent or a later text change alters them. The listener gets the
					// bar and the text after StringUtils.removeInvalidChars.
					v.setEnabled(false);
					commentProgress.setVisibility(View.VISIBLE);

					listener.onComment(this, commentProgress, StringUtils.removeInvalidChars(text.toString()));
				}
				break;
			default:
				break;
		}
	}

	private void showDirectly() {
		super.show();
	}

	@Override
	public void show() {
		RunUtils.runSafely(this::showDirectly);

	}

	@Subscribe
	public void onButtonStateEvent(ButtonStateEvent event) {
		// Only events of type 1 apply; null events and other types are ignored.
		if (null != event && 1 == event.type && null != mPostView) {
			mPostView.setEnabled(event.enabled);
		}
	}

	public CommentDialog setHint(String hint) {
		this.hint = hint;
		return this;
	}
}
