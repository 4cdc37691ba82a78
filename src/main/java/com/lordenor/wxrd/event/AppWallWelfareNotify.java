package com.lordenor.wxrd.event;

/**
 * The app-wall task list changed; the welfare list reloads.
 */
public class AppWallWelfareNotify {
}
