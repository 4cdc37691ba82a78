/*
 * Queues fragment adds and removes on one shared transaction, opened on first need and committed
 * by finishUpdate. Two lists indexed by position hold each live fragment and each saved state,
 * padded with null. Menus and the user-visible hint turn on only in setPrimaryItem.
 */
package com.lordenor.wxrd.list.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pager adapter whose pages are fragments created by getItem: a page that leaves the pager is
 * removed and its state saved, and restored when the page is created again. Subclasses see the
 * live pages (fragments, by position; null where none) and the page in front (currentFragment).
 */
public abstract class FragmentStatePagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    private final ArrayList<Fragment.SavedState> savedStates = new ArrayList<>();
    private FragmentTransaction transaction;
    protected final ArrayList<Fragment> fragments = new ArrayList<>();
    protected Fragment currentFragment;

    public FragmentStatePagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A page that is already live is returned as it is, with no getItem call and no
        // transaction.
        if (position < fragments.size() && fragments.get(position) != null) {
            return fragments.get(position);
        }
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        Fragment fragment = getItem(position);
        // State saved when this position was destroyed is applied before the fragment is added, so
        // a page that scrolls away and back is restored.
        if (position < savedStates.size() && savedStates.get(position) != null) {
            fragment.setInitialSavedState(savedStates.get(position));
        }
        // Pads with null so that set(position) is valid: with size 1 and position 3, three nulls
        // are added.
        while (fragments.size() <= position) {
            fragments.add(null);
        }
        // Every new page starts hidden; setPrimaryItem shows only the front one.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        fragments.set(position, fragment);
        transaction.add(container.getId(), fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        while (savedStates.size() <= position) {
            savedStates.add(null);
        }
        // A fragment whose add is still pending in the uncommitted transaction is not added yet,
        // so null is stored and the page starts fresh next time.
        savedStates.set(position, fragment.isAdded() ? fragmentManager.saveFragmentInstanceState(fragment) : null);
        if (position < fragments.size()) {
            fragments.set(position, null);
        }
        transaction.remove(fragment);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentFragment) {
            if (currentFragment != null) {
                currentFragment.setMenuVisibility(false);
                currentFragment.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentFragment = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // Clearing the field makes the next batch open a new transaction.
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        // Null keeps the saved states out of the pager's saved state, so they last only as long as
        // this adapter object.
        return null;
    }
}
