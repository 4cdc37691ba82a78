package com.lordenor.wxrd.event;

/**
 * The ad strategy was fetched and stored.
 */
public class AdStrategyLoadCompleteEvent {
}
