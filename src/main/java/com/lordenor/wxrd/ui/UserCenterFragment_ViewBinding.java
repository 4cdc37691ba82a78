/*
 * Connects a UserCenterFragment to the views of its inflated layout and later detaches it. The
 * constructor looks up five views by id under the given root and casts each one to its field's
 * type. ButterKnife's required lookup throws if a view is missing or has another type. unbind
 * clears the same fields and the stored target, so it can succeed only once.
 */
package com.lordenor.wxrd.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;

public class UserCenterFragment_ViewBinding implements Unbinder {
    private UserCenterFragment target;

    public UserCenterFragment_ViewBinding(UserCenterFragment target, View source) {
        this.target = target;

        target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
        target.tvAnToastValue = Utils.findRequiredViewAsType(source, R.id.tvAnToastValue, "field 'tvAnToastValue'", TextView.class);
        target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", FrameLayout.class);
        target.llAnToast = Utils.findRequiredViewAsType(source, R.id.llAnToast, "field 'llAnToast'", LinearLayout.class);
        target.tvAnToastImage = Utils.findRequiredViewAsType(source, R.id.tvAnToastImage, "field 'tvAnToastImage'", ImageView.class);
    }

    @Override
    public void unbind() {
        UserCenterFragment target = this.target;
        // A second unbind finds the target already nulled, so it throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvList = null;
        target.tvAnToastValue = null;
        target.llContainer = null;
        target.llAnToast = null;
        target.tvAnToastImage = null;
    }
}
