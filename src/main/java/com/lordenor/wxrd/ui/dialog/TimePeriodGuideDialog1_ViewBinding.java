/*
 * Looks up TimePeriodGuideDialog1's views by id, stores them in its package-visible fields and
 * wires the close icon to onViewClicked through a debouncing listener. unbind clears all of this,
 * and it can do so only once.
 */
package com.lordenor.wxrd.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ldzs.walkmoney.R;

public class TimePeriodGuideDialog1_ViewBinding implements Unbinder {
    private TimePeriodGuideDialog1 target;

    private View dismissView;

    /**
     * Uses the dialog window's decor view as the lookup root, so views are found only after
     * setContentView has run.
     */
    public TimePeriodGuideDialog1_ViewBinding(TimePeriodGuideDialog1 target) {
        this(target, target.getWindow().getDecorView());
    }

    public TimePeriodGuideDialog1_ViewBinding(final TimePeriodGuideDialog1 target,
                                              View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_dismiss, "field 'ivDismiss' and method 'onViewClicked'");
        target.ivDismiss = Utils.castView(view, R.id.iv_dismiss, "field 'ivDismiss'", ImageView.class);
        // The close icon is kept so that unbind can remove its click listener.
        dismissView = view;
        // DebouncingOnClickListener ignores further taps until it resets, so a quick double tap
        // calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        // Each required lookup throws IllegalStateException if the id is absent or the view has
        // another type, so the layout and the fields must match.
        target.timePeriodGuideTitle = Utils.findRequiredViewAsType(source, R.id.time_period_guide_title, "field 'timePeriodGuideTitle'", TextView.class);
        target.todayMakeCoinText = Utils.findRequiredViewAsType(source, R.id.today_make_coin_text, "field 'todayMakeCoinText'", TextView.class);
        target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", LinearLayout.class);
        target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", TextView.class);
    }

    @Override
    public void unbind() {
        TimePeriodGuideDialog1 target = this.target;
        // A second unbind throws, because target is cleared on the first.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivDismiss = null;
        target.timePeriodGuideTitle = null;
        target.todayMakeCoinText = null;
        target.contentLayout = null;
        target.button = null;

        dismissView.setOnClickListener(null);
        dismissView = null;
    }
}
