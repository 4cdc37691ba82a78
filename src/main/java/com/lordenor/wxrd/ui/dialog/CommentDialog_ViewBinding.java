/*
 * Connects the CommentDialog's four view fields to views in its layout by id, and unbind
 * disconnects them. The one-argument constructor searches the dialog's decor view. Each lookup is
 * required, so a missing id fails at bind time and the quoted field name appears in the message.
 */
package com.lordenor.wxrd.ui.dialog;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.widget.CustomEditText;

public class CommentDialog_ViewBinding implements Unbinder {
	private CommentDialog target;

	public CommentDialog_ViewBinding(CommentDialog target) {
		this(target, target.getWindow().getDecorView());
	}

	public CommentDialog_ViewBinding(CommentDialog target, View source) {
		this.target = target;

		target.mPostView = Utils.findRequiredView(source, R.id.tv_ok, "field 'mPostView'");
		target.editor = Utils.findRequiredViewAsType(source, R.id.et_editor, "field 'editor'", CustomEditText.class);
		target.mCount = Utils.findRequiredViewAsType(source, R.id.tv_text_count, "field 'mCount'", TextView.class);
		target.commentProgress = Utils.findRequiredViewAsType(source, R.id.pb_comment_progress, "field 'commentProgress'", ProgressBar.class);
	}

	@Override
	public void unbind() {
		CommentDialog target = this.target;
		// A second unbind throws, because the first one clears target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mPostView = null;
		target.editor = null;
		target.mCount = null;
		target.commentProgress = null;
	}
}
