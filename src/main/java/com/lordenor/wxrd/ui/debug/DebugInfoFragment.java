/*
 * Binds four debug switches, each to an SP2Util boolean under its own key. Every switch shows its
 * stored value, which defaults to false, and writes any change back straight away.
 */
package com.lordenor.wxrd.ui.debug;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.ui.TitleBarFragment;
import com.lordenor.wxrd.widget.SwitchView;

import cn.callerio.news.utils.SP2Util;

/**
 * Debug switches, each kept in SP2Util under its name; "debug_mode" is App.isDebugMode.
 */
public class DebugInfoFragment extends TitleBarFragment {
    SwitchView mDebugMode;
    SwitchView mCacheMode;
    SwitchView mErrorInfo;
    SwitchView loadAdRole;

    @Override
    public View createContentView(Context context, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_debug_info, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title comes from the "title" argument, or is null when there are no arguments.
        setTitle3(getArguments() != null ? getArguments().getString("title") : null);
        bindSwitch(mDebugMode, "debug_mode");
        bindSwitch(mCacheMode, "cache_mode");
        bindSwitch(mErrorInfo, "error_info");
        bindSwitch(loadAdRole, "load_ad_role");
    }

    /**
     * Reads the stored value first and attaches the listener afterwards, so setting the initial
     * state writes nothing. Each later toggle is saved at once.
     */
    private static void bindSwitch(SwitchView switchView, String key) {
        switchView.setChecked(SP2Util.getBoolean(key, false), false);
        switchView.setOnCheckedChangeListener((view, isChecked) -> SP2Util.putBoolean(key, isChecked));
    }
}
