/*
 * Builds the title views and the line indicator that a navigator shows over a ViewPager, from the
 * adapter's own channel list. Tapping a title moves the pager to that index. selectedPosition is
 * read only while titles are built, and only setChannels calls notifyDataSetChanged, so a new
 * selection or an added channel shows once the titles are rebuilt.
 */
package com.lordenor.wxrd.list.recycler;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.ChannelItem;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel tabs of the home (or video) page: one title per channel, tapping a title shows its page.
 * The selected title is bold. Keeps its own copy of the channel list.
 */
public class MagicTabItemAdapter extends CommonNavigatorAdapter {
    private final ViewPager viewPager;
    private final boolean videoMode;
    /**
     * A copy: later changes to the caller's list do not reach the tabs.
     */
    private final List<ChannelItem> channels = new ArrayList<>();
    /**
     * Starts at 0, so the first title is built bold and large until another position is set.
     */
    private int selectedPosition;

    public MagicTabItemAdapter(ViewPager viewPager, boolean videoMode, List<ChannelItem> channels) {
        this.viewPager = viewPager;
        this.videoMode = videoMode;
        if (channels != null) {
            this.channels.addAll(channels);
        }
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        SimplePagerTitleView titleView = new SimplePagerTitleView(context);
        titleView.setText(channels.get(index).name);
        // The selected title is 18 sp, the others 16 sp.
        titleView.setTextSize(index == selectedPosition ? 18 : 16);
        titleView.setTypeface(Typeface.DEFAULT, index == selectedPosition ? Typeface.BOLD : Typeface.NORMAL);
        titleView.setGravity(Gravity.CENTER);
        // 10 dp of horizontal padding, converted to px for this screen.
        int padding = UIUtil.dip2px(context, 10);
        titleView.setPadding(padding, 0, padding, 0);
        // The video page has a white bar, the home page a coloured one.
        titleView.setNormalColor(videoMode ? App.getColorRes(R.color.c666666) : 0xCCFFFFFF);
        // On the home page, unselected titles are white with alpha 0xCC (204 of 255), and the
        // selected title is opaque white.
        titleView.setSelectedColor(videoMode ? App.getColorRes(R.color.c333333) : 0xFFFFFFFF);
        // index is captured per title, so each title moves the pager to its own page.
        titleView.setOnClickListener(v -> viewPager.setCurrentItem(index));
        return titleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // The line is sized to the title's content, not to the whole tab.
        indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
        indicator.setLineHeight(UIUtil.dip2px(context, 2.0));
        // The line's leading edge speeds up and its trailing edge slows down, so the line
        // stretches and then catches up as the page changes.
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
        indicator.setColors(videoMode ? App.getColorRes(R.color.app_color) : 0xFFFFFFFF);
        return indicator;
    }

    /** The channel at position, or null when out of range. */
    public ChannelItem getChannel(int position) {
        // Guards both ends, so a stale position from the pager gives null instead of an exception.
        return position >= 0 && position < channels.size() ? channels.get(position) : null;
    }

    public int getChannelCount() {
        return channels.size();
    }

    public int indexOf(ChannelItem item) {
        return channels.indexOf(item);
    }

    public void addChannel(ChannelItem item) {
        // Without a notify, the tabs show this channel only after a later notifyDataSetChanged.
        channels.add(item);
    }

    public void setChannels(List<ChannelItem> items) {
        channels.clear();
        if (items != null) {
            channels.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        // Nothing is redrawn here; the bold title moves only when the titles are built again.
        selectedPosition = position;
    }

    /** With no channel there is no page to select. */
    public boolean isSelectionLocked() {
        // An empty channel list leaves no page to select.
        return channels.isEmpty();
    }
}
