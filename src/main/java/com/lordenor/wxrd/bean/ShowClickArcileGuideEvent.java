package com.lordenor.wxrd.bean;

/**
 * Asks the home list to show the "click an article" guide.
 */
public class ShowClickArcileGuideEvent {
}
