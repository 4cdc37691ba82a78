package com.lordenor.wxrd.listener;

import android.os.Bundle;

/**
 * An action handed to a hosting activity or to a hosted fragment (FragmentUtils.notifyFragment,
 * SimpleFragmentStatePagerAdapter, MoreActivity).
 */
public interface OperatListener {
    void onOperate(int action, Bundle data);
}
