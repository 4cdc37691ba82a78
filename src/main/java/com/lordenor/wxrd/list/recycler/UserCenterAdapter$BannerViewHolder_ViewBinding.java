/*
 * Binds the banner widget and its container from a banner row view into the holder, and clears
 * both fields on unbind.
 */
package com.lordenor.wxrd.list.recycler;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.widget.bgabanner.BGABanner;

public class UserCenterAdapter$BannerViewHolder_ViewBinding implements Unbinder {
    private UserCenterAdapter.BannerViewHolder target;

    public UserCenterAdapter$BannerViewHolder_ViewBinding(UserCenterAdapter.BannerViewHolder target, View source) {
        this.target = target;

        // These are required lookups: an absent id or a wrong view type fails here rather than
        // later in bindBanner.
        target.bannerGuideContent = Utils.findRequiredViewAsType(source, R.id.banner_guide_content, "field 'bannerGuideContent'", BGABanner.class);
        target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        UserCenterAdapter.BannerViewHolder target = this.target;
        // Unbinding twice throws, since the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bannerGuideContent = null;
        target.llContainer = null;
    }
}
