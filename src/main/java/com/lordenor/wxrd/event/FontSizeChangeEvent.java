package com.lordenor.wxrd.event;

/**
 * The article font size changed.
 */
public class FontSizeChangeEvent {
}
