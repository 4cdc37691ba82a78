/*
 * Fills the seven view fields of an activity-row holder from the row view, and nulls them again on
 * unbind. The constructor looks up every id at once, so the layout must hold each one with a
 * compatible view type. The holder's own ButterKnife.bind call reaches this class by the holder's
 * binary class name plus _ViewBinding.
 */
package com.lordenor.wxrd.list.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.ldzs.walkmoney.R;

public class UserCenterAdapter$ActiveViewHolder_ViewBinding implements Unbinder {
    private UserCenterAdapter.ActiveViewHolder target;

    public UserCenterAdapter$ActiveViewHolder_ViewBinding(UserCenterAdapter.ActiveViewHolder target, View source) {
        this.target = target;

        // The quoted field name goes into the error raised when the id is absent or the view
        // cannot be cast.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvMore = Utils.findRequiredViewAsType(source, R.id.tvMore, "field 'tvMore'", TextView.class);
        target.llRed = Utils.findRequiredViewAsType(source, R.id.llRed, "field 'llRed'", LinearLayout.class);
        target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
        target.tvJoin = Utils.findRequiredViewAsType(source, R.id.tvJoin, "field 'tvJoin'", RoundTextView.class);
    }

    @Override
    public void unbind() {
        UserCenterAdapter.ActiveViewHolder target = this.target;
        // target doubles as the bound flag, so a second unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvMore = null;
        target.llRed = null;
        target.ivLogo = null;
        target.tvName = null;
        target.tvDesc = null;
        target.tvJoin = null;
    }
}
