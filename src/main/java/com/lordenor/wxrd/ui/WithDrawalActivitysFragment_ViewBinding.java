/*
 * Assigns WithDrawalActivitysFragment's three view fields from its inflated layout and clears them
 * on unbind. Each lookup throws if its id is missing or of the wrong class. unbind throws if the
 * binding was already cleared.
 */
package com.lordenor.wxrd.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.widget.listview.linearforlistview.LinearLayoutForListView;

public class WithDrawalActivitysFragment_ViewBinding implements Unbinder {
    private WithDrawalActivitysFragment target;

    /**
     * The fragment's createContentView builds this through ButterKnife.bind right after inflating
     * its layout.
     */
    public WithDrawalActivitysFragment_ViewBinding(WithDrawalActivitysFragment withDrawalActivitysFragment, View view) {
        this.target = withDrawalActivitysFragment;
        withDrawalActivitysFragment.tasksLayout = Utils.findRequiredViewAsType(view, R.id.tasks_layout, "field 'tasksLayout'", LinearLayoutForListView.class);
        withDrawalActivitysFragment.submitWithdrawal = Utils.findRequiredViewAsType(view, R.id.submit_withdrawal, "field 'submitWithdrawal'", RoundTextView.class);
        withDrawalActivitysFragment.withdrawalHint = Utils.findRequiredViewAsType(view, R.id.withdrawal_hint, "field 'withdrawalHint'", TextView.class);
    }

    @Override
    public void unbind() {
        // The fragment's onDestroyView calls this; afterwards tasksLayout, submitWithdrawal and
        // withdrawalHint are null.
        WithDrawalActivitysFragment withDrawalActivitysFragment = this.target;
        if (withDrawalActivitysFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        withDrawalActivitysFragment.tasksLayout = null;
        withDrawalActivitysFragment.submitWithdrawal = null;
        withDrawalActivitysFragment.withdrawalHint = null;
    }
}
