package com.lordenor.wxrd.event;

/**
 * A download started or resumed.
 */
public class StartDownEvent {
}
