/*
 * Binds the four views of one withdrawal-task row to a ViewHolder's fields and can clear them
 * again. The constructor requires each id under the row view, with the listed type, and throws if
 * one is missing or of another class. unbind nulls the four fields and throws if it runs a second
 * time.
 */
package com.lordenor.wxrd.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;

public class WithDrawalActivitysFragment$TaskAdapter$ViewHolder_ViewBinding implements Unbinder {
    private WithDrawalActivitysFragment.TaskAdapter.ViewHolder target;

    /**
     * ButterKnife.bind on the nested ViewHolder resolves to this class by the holder's nested
     * class name, so ViewHolder's constructor ends up here.
     */
    public WithDrawalActivitysFragment$TaskAdapter$ViewHolder_ViewBinding(WithDrawalActivitysFragment.TaskAdapter.ViewHolder viewHolder, View view) {
        this.target = viewHolder;
        viewHolder.taskIcon = Utils.findRequiredViewAsType(view, R.id.task_icon, "field 'taskIcon'", ImageView.class);
        viewHolder.leftTextView = Utils.findRequiredViewAsType(view, R.id.left_textView, "field 'leftTextView'", TextView.class);
        viewHolder.rightCompleteView = Utils.findRequiredViewAsType(view, R.id.right_complete_view, "field 'rightCompleteView'", ImageView.class);
        viewHolder.rightUnCompleteTextView = Utils.findRequiredViewAsType(view, R.id.right_unComplete_textView, "field 'rightUnCompleteTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        WithDrawalActivitysFragment.TaskAdapter.ViewHolder viewHolder = this.target;
        if (viewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first is what makes a second unbind hit the exception above.
        this.target = null;
        viewHolder.taskIcon = null;
        viewHolder.leftTextView = null;
        viewHolder.rightCompleteView = null;
        viewHolder.rightUnCompleteTextView = null;
    }
}
