/*
 * Binds an AppChooseAdapter.ViewHolder's icon and label views from a row by id, and nulls them on
 * unbind. A second unbind throws because the stored holder is already cleared.
 */
package com.lordenor.wxrd.list.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;

public class AppChooseAdapter$ViewHolder_ViewBinding implements Unbinder {
    private AppChooseAdapter.ViewHolder viewHolder;

    public AppChooseAdapter$ViewHolder_ViewBinding(AppChooseAdapter.ViewHolder target, View source) {
        this.viewHolder = target;
        // findRequiredViewAsType fails if the id is missing from the row or the view is not of the
        // stated class. The quoted field name appears in that error.
        target.appIcon = Utils.findRequiredViewAsType(source, R.id.iv_app_icon, "field 'appIcon'", ImageView.class);
        target.appName = Utils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'appName'", TextView.class);
    }

    @Override
    public void unbind() {
        AppChooseAdapter.ViewHolder target = this.viewHolder;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.viewHolder = null;
        target.appIcon = null;
        target.appName = null;
    }
}
