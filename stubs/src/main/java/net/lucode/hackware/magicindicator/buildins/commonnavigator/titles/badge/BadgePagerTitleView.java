// Stand-in for MagicIndicator's BadgePagerTitleView, which no registry serves: wraps a tab title and shows an optional
// badge view placed by its x and y rules against the title's content.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class BadgePagerTitleView extends FrameLayout implements IMeasurablePagerTitleView {

    private IPagerTitleView innerPagerTitleView;
    private View badgeView;
    private BadgeRule xBadgeRule;
    private BadgeRule yBadgeRule;

    public BadgePagerTitleView(Context context) {
        super(context);
    }

    public void setInnerPagerTitleView(IPagerTitleView innerPagerTitleView) {
        if (this.innerPagerTitleView != null) {
            removeView((View) this.innerPagerTitleView);
        }
        this.innerPagerTitleView = innerPagerTitleView;
        if (innerPagerTitleView != null) {
            addView((View) innerPagerTitleView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /** Shows the badge view; null removes the badge. */
    public void setBadgeView(View badgeView) {
        if (this.badgeView != null) {
            removeView(this.badgeView);
        }
        this.badgeView = badgeView;
        if (badgeView != null) {
            addView(badgeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setXBadgeRule(BadgeRule xBadgeRule) {
        this.xBadgeRule = xBadgeRule;
        requestLayout();
    }

    public void setYBadgeRule(BadgeRule yBadgeRule) {
        this.yBadgeRule = yBadgeRule;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (badgeView == null) {
            return;
        }
        if (xBadgeRule != null) {
            badgeView.offsetLeftAndRight(anchorPosition(xBadgeRule) + xBadgeRule.offset - badgeView.getLeft());
        }
        if (yBadgeRule != null) {
            badgeView.offsetTopAndBottom(anchorPosition(yBadgeRule) + yBadgeRule.offset - badgeView.getTop());
        }
    }

    private int anchorPosition(BadgeRule rule) {
        return rule.anchor == BadgeAnchor.CONTENT_RIGHT ? getContentRight() : getContentTop();
    }

    /**
     * Leaves the badge in place, whereas MagicIndicator's BadgePagerTitleView by default removes
     * its badge when the title is selected.
     */
    @Override
    public void onSelected(int index) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onSelected(index);
        }
    }

    @Override
    public void onDeselected(int index) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onDeselected(index);
        }
    }

    @Override
    public int getContentLeft() {
        return innerPagerTitleView instanceof IMeasurablePagerTitleView
                ? ((View) innerPagerTitleView).getLeft() + ((IMeasurablePagerTitleView) innerPagerTitleView).getContentLeft() : 0;
    }

    @Override
    public int getContentTop() {
        return innerPagerTitleView instanceof IMeasurablePagerTitleView
                ? ((View) innerPagerTitleView).getTop() + ((IMeasurablePagerTitleView) innerPagerTitleView).getContentTop() : 0;
    }

    @Override
    public int getContentRight() {
        return innerPagerTitleView instanceof IMeasurablePagerTitleView
                ? ((View) innerPagerTitleView).getLeft() + ((IMeasurablePagerTitleView) innerPagerTitleView).getContentRight() : getWidth();
    }
}
