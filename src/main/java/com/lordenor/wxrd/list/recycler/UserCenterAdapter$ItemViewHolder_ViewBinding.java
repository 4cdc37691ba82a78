/*
 * Attaches the generic item row's views to the holder and nulls them on unbind. view_point is
 * fetched as a plain View with no cast, since bindItemView only toggles its visibility. llDes,
 * despite its layout-style name, must be a TextView because its text is set.
 */
package com.lordenor.wxrd.list.recycler;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;
import com.sunfusheng.glideimageview.GlideImageView;

public class UserCenterAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    private UserCenterAdapter.ItemViewHolder target;

    public UserCenterAdapter$ItemViewHolder_ViewBinding(UserCenterAdapter.ItemViewHolder target, View source) {
        this.target = target;

        // iv_logo is a GlideImageView here but a plain ImageView in the activity binding; each
        // binding casts to what its own holder declares.
        target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", GlideImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.view_point = Utils.findRequiredView(source, R.id.view_point, "field 'view_point'");
        target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", LinearLayout.class);
        target.llDes = Utils.findRequiredViewAsType(source, R.id.ll_des, "field 'llDes'", TextView.class);
        target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        UserCenterAdapter.ItemViewHolder target = this.target;
        // Throws when the bindings were already cleared, keeping unbind one-shot.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivLogo = null;
        target.tvName = null;
        target.view_point = null;
        target.llTitle = null;
        target.llDes = null;
        target.llContainer = null;
    }
}
