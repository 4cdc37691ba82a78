/*
 * Attaches the invite row's image, title, hint and container views to the holder and releases them
 * on unbind. bindInvite toggles the image's visibility and sets both texts, so the image id must
 * resolve to a GlideImageView for its load call.
 */
package com.lordenor.wxrd.list.recycler;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;
import com.sunfusheng.glideimageview.GlideImageView;

public class UserCenterAdapter$InviteViewHolder_ViewBinding implements Unbinder {
    private UserCenterAdapter.InviteViewHolder target;

    public UserCenterAdapter$InviteViewHolder_ViewBinding(UserCenterAdapter.InviteViewHolder target, View source) {
        this.target = target;

        target.ivRedEnvelopeTask = Utils.findRequiredViewAsType(source, R.id.iv_red_envelope_task, "field 'ivRedEnvelopeTask'", GlideImageView.class);
        target.redEnvelopeTaskTitle = Utils.findRequiredViewAsType(source, R.id.red_envelope_task_title, "field 'redEnvelopeTaskTitle'", TextView.class);
        target.redEnvelopeTaskHint = Utils.findRequiredViewAsType(source, R.id.red_envelope_task_hint, "field 'redEnvelopeTaskHint'", TextView.class);
        // The container is a RelativeLayout in this layout; the cast fails here if the layout uses
        // another type.
        target.llRedEnvelopeTask = Utils.findRequiredViewAsType(source, R.id.ll_red_envelope_task, "field 'llRedEnvelopeTask'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        UserCenterAdapter.InviteViewHolder target = this.target;
        // Guards against a second unbind, which would otherwise find nothing left to clear.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivRedEnvelopeTask = null;
        target.redEnvelopeTaskTitle = null;
        target.redEnvelopeTaskHint = null;
        target.llRedEnvelopeTask = null;
    }
}
