package com.lordenor.wxrd.event;

/**
 * Feed ads have been loaded.
 */
public class AdLoadCompleteEvent {
}
