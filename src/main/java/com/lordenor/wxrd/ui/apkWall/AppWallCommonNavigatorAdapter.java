/*
 * Supplies the tab strip for the trial-app pager: one bold title per ChannelItem, each wrapped in
 * a view that can show a badge, plus a two-dp underline. Tapping a title moves the bound ViewPager
 * to that index. After that, the pager's events, which the activity wires through ViewPagerHelper,
 * update the title colours and the underline. The channel list is copied at construction, so later
 * changes to the caller's list do not change the tabs.
 */
package com.lordenor.wxrd.ui.apkWall;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.ChannelItem;
import com.lordenor.wxrd.util.StringUtils;
import com.solvatia.core.control.util.UnitUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

public class AppWallCommonNavigatorAdapter extends CommonNavigatorAdapter {

    /**
     * A null or empty input list gives an adapter with count 0.
     */
    private final List<ChannelItem> channelItems;
    private ViewPager viewPager;
    private int selectedIndex;

    public AppWallCommonNavigatorAdapter(ViewPager viewPager, List<ChannelItem> channelItems) {
        this.viewPager = viewPager;
        this.channelItems = new ArrayList<>();
        if (channelItems != null && !channelItems.isEmpty()) {
            this.channelItems.addAll(channelItems);
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return channelItems.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
        final ChannelItem channelItem = channelItems.get(index);

        SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
        simplePagerTitleView.setText(StringUtils.toSpannedSafe(channelItem.name));
        simplePagerTitleView.setTypeface(simplePagerTitleView.getTypeface(), Typeface.BOLD);
        simplePagerTitleView.setTextSize(16);
        // 36dp of horizontal padding on each side sets each title's width and how much of it
        // responds to taps.
        int padding = UnitUtils.dip2px(context, 36.0F);
        simplePagerTitleView.setPadding(padding, 0, padding, 0);
        simplePagerTitleView.setGravity(Gravity.CENTER);
        simplePagerTitleView.setTextColor(App.getColorRes(R.color.c333333));
        // SimplePagerTitleView switches between the normal and selected colours as the page
        // selection changes; setTextColor only sets the colour shown before the first selection
        // event.
        simplePagerTitleView.setNormalColor(App.getColorRes(R.color.c333333));
        simplePagerTitleView.setSelectedColor(App.getColorRes(R.color.color_FE3D2A));
        // The lambda captures this title's index, so each tap selects its own page.
        simplePagerTitleView.setOnClickListener(view -> onTitleClicked(index, view));
        badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);

        return badgePagerTitleView;
    }

    private void onTitleClicked(int index, View view) {
        selectPage(index, view);
    }

    private void selectPage(int index, View view) {
        viewPager.setCurrentItem(index);
    }


    @Override
    public IPagerIndicator getIndicator(Context context) {
        // MODE_WRAP_CONTENT sizes the underline to the title text. The accelerating start and
        // decelerating end make it stretch and then catch up while moving between tabs.
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
        indicator.setLineHeight(UIUtil.dip2px(context, 2.0));
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
        indicator.setColors(App.getColorRes(R.color.earn_coin_red));
        return indicator;
    }

    public ChannelItem getItem(int position) {
        // Out-of-range positions return null instead of throwing; for example, with two tabs
        // getItem(2) and getItem(-1) both return null.
        return position < 0 || position >= channelItems.size() ? null : channelItems.get(position);
    }

    public int getChannelCount() {
        return channelItems.size();
    }

    public boolean isEmpty() {
        return getCount() == 0;
    }
    /**
     * Returns the adapter's own list, not a copy, so changes made through it change getCount.
     */
    public List<ChannelItem> getChannelItems(){
        return channelItems;
    }
}
