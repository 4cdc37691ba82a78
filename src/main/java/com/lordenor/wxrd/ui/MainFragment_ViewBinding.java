/*
 * Finds MainFragment's five view fields by id in the inflated layout when ButterKnife.bind runs.
 * It throws for a missing view or wrong type, and sets the fields back to null on unbind.
 */
package com.lordenor.wxrd.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;
import com.sunfusheng.glideimageview.GlideImageView;
import com.lordenor.wxrd.widget.TabHost;
import com.solvatia.core.widget.CenterTextView;

public class MainFragment_ViewBinding implements Unbinder {
    private MainFragment target;

    /**
     * Runs inside ButterKnife.bind, so these fields are set only after onCreateView inflates the
     * layout.
     */
    public MainFragment_ViewBinding(MainFragment target, View source) {
        this.target = target;

        target.mTabHost = Utils.findRequiredViewAsType(source, R.id.th_home_tab, "field 'mTabHost'", TabHost.class);
        target.mHomeSpec = Utils.findRequiredViewAsType(source, R.id.tv_home_tab, "field 'mHomeSpec'", CenterTextView.class);
        target.mTaskSpec = Utils.findRequiredViewAsType(source, R.id.tv_task_tab, "field 'mTaskSpec'", CenterTextView.class);
        target.task_tab_float_view = Utils.findRequiredViewAsType(source, R.id.task_tab_float_view, "field 'task_tab_float_view'", TextView.class);
        target.center_button = Utils.findRequiredViewAsType(source, R.id.center_button, "field 'center_button'", GlideImageView.class);
    }

    @Override
    public void unbind() {
        MainFragment target = this.target;
        // Unbinding is allowed once; after target is cleared, a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabHost = null;
        target.mHomeSpec = null;
        target.mTaskSpec = null;
        target.task_tab_float_view = null;
        target.center_button = null;
    }
}
