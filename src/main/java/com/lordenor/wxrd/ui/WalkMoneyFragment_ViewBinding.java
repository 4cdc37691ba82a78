/*
 * Connects WalkMoneyFragment's view fields to views found by id in its inflated layout, and routes
 * taps on the four bubbles to its onViewClicked. The constructor fills every field at once and
 * fails as soon as a required view is missing or of the wrong type. It also keeps its own
 * references to the bubble views, so unbind can remove their listeners after it has cleared the
 * fragment's fields. unbind nulls each field and listener it set, and a second call throws instead
 * of doing nothing.
 */
package com.lordenor.wxrd.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.ldzs.walkmoney.R;
import com.sunfusheng.glideimageview.GlideImageView;
import com.lordenor.wxrd.widget.DashboardView;

public class WalkMoneyFragment_ViewBinding implements Unbinder {
    /**
     * Fragment being bound; set to null by unbind and used there as the sign that bindings are
     * already cleared.
     */
    private WalkMoneyFragment target;

    /**
     * Bubble views are kept here because unbind nulls the fragment's fields before it removes the
     * click listeners.
     */
    private View luckBubble1View;
    private View luckBubble2View;
    private View luckBubble3View;
    private View luckBubble4View;

    @UiThread
    public WalkMoneyFragment_ViewBinding(final WalkMoneyFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is absent or the view has another class, with
        // the quoted field name in the message.
        target.dashboardView = Utils.findRequiredViewAsType(source, R.id.dashboard_view, "field 'dashboardView'", DashboardView.class);
        target.walkingGif = Utils.findRequiredViewAsType(source, R.id.walking_gif, "field 'walkingGif'", GlideImageView.class);
        target.currentStep = Utils.findRequiredViewAsType(source, R.id.current_step, "field 'currentStep'", TextView.class);
        target.stepRewardHint = Utils.findRequiredViewAsType(source, R.id.step_reward_hint, "field 'stepRewardHint'", TextView.class);
        target.stepRewardAction = Utils.findRequiredViewAsType(source, R.id.step_reward_action, "field 'stepRewardAction'", RoundTextView.class);
        // Each bubble is looked up once and used both for the field cast and for the listener; the
        // description names the field and the method so a failure points at both.
        view = Utils.findRequiredView(source, R.id.luck_bubble_1, "field 'luckBubble1' and method 'onViewClicked'");
        target.luckBubble1 = Utils.castView(view, R.id.luck_bubble_1, "field 'luckBubble1'", TextView.class);
        luckBubble1View = view;
        // DebouncingOnClickListener filters rapid repeated taps before calling doClick, so one
        // quick double tap leads to a single reward claim.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.luck_bubble_2, "field 'luckBubble2' and method 'onViewClicked'");
        target.luckBubble2 = Utils.castView(view, R.id.luck_bubble_2, "field 'luckBubble2'", TextView.class);
        luckBubble2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.luck_bubble_3, "field 'luckBubble3' and method 'onViewClicked'");
        target.luckBubble3 = Utils.castView(view, R.id.luck_bubble_3, "field 'luckBubble3'", TextView.class);
        luckBubble3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.luck_bubble_4, "field 'luckBubble4' and method 'onViewClicked'");
        target.luckBubble4 = Utils.castView(view, R.id.luck_bubble_4, "field 'luckBubble4'", TextView.class);
        luckBubble4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.inviteIcon = Utils.findRequiredViewAsType(source, R.id.invite_icon, "field 'inviteIcon'", GlideImageView.class);
        target.inviteTitle = Utils.findRequiredViewAsType(source, R.id.invite_title, "field 'inviteTitle'", TextView.class);
        target.invite_desc = Utils.findRequiredViewAsType(source, R.id.invite_desc, "field 'invite_desc'", TextView.class);
        target.invite_desc_2 = Utils.findRequiredViewAsType(source, R.id.invite_desc_2, "field 'invite_desc_2'", TextView.class);
        target.inviteIcon1 = Utils.findRequiredViewAsType(source, R.id.invite_icon_1, "field 'inviteIcon1'", GlideImageView.class);
        target.inviteTitle1 = Utils.findRequiredViewAsType(source, R.id.invite_title_1, "field 'inviteTitle1'", TextView.class);
        target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
        // These three fields are typed as plain View, so they are found without a cast.
        target.invite_card_view = Utils.findRequiredView(source, R.id.invite_card_view, "field 'invite_card_view'");
        target.invite_layout = Utils.findRequiredView(source, R.id.invite_layout, "field 'invite_layout'");
        target.invite_layout_1 = Utils.findRequiredView(source, R.id.invite_layout_1, "field 'invite_layout_1'");
        target.todayKilometre = Utils.findRequiredViewAsType(source, R.id.today_kilometre, "field 'todayKilometre'", TextView.class);
        target.todayWalkTime = Utils.findRequiredViewAsType(source, R.id.today_walk_time, "field 'todayWalkTime'", TextView.class);
        target.todayCalorie = Utils.findRequiredViewAsType(source, R.id.today_calorie, "field 'todayCalorie'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WalkMoneyFragment target = this.target;
        // A second unbind finds target null and throws, so a double release shows up at once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Target is cleared before the fields, so the guard trips on any later call.
        this.target = null;

        target.dashboardView = null;
        target.walkingGif = null;
        target.currentStep = null;
        target.stepRewardHint = null;
        target.stepRewardAction = null;
        target.luckBubble1 = null;
        target.luckBubble2 = null;
        target.luckBubble3 = null;
        target.luckBubble4 = null;
        target.inviteIcon = null;
        target.inviteTitle = null;
        target.invite_desc = null;
        target.invite_desc_2 = null;
        target.inviteIcon1 = null;
        target.inviteTitle1 = null;
        target.nestedScrollView = null;
        target.swipeRefreshLayout = null;
        target.llContainer = null;
        target.invite_card_view = null;
        target.invite_layout = null;
        target.invite_layout_1 = null;
        target.todayKilometre = null;
        target.todayWalkTime = null;
        target.todayCalorie = null;

        // Listeners are removed so taps after unbinding no longer reach onViewClicked on the
        // fragment.
        luckBubble1View.setOnClickListener(null);
        luckBubble1View = null;
        luckBubble2View.setOnClickListener(null);
        luckBubble2View = null;
        luckBubble3View.setOnClickListener(null);
        luckBubble3View = null;
        luckBubble4View.setOnClickListener(null);
        luckBubble4View = null;
    }
}
