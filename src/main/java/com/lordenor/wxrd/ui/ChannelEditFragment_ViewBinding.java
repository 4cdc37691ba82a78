/*
 * Connects ChannelEditFragment's six view fields to the widgets of its inflated layout and clears
 * them again. The constructor looks each widget up by id, and unbind() sets them all to null once.
 */
package com.lordenor.wxrd.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.widget.DragGridView;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.FullyGridView;

public class ChannelEditFragment_ViewBinding implements Unbinder {
    private ChannelEditFragment target;

    /**
     * Every id must be present in source. A missing one, or a widget of another class, makes
     * Butterknife throw, naming the field.
     */
    public ChannelEditFragment_ViewBinding(ChannelEditFragment target, View source) {
        this.target = target;

        // Untyped lookup: the field gets a plain View.
        target.mAddView = Utils.findRequiredView(source, R.id.tv_add_channel, "field 'mAddView'");
        target.mChannelTip = Utils.findRequiredViewAsType(source, R.id.tv_channel_tip, "field 'mChannelTip'", TextView.class);
        target.mSortView = Utils.findRequiredViewAsType(source, R.id.tv_sort_item, "field 'mSortView'", TextView.class);
        target.mFrameView = Utils.findRequiredViewAsType(source, R.id.fv_frame, "field 'mFrameView'", FrameView.class);
        target.mEditGridView = Utils.findRequiredViewAsType(source, R.id.dv_sort_items, "field 'mEditGridView'", DragGridView.class);
        target.mAddGridView = Utils.findRequiredViewAsType(source, R.id.dv_add_items, "field 'mAddGridView'", FullyGridView.class);
    }

    @Override
    public void unbind() {
        ChannelEditFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAddView = null;
        target.mChannelTip = null;
        target.mSortView = null;
        target.mFrameView = null;
        target.mEditGridView = null;
        target.mAddGridView = null;
    }
}
