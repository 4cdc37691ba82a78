/*
 * Declares the view binding for the dialog ad holder. It fills the holder's background image and
 * label fields from the inflated view by id. unbind clears them again.
 */
package com.lordenor.wxrd.apiAd;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;

public class ApiAdManager$DialogHolder_ViewBinding implements Unbinder {
    private ApiAdManager.DialogHolder target;

    public ApiAdManager$DialogHolder_ViewBinding(ApiAdManager.DialogHolder target, View source) {
        this.target = target;

        target.adImageBg = Utils.findRequiredViewAsType(source, R.id.ad_image_bg, "field 'adImageBg'", ImageView.class);
        target.rt_ad = Utils.findRequiredViewAsType(source, R.id.rt_ad, "field 'rt_ad'", TextView.class);
    }

    @Override
    public void unbind() {
        ApiAdManager.DialogHolder target = this.target;
        // Only one unbind call is allowed, because target is set to null at the end of the first
        // call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.adImageBg = null;
        target.rt_ad = null;

        this.target = null;
    }
}
