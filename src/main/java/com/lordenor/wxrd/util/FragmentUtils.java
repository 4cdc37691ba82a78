/*
 * Wraps FragmentManager transactions for an activity: replacing or adding a fragment in a
 * container, checking for a tag, and passing an action to a tagged fragment. Fragments are tagged
 * with their class's simple name unless addFragmentByTag supplies a tag, and that same string
 * names the back stack entry. Every transaction commits with commitAllowingStateLoss, so it runs
 * even after the activity saved its state, though the change may then be lost when that state is
 * restored.
 */
package com.lordenor.wxrd.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.listener.OperatListener;

public class FragmentUtils {


    /**
     * A container of -1 stands for R.id.fragment_container. replace removes the fragments
     * currently in that container before adding this one, and with addToBackStack pressing back
     * restores them.
     */
    public static void replaceFragment(FragmentActivity fragmentActivity, Fragment fragment, int container, boolean addToBackStack, boolean defaultAnim) {
        if (fragmentActivity == null || fragment == null) {
            return;
        }
        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        String fragmentTag = fragment.getClass().getSimpleName();
        if (addToBackStack) fragmentTransaction.addToBackStack(fragmentTag);//添加到堆栈
        fragmentTransaction.replace(-1 == container ? R.id.fragment_container : container, fragment, fragmentTag).commitAllowingStateLoss();
    }

    public static void replaceFragmentDefault(FragmentActivity fragmentActivity, Fragment fragment) {
        replaceFragment(fragmentActivity, fragment, -1, false, false);
    }

    /**
     * hasFragment:(是否含有此fg). <br/>
     */
    public static boolean hasFragment(FragmentActivity fragmentActivity, String fragmentTag) {
        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();

        Fragment fg = fragmentManager.findFragmentByTag(fragmentTag);
        if (fg != null) {
            return true;
        }
        return false;
    }

    /**
     * A fragment already registered under the same class-name tag is removed in the same
     * transaction before the new one is added, so repeated calls keep a single instance under that
     * tag. With defaultAmin, pop_in plays on enter and pop_out when the entry is popped.
     */
    public static void addFragment(FragmentActivity fragmentActivity, Fragment fragment, int container, boolean addToBackStack, boolean defaultAmin) {
        if (fragmentActivity == null || fragment == null) {
            return;
        }
        String fragmentTag = fragment.getClass().getSimpleName();
        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment tempFragment = fragmentManager.findFragmentByTag(fragmentTag);
        if (tempFragment != null) {//如果该fragment已经在栈中,优先删除
            fragmentTransaction.remove(tempFragment);
        }
        if (addToBackStack) fragmentTransaction.addToBackStack(fragmentTag);//添加到堆栈
        if (defaultAmin) fragmentTransaction.setCustomAnimations(R.anim.pop_in, R.anim.anim_not_change, R.anim.anim_not_change, R.anim.pop_out);
        fragmentTransaction.add(container, fragment, fragmentTag).commitAllowingStateLoss();
    }

    public static void addFragmentDefault(FragmentActivity fragmentActivity, Fragment fragment) {
        addFragment(fragmentActivity, fragment, R.id.fragment_container, false, false);
    }

    /**
     * Does nothing for a null manager or an empty tag; otherwise onOperate is called only when the
     * tagged fragment is currently added and implements OperatListener, with action and bundle
     * passed through.
     */
    public static void notifyFragment(FragmentManager fragmentManager, Class<? extends Fragment> clazz, String fgTag, int action, Bundle bundle) {
        if (fragmentManager == null) {
            return;
        }
        if (!TextUtils.isEmpty(fgTag)) {
            Fragment fg = fragmentManager.findFragmentByTag(fgTag);
            if (fg != null && fg.isAdded() && fg instanceof OperatListener) {
                ((OperatListener) fg).onOperate(action, bundle);
            }
        }
    }

    /**
     * Works like addFragment, but the caller chooses the tag and no animations are set.
     */
    public static void addFragmentByTag(FragmentManager fragmentManager, Fragment fragment, int container, boolean addToBackStack, String fragmentTag) {
        if (fragmentManager == null || fragment == null) {
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment tempFragment = fragmentManager.findFragmentByTag(fragmentTag);
        if (tempFragment != null) {//如果该fragment已经在栈中,优先删除
            fragmentTransaction.remove(tempFragment);
        }
        if (addToBackStack) fragmentTransaction.addToBackStack(fragmentTag);//添加到堆栈
        fragmentTransaction.add(container, fragment, fragmentTag).commitAllowingStateLoss();
    }
}
