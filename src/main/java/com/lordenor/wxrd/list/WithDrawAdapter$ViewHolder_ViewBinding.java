/*
 * Connects a WithDrawAdapter.ViewHolder to the four text views of a withdrawal row, and later
 * clears them. The constructor finds each view by id inside the row and stores it on the holder.
 * unbind drops both the holder reference and the four fields.
 */
package com.lordenor.wxrd.list;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;

public class WithDrawAdapter$ViewHolder_ViewBinding implements Unbinder {
    private WithDrawAdapter.ViewHolder viewHolder;

    public WithDrawAdapter$ViewHolder_ViewBinding(WithDrawAdapter.ViewHolder target, View source) {
        this.viewHolder = target;
        target.time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'time'", TextView.class);
        target.from = Utils.findRequiredViewAsType(source, R.id.tv_from, "field 'from'", TextView.class);
        target.cold = Utils.findRequiredViewAsType(source, R.id.tv_cold, "field 'cold'", TextView.class);
        target.status = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'status'", TextView.class);
    }

    @Override
    public void unbind() {
        WithDrawAdapter.ViewHolder target = this.viewHolder;
        // A null holder means unbind has already run, so a second call throws instead of silently
        // doing nothing.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.viewHolder = null;
        target.time = null;
        target.from = null;
        target.cold = null;
        target.status = null;
    }
}
