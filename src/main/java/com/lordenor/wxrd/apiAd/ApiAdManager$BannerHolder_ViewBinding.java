/*
 * Declares the view binding for the banner ad holder. The constructor looks up five child views of
 * the inflated ad layout by resource id and stores them in the holder's fields. unbind later
 * clears those fields and drops the holder reference. ApiAdManager.BannerHolder creates it through
 * ButterKnife.bind when a banner ad view is wrapped.
 */
package com.lordenor.wxrd.apiAd;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.ldzs.walkmoney.R;

/**
 * 横幅广告
 */
public class ApiAdManager$BannerHolder_ViewBinding implements Unbinder {
    private ApiAdManager.BannerHolder target;

    /**
     * Each lookup uses findRequiredViewAsType, which fails with an exception naming the field if
     * the id is missing from source or the view is not of the expected class.
     */
    public ApiAdManager$BannerHolder_ViewBinding(ApiAdManager.BannerHolder target, View source) {
        this.target = target;

        target.nativeMainImage = Utils.findRequiredViewAsType(source, R.id.native_main_image, "field 'nativeMainImage'", ImageView.class);
        target.rtAd = Utils.findRequiredViewAsType(source, R.id.rt_ad, "field 'rtAd'", RoundTextView.class);
        target.nativeQqLogo = Utils.findRequiredViewAsType(source, R.id.native_qq_logo, "field 'nativeQqLogo'", ImageView.class);
        target.adTitle = Utils.findRequiredViewAsType(source, R.id.ad_title, "field 'adTitle'", TextView.class);
        target.adLayout = Utils.findRequiredViewAsType(source, R.id.ad_layout, "field 'adLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // unbind may run only once: the first call nulls target, and any later call throws
        // IllegalStateException.
        ApiAdManager.BannerHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.nativeMainImage = null;
        target.rtAd = null;
        target.nativeQqLogo = null;
        target.adTitle = null;
        target.adLayout = null;

        this.target = null;
    }
}
