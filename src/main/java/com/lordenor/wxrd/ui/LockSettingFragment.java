/*
 * Shows the stored state of the lock-screen switch. A change is saved first, and then the lock
 * service is started or stopped to match. All service calls use the application context rather
 * than the activity.
 */
package com.lordenor.wxrd.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.callerio.news.utils.SP2Util;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.service.LockUtil;
import com.lordenor.wxrd.widget.SwitchView;

/**
 * Lock-screen settings: one switch for the lock-screen article feed ("lock_screen_state"), which
 * starts or stops the lock service.
 */
public class LockSettingFragment extends TitleBarFragment {

    private SwitchView lockSwitch;

    @Override
    public View createContentView(Context context, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lock_setting, container, false);
        lockSwitch = view.findViewById(R.id.sv_lock_screen);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle3("锁屏设置");
        // The stored value defaults to false when no value has been saved yet.
        lockSwitch.setChecked(SP2Util.getBoolean("lock_screen_state", false), false);
        // The listener is attached after the initial setChecked, so restoring the saved state
        // neither writes it back nor restarts the service.
        lockSwitch.setOnCheckedChangeListener((view, isChecked) -> onLockSwitchChanged(isChecked));
    }

    private void onLockSwitchChanged(boolean isChecked) {
        // Saved before the service call, so the stored flag follows the switch even if that call
        // fails.
        SP2Util.putBoolean("lock_screen_state", isChecked);
        if (isChecked) {
            LockUtil.startLockService(App.getAppContext());
        } else {
            LockUtil.stopLockService(App.getAppContext());
        }
    }
}
