package com.lordenor.wxrd.event;

/**
 * Asks the article page to open its font settings.
 */
public class FontSettingEvent {
}
