/*
 * Binds a UserMessageListFragment's list and frame views by id from its inflated layout, and
 * clears them on unbind. Each required lookup throws if its view is missing or has another type. A
 * second unbind throws because the target has already been cleared.
 */
package com.lordenor.wxrd.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;

public class UserMessageListFragment_ViewBinding implements Unbinder {
    private UserMessageListFragment target;

    public UserMessageListFragment_ViewBinding(UserMessageListFragment target, View source) {
        this.target = target;

        target.mListview = Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'mListview'", PullToRefreshListView.class);
        target.mFrameView = Utils.findRequiredViewAsType(source, R.id.fv_frame, "field 'mFrameView'", FrameView.class);
    }

    @Override
    public void unbind() {
        UserMessageListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListview = null;
        target.mFrameView = null;
    }
}
