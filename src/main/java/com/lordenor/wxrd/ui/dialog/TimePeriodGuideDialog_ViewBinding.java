/*
 * Binds TimePeriodGuideDialog's close icon, image and title by id and routes close taps to its
 * onViewClicked through a debouncing listener. unbind undoes the binding.
 */
package com.lordenor.wxrd.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;

public class TimePeriodGuideDialog_ViewBinding implements Unbinder {
    private TimePeriodGuideDialog target;

    private View dismissView;

    public TimePeriodGuideDialog_ViewBinding(TimePeriodGuideDialog target) {
        // The same decor-view rule applies here: the dialog's content must already be set when
        // this runs.
        this(target, target.getWindow().getDecorView());
    }

    public TimePeriodGuideDialog_ViewBinding(final TimePeriodGuideDialog target,
                                             View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_dismiss, "field 'ivDismiss' and method 'onViewClicked'");
        target.ivDismiss = Utils.castView(view, R.id.iv_dismiss, "field 'ivDismiss'", ImageView.class);
        // Held only so that unbind can detach the click listener from the close icon.
        dismissView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        // Typed lookups throw if the view is missing or is not the declared ImageView or TextView.
        target.timePeriodGuideImage = Utils.findRequiredViewAsType(source, R.id.time_period_guide_image, "field 'timePeriodGuideImage'", ImageView.class);
        target.timePeriodGuideTitle = Utils.findRequiredViewAsType(source, R.id.time_period_guide_title, "field 'timePeriodGuideTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        TimePeriodGuideDialog target = this.target;
        // Bindings can be cleared only once; the null target marks them as released.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivDismiss = null;
        target.timePeriodGuideImage = null;
        target.timePeriodGuideTitle = null;

        dismissView.setOnClickListener(null);
        dismissView = null;
    }
}
