/*
 * Fills an AddChannelAdapter.ViewHolder from a channel row by id, and clears it again on unbind.
 * The name is checked as a TextView, while the circle and delete views are kept as plain View
 * because they are only shown or hidden.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;

public class AddChannelAdapter$ViewHolder_ViewBinding implements Unbinder {
    private AddChannelAdapter.ViewHolder viewHolder;

    public AddChannelAdapter$ViewHolder_ViewBinding(AddChannelAdapter.ViewHolder target, View source) {
        this.viewHolder = target;
        target.circle = Utils.findRequiredView(source, R.id.view_circle, "field 'circle'");
        target.delete = Utils.findRequiredView(source, R.id.iv_delete_icon, "field 'delete'");
        target.name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'name'", TextView.class);
    }

    @Override
    public void unbind() {
        AddChannelAdapter.ViewHolder target = this.viewHolder;
        // After the first unbind the stored holder is null, so calling unbind twice throws.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.viewHolder = null;
        target.circle = null;
        target.delete = null;
        target.name = null;
    }
}
