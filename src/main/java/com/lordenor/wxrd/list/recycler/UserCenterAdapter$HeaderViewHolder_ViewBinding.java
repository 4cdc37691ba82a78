/*
 * Wires the header row's eighteen views into its holder: four entries each made of an image, a
 * label and a clickable container, plus four prompt texts, a task layout and an action frame.
 * bindHeader later gathers the numbered views into parallel arrays indexed 0 to 3, so the digit in
 * each id must match its slot. unbind nulls the same fields and can run only once.
 */
package com.lordenor.wxrd.list.recycler;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;
import com.sunfusheng.glideimageview.GlideImageView;

public class UserCenterAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
    private UserCenterAdapter.HeaderViewHolder target;

    public UserCenterAdapter$HeaderViewHolder_ViewBinding(UserCenterAdapter.HeaderViewHolder target, View source) {
        this.target = target;

        // Each lookup throws at construction if its id is absent, so a partial header layout
        // cannot be bound at all.
        target.ivImg1 = Utils.findRequiredViewAsType(source, R.id.ivImg1, "field 'ivImg1'", GlideImageView.class);
        target.ivText1 = Utils.findRequiredViewAsType(source, R.id.ivText1, "field 'ivText1'", TextView.class);
        target.llMain1 = Utils.findRequiredViewAsType(source, R.id.llMain1, "field 'llMain1'", LinearLayout.class);
        target.ivImg2 = Utils.findRequiredViewAsType(source, R.id.ivImg2, "field 'ivImg2'", GlideImageView.class);
        target.ivText2 = Utils.findRequiredViewAsType(source, R.id.ivText2, "field 'ivText2'", TextView.class);
        target.llMain2 = Utils.findRequiredViewAsType(source, R.id.llMain2, "field 'llMain2'", LinearLayout.class);
        target.ivImg3 = Utils.findRequiredViewAsType(source, R.id.ivImg3, "field 'ivImg3'", GlideImageView.class);
        target.ivText3 = Utils.findRequiredViewAsType(source, R.id.ivText3, "field 'ivText3'", TextView.class);
        target.llMain3 = Utils.findRequiredViewAsType(source, R.id.llMain3, "field 'llMain3'", LinearLayout.class);
        target.ivImg4 = Utils.findRequiredViewAsType(source, R.id.ivImg4, "field 'ivImg4'", GlideImageView.class);
        target.ivText4 = Utils.findRequiredViewAsType(source, R.id.ivText4, "field 'ivText4'", TextView.class);
        target.llMain4 = Utils.findRequiredViewAsType(source, R.id.llMain4, "field 'llMain4'", LinearLayout.class);
        // tvUserTask is bound as a LinearLayout despite its text-style name; the lookup casts to
        // LinearLayout, so the layout's view must be one.
        target.tvUserTask = Utils.findRequiredViewAsType(source, R.id.tv_user_task, "field 'tvUserTask'", LinearLayout.class);
        // The prompt views must sit inside FrameLayout parents, because bindHeader casts their
        // layout params to FrameLayout.LayoutParams to set the left margin.
        target.tvUserPrompt1 = Utils.findRequiredViewAsType(source, R.id.tv_user_prompt1, "field 'tvUserPrompt1'", TextView.class);
        target.tvUserPrompt2 = Utils.findRequiredViewAsType(source, R.id.tv_user_prompt2, "field 'tvUserPrompt2'", TextView.class);
        target.tvUserPrompt3 = Utils.findRequiredViewAsType(source, R.id.tv_user_prompt3, "field 'tvUserPrompt3'", TextView.class);
        target.tvUserPrompt4 = Utils.findRequiredViewAsType(source, R.id.tv_user_prompt4, "field 'tvUserPrompt4'", TextView.class);
        target.flAction = Utils.findRequiredViewAsType(source, R.id.fl_action, "field 'flAction'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        UserCenterAdapter.HeaderViewHolder target = this.target;
        // A null target means unbind already ran; the exception stops a double clear.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the holder's references to the row's views.
        target.ivImg1 = null;
        target.ivText1 = null;
        target.llMain1 = null;
        target.ivImg2 = null;
        target.ivText2 = null;
        target.llMain2 = null;
        target.ivImg3 = null;
        target.ivText3 = null;
        target.llMain3 = null;
        target.ivImg4 = null;
        target.ivText4 = null;
        target.llMain4 = null;
        target.tvUserTask = null;
        target.tvUserPrompt1 = null;
        target.tvUserPrompt2 = null;
        target.tvUserPrompt3 = null;
        target.tvUserPrompt4 = null;
        target.flAction = null;
    }
}
