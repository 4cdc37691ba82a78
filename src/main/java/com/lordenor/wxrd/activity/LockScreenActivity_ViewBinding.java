/*
 * Binds twelve views of the lock screen's view tree to fields of a LockScreenActivity and later
 * clears them again. The constructor looks up each view by resource id and writes it straight into
 * the activity's fields, so those fields must not be private. unbind() nulls the same fields and
 * may run only once per binding.
 */
package com.lordenor.wxrd.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.widget.FrameView;
import com.lordenor.wxrd.widget.UnlockBar;
import com.lordenor.wxrd.widget.listview.PullToRefreshListView;

public class LockScreenActivity_ViewBinding implements Unbinder {
    /**
     * Held only so unbind() can reach the activity; it is set to null on unbind, and that null is
     * how a repeated unbind() is detected.
     */
    private LockScreenActivity target;

    /**
     * Searches the activity window's decor view, so the layout must already be inflated, otherwise
     * the required lookups below fail.
     */
    public LockScreenActivity_ViewBinding(LockScreenActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public LockScreenActivity_ViewBinding(LockScreenActivity target, View source) {
        this.target = target;

        // Each lookup is required: a missing id or a view of another class makes ButterKnife throw
        // with the quoted field name, so the layout must contain all twelve ids with these types.
        target.mLockTime = Utils.findRequiredViewAsType(source, R.id.current_time, "field 'mLockTime'", TextView.class);
        target.mLockDate = Utils.findRequiredViewAsType(source, R.id.current_date, "field 'mLockDate'", TextView.class);
        target.currentWeek = Utils.findRequiredViewAsType(source, R.id.current_week, "field 'currentWeek'", TextView.class);
        target.lockSetting = Utils.findRequiredViewAsType(source, R.id.lock_setting, "field 'lockSetting'", ImageView.class);
        target.lockTitle = Utils.findRequiredViewAsType(source, R.id.lock_title, "field 'lockTitle'", RelativeLayout.class);
        target.unlock = Utils.findRequiredViewAsType(source, R.id.unlock, "field 'unlock'", UnlockBar.class);
        target.activityMain = Utils.findRequiredViewAsType(source, R.id.activity_main, "field 'activityMain'", RelativeLayout.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_home_list, "field 'mListView'", PullToRefreshListView.class);
        target.mFrameView = Utils.findRequiredViewAsType(source, R.id.fv_frame, "field 'mFrameView'", FrameView.class);
        target.treasure_box_hint_view = Utils.findRequiredViewAsType(source, R.id.treasure_box_hint_view, "field 'treasure_box_hint_view'", RoundTextView.class);
        target.treasure_box_view = Utils.findRequiredViewAsType(source, R.id.treasure_box_view, "field 'treasure_box_view'", ImageView.class);
        target.treasure_box_hint_layout = Utils.findRequiredViewAsType(source, R.id.treasure_box_hint_layout, "field 'treasure_box_hint_layout'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        LockScreenActivity target = this.target;
        // Reading and clearing target first means a second unbind() call fails fast with this
        // exception instead of nulling the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping the references lets the activity release its view hierarchy; any code reading
        // these fields afterwards sees null.
        target.mLockTime = null;
        target.mLockDate = null;
        target.currentWeek = null;
        target.lockSetting = null;
        target.lockTitle = null;
        target.unlock = null;
        target.activityMain = null;
        target.mListView = null;
        target.mFrameView = null;
        target.treasure_box_hint_view = null;
        target.treasure_box_view = null;
        target.treasure_box_hint_layout = null;
    }
}
