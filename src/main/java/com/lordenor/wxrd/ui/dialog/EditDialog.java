/*
 * Asks the user for one line of text in an AlertDialog and passes the trimmed, non-blank result to
 * an OnSubmitListener. newInstance resolves the title, hint and button texts from resource ids and
 * stores them, with the initial text, in the fragment arguments. onCreate reads them back, and
 * onCreateDialog builds the dialog from them. Show and dismiss go through RunUtils.runSafely.
 */
package com.lordenor.wxrd.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.util.InputMethodUtils;
import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.ToastUtils;

public class EditDialog extends DialogFragment {
	private static final String TITLE_KEY = "title";
	private static final String EDIT_HINT_KEY = "editHint";
	private static final String POSITIVE_KEY = "positive";
	private static final String EDIT_KEY = "edit";
	private String title;
	private String editHint;
	private String positiveText;
	private String editContent;

	private OnSubmitListener submitListener;

	public static EditDialog newInstance(int title, int editHint, int positive,
										 String edit) {
		EditDialog dialog = new EditDialog();
		Bundle bundle = new Bundle();
		bundle.putString(TITLE_KEY, App.getResString(title));
		bundle.putString(EDIT_HINT_KEY, App.getResString(editHint));
		bundle.putString(POSITIVE_KEY, App.getResString(positive));
		bundle.putString(EDIT_KEY, edit);
		dialog.setArguments(bundle);
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments all four fields stay null, and onCreateDialog skips the title, hint
		// and initial text.
		Bundle bundle = getArguments();
		if (null != bundle) {
			title = bundle.getString(TITLE_KEY);
			editHint = bundle.getString(EDIT_HINT_KEY);
			positiveText = bundle.getString(POSITIVE_KEY);
			editContent = bundle.getString(EDIT_KEY);
		}

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_edit, null);
		builder.setView(view);
		// The layout's root view must itself be an EditText, or this cast throws.
		EditText editText = (EditText) view;
		if (!TextUtils.isEmpty(editHint)) {
			editText.setHint(editHint);
		}
		if (!TextUtils.isEmpty(editContent)) {
			editText.setText("");
			editText.append(editContent);
		}

		// The keyboard request runs 100 ms later on the EditText's queue.
		editText.postDelayed(() -> showKeyboard(), 100);
		builder.setPositiveButton(positiveText, (di, which) -> onPositiveClick(editText, di, which));
		builder.setNegativeButton(android.R.string.cancel, (di, which) -> onNegativeClick(di, which));

		return builder.create();
	}

	private void showKeyboard() {
		InputMethodUtils.showSoftInput((Context) getActivity());
	}

	private void onPositiveClick(EditText editText, DialogInterface dialog, int which) {
		// With no listener set, the entered text is ignored.
		if (null != submitListener) {
			Editable text = editText.getText();
			// "  hi " is submitted as "hi". An empty or whitespace-only entry shows a toast
			// instead, while the AlertDialog button still closes the dialog.
			if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.toString().trim())) {
				submitListener.onSubmit(text.toString().trim());
			} else {
				ToastUtils.showToastRes(R.string.empty_info);
			}
		}
	}

	private static void onNegativeClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	/**
	 * Returns this so the call can be chained after newInstance.
	 */
	public EditDialog setOnSubmitListener(OnSubmitListener submitListener) {
		this.submitListener = submitListener;
		return this;
	}

	public interface OnSubmitListener {
		void onSubmit(String value);
	}

	private void dismissDirectly() {
		super.dismiss();
	}

	@Override
	public void dismiss() {
		RunUtils.runSafely(this::dismissDirectly);
	}

	private void showDirectly(FragmentManager fragmentManager) {
		super.show(fragmentManager, null);
	}

	/**
	 * The tag argument is not passed on; the fragment is added with a null tag.
	 */
	@Override
	public void show(FragmentManager fragmentManager, String tag) {
		RunUtils.runSafely(() -> showDirectly(fragmentManager));
	}
}
