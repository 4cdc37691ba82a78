package com.lordenor.wxrd.bean;

/**
 * A reward video is ready; the home list refreshes its reward video row.
 */
public class RefreshRewardVideoEvent {
}
