/*
 * Attaches a grid row's title text and grid view to the holder's fields and detaches them on
 * unbind; the grid view later receives the adapter built in bindGrid.
 */
package com.lordenor.wxrd.list.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.widget.FullyGridView;

public class UserCenterAdapter$GridViewHolder_ViewBinding implements Unbinder {
    private UserCenterAdapter.GridViewHolder target;

    public UserCenterAdapter$GridViewHolder_ViewBinding(UserCenterAdapter.GridViewHolder target, View source) {
        this.target = target;

        // tv_name is also looked up by the item and activity bindings, each within its own row
        // layout.
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.fgMain = Utils.findRequiredViewAsType(source, R.id.fgMain, "field 'fgMain'", FullyGridView.class);
    }

    @Override
    public void unbind() {
        UserCenterAdapter.GridViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvName = null;
        target.fgMain = null;
    }
}
