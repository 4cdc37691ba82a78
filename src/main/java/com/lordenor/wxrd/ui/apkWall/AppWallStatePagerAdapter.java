package com.lordenor.wxrd.ui.apkWall;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.lordenor.wxrd.bean.ChannelItem;
import com.lordenor.wxrd.list.adapter.FragmentStatePagerAdapter;
import com.lordenor.wxrd.widget.HeaderViewPager;

import java.util.List;

/**
 * Pages of the app wall: channel id 0 is the list of apps to try, any other id the user's
 * welfare (installed apps) list. Each page scrolls under the header of the given HeaderViewPager.
 */
public class AppWallStatePagerAdapter extends FragmentStatePagerAdapter {
    private final List<ChannelItem> items;
    private final HeaderViewPager headerViewPager;

    public AppWallStatePagerAdapter(FragmentManager fm, List<ChannelItem> items, HeaderViewPager headerViewPager) {
        super(fm);
        this.items = items;
        this.headerViewPager = headerViewPager;
    }

    @Override
    public Fragment getItem(int position) {
        if (items.get(position).id == 0) {
            AppWallListFragment fragment = new AppWallListFragment();
            fragment.setHeaderViewPager(headerViewPager);
            return fragment;
        }
        InstalledListFragment fragment = new InstalledListFragment();
        fragment.setHeaderViewPager(headerViewPager);
        return fragment;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /** The page at position, or null while it is not created. */
    public Fragment getFragment(int position) {
        return position < fragments.size() ? fragments.get(position) : null;
    }
}
