/*
 * Binds BindPhone1Activity's six view fields by id from a root view and clears them again on
 * unbind. The one-argument constructor uses the window's decor view as that root, so
 * setContentView must have run first.
 */
package com.lordenor.wxrd.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.ldzs.walkmoney.R;

public class BindPhone1Activity_ViewBinding implements Unbinder {
    private BindPhone1Activity target;

    public BindPhone1Activity_ViewBinding(BindPhone1Activity target) {
        this(target, target.getWindow().getDecorView());
    }

    public BindPhone1Activity_ViewBinding(BindPhone1Activity target, View source) {
        this.target = target;

        // Each lookup throws at bind time if its id is absent or the view has another type, naming
        // the quoted field in the message.
        target.etLoginPhone = Utils.findRequiredViewAsType(source, R.id.et_login_phone, "field 'etLoginPhone'", EditText.class);
        target.ivDeletePhone = Utils.findRequiredViewAsType(source, R.id.iv_delete_phone, "field 'ivDeletePhone'", ImageView.class);
        target.tvLogin = Utils.findRequiredViewAsType(source, R.id.tv_login, "field 'tvLogin'", RoundTextView.class);
        target.tvService = Utils.findRequiredViewAsType(source, R.id.tv_service, "field 'tvService'", TextView.class);
        target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
        // tv_prompt is resolved through the com.chad.library R class, while the other ids come
        // from the app's own R.
        target.tvPrompt = Utils.findRequiredViewAsType(source, com.chad.library.R.id.tv_prompt, "field 'tvPrompt'", TextView.class);
    }

    @Override
    public void unbind() {
        BindPhone1Activity target = this.target;
        // A second unbind throws, because the first one drops the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etLoginPhone = null;
        target.ivDeletePhone = null;
        target.tvLogin = null;
        target.tvService = null;
        target.ivClose = null;
        target.tvPrompt = null;
    }
}
