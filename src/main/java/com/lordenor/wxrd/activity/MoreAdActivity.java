package com.lordenor.wxrd.activity;

/**
 * MoreActivity run in its own process (manifest android:process), for WebAdFragment when
 * "web_ad_use_alone_process" is on.
 */
public class MoreAdActivity extends MoreActivity {
}
