package com.lordenor.wxrd.event;

/**
 * The app-wall score changed; the app wall reloads its sign info.
 */
public class AppWallUserScoreNotify {
}
