/*
 * Pages one HomeListFragment per ChannelItem, built on demand from the channel's id and name. The
 * list passed to the constructor is kept and changed in place: setItems clears and refills that
 * same object rather than replacing it. getItemPosition always returns POSITION_NONE, so after
 * each notifyDataSetChanged the pager treats every page as gone and rebuilds it. currentFragment
 * and fragments come from the base FragmentStatePagerAdapter.
 */
package com.lordenor.wxrd.list.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import com.orhanobut.logger.Logger;
import com.lordenor.wxrd.bean.ChannelItem;
import com.lordenor.wxrd.listener.OperatListener;
import com.lordenor.wxrd.ui.HomeListFragment;

import java.util.List;

public class SimpleFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

	private ViewGroup container;
	private boolean enableFlag;

	public SimpleFragmentStatePagerAdapter(FragmentManager fm, List<ChannelItem> items, ViewGroup container, boolean enableFlag) {
		super(fm);
		this.container = container;
		this.items = items;
		this.enableFlag = enableFlag;
	}

	@Override
	public Fragment getItem(int position) {
		ChannelItem item = items.get(position);
		HomeListFragment fragment = HomeListFragment.newVideoInstance(String.valueOf(item.id), item.name, enableFlag);

		if (container != null) {
			fragment.setContainer(container);

		}
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// An empty list falls back to the base class's title.
		return !items.isEmpty() ? items.get(position).name : super.getPageTitle(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public Fragment getCurrentFragment() {
		return currentFragment;
	}

	public void removeItem(int position) {
		items.remove(position);
		notifyDataSetChanged();
	}

	public void setItems(List<ChannelItem> items) {
		if (this.items != null) {
			this.items.clear();
		}
		// If the argument is the very list held here, clear has already emptied it, so nothing is
		// added back.
		if (items != null && !items.isEmpty() && this.items != null) {
			this.items.addAll(items);
		}
		notifyDataSetChanged();
	}

	public void dispatchOperation(int which, int operation, Bundle data) {
		// which indexes the base class's fragments list. Indices past its end and fragments that
		// are not OperatListener are ignored.
		if (which < fragments.size()) {
			Fragment fragment = fragments.get(which);
			if (fragment instanceof OperatListener) {
				((OperatListener) fragment).onOperate(operation, data);
			}
		}
	}

	public void swapItems(int p1, int p2) {
		// The inner set puts item p1 at p2 and returns the old p2 item, which the outer set puts
		// at p1, e.g. [A,B,C] with 0,2 gives [C,B,A]. No notify follows.
		items.set(p1, items.set(p2, items.get(p1)));
	}

	public void insertItem(int position, ChannelItem item) {
		items.add(position, item);
		notifyDataSetChanged();
	}

	public void addItem(ChannelItem item) {
		items.add(item);
		notifyDataSetChanged();
	}



	public void removeItemsFrom(int position) {
		try {
			// Removing at the same index drops the whole tail, e.g. size 5 from position 2 removes
			// three items. No notify follows.
			while (position < items.size()) {
				items.remove(position);
			}
		} catch (Exception e) {
			Logger.e(e, "removeItems");
		}
	}

	private List<ChannelItem> items;

	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}
}
