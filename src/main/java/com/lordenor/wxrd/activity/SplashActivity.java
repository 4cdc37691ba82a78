package com.lordenor.wxrd.activity;

import android.os.Bundle;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.ui.SplashFragment;
import com.lordenor.wxrd.util.FragmentUtils;

/**
 * The launcher: shows SplashFragment, which gets the launch extras ("custom", "Lock_Screen_Extra",
 * "Lock_Screen_Article_Extra", "WAKE_APP") and moves on to MainActivity.
 */
public class SplashActivity extends MyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            FragmentUtils.addFragmentDefault(this, SplashFragment.newInstance(getIntent().getExtras()));
        }
    }
}
