/*
 * Binds a UserWithdrawFragment's title row, frame view, list and bottom panel by id from its
 * inflated layout, and clears them on unbind. Each required lookup throws if its view is missing
 * or has another type. unbind nulls the stored target first, so a second call throws instead of
 * clearing again.
 */
package com.lordenor.wxrd.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;

public class UserWithdrawFragment_ViewBinding implements Unbinder {
    private UserWithdrawFragment target;

    public UserWithdrawFragment_ViewBinding(UserWithdrawFragment target, View source) {
        this.target = target;

        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.ll_layout, "field 'tabLayout'", LinearLayout.class);
        target.frameView = Utils.findRequiredViewAsType(source, R.id.fv_frame, "field 'frameView'", FrameView.class);
        target.list = Utils.findRequiredViewAsType(source, R.id.pl_list, "field 'list'", PullToRefreshListView.class);
        target.mBottomPanel = Utils.findRequiredViewAsType(source, R.id.ll_bottom_panel, "field 'mBottomPanel'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        UserWithdrawFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabLayout = null;
        target.frameView = null;
        target.list = null;
        target.mBottomPanel = null;
    }
}
